/*
 * Draws the wheel from three values: currentItem, the adapter, and offset, the pixel distance of
 * the drag in progress. onDraw splits offset into whole rows and a leftover to place rows around
 * the middle. onTouchEvent sets offset while dragging and, on release, rounds the drag to whole
 * rows, moves currentItem and clears offset. Row indices go through indexAt, which wraps on a
 * cyclic wheel and gives -1 past the ends otherwise.
 */
package com.selrelor.baselib.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrelor.baselib.tools.ScreenUtils;

/**
 * A vertical picker wheel: the item in the middle row is the current one, drawn in the centre
 * colour; the rows above and below it in the outer colour. Dragging moves the items and the wheel
 * settles on the row nearest the middle, then tells the listener. setCurrentItem does not call the
 * listener.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private ListWheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    private boolean cyclic = true;
    private int textColorCenter = 0xFF333333;
    private int textColorOut = 0xFF999999;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight = ScreenUtils.dp2px(40);
    private float downY;
    /**
     * 0 when no drag is in progress; positive when the finger moved down, which brings earlier
     * items into view.
     */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(ScreenUtils.dp2px(16));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(ListWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public Object getCurrentItemValue() {
        return adapter == null ? null : adapter.getItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item index at row distance from the current one, or -1 past an end of a non-cyclic wheel. */
    private int indexAt(int base, int distance) {
        int count = count();
        int index = base + distance;
        if (cyclic && count > 0) {
            // The double modulo also wraps negative indices: with 10 items, -1 gives ((-1 % 10) +
            // 10) % 10 = 9. With no items the cyclic branch is skipped and every index gives -1,
            // so onDraw never asks a missing adapter for an item.
            return ((index % count) + count) % count;
        }
        return index < 0 || index >= count ? -1 : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = getHeight() / 2;
        // shift is the drag in whole rows and rest is the leftover in pixels, between minus and
        // plus half a row: with 80 px rows and an offset of 100, shift is 1 and rest is 20, so row
        // 0 shows the item before currentItem, 20 px below the middle.
        int shift = Math.round(offset / rowHeight);
        float rest = offset - shift * rowHeight;
        // Rows -3 to 3, one more on each side than the five shown, so items sliding in from the
        // edges are drawn while dragging.
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            int index = indexAt(currentItem, row - shift);
            if (index < 0) {
                continue;
            }
            Object item = adapter.getItem(index);
            paint.setColor(row == 0 ? textColorCenter : textColorOut);
            // Subtracting half of descent + ascent (ascent is negative) puts the text's vertical
            // centre on the row line.
            float y = middle + row * rowHeight + rest - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(item), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                offset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down shows earlier items, so the rounded row count is taken away from
                // currentItem; a non-cyclic wheel clamps the result to the first or last item.
                int moved = Math.round((event.getY() - downY) / rowHeight);
                int target = currentItem - moved;
                if (cyclic) {
                    target = indexAt(target, 0);
                } else {
                    target = Math.max(0, Math.min(count() - 1, target));
                }
                offset = 0;
                boolean changed = target != currentItem;
                currentItem = target;
                invalidate();
                // The listener hears only of a real change, so a drag that settles back on the
                // same item calls nothing.
                if (changed && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
