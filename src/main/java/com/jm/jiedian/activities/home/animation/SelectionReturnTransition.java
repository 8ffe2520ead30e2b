/*
 * A transition that morphs a view's bounds, background color and corner radius together. It
 * captures the usual ChangeBounds values plus two custom ones, a color and a radius. At the start
 * the radius is the dialog corner size; at the end it is half the view's height. createAnimator
 * installs a RectMorphDrawable as the end view's background and animates it alongside the bounds
 * change. At the same time it fades each direct child out and moves it down. startCornerRadius and
 * endCornerRadius are protected hooks that subclasses can override to change the shape at either
 * end.
 */
package com.jm.jiedian.activities.home.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.jm.jiedian.R;

public class SelectionReturnTransition extends ChangeBounds {

    /**
     * Keys for the custom values, reported through getTransitionProperties alongside what
     * ChangeBounds captures.
     */
    static final String[] PROPERTIES = {
            "rectMorph:color",
            "rectMorph:cornerRadius"
    };

    @Override
    @NonNull
    public String[] getTransitionProperties() {
        return PROPERTIES;
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        View targetView = transitionValues.view;
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        // Views not yet laid out get no morph values, so createAnimator later returns null for
        // them.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Start and end both read dialog_background_color, so the color animator keeps one color
        // unless a subclass changes the capture.
        transitionValues.values.put("rectMorph:color", ContextCompat.getColor(targetView.getContext(), R.color.dialog_background_color));
        transitionValues.values.put("rectMorph:cornerRadius", startCornerRadius(targetView));
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        super.captureEndValues(transitionValues);
        View targetView = transitionValues.view;
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        transitionValues.values.put("rectMorph:color", ContextCompat.getColor(targetView.getContext(), R.color.dialog_background_color));
        transitionValues.values.put("rectMorph:cornerRadius", endCornerRadius(targetView));
    }

    /** The dialog's corners; SelectionEnterTransition starts from the pill instead. */
    protected int startCornerRadius(View targetView) {
        // Pixel size of dialog_corners, rounded to an int by getDimensionPixelSize.
        return targetView.getResources().getDimensionPixelSize(R.dimen.dialog_corners);
    }

    protected int endCornerRadius(View targetView) {
        // Half the height gives a pill shape; a 48 px tall view ends with a 24 px radius.
        return targetView.getHeight() / 2;
    }

    @Override
    @Nullable
    public Animator createAnimator(@NonNull ViewGroup sceneRoot,
                                   @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
        // Super runs first; a null result means ChangeBounds has nothing to animate, and then no
        // animator is made.
        Animator changeBoundAnimator = super.createAnimator(sceneRoot, startValues, endValues);
        if (startValues == null || endValues == null || changeBoundAnimator == null) {
            return null;
        }

        Integer startColor = (Integer) startValues.values.get("rectMorph:color");
        Integer startCornerRadius = (Integer) startValues.values.get("rectMorph:cornerRadius");
        Integer endColor = (Integer) endValues.values.get("rectMorph:color");
        Integer endCornerRadius = (Integer) endValues.values.get("rectMorph:cornerRadius");
        // All four values must have been captured; a view skipped by the size check ends the
        // transition with no animator.
        if (startColor == null || startCornerRadius == null || endColor == null || endCornerRadius == null) {
            return null;
        }

        // The drawable starts at the captured start color and radius and becomes the end view's
        // background, so the animators' per-frame changes are what the user sees.
        RectMorphDrawable rectMorphDrawable = new RectMorphDrawable(startColor, startCornerRadius.intValue());
        View endView = endValues.view;
        endView.setBackground(rectMorphDrawable);
        // Only the end value is given, so the animator starts from the drawable's current color,
        // the captured start color.
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(
                rectMorphDrawable, RectMorphDrawable.COLOR, endColor.intValue());
        // The radius animates from the drawable's starting radius to the end radius as floats.
        ObjectAnimator cornerAnimator = ObjectAnimator.ofFloat(
                rectMorphDrawable, RectMorphDrawable.CORNER_RADIUS, endCornerRadius.intValue());

        // Only direct children fade; deeper descendants move with their parent.
        if (endView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) endView;
            for (int i = 0; i < container.getChildCount(); i++) {
                animateChild(container, container.getChildAt(i));
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // The set's interpolator and 300 ms duration replace those of all three animators, so
        // bounds, radius and color stay in step.
        animatorSet.playTogether(changeBoundAnimator, cornerAnimator, colorAnimator);
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(sceneRoot.getContext(),
                android.R.interpolator.fast_out_slow_in));
        animatorSet.setDuration(300);

        return animatorSet;
    }

    protected void animateChild(ViewGroup container, View view) {
        // Each child fades to transparent and drops by a third of its height in 50 ms, well before
        // the 300 ms morph ends. A 30 px child moves 10 px; integer division truncates the offset.
        view.animate()
                .alpha(0)
                .translationY(view.getHeight() / 3)
                .setStartDelay(0)
                .setDuration(50)
                .setInterpolator(AnimationUtils.loadInterpolator(container.getContext(),
                        android.R.interpolator.fast_out_linear_in))
                .start();
    }
}
