/*
 * Clips the ImageView's drawing to a rounded rectangle the size of the view, rebuilt on every
 * onDraw from the corner sizes and the mode bits, and can also size itself to a fixed width:height
 * ratio. The setters only store a value and invalidate, so a change shows on the next draw.
 */
package com.selrelor.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners. The corners are roundWidth x roundHeight pixels (5 dp each
 * unless set); the mode picks them: MODE_TOP, MODE_BOTTOM or both (MODE_ALL, the default).
 * Built with a width:height ratio, the view takes its height from its width when the height is
 * not fixed, e.g. (context, 23, 13) for a banner.
 */
public class RoundAngleImageView extends ImageView {

    public static final int MODE_TOP = 1;
    public static final int MODE_BOTTOM = 2;
    /**
     * MODE_ALL is both bits (3). onDraw tests the mode bit by bit, so a mode with neither bit,
     * such as 0, leaves all four corners square.
     */
    public static final int MODE_ALL = MODE_TOP | MODE_BOTTOM;

    private int roundWidth;
    private int roundHeight;
    private int mode = MODE_ALL;
    /**
     * Both stay 0 unless the ratio constructor sets them, and 0 turns the ratio sizing off.
     */
    private int ratioWidth;
    private int ratioHeight;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float[] radii = new float[8];

    public RoundAngleImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int defaultRound = (int) (5 * context.getResources().getDisplayMetrics().density);
        roundWidth = defaultRound;
        roundHeight = defaultRound;
    }

    public RoundAngleImageView(Context context, int ratioWidth, int ratioHeight) {
        this(context, (AttributeSet) null);
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setRoundHeight(int roundHeight) {
        this.roundHeight = roundHeight;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth > 0 && ratioHeight > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height follows the width's spec size with integer division, e.g. a 690 px width
            // at 23:13 gives 690 * 13 / 23 = 390. An exact height or an unspecified width falls
            // back to ImageView's own measuring.
            int height = width * ratioHeight / ratioWidth;
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each flag is 0 or 1 and scales the corner sizes, so MODE_TOP gives the bottom corners
        // radius 0.
        float top = (mode & MODE_TOP) != 0 ? 1 : 0;
        float bottom = (mode & MODE_BOTTOM) != 0 ? 1 : 0;
        // Pairs of (x, y) radii: top-left, top-right, bottom-right, bottom-left.
        radii[0] = radii[2] = roundWidth * top;
        radii[1] = radii[3] = roundHeight * top;
        radii[4] = radii[6] = roundWidth * bottom;
        radii[5] = radii[7] = roundHeight * bottom;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
