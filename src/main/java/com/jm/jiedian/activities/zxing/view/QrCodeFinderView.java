/*
 * Recomputes the square from the current width and height on every draw, so it follows size
 * changes with no stored state. The square's side is 70% of the width, centred both ways. Four
 * rectangles dim everything outside it, and eight short lines, each an eighth of the side, mark
 * the corners.
 */
package com.jm.jiedian.activities.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan window over the camera preview: the area outside a centred square is dimmed and the
 * square's corners are marked.
 */
public class QrCodeFinderView extends View {

    final Paint maskPaint = new Paint();
    final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        cornerPaint.setColor(0xFF1FB4FF);
        // The stroke is 4dp, converted to pixels with the screen density.
        cornerPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example: a 1000x1600 view gives side 700, left 150, top 450, right 850 and bottom 1150.
        // The side depends on width alone, so a view shorter than 70% of its width gets a negative
        // top.
        int side = width * 7 / 10;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;
        // The top and bottom bands span the full width, while the side bands cover only the
        // square's rows, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        // Each corner is two lines from the corner point, one along the horizontal edge and one
        // along the vertical. With side 700, each arm is 87 pixels.
        int corner = side / 8;
        canvas.drawLine(left, top, left + corner, top, cornerPaint);
        canvas.drawLine(left, top, left, top + corner, cornerPaint);
        canvas.drawLine(right, top, right - corner, top, cornerPaint);
        canvas.drawLine(right, top, right, top + corner, cornerPaint);
        canvas.drawLine(left, bottom, left + corner, bottom, cornerPaint);
        canvas.drawLine(left, bottom, left, bottom - corner, cornerPaint);
        canvas.drawLine(right, bottom, right - corner, bottom, cornerPaint);
        canvas.drawLine(right, bottom, right, bottom - corner, cornerPaint);
    }
}
