/*
 * Item decoration that spaces a grid's cells evenly, splitting each horizontal gap between
 * neighbouring columns and adding top space from the second row on.
 */
package com.jm.jiedian.activities.recharge;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;
    int spanCount;
    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int column = childAdapterPosition % spanCount;
        // With spacing 30 and spanCount 3, column 0 gets left 0 and right 20, column 1 gets left
        // 10 and right 10, and column 2 gets left 20 and right 0, so each gap between neighbours
        // totals 30 and the outer edges get none.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (childAdapterPosition >= spanCount) {
            outRect.top = spacing;
        }
    }
}
