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

/**
 * The way in, mirroring SelectionReturnTransition: the end view grows from a pill (corner radius
 * half its start height) into the dialog with its corners, and its children fade in.
 */
public class SelectionEnterTransition extends ChangeBounds {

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
        if (targetView.getWidth() <= 0 || targetView.getHeight() <= 0) {
            return;
        }
        transitionValues.values.put("rectMorph:color", ContextCompat.getColor(targetView.getContext(), R.color.dialog_background_color));
        transitionValues.values.put("rectMorph:cornerRadius", targetView.getHeight() / 2);
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        super.captureEndValues(transitionValues);
        View targetView = transitionValues.view;
        if (targetView.getWidth() <= 0 || targetView.getHeight() <= 0) {
            return;
        }
        transitionValues.values.put("rectMorph:color", ContextCompat.getColor(targetView.getContext(), R.color.dialog_background_color));
        transitionValues.values.put("rectMorph:cornerRadius", targetView.getResources().getDimensionPixelSize(R.dimen.dialog_corners));
    }

    @Override
    @Nullable
    public Animator createAnimator(@NonNull ViewGroup sceneRoot,
                                   @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
        Animator changeBoundAnimator = super.createAnimator(sceneRoot, startValues, endValues);
        if (startValues == null || endValues == null || changeBoundAnimator == null) {
            return null;
        }
        Integer startColor = (Integer) startValues.values.get("rectMorph:color");
        Integer startCornerRadius = (Integer) startValues.values.get("rectMorph:cornerRadius");
        Integer endColor = (Integer) endValues.values.get("rectMorph:color");
        Integer endCornerRadius = (Integer) endValues.values.get("rectMorph:cornerRadius");
        if (startColor == null || startCornerRadius == null || endColor == null || endCornerRadius == null) {
            return null;
        }
        RectMorphDrawable rectMorphDrawable = new RectMorphDrawable(startColor, startCornerRadius.intValue());
        View endView = endValues.view;
        endView.setBackground(rectMorphDrawable);
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(rectMorphDrawable, RectMorphDrawable.COLOR, endColor.intValue());
        ObjectAnimator cornerAnimator = ObjectAnimator.ofFloat(rectMorphDrawable, RectMorphDrawable.CORNER_RADIUS, endCornerRadius.intValue());
        if (endView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) endView;
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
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
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(changeBoundAnimator, cornerAnimator, colorAnimator);
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(sceneRoot.getContext(),
                android.R.interpolator.fast_out_slow_in));
        animatorSet.setDuration(300);
        return animatorSet;
    }
}
