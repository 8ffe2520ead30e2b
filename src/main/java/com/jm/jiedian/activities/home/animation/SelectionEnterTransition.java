package com.jm.jiedian.activities.home.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

/**
 * The way in, mirroring SelectionReturnTransition: the end view grows from a pill (corner radius
 * half its start height) into the dialog with its corners, and its children fade in.
 */
public class SelectionEnterTransition extends SelectionReturnTransition {

    @Override
    protected int startCornerRadius(View targetView) {
        return super.endCornerRadius(targetView);
    }

    @Override
    protected int endCornerRadius(View targetView) {
        return super.startCornerRadius(targetView);
    }

    @Override
    protected void animateChild(ViewGroup container, View view) {
        // Children start hidden and a third of their height lower, then rise into place.
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight() / 3);
        view.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(150)
                .setDuration(150)
                .setInterpolator(AnimationUtils.loadInterpolator(container.getContext(),
                        android.R.interpolator.linear_out_slow_in))
                .start();
    }
}
