/*
 * A RelativeLayout whose background is a GradientDrawable built from the SimpleCornerTextView
 * styleable attributes. Those attributes set the fill color, the border color and width, and each
 * corner radius. A corner falls back to a shared radius and then to the common1 dimension.
 * setBackgroundColor is overridden to recolor that drawable rather than replace it, so the corners
 * and border stay.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jm.jiedian.R;

public class SimpleCornerRelativeLayout extends RelativeLayout {


    public SimpleCornerRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadShapeAttribute(context, attrs);
    }

    public SimpleCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadShapeAttribute(context, attrs);
    }

    public SimpleCornerRelativeLayout(Context context) {
        this(context, null);
        // loadShapeAttribute has already run through the two-argument constructor, so this call
        // builds and configures a second background drawable that replaces the first.
        loadShapeAttribute(context, null);
    }


    private void loadShapeAttribute(Context context, AttributeSet attrs) {
        setBackgroundDrawable(new GradientDrawable());
        // Attributes are read by position within the styleable, so these indices depend on the
        // order of its declared attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleCornerTextView);
        if (typedArray != null) {
            float defauldRadious = context.getResources().getDimension(R.dimen.common1);
            // The color at index 0, default 0 (transparent), becomes the fill. The color at index
            // 1, default -1 (opaque white), and the width at index 2, default 0, become the
            // border.
            int strokeColor = typedArray.getColor(0, 0);
            int inColor = typedArray.getColor(1, -1);
            float inWidth = typedArray.getDimension(2, 0);
            // Each corner uses its own attribute if it is set. Otherwise it uses the shared radius
            // at index 13, or common1 when that resolves to 0. Example: a shared radius of 8dp
            // with a top-left of 4dp gives 4dp top-left and 8dp for the other three corners.
            float defaultRadious = typedArray.getDimension(13, defauldRadious);
            float radiusTopLeft = typedArray.getDimension(14, defaultRadious != 0 ? defaultRadious : defauldRadious);
            float radiusTopRight = typedArray.getDimension(15, defaultRadious != 0 ? defaultRadious : defauldRadious);
            float radiusBottomLeft = typedArray.getDimension(4, defaultRadious != 0 ? defaultRadious : defauldRadious);
            float radiusBottomRight = typedArray.getDimension(3, defaultRadious != 0 ? defaultRadious : defauldRadious);
            GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
            // Each corner gets equal x and y radii, so every corner is a circular arc.
            gradientDrawable.setCornerRadii(new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomLeft, radiusBottomLeft, radiusBottomRight, radiusBottomRight});
            gradientDrawable.setColor(strokeColor);
            gradientDrawable.setStroke((int) inWidth, inColor);
        }
        // recycle returns the TypedArray to the framework pool. It runs after the null check, not
        // inside it.
        typedArray.recycle();
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setColor(color);
    }
}
