/*
 * Draws a 270-degree arc whose start angle an endless ValueAnimator turns once per second, with an
 * optional icon centred inside. start() creates the animator on first use and reuses it after
 * that; each frame stores the animated value in angle and redraws. stop() and detaching from the
 * window cancel it, and the arc then stays at its last angle.
 */
package com.selrelor.baselib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: an open ring in the circle colour turning around an optional icon in the
 * middle. start() sets it turning, stop() halts it. Wrapped content makes it 40 dp square.
 */
public class ProgressView extends View {

    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private Drawable icon;
    private float angle;
    private ValueAnimator animator;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    /**
     * @param color a colour string as Color.parseColor reads it, e.g. "#000000"
     */
    public void setCircleViewColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so a bad
        // string fails here rather than at draw time.
        ringPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setProgressIcon(@DrawableRes int resId) {
        icon = getResources().getDrawable(resId);
        invalidate();
    }

    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Calling start() while the animator is already running does nothing, so the ring does not
        // jump back to 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the 40 dp default when the parent leaves the size open, the parent's
        // size when it is exact, and the smaller of the two under a limit; at density 2 the
        // default is 80 px.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The whole stroke width comes off the half-side so the ring stays inside the view: an 80
        // px view with a 6 px stroke gives radius 34, and the icon then spans 2 x 20 = 40 px.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        if (icon != null) {
            // The icon fits inside the ring.
            int half = (int) (radius * 0.6f);
            icon.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            icon.draw(canvas);
        }
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at angle, measured clockwise from the 3 o'clock direction, and leaves a
        // 90-degree gap.
        canvas.drawArc(ringRect, angle, 270f, false, ringPaint);
    }
}
