package com.selrelor.baselib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width and the image's aspect ratio, so a banner or card
 * background shows whole at the full width. Without an image it measures as an ImageView.
 */
public class AdaptiveHeightImageView extends ImageView {

    public AdaptiveHeightImageView(Context context) {
        super(context);
    }

    public AdaptiveHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
