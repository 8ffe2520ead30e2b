package com.selrelor.baselib.refresh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selrelor.baselib.mvp.BaseActivity;

/**
 * For a list whose first row is the page's big title: the toolbar's bottom line shows once the
 * list is scrolled away from its top and hides again when it is back at the top.
 */
public class ScrollListener implements AbsListView.OnScrollListener {

    private final ListView listView;
    private final BaseActivity activity;

    public ScrollListener(ListView listView, BaseActivity activity) {
        this.listView = listView;
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = listView.getChildAt(0);
        boolean atTop = firstVisibleItem == 0 && (first == null || first.getTop() >= listView.getPaddingTop());
        activity.setBottomLineVisible(!atTop);
    }
}
