/*
 * Paints a coupon-shaped background in two colored sections with rounded outer corners. The
 * sections meet at a dashed line upHeight below the top edge, and a round notch is cut into the
 * left and right edges on that line. Sizes given to the constructor pass through
 * ScreenUtils.dp2px. draw() fills the upper shape, then the lower one, then strokes the divider,
 * each built in turn in one shared Path. Last, it punches the two notches with DST_OUT inside an
 * offscreen layer.
 */
package com.jm.jiedian.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrelor.baselib.tools.ScreenUtils;

public class CouponBgDrawable extends Drawable {

    private float divideHeight;
    private float roundRadius;
    private float divideRadius;
    /**
     * Distance from the top of the bounds to the divider and the notch centres; the upper fill
     * ends and the lower fill starts here.
     */
    private float upHeight;
    private int upBgColor;
    private int downBgColor;
    private int divideColor;
    /**
     * Fills both sections and the notches. It is also handed to saveLayer, so its alpha and color
     * filter apply to the whole layer when it is restored.
     */
    private Paint paint;
    private Rect boundRect;
    private Paint dividePaint;
    /**
     * Reused by all three build methods; each resets it, so a returned path must be drawn before
     * the next one is built.
     */
    private Path path;

    public CouponBgDrawable(int upBgColor, int downBgColor, int divideColor, float roundRadius,
                            float divideRadius, float divideHeight, float upHeight) {
        this.upBgColor = upBgColor;
        this.downBgColor = downBgColor;
        this.divideColor = divideColor;
        this.divideHeight = ScreenUtils.dp2px(divideHeight);
        this.roundRadius = ScreenUtils.dp2px(roundRadius);
        this.divideRadius = ScreenUtils.dp2px(divideRadius);
        this.upHeight = ScreenUtils.dp2px(upHeight);
        initVariables();
    }

    private void initVariables() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        dividePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividePaint.setStyle(Paint.Style.STROKE);
        dividePaint.setStrokeWidth(divideHeight);
        dividePaint.setColor(divideColor);
        dividePaint.setPathEffect(new DashPathEffect(new float[]{15,5}, 0));
        boundRect = getBounds();
        path = new Path();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The separate layer lets the DST_OUT circles below erase only this drawable's own pixels,
        // not what lies beneath on the canvas.
        int save = canvas.saveLayer(boundRect.left, boundRect.top, boundRect.right - boundRect.left, boundRect.bottom - boundRect.top, paint, Canvas.ALL_SAVE_FLAG);
        paint.setColor(upBgColor);
        canvas.drawPath(buildUpPath(),paint);
        paint.setColor(downBgColor);
        canvas.drawPath(buildDownPath(), paint);
        canvas.drawPath(buildDividePath(), dividePaint);
        // DST_OUT clears already drawn pixels under each circle; circles centred on the left and
        // right edges leave half-circle notches.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawCircle(boundRect.left, boundRect.top + upHeight, divideRadius, paint);
        canvas.drawCircle(boundRect.right, boundRect.top + upHeight, divideRadius, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(save);
    }

    private Path buildDividePath() {
        path.reset();
        // Stops divideRadius short of each edge so the dashes end where the notches begin.
        path.moveTo(boundRect.left + divideRadius,boundRect.top + upHeight);
        path.lineTo(boundRect.right - divideRadius, boundRect.top + upHeight);
        return path;
    }

    private Path buildUpPath() {
        path.reset();
        // Example with bounds 0,0,300,200, roundRadius 10 and upHeight 80: arcs in the 0..20 and
        // 280..300 squares round the top corners, then lines run down to y 80 and back across,
        // giving a 300 by 80 block.
        path.addArc(new RectF(boundRect.left, boundRect.top, boundRect.left + 2 * roundRadius, boundRect.top + 2 * roundRadius),180,90);
        path.arcTo(new RectF(boundRect.right - 2 * roundRadius, boundRect.top, boundRect.right, boundRect.top + 2 * roundRadius), 270, 90,false);
        path.lineTo(boundRect.right, boundRect.top + upHeight);
        path.lineTo(boundRect.left, boundRect.top + upHeight);
        path.close();
        return path;
    }

    private Path buildDownPath() {
        path.reset();
        path.moveTo(boundRect.left, boundRect.top + upHeight);
        path.lineTo(boundRect.right, boundRect.top + upHeight);
        // With forceMoveTo false, arcTo first draws a straight line down the right edge to this
        // corner arc. close() then runs back up the left edge.
        path.arcTo(new RectF(boundRect.right - 2 * roundRadius, boundRect.bottom - 2 * roundRadius, boundRect.right, boundRect.bottom), 0, 90, false);
        path.arcTo(new RectF(boundRect.left, boundRect.bottom - 2 * roundRadius, boundRect.left + 2 * roundRadius, boundRect.bottom), 90, 90, false);
        path.close();
        return path;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
