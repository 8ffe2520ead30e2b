/*
 * Estimates how far a RecyclerView with a LinearLayoutManager has scrolled vertically and passes
 * the value to onScrollOffsetChanged on each onScrolled call. The estimate adds the cached heights
 * of the items above the first visible one to how far that item's top has moved from the top
 * recorded on the first call.
 */
package com.jm.jiedian.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

/**
 * 监听滚动的距离
 */
public class ScrollOffsetListener extends RecyclerView.OnScrollListener {

    int baseOffset = 0;
    boolean initialized = false;

    /**
     * Heights keyed by adapter position, filled lazily and not cleared.
     */
    SparseIntArray itemHeights = new SparseIntArray(50);

    public int computeScrollY(RecyclerView recyclerView){
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();

        for (int i=0;i<=position;i++){
            if (itemHeights.indexOfKey(i)<0){
                View subView = layoutManager.findViewByPosition(position);
                if (subView!=null){
                    itemHeights.put(i,subView.getHeight()+subView.getPaddingTop()+subView.getPaddingBottom());
                }
            }
        }

        int prevOffsets = 0;

        for (int i=0;i<position;i++){
            prevOffsets += itemHeights.get(i);
        }

        View fView = layoutManager.findViewByPosition(position);
        int top = 0;

        if (fView!=null){
            top = fView.getTop();
        }

        // Example: the first call sees top 8, so baseOffset is 8. Later, with item 2 first visible
        // at top -30 and cached heights of 100 and 100, the result is 200 + 8 + 30 = 238.
        if (!initialized){
            baseOffset = top;
            initialized = true;
        }

        return prevOffsets + baseOffset - top;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onScrollOffsetChanged(computeScrollY(recyclerView));
    }

    /**
     * An empty hook for subclasses to override.
     */
    protected void onScrollOffsetChanged(int y){

    }

}
