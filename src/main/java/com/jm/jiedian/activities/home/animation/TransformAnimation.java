/*
 * An Animation that mimics View's transform properties: pivot, 3D rotation, translation, scale and
 * alpha. Subclasses set the protected fields in applyTransformation, call super to update alpha,
 * and then call applyTransformations. That last step builds the matrix in a fixed order: camera
 * rotation around the pivot, pivot-corrected scale, then translation. Camera location and
 * translationZ shape only the rotation step.
 */
package com.jm.jiedian.activities.home.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TransformAnimation extends Animation {

    final Camera camera = new Camera();
    /**
     * Set in initialize from the animated view's own width and height, not the parent's; the scale
     * correction divides by these.
     */
    protected int parentWidth = 0;
    protected int parentHeight = 0;
    protected float alpha = 1;

    // setPivotX
    protected float pivotX = 0;
    // setPivotY
    protected float pivotY = 0;
    // setRotationX
    protected float rotationX = 0;
    // setRotationY
    protected float rotationY = 0;
    // setRotationZ
    protected float rotationZ = 0;
    // setTranslationX
    protected float translationX = 0;
    // setTranslationY
    protected float translationY = 0;
    // setScaleX
    protected float scaleX = 1;
    // setScaleY
    protected float scaleY = 1;
    // setTranslationZ
    protected float translationZ = 0;

    protected float cameraX = 0;
    protected float cameraY = 0;
    /**
     * Matches Camera's default location, so rotations look the same as without setLocation unless
     * a subclass moves the camera.
     */
    protected float cameraZ = -8;

    /**
     * -1 means no fade; alpha interpolates only when both fromAlpha and toAlpha are zero or more.
     */
    float fromAlpha = -1;
    float toAlpha = -1;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.parentWidth = width;
        this.parentHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        if ((fromAlpha >= 0) && (toAlpha >= 0)) {
            // A fade from 0 to 1 gives alpha 0.25 at interpolatedTime 0.25.
            alpha = fromAlpha + ((toAlpha - fromAlpha) * interpolatedTime);
        }
    }

    /**
     * rotate 围绕 pivot 点旋转
     * scale  原缩放动画，需要调节缩放中心来达到由一侧伸缩的效果
     * alpha  透明度渐变
     * translate 平移
     *
     * @param transformation The Transformation to apply the transformation to
     */
    protected void applyTransformations(@NonNull Transformation transformation) {
        float w = parentWidth, h = parentHeight;
        final Matrix matrix = transformation.getMatrix();

        float px = pivotX;
        float py = pivotY;

        // The camera step runs only when some rotation is set; otherwise the matrix starts as it
        // came in.
        if ((rotationX != 0) || (rotationY != 0) || (rotationZ != 0)) {
            final Camera camera = this.camera;
            camera.save();
            // Camera.setLocation exists only from API 12, so older devices keep the default
            // location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                camera.setLocation(cameraX, cameraY, cameraZ);
            }
            if (translationZ != 0) {
                camera.translate(0, 0, translationZ);
            }
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            // getMatrix overwrites the matrix, which is why rotation comes before scale and
            // translation.
            camera.getMatrix(matrix);
            camera.restore();

            // Rotation then happens around the pivot instead of the view's top-left corner.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }

        float sx = scaleX, sy = scaleY;
        if ((sx != 1) || (sy != 1)) {
            matrix.postScale(sx, sy);
            // Shifts the result so the pivot point stays fixed. With w 100 and sx 0.5, pivot 0
            // gives no shift (the view shrinks toward its left edge), and pivot 100 gives +50 (the
            // right edge stays put).
            matrix.postTranslate(-(px / w) * (sx * w - w), -(py / h) * (sy * h - h));
        }

        // Applied last, so the translation is in pixels and is not scaled or rotated.
        matrix.postTranslate(translationX, translationY);

        // Always set, so alpha is 1 unless a subclass or the fade range changes it.
        transformation.setAlpha(alpha);
    }
}
