package com.selrelor.baselib.refresh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selrelor.baselib.mvp.view.ProgressListener;

/**
 * For lists whose first row is the page title: while that row scrolls out of sight the toolbar
 * title fades in, reporting 0 (row fully shown) to 1 (row gone) to the ProgressListener.
 */
public class ScrollListener implements AbsListView.OnScrollListener {

    private final ListView listView;
    private final ProgressListener listener;

    public ScrollListener(ListView listView, ProgressListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = listView.getChildAt(0);
        if (firstVisibleItem > 0) {
            listener.onProgress(1f);
        } else if (first != null && first.getHeight() > 0) {
            listener.onProgress(Math.min(1f, Math.max(0f, -first.getTop() / (float) first.getHeight())));
        }
    }
}
