package com.jm.jiedian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrelor.baselib.tools.ScreenUtils;

/**
 * A red dot shown at the top right corner of another view: bind puts the target and the dot
 * together into a frame that takes the target's place in its parent. Margins are in dp, measured
 * from the target's top right corner (negative values move the dot outwards).
 */
public class BadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private BadgeView(Context context, int sizeDp) {
        super(context);
        paint.setColor(Color.parseColor("#FF3B30"));
        size = ScreenUtils.dp2px(sizeDp);
    }

    public BadgeView setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    public BadgeView bind(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        FrameLayout frame = new FrameLayout(getContext());
        frame.setClipChildren(false);
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.setClipChildren(false);
            parent.addView(frame, index, targetParams);
        }
        frame.addView(target, targetParams == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(targetParams.width, targetParams.height));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        params.setMargins(ScreenUtils.dp2px(marginLeft), ScreenUtils.dp2px(marginTop), ScreenUtils.dp2px(marginRight), ScreenUtils.dp2px(marginBottom));
        frame.addView(this, params);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    public static class Factory {
        public static BadgeView createDot(Context context) {
            return new BadgeView(context, 8);
        }
    }
}
