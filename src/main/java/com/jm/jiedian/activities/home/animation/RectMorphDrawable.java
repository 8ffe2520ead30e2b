/*
 * A rounded-rectangle drawable whose fill color and corner radius can be animated. The two
 * Property constants expose those values to ObjectAnimator. Every setter calls invalidateSelf, so
 * each animation frame redraws the drawable. The same radius drives both the drawn shape and the
 * outline, so shadows and clipping follow the morph.
 */
package com.jm.jiedian.activities.home.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.Property;

public class RectMorphDrawable extends Drawable {

    /**
     * Lets ObjectAnimator animate the radius through the getter and setter below, without
     * reflection.
     */
    public static final Property<RectMorphDrawable, Float> CORNER_RADIUS = new Property<RectMorphDrawable, Float>(Float.class, "cornerRadius") {
        @Override
        public Float get(@NonNull RectMorphDrawable drawable) {
            return drawable.getCornerRadius();
        }

        @Override
        public void set(@NonNull RectMorphDrawable drawable, Float value) {
            drawable.setCornerRadius(value);
        }
    };

    /**
     * Color property used with ObjectAnimator.ofArgb, which blends each ARGB channel separately.
     */
    public static final Property<RectMorphDrawable, Integer> COLOR = new Property<RectMorphDrawable, Integer>(Integer.class, "color") {
        @Override
        public Integer get(@NonNull RectMorphDrawable drawable) {
            return drawable.getColor();
        }

        @Override
        public void set(@NonNull RectMorphDrawable drawable, Integer value) {
            drawable.setColor(value);
        }
    };

    /**
     * Radius in pixels, shared by draw and getOutline.
     */
    float cornerRadius;
    /**
     * Holds the fill color, alpha and color filter; anti-aliased so curved corners draw smoothly.
     */
    Paint paint;

    public RectMorphDrawable(@ColorInt int color, float initialCornerRadius) {
        this.cornerRadius = initialCornerRadius;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Requests a redraw from the callback view so the new radius shows on the next frame.
        invalidateSelf();
    }

    @ColorInt
    public int getColor() {
        return paint.getColor();
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Fills the current bounds. This float-coordinate drawRoundRect overload needs API 21 or
        // later.
        canvas.drawRoundRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom,
                cornerRadius, cornerRadius, paint);
    }

    @Override
    public void getOutline(Outline outline) {
        // Keeps the outline, which the view uses for shadow and clipping, matched to the drawn
        // shape as the radius changes.
        outline.setRoundRect(getBounds(), cornerRadius);
    }

    @Override
    public void setAlpha(int alpha) {
        // Changes the paint's alpha, which is part of the color read back by getColor.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, so the view never treats the drawable as fully opaque.
        return PixelFormat.TRANSLUCENT;
    }

}
