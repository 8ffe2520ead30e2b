/*
 * Spins a view one full turn around its vertical axis over one second, slowing toward the end.
 * Initialize fixes the pivot, duration and interpolator. It also schedules two timed callbacks on
 * a Handler, at 200 ms and 450 ms. Those callbacks let a FlipListener swap content partway through
 * the spin. applyTransformation builds each frame's matrix from a Camera.
 */
package com.jm.jiedian.activities.home.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    @NonNull
    Camera camera = new Camera();
    /**
     * Pivot of the rotation, set in initialize; both take half the width.
     */
    int centerX;
    int centerY;
    @NonNull
    Handler handler = new Handler();
    FlipListener listener;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // Duration and interpolator are set here, so values set by callers before initialize are
        // replaced.
        centerX = centerY = width / 2;
        setDuration(1000);
        setInterpolator(new DecelerateInterpolator());
        // The delays count from initialize, not from the first frame. The listener is read when
        // each callback runs, so it may be set after initialize.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFlipStart();
                }
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFlipMiddle();
                }
            }
        }, 450);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, @NonNull Transformation transformation) {
        Matrix m = transformation.getMatrix();
        camera.save();
        // With t from 0 to 1 the angle runs 0 to 360; at t = 0.5 the view is edge-on at 180
        // degrees.
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(m);
        // Moving the pivot to the origin before the rotation and back after it makes the view spin
        // around its center instead of its left edge.
        m.preTranslate(-centerX, -centerY);
        m.postTranslate(centerX, centerY);
        camera.restore();
    }

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    public interface FlipListener {
        void onFlipStart();
        void onFlipMiddle();
    }
}
