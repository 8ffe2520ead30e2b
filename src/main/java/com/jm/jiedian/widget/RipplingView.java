/*
 * Draws an animated ring on its own thread and supports three states: idle, rotating and success.
 * surfaceCreated starts a loop in run() that, about every 16 ms, locks the surface canvas, calls
 * draw() and posts the result. draw() paints the scaled background and then, based on mCurStatus,
 * paints one of three scenes: a ring with an inner circle and text; that same ring turning with
 * expanding halos behind it; or a tick and two text lines that grow and fade in. setStatus and
 * setText run on the caller's thread, and the flicker runnable runs on the UI thread. All of them
 * write fields such as mCurStatus and mDrawText, which the drawing thread reads on every frame.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;

/**
 * 支持三种状态显示：待机、旋转、成功；绘制线程与UI线程分离。
 */
public class RipplingView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TEXT_DEFAULT = "0\n附近免费热点数";
    /**
     * This is read from App.sContenxt when the class is first loaded, so that static context must
     * already be set by then.
     */
    private static final String TEXT_SUCCESS = App.sContenxt.getString(R.string.successful_connection);

    private static final float MAGRIN_TEXT_1 = 10f;
    private static final float MAGRIN_TEXT_2 = 15f;

    private static final float TEXT_MIN_SIZE_SUCCESS = 13f;
    private static final float TEXT_MAX_SIZE_SUCCESS = 17f;

    private static final int TEXT_SIZE = 14;
    private static final int TEXT_MIN_SIZE = 10;
    private static final int TEXT_MAX_SIZE = 45;
    /**
     * This is the frame period in milliseconds. run() sleeps for whatever part of it the frame did
     * not use.
     */
    private static final int DRAW_RATE = 16;// 60帧刷新率

    private float mHaloCircleSize;// 光环半径
    private RadialGradient mHaloGradient;// 光环
    private boolean[] mdrawHalos;// 控制是否画色环

    /**
     * This is set on every frame to the larger of the padded width and height. A halo wraps back
     * to the outer radius once it passes half of this value.
     */
    private int mMaxSize;// 规定对象最大值,决定了光环的最大半径
    private float mInnerCircleSize;
    private float mOuterCircleSize;
    private float mStrokeWidth;// 外圈描边宽度

    private RectF mSizeRectF = new RectF();// 绘制区域
    private RectF mArcRectF = new RectF();// 弧形范围
    private RectF mArcClipRectF = new RectF(); // 裁剪用的范围
    private RectF mArcHaloRectF = new RectF();

    // 画笔旋转角度
    private float mInitStartAngle = 150;
    /**
     * In the idle state this is reset to mInitStartAngle on every frame. In the rotating state it
     * advances by mSpeed degrees per frame, so at 2° per 16 ms frame a full turn takes 180 frames,
     * or about 2.9 s.
     */
    private float mCurStartAngle = mInitStartAngle;
    private int mSpeed = 2;

    private float[] mHaloRadius = new float[3];// 光环半径

    private Paint mPaint;// 兼顾画笔字体
    private String mDrawText = TEXT_DEFAULT;
    private SurfaceHolder mHolder;
    private Canvas mCanvas;
    private Thread mThread;
    private boolean mRunning;
    private String[] mFlickerSuffix = {"连接中.  ", "连接中.. ", "连接中..."};

    private int mFlickerIndex;
    /**
     * This is the radius of the middle of the ring band. A stroke of width mAcrWitdh centred on it
     * covers the band from the inner radius to the outer one: with 50dp and 69dp, the width is
     * 19dp and this radius is 59.5dp.
     */
    private float mRealOutterArcRadius;
    // mOuterCircleSize=mRealOutterArcRadius+0.5*mAcrWitdh
    private float mAcrWitdh; // 圆环宽度，即外圆与内圆半径之差
    private SweepGradient mStrokeGradient;// 外环画笔渐变色
    private SweepGradient mSweepGradient;// 外环渐变色

    private int lastAlpha;// 绘制光环前画笔的透明度

    private float mMaxTextSizeSuccess;
    private float mMinTextSizeSuccess;
    private Bitmap mBackground;
    private Bitmap mDrawBitmap;

    private float mLastDrawBitmapWidth;
    private float mLastDrawBitmapHeight;
    private Bitmap mTickBitmap;
    private Bitmap mTickDrawBitmap;
    /**
     * This is the success animation progress, from 0 to 1. It is used both as the alpha fraction
     * and as the scale factor for the tick and the text.
     */
    private float mTickAlpha;
    private float mMagrinText1;
    private float mMagrinText2;
    private String text;
    /**
     * This holds the unscaled tick size, so every scaled copy is computed from the original
     * dimensions rather than from an earlier scaled copy.
     */
    private Pair<Integer, Integer> mTickSize;

    /**
     * These values are only compared for equality, in draw() and setStatus. Any other value makes
     * draw() paint only the background.
     */
    public static final int STATUS_IDE = 1;
    public static final int STATUS_ROTATE = 2;
    public static final int STATUS_SUCCESS = 4;
    private int mCurStatus = STATUS_IDE;

    /** “连接中”文字闪烁动画 */
    private Runnable mFlickerRunnable = new Runnable() {
        @Override
        public void run() {
            mDrawText = mFlickerSuffix[mFlickerIndex];
            mFlickerIndex++;
            if (mFlickerIndex >= mFlickerSuffix.length) {
                mFlickerIndex = 0;
            }

            postDelayed(mFlickerRunnable, 500);
        }
    };



    /**
     * 开始显示“连接中.”“连接中..”“连接中...”动画。
     */
    public void startTextFlicker() {
        // Pending posts are removed first. Otherwise a second call would start a second
        // self-reposting chain, and the text would change twice as often.
        stopTextFlicker();
        post(mFlickerRunnable);
    }

    /**
     * 停止显示“连接中.”“连接中..”“连接中...”动画。
     */
    public void stopTextFlicker() {
        removeCallbacks(mFlickerRunnable);
    }


    public RipplingView(Context context) {
        this(context, null);
    }

    public RipplingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RipplingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sizes are converted to pixels once, here, and both bitmaps are decoded once. The tick bitmap
     * must decode, because its size is read right away.
     */
    private void init() {
        mHolder = getHolder(); // 保存对SurfaceHolder的引用
        mHolder.addCallback(this);
        setFocusable(true); // 拿到焦点
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setDither(true); // 防抖动

        mInnerCircleSize = dp2px(50);// 内圆半径
        mOuterCircleSize = dp2px(69);// 外圆半径
        mStrokeWidth = dp2px(1);

        mMaxTextSizeSuccess = sp2px(TEXT_MAX_SIZE_SUCCESS);
        mMinTextSizeSuccess = sp2px(TEXT_MIN_SIZE_SUCCESS);
        mMagrinText1 = dp2px(MAGRIN_TEXT_1);
        mMagrinText2 = dp2px(MAGRIN_TEXT_2);

        mHaloCircleSize = mOuterCircleSize;
        mdrawHalos = new boolean[3];
        initHaloRadius();

        // With 69dp and 50dp this gives a 19dp band and a mid radius of 59.5dp.
        mAcrWitdh = mOuterCircleSize - mInnerCircleSize;
        mRealOutterArcRadius = mOuterCircleSize - mAcrWitdh / 2;

        mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.bg_wifi_connect);
        mTickBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wifi_tick);
        mTickSize = new Pair<>(mTickBitmap.getWidth(), mTickBitmap.getHeight());
    }
    /*=============================各种半径初始化====================================*/

    /** 所有光环从外圆半径开始，只先画第一个 */
    private void initHaloRadius() {
        mHaloRadius[2] = mHaloRadius[1] = mHaloRadius[0] = mOuterCircleSize;

        // Only the first halo starts. handleDrawHalos switches on the second and third as the
        // earlier ones spread.
        mdrawHalos[0] = true;
        mdrawHalos[1] = mdrawHalos[2] = false;
    }

    /*==============================线程相关===================================*/

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new drawing thread is started each time the surface is created. mRunning is set before
        // start() so the loop condition already holds when the thread begins.
        mRunning = true;
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag ends the loop, and the interrupt wakes it from sleep. join() waits until the
        // thread stops touching the holder before the surface goes away.
        mRunning = false;
        stopTextFlicker();
        mThread.interrupt();
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        // An interrupt that lands during sleep is consumed by the catch below, which clears the
        // thread's interrupted flag. So mRunning is what reliably ends this loop.
        while (!mThread.isInterrupted() && mRunning) {
            long start = System.currentTimeMillis();
            if (mHolder != null) {
                try {
                    // lockCanvas can return null. In that case draw() returns at once, and the
                    // finally block skips the unlock.
                    mCanvas = mHolder.lockCanvas();
                    draw();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCanvas != null) {
                        mHolder.unlockCanvasAndPost(mCanvas);// 保证每次都被调用
                    }
                }
            }

            // Example: a frame that took 5 ms sleeps for 11 ms. A frame that took 16 ms or longer
            // does not sleep at all.
            long diff = System.currentTimeMillis() - start;
            if (diff < DRAW_RATE) {
                try {
                    Thread.sleep(DRAW_RATE - diff);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void draw() {
        if (mCanvas == null) {
            return;
        }
        // Translating for the padding lets every shape use mSizeRectF, which starts at 0,0.
        // restore() at the end also removes the clip that drawOuterArc sets.
        mCanvas.save();
        mCanvas.translate(getPaddingLeft(), getPaddingTop());

        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mMaxSize = Math.max(width, height);
        mSizeRectF.set(0, 0, width, height);

        drawBackgroud(width, height);
        switch (mCurStatus) {
        case STATUS_ROTATE:
            // Halos are drawn first so that the ring and the inner circle paint over their
            // centres.
            handleDrawHalos();// 绘制3个半径变大的色圈
            drawOuterArc();
            // drawInnerCircle sets the FILL style after drawOuterArc used STROKE, so the text that
            // follows is filled rather than outlined. The clip set in drawOuterArc still applies
            // here.
            drawInnerCircle();
            drawText();
            break;
        case STATUS_IDE:
            drawOuterArc();
            drawInnerCircle();
            drawText();
            break;
        case STATUS_SUCCESS:
            drawSuccessStatus();
            break;
        default:break;
        }

        mCanvas.restore();
    }

    /**
     * 目前只支持1行或2行，中间用“\n”分隔。
     */
    private void drawText() {
        if (TextUtils.isEmpty(mDrawText)) {
            return;
        }
        // One line is drawn at 14sp. Two lines are drawn as a 45sp green first line above a 10sp
        // grey second line. With three or more lines, nothing is drawn.
        String[] texts = mDrawText.split("\\n");
        float startX = 0f;
        float startY = 0f;

        float textSplitSize = 0;
        float textOffesetY = 0;
        float textSize = 0;
        float textOffsetY = 0;

        // 先测量第二行小字，再据此定位第一行大字
        if (texts.length == 1) {
            mPaint.setColor(0xff85ce1a);
            mPaint.setTextSize(sp2px(TEXT_SIZE));
            textSize = mPaint.measureText(mDrawText);
            // ascent is negative, so half of ascent plus descent is negative. Subtracting it moves
            // the baseline down so that the middle of the text sits on the centre.
            textOffsetY = (mPaint.ascent() + mPaint.descent()) / 2;
            startX = mSizeRectF.centerX() - textSize / 2;
            startY = mSizeRectF.centerY() - textOffsetY;

            mCanvas.drawText(mDrawText, startX, startY, mPaint);
        } else if (texts.length == 2) {
            mPaint.setTextSize(sp2px(TEXT_MIN_SIZE));
            textSplitSize = mPaint.measureText(texts[1]);
            textOffesetY = (mPaint.ascent() + mPaint.descent()) / 2;

            mPaint.setColor(0xff85ce1a);
            mPaint.setTextSize(sp2px(TEXT_MAX_SIZE));
            textSize = mPaint.measureText(texts[0]);
            textOffsetY = (mPaint.ascent() + mPaint.descent()) / 2;
            startX = mSizeRectF.centerX() - textSize / 2;
            // textOffesetY is negative, so this lifts the large line above the centre by 2.2 times
            // half the height of the small text. Example: for the default text, "0" goes above and
            // the caption goes below.
            startY = mSizeRectF.centerY() + textOffesetY * 2.2f - textOffsetY;
            mCanvas.drawText(texts[0], startX, startY, mPaint);

            mPaint.setColor(0xff999999);
            mPaint.setTextSize(sp2px(TEXT_MIN_SIZE));
            startX = mSizeRectF.centerX() - textSplitSize / 2;
            // textOffsetY, taken from the large text, is negative, so this puts the small line
            // below the centre by 1.2 times half the height of the large text.
            startY = mSizeRectF.centerY() - textOffsetY * 1.2f - textOffesetY;
            mCanvas.drawText(texts[1], startX, startY, mPaint);
        }
    }

    /** 内部小圆圈 */
    private void drawInnerCircle() {
        mPaint.setColor(0xffffffff);
        mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawCircle(mSizeRectF.centerX(), mSizeRectF.centerY(),
                mInnerCircleSize, mPaint);
    }

    /** 外圈渐变圆环 */
    private void drawOuterArc() {
        // The stroke width equals the band width, so one stroke centred on mRealOutterArcRadius
        // fills the whole ring.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mAcrWitdh);

        // The gradient is built once, using the centre from the first frame that draws it, and is
        // then reused.
        if (mSweepGradient == null) {
            mSweepGradient = new SweepGradient(mSizeRectF.centerX(),
                    mSizeRectF.centerY(), new int[] { 0xffbef647, 0xff91d53a },
                    null);
        }
        mPaint.setShader(mSweepGradient);

        mArcRectF.set(mSizeRectF.centerX() - mRealOutterArcRadius,
                mSizeRectF.centerY() - mRealOutterArcRadius,
                mSizeRectF.centerX() + mRealOutterArcRadius,
                mSizeRectF.centerY() + mRealOutterArcRadius);

        // The clip square reaches the outer radius plus half of the thin outline stroke, so that
        // outline is not cut off. The clip is not undone here and stays in force until restore()
        // in draw().
        mArcClipRectF.set(mSizeRectF.centerX() - mOuterCircleSize
                - mStrokeWidth / 2, mSizeRectF.centerY() - mOuterCircleSize
                - mStrokeWidth / 2, mSizeRectF.centerX() + mOuterCircleSize
                + mStrokeWidth / 2, mSizeRectF.centerY() + mOuterCircleSize
                + mStrokeWidth / 2);

        if (mCurStatus == STATUS_IDE) {
            mCurStartAngle = mInitStartAngle;
        } else if (mCurStatus == STATUS_ROTATE) {
            mCurStartAngle += mSpeed;
            // The angle wraps at 360. Example: 359 + 2 = 361 becomes 1.
            if (mCurStartAngle >= 360) {
                mCurStartAngle = mCurStartAngle - 360;
            }
        }

        mCanvas.clipRect(mArcClipRectF);

        // Rotating the canvas turns the sweep gradients with it, so the colour seam moves with
        // mCurStartAngle even though the full 360° arc is drawn.
        mCanvas.rotate(mCurStartAngle, mArcRectF.centerX(), mArcRectF.centerY());
        mCanvas.drawArc(mArcRectF, 0, 360, false, mPaint);
        // The shader is cleared so that later fills, such as the inner circle and the halos, use a
        // plain colour.
        mPaint.setShader(null);

        mPaint.setStrokeWidth(mStrokeWidth);
        if (mStrokeGradient == null) {
            mStrokeGradient = new SweepGradient(mSizeRectF.centerX(),
                    mSizeRectF.centerY(),
                    new int[] { 0xffffffff, 0X00ffffff }, null);
        }
        mPaint.setShader(mStrokeGradient);
        // A one-dp outline at the outer radius fades from white to transparent around the circle,
        // using the same rotation.
        mCanvas.drawCircle(mSizeRectF.centerX(), mSizeRectF.centerY(),
                mOuterCircleSize, mPaint);
        mPaint.setShader(null);
        // 还原旋转
        mCanvas.rotate(-mCurStartAngle, mArcRectF.centerX(), mArcRectF.centerY());
    }

    /*=============================色环顺序动画相关====================================*/

    /** 处理三个不透明度渐变色圈的顺序 */
    private void handleDrawHalos() {
        if (mCurStatus != STATUS_ROTATE) {
            return;
        }

        // 前一个光环扩散到一定半径后再开始画下一个
        if (mHaloRadius[0] >= mOuterCircleSize + (mMaxSize - mOuterCircleSize)
                / 6) {
            mdrawHalos[1] = true;
        } else if (mHaloRadius[1] >= mOuterCircleSize
                + (mMaxSize - mOuterCircleSize)/6) {
            mdrawHalos[2] = true;
        }

        // The loop runs from the last halo to the first, so halo 0 is painted on top of the
        // others.
        for (int i = mdrawHalos.length - 1; i >= 0; --i) {
            if (!mdrawHalos[i]) {
                continue;
            }
            mHaloRadius[i] = getHaloRadius(mHaloRadius[i]);
            drawHalo(mHaloRadius[i]);
        }
    }

    private float getHaloRadius(float previousRadius) {
        // The step is in raw pixels, not dp, so the speed on screen depends on screen density.
        float nextRadius = previousRadius + 3;// 数目越大,动画越快,不可小于0
        // mMaxSize / 2 uses integer division. Past that radius, the halo restarts at the outer
        // circle.
        if (nextRadius > mMaxSize / 2) {
            nextRadius = mOuterCircleSize;
        }
        return nextRadius;
    }

    /** 以圆心为中心画半透明光环 */
    private void drawHalo(float radius) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xffa0da1c);
        // The previous alpha is saved and put back after the circle, so later drawing with the
        // paint is not left semi-transparent.
        lastAlpha = mPaint.getAlpha();
        mPaint.setAlpha((int) getCurAlpha(radius));
        mCanvas.drawCircle(mSizeRectF.centerX(), mSizeRectF.centerY(), radius,mPaint);
        mPaint.setAlpha(lastAlpha);
    }

    /** 半径越大越透明 */
    private float getCurAlpha(float radius) {
        // This maps the radius linearly to alpha, from 255 at the outer circle down to 85 at half
        // of mMaxSize. Example: with 300 and 207, a radius of 253.5 gives 46.5·170/93 + 85 = 170.
        return ((mMaxSize / 2 - radius) * 170 )/ (mMaxSize / 2 - mOuterCircleSize) + 85;
    }

    /**
     * dp2px
     */
    private float dp2px(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,metrics);
    }
    
    private float sp2px(float sp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,metrics);
    }

    private Bitmap getScaleBitmap(Bitmap bmp, int width, int height) {

        if (bmp == null) {
            return null;
        }

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        Matrix matrix = new Matrix();
        // Width and height are scaled separately, so the result exactly fills width×height without
        // keeping the aspect ratio. Each call creates a new bitmap.
        float scaleWidht = ((float) width / bmpWidth);
        float scaleHeight = ((float) height / bmpHeight);
        matrix.postScale(scaleWidht, scaleHeight); // 长和宽放大缩小的比例
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);

        return bmp;
    }

    private void drawBackgroud(float width, float height) {
        if (mBackground == null) {
            return;
        }

        // The stretched copy is cached and rebuilt only when the padded size changes.
        if (mDrawBitmap == null || mLastDrawBitmapWidth != width || mLastDrawBitmapHeight != height) {
            mLastDrawBitmapWidth = width;
            mLastDrawBitmapHeight = height;
            mDrawBitmap = getScaleBitmap(mBackground, (int) width, (int) height);
        }

        if (mDrawBitmap != null) {
            mCanvas.drawBitmap(mDrawBitmap, mSizeRectF.left, mSizeRectF.top, mPaint);
        }

    }

    private void drawSuccessStatus() {
        if (mTickAlpha == 1f) {
            drawTick(mTickAlpha, false);
            drawSuccessText(mTickAlpha);
            return;
        }

        // The animation runs from 0 to 1 in steps of 0.1, so it takes about ten frames. The clamp
        // makes the value exactly 1 once it overshoots, so the early return above matches and the
        // tick stops being rescaled.
        if (mTickAlpha < 1) {
            mTickAlpha+=0.1;
        }
        if (mTickAlpha > 1) {
            mTickAlpha = 1;
        }
        // Passing true rescales the tick to the current ratio on every frame of the animation.
        drawTick(mTickAlpha, true);
        drawSuccessText(mTickAlpha);
    }

    private void drawSuccessText(float ratio) {
        float startX = 0f;

        float textOffesetY = 0;
        float textSize = 0;
        float textOffsetY = 0;

        mPaint.setColor(0xffffffff);
        int oldAlpha = mPaint.getAlpha();
        mPaint.setAlpha((int) (255 * ratio));

        mPaint.setTextSize(mMaxTextSizeSuccess * ratio);
        // mDrawText here is whatever was stored last, either by setText or by the flicker runnable
        // before it was stopped.
        textSize = mPaint.measureText(mDrawText);
        textOffesetY = mPaint.ascent() + mPaint.descent();
        startX = mSizeRectF.centerX() - textSize / 2;
        // ascent plus descent is negative, so subtracting it puts the baseline about one text
        // height below the centre, plus the first margin.
        mCanvas.drawText(mDrawText, startX, mSizeRectF.centerY() - textOffesetY + mMagrinText1, mPaint);

        mPaint.setTextSize(mMinTextSizeSuccess * ratio);
        textSize = mPaint.measureText(TEXT_SUCCESS);
        textOffsetY = mPaint.ascent() + mPaint.descent();

        startX = mSizeRectF.centerX() - textSize / 2;
        // The second line sits below the first, offset by its own height twice plus the second
        // margin. Both lines scale with ratio.
        mCanvas.drawText(TEXT_SUCCESS, startX, mSizeRectF.centerY()
                - textOffesetY - textOffsetY*2 + mMagrinText2, mPaint);

        mPaint.setAlpha(oldAlpha);
    }

    private void drawTick(float ratio, boolean forceQueryRecacle) {
        if (mTickBitmap == null) {
            return;
        }

        int oldAlpha = mPaint.getAlpha();

        if (forceQueryRecacle || mTickDrawBitmap == null) {
            mTickDrawBitmap = getScaleBitmap(mTickBitmap, (int) (mTickSize.first * ratio), (int) (mTickSize.second * ratio));
        }
        mPaint.setAlpha((int) (255 * ratio));

        if (mTickDrawBitmap != null) {
            // Centring on the scaled width and subtracting half the scaled height keeps the tick's
            // centre fixed at centerY − fullHeight/2 − margin while it grows.
            mCanvas.drawBitmap(mTickDrawBitmap,
                    mSizeRectF.centerX() - mTickDrawBitmap.getWidth() / 2,
                    mSizeRectF.centerY() - mTickSize.second / 2 - mTickDrawBitmap.getHeight() / 2 - mMagrinText1,
                    mPaint);
        }

        mPaint.setAlpha(oldAlpha);
    }

    /*==========================相关属性设置===================================*/

    public void setInitStartAngel(float ratio) {
        // This is an angle in degrees. The idle state draws at this angle, because drawOuterArc
        // resets the current angle to it on every idle frame.
        mInitStartAngle = ratio;
    }

    /** 刷新具体文字显示内容。 */
    public void setText(String text) {
        mDrawText = text;
        // text is stored separately, so getText returns what was last set here and not the flicker
        // string now on screen.
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** 设置标志位来确定当前动画状态 */
    public void setStatus(int status, boolean forceQueryRecacle) {
        // The status takes effect on the next frame of the drawing thread.
        mCurStatus = status;
        switch (mCurStatus) {
        case STATUS_ROTATE:
            startTextFlicker();
            // Entering the rotating state restarts the halos from the outer circle, with only the
            // first one showing.
            initHaloRadius();
            break;
        case STATUS_IDE:
            stopTextFlicker();
            break;
        case STATUS_SUCCESS:
            // With false, mTickAlpha keeps its current value. If an earlier success animation
            // already reached 1, the final frame is shown at once without animating.
            if (forceQueryRecacle) {
                mTickAlpha = 0f;
            }
            stopTextFlicker();
            break;
        }
    }

    public float getStatus() {
        return mCurStatus;
    }
}
