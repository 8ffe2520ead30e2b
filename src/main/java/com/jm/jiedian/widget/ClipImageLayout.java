/*
 * Keeps the picture's placement in one Matrix that maps bitmap pixels to view pixels. fitFrame
 * builds it, onTouchEvent adds translations to it, onDraw draws with it and clip() inverts it.
 * fitFrame runs from both setImageBitmap and onSizeChanged, so the frame and scale are set
 * whichever of the two comes last. The mask is the whole view with the frame cut out, drawn in one
 * pass over the picture.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.selrelor.baselib.tools.ScreenUtils;

/**
 * The avatar crop area: the picture fills a centred square frame (20dp from the sides) and can be
 * dragged within it; clip() returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Path mask = new Path();
    private final int horizontalPadding = ScreenUtils.dp2px(20);
    private Bitmap bitmap;
    private float scale;
    private float lastX;
    private float lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own onDraw by default; this turns drawing on so the picture, mask
        // and border appear.
        setWillNotDraw(false);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ScreenUtils.dp2px(1));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitFrame();
    }

    /** Scales the picture so it covers the frame, centred on it. */
    private void fitFrame() {
        float side = getWidth() - 2 * horizontalPadding;
        // Before layout the width is 0, so nothing is computed until a real size arrives.
        if (side <= 0) {
            return;
        }
        float top = (getHeight() - side) / 2;
        frame.set(horizontalPadding, top, horizontalPadding + side, top + side);
        mask.reset();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The frame is added counter-clockwise inside a clockwise outer rectangle. Under the
        // path's default non-zero fill, this leaves the frame as a hole in the mask.
        mask.addRect(frame, Path.Direction.CCW);
        if (bitmap == null) {
            return;
        }
        // The larger ratio makes the picture's shorter side fill the frame. Example: side 680 and
        // a 1000x2000 picture give scale 0.68, drawn at 680x1360. Centring then leaves 340 pixels
        // hanging over the frame above and below.
        scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Returning false without a picture lets the touch pass on, so no later moves arrive.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float[] values = new float[9];
            matrix.getValues(values);
            float left = values[Matrix.MTRANS_X];
            float top = values[Matrix.MTRANS_Y];
            // The picture keeps covering the frame: it moves only as far as the frame's edges.
            float dx = Math.max(frame.right - bitmap.getWidth() * scale - left, Math.min(frame.left - left, event.getX() - lastX));
            // Example: frame top 300 and bottom 980, with the 1360-tall picture's top at -40. dy
            // is then held between 980-1360+40=-340 and 300+40=340, so a drag of 500 moves it 340
            // and its top meets the frame.
            float dy = Math.max(frame.bottom - bitmap.getHeight() * scale - top, Math.min(frame.top - top, event.getY() - lastY));
            matrix.postTranslate(dx, dy);
            invalidate();
        }
        // The position is stored on every event, including ACTION_DOWN, so the first move is
        // measured from where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }

    /** The picture inside the frame, at the picture's own resolution; null without a picture. */
    public Bitmap clip() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // Inverting turns the frame from view pixels into bitmap pixels. With scale 0.68, a
        // 680-pixel frame becomes a square of about 1000 bitmap pixels.
        matrix.invert(inverse);
        RectF source = new RectF(frame);
        inverse.mapRect(source);
        int x = Math.max(0, Math.round(source.left));
        int y = Math.max(0, Math.round(source.top));
        // Rounding can push the square a pixel outside the bitmap. So x and y are kept at 0 or
        // more, and the side is cut to the room left to the right and below.
        int side = Math.min(Math.round(source.width()), Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }
}
