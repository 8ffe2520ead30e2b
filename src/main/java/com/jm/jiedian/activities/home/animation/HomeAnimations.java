/*
 * Slide animations for the home screen that move a view its full width or height. The create
 * factory chooses a vertical or horizontal subclass from the type code. Each subclass turns
 * interpolated time into a translation, lets the parent update alpha, and then has
 * TransformAnimation build the matrix.
 */
package com.jm.jiedian.activities.home.animation;

import android.support.annotation.NonNull;
import android.view.animation.Transformation;

public class HomeAnimations extends TransformAnimation {

    protected final int type;
    protected final boolean reverse;

    @NonNull
    public static HomeAnimations create(int type, boolean reverse, long duration) {
        // types 1 and 2 slide vertically, all others horizontally
        switch (type) {
            case 1:
            case 2:
                return new VerticalAnimation(type, reverse, duration);
            default:
                return new HorizontalAnimation(type, reverse, duration);
        }
    }

    /**
     * Package-private, so instances come from create or the subclasses.
     */
    HomeAnimations(int type, boolean reverse, long duration) {
        super();
        this.type = type;
        this.reverse = reverse;
        setDuration(duration);
    }

    static class HorizontalAnimation extends HomeAnimations {
        HorizontalAnimation(int type, boolean reverse, long duration) {
            super(type, reverse, duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, @NonNull Transformation transformation) {
            // Without reverse, value goes 0 to 1 and the view slides out. With reverse it goes -1
            // to 0, so the view slides in from the opposite side and ends at rest.
            float value = reverse ? interpolatedTime - 1 : interpolatedTime;
            // Type 4 flips direction. Take parentWidth 400 and no reverse: type 4 ends at
            // translationX +400 (off to the right), and any other horizontal type ends at -400.
            float progress = type == 4 ? -1 * value : value;
            translationX = -progress * parentWidth;
            // The parent call runs first so alpha is current before applyTransformations copies it
            // into the transformation.
            super.applyTransformation(interpolatedTime, transformation);
            applyTransformations(transformation);
        }
    }

    static class VerticalAnimation extends HomeAnimations {
        VerticalAnimation(int type, boolean reverse, long duration) {
            super(type, reverse, duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, @NonNull Transformation transformation) {
            float value = reverse ? interpolatedTime - 1 : interpolatedTime;
            // Type 2 moves down and type 1 up. With height 800 and no reverse, type 2 ends at +800
            // and type 1 at -800.
            float progress = type == 2 ? -1 * value : value;
            translationY = -progress * parentHeight;
            super.applyTransformation(interpolatedTime, transformation);
            applyTransformations(transformation);
        }
    }
}
