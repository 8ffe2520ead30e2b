/*
 * A TextView with the same attribute-driven rounded GradientDrawable background as
 * SimpleCornerRelativeLayout, plus fixed pixel sizes for each of its four compound drawables.
 * loadShapeAttribute reads the shape and the per-side sizes, then reapplies the stored drawables.
 * The overridden setCompoundDrawablesWithIntrinsicBounds records the drawables and gives each one
 * the configured size instead of its intrinsic size. setDrawableSize changes one side's size and
 * reapplies all four, so the sizes and the stored drawables must stay in step.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jm.jiedian.R;

public class SimpleCornerTextView extends AppCompatTextView {
    /**
     * Position values accepted by setDrawableSize.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_TOP = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_BOTTOM = 3;
    /**
     * The drawables from the most recent setCompoundDrawablesWithIntrinsicBounds call. They are
     * kept so that size changes can be reapplied to them.
     */
    public Drawable drawableLeft;
    public Drawable drawableTop;
    public Drawable drawableRight;
    public Drawable drawableBottom;

    /**
     * Sizes in pixels. A size left at 0 gives its drawable bounds of 0 by 0, so it draws nothing.
     */
    int leftDrawableWidth = 0;
    int leftDrawableHeight = 0;
    int topDrawableWidth = 0;
    int topDrawableHeight = 0;
    int rightDrawableWidth = 0;
    int rightDrawableHeight = 0;
    int bottomDrawableWidth = 0;
    int bottomDrawableHeight = 0;

    public SimpleCornerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadShapeAttribute(context, attrs);
    }

    public SimpleCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadShapeAttribute(context, attrs);
    }

    public SimpleCornerTextView(Context context) {
        this(context, null);
        // The two-argument constructor has already run loadShapeAttribute. This call builds the
        // background again and reapplies the drawables.
        loadShapeAttribute(context, null);
    }

    private void loadShapeAttribute(Context context, AttributeSet attrs) {
        setBackgroundDrawable(new GradientDrawable());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleCornerTextView);
        if (typedArray != null) {
            float defauldRadious = context.getResources().getDimension(R.dimen.common1);
            int strokeColor = typedArray.getColor(0, 0);
            int inColor = typedArray.getColor(1, -1);
            float inWidth = typedArray.getDimension(2, 0);
            // Each corner uses its own attribute if it is set, else the index 13 radius, else
            // common1 when that is 0. The corners are stored as equal x and y pairs.
            float defaultRadious = typedArray.getDimension(13, defauldRadious);
            float radiusTopLeft = typedArray.getDimension(14, defaultRadious != 0 ? defaultRadious : defauldRadious);
            float radiusTopRight = typedArray.getDimension(15, defaultRadious != 0 ? defaultRadious : defauldRadious);
            float radiusBottomLeft = typedArray.getDimension(4, defaultRadious != 0 ? defaultRadious : defauldRadious);
            float radiusBottomRight = typedArray.getDimension(3, defaultRadious != 0 ? defaultRadious : defauldRadious);
            GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
            gradientDrawable.setCornerRadii(new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomLeft, radiusBottomLeft, radiusBottomRight, radiusBottomRight});
            // The index 0 color is the fill. The index 1 color and the index 2 width are the
            // border, with defaults of opaque white and 0.
            gradientDrawable.setColor(strokeColor);
            gradientDrawable.setStroke((int) inWidth, inColor);
            // getDimensionPixelSize rounds to whole pixels. Widths are read at indices 10, 12, 11
            // and 9 and heights at 6, 8, 7 and 5, for left, top, right and bottom, each defaulting
            // to 0.
            leftDrawableWidth = typedArray.getDimensionPixelSize(10, 0);
            leftDrawableHeight = typedArray.getDimensionPixelSize(6, 0);
            topDrawableWidth = typedArray.getDimensionPixelSize(12, 0);
            topDrawableHeight = typedArray.getDimensionPixelSize(8, 0);
            rightDrawableWidth = typedArray.getDimensionPixelSize(11, 0);
            rightDrawableHeight= typedArray.getDimensionPixelSize(7, 0);
            bottomDrawableWidth = typedArray.getDimensionPixelSize(9, 0);
            bottomDrawableHeight= typedArray.getDimensionPixelSize(5, 0);

        }
        typedArray.recycle();
        // Reapplies the stored drawables so that any set before the sizes were read now get the
        // sizes just loaded.
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setColor(color);
    }

    /**
     * Replaces the border width, in pixels, and its color on the current background drawable.
     */
    public void setStroke(int dashWidth, @ColorInt int dashColor) {
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setStroke(dashWidth, dashColor);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        drawableLeft = left;
        drawableTop = top;
        drawableRight = right;
        drawableBottom = bottom;
        if (left != null) {
            left.setBounds(0, 0, leftDrawableWidth, leftDrawableHeight);
        }
        if (right != null) {
            right.setBounds(0, 0, rightDrawableWidth, rightDrawableHeight);
        }
        if (top != null) {
            top.setBounds(0, 0, topDrawableWidth, topDrawableHeight);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, bottomDrawableWidth, bottomDrawableHeight);
        }
        setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Width and height are in pixels. A position other than the four constants changes no size but
     * still reapplies the current drawables.
     */
    public void setDrawableSize(int width, int height, int position) {
        if (position == POSITION_LEFT) {
            leftDrawableWidth = width;
            leftDrawableHeight = height;
        }
        if (position == POSITION_TOP) {
            topDrawableWidth = width;
            topDrawableHeight = height;
        }
        if (position == POSITION_RIGHT) {
            rightDrawableWidth = width;
            rightDrawableHeight = height;
        }

        if (position == POSITION_BOTTOM) {
            bottomDrawableWidth = width;
            bottomDrawableHeight = height;
        }
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

}
