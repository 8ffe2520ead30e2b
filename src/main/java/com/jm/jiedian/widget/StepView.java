/*
 * Draws one step of a vertical step list: a status icon centered vertically, with a connecting
 * line above it (except on the first step) and below it (except on the last). setIndex supplies
 * the step number as text, the completion state and the total step count. It then builds the
 * paints and decodes the completed or pending bitmap through init and triggers a redraw. onDraw
 * uses the measured size and draws only when the index parses to a number above 0, which also
 * means nothing is drawn before setIndex has run. The bitmap is recycled when the view leaves the
 * window.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jm.jiedian.R;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.StringUtils;

public class StepView extends View {

    /**
     * Stored as text and parsed in onDraw with a fallback of -1. The starting value therefore
     * draws nothing.
     */
    String index = "-1";

    /**
     * RADIUS and TEXT_SIZE are in dp. RADIUS is the gap left above and below the vertical center
     * where the lines stop.
     */
    static final int RADIUS = 9;
    static final int TEXT_SIZE = 12;
    static final int LINE_WIDTH = 1;
    Resources resources;

    Paint circlePaint;
    Paint linePaint;
    Paint textPaint;
    int width, height;
    Context context;
    boolean isCompleted; //是否完成
    private Bitmap doneBitmap;
    private Rect src;
    private RectF dst;
    private int bitmapWH;
    int size;

    public StepView(Context context) {
        super(context);
        this.context=context;
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

    }

    /**
     * Creates the paints, the bitmap and the rectangles that drawBg uses, so it must run before
     * drawing. It runs again on every setIndex call. The completion state picks both the line
     * color and the bitmap.
     */
    void init(boolean isCompleted) {
        resources = context.getResources();
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(isCompleted ? resources.getColor(R.color.c19cd82) : resources.getColor(R.color.D9DAD9));
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(!isCompleted ? resources.getColor(R.color.D9DAD9) : resources.getColor(R.color.c19cd82));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(ScreenUtils.dp2px(1));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(ScreenUtils.dp2px(TEXT_SIZE));
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (isCompleted) {
            doneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_refund_done);
        } else {
            doneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_refund_undone);
        }
        // The icon is drawn into a square 19dp wide at the left edge. Its vertical position is set
        // in drawBg from the view height.
        bitmapWH = ScreenUtils.dp2px(19);
        src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = src.bottom = bitmapWH;
        dst = new RectF();
        dst.left = 0;
        dst.right = bitmapWH;

    }

    public void setIndex(String index,boolean isCompleted,int size) {

        this.index = index;
        this.size=size;
        init(isCompleted);
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int index = StringUtils.getInt(this.index, -1);
        // Only setIndex runs init, and a step that was never indexed keeps -1, so this check also
        // keeps onDraw away from the uncreated paints.
        if (index > 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            drawBg(canvas,index);
        }
    }

    void drawBg(@NonNull Canvas canvas,int i) {
        // Centers the icon vertically. Example: a height of 100 px with bitmapWH of 57 px gives a
        // top of 21.5 and a bottom of 78.5.
        dst.top = height / 2.0F - bitmapWH / 2.0F;
        dst.bottom = dst.top + bitmapWH;
        Log.i("StepView",src + " "+ dst+" "+height / 2.0F);
        canvas.drawBitmap(doneBitmap, src, dst, circlePaint);
        // Both lines run down the icon's center at x = bitmapWH/2. Example: with size 3, step 1
        // gets only the lower line, step 2 gets both, and step 3 gets only the upper line.
        if (i != 1) {
            canvas.drawLine(bitmapWH / 2.0F, 0, bitmapWH / 2.0F, height / 2.0F - ScreenUtils.dp2px(RADIUS), linePaint);
        }
        if (i != size) {
            canvas.drawLine(bitmapWH / 2.0F, height / 2.0F + ScreenUtils.dp2px(RADIUS), bitmapWH / 2.0F, height, linePaint);
        }
    }

    void drawText(@NonNull Canvas canvas) {
        float top = height / 2.0F - ScreenUtils.dp2px(RADIUS);
        float bottom = height / 2.0F + ScreenUtils.dp2px(RADIUS);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline centers the glyph box between top and bottom; fontMetrics.top is negative.
        // Example: top 40, bottom 60, fm.top -12 and fm.bottom 3 give a baseline of 54.5.
        float baseline = (top + bottom - fontMetrics.top - fontMetrics.bottom) / 2;
        canvas.drawText(index, width / 2.0F, baseline, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap's pixels. The next setIndex call decodes a fresh bitmap through init.
        if (doneBitmap != null) {
            doneBitmap.recycle();
        }
    }


}
