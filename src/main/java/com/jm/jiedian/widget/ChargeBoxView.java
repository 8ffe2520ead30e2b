/*
 * Draws a box diagram and marks one slot on it, then pulses the mark. setPosition clears the inner
 * RelativeLayout, then picks a background, a size and a slot grid from the box type. It adds a
 * selection image and a small image tagged "breathImage" at offsets computed from the slot's row
 * and column. playAnimal fades every tagged child in and out together and restarts itself from the
 * end listener, looping until stopLoading sets mStopped. setPosition clears mStopped again, and
 * detaching from the window on the main thread stops the loop.
 */
package com.jm.jiedian.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jm.jiedian.R;
import com.selrelor.baselib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All slot views go into the RelativeLayout with id box_layout. The Y2006 charge case swaps in a
 * freshly inflated one.
 */
public class ChargeBoxView  extends LinearLayout{

    /**
     * Box type ids are matched case-insensitively against boxTypeId in setPosition. Any other id,
     * null included, falls through to the generic single-dot branch.
     */
    public static final String CHARGE_BOX_1533 = "Y1533";
    public static final String CHARGE_BOX_1534 = "Y1534";
    public static final String CHARGE_BOX_1802 = "R1802";
    public static final String CHARGE_BOX_1801 = "W1801";
    public static final String CHARGE_BOX_1805 = "W1805";
    public static final String CHARGE_BOX_Y2006 = "Y2006";
    public static final String CHARGE_BOX_1901 = "W1901";
    /**
     * Holds the background and slot views. It is replaced when the Y2006 charge layout is
     * inflated, so read the field each time rather than keeping an older reference.
     */
    RelativeLayout relativeLayout;
    /**
     * Offsets are in dp and go through ScreenUtils.dp2px where used. leftX/leftY place the Y1534
     * dot and the _s pair place its selection image. horizontal_d and vertical_d are the column
     * and row steps shared by both.
     */
    float leftX = 40.503334f;
    float leftY = 67.43667f;
    float leftX_s = 26f;
    float leftY_s = 58f;

    float horizontal_d= 54f;
    float vertical_d = 26f;
    /**
     * Each grid follows the same scheme: _12 for Y1533 (3 columns), _24 for W1801, _36 for W1805
     * and _60 for W1901 (4 columns each). The _s variants position the selection image.
     */
    float leftX_12 = 28.67f;
    float leftY_12 = 60.83667f;
    float leftX_12_s = 17f;
    float leftY_12_s = 56f;
    float horizontal_d_12 =41f;
    float vertical_d_12 = 21.833334f;
    float leftX_24 = 23f;
    float leftY_24 = 55f;
    float leftX_24_s = 23f;
    float leftY_24_s = 62f;
    float horizontal_d_24 = 48f;
    float vertical_d_24 = 28f;
    float leftX_36 = 35.5f;
    float leftY_36 = 77f;
    float leftX_36_s = 35.5f;
    float leftY_36_s = 82.5f;
    float horizontal_d_36 = 40.0f;
    float vertical_d_36 = 22f;
    float leftX_60 = 52.5f;
    float leftY_60 = 11f;
    float leftX_60_s = 49f;
    float leftY_60_s = 14.5f;
    float horizontal_d_60 = 32.0f;
    float vertical_d_60 = 19f;

    /**
     * R1802 offsets, one set for a 5-cabinet box and one for 6. Both use 3 columns and the same
     * spacing and differ only in their top offsets.
     */
    float leftX_r_5 = 36f;
    float leftY_r_5 = 177f;
    float leftX_r_5_s = 36f;
    float leftY_r_5_s = 182f;
    float horizontal_r_5 = 53f;
    float vertical_r_5 = 30f;
    float leftX_r_6 = 36f;
    float leftY_r_6 = 27;
    float leftX_r_6_s = 36f;
    float leftY_r_6_s = 32f;
    float horizontal_r_6 = 53f;
    float vertical_r_6 = 30f;

    /**
     * Duration in ms of one 0-1-0 alpha pass. With repeat count 1 each animator plays it twice, so
     * one loop lasts 1000 ms.
     */
    final int BREATH_INTERVAL_TIME = 500;
    Context context;
    public ChargeBoxView(Context context) {
        super(context);
        initView(context);
    }

    public ChargeBoxView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public ChargeBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView(context);
    }

    /**
     * View.inflate with this as root attaches the layout to this view, so findViewById finds
     * box_layout among the inflated children.
     */
    void initView(Context context){
        View view = View.inflate(context, R.layout.charge_box_view, this);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.box_layout);
        this.context = context;
    }

    /**
     * Overload with no clickable positions; for Y2006 it always takes the single-slot path.
     */
    public void setPosition(boolean isCharge, String boxTypeId, int position, int cabinetsCount){
        setPosition(isCharge, boxTypeId, position, cabinetsCount, null);
    }

    /**
     * position is 1-based and is turned into a 0-based index below. cabinetsCount matters only for
     * R1802, and clickablePositions only for Y2006. For grid types the column is index % columns
     * and the row is index / columns. For W1801 with position 6: index 5, column 1, row 1, so the
     * dot margin is (23+48, 55+28) = (71, 83) dp and the selection margin is (71, 90) dp. An index
     * outside the type's range leaves the container empty, and playAnimal then returns without
     * animating.
     */
    public void setPosition(boolean isCharge, String boxTypeId, int position, int cabinetsCount, List<Integer> clickablePositions){
        // Old slot views are cleared first, so each call redraws from scratch.
        relativeLayout.removeAllViews();
        Context context = this.context;
        ImageView breathImage = new ImageView(context);
        // The tag marks views for playAnimal to pulse. It must be this same literal, since
        // playAnimal compares tags by reference.
        breathImage.setTag("breathImage");
        position = position - 1;
        RelativeLayout.LayoutParams layoutParams = null;
        // Y1534 has 2 columns and indices 0 to 5. Index 3 gives column 1 and row 1, so the dot
        // sits at about (94.5, 93.44) dp.
        if(CHARGE_BOX_1534.equalsIgnoreCase(boxTypeId)){
            if(-1<position && position<6){
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(174.7f),ScreenUtils.dp2px(187));
                layoutParams.setMargins(0,ScreenUtils.dp2px(75),0,0);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundResource(R.drawable.y1534_box_bg);

                breathImage.setImageResource(R.drawable.box_point);
                RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(4.66f),ScreenUtils.dp2px(4.66f));
                dotLayout.setMargins(ScreenUtils.dp2px(leftX+horizontal_d*(position%2)),
                        ScreenUtils.dp2px(leftY+vertical_d*(position/2)),0,0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.y1534_select);
                RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(74.666664f),ScreenUtils.dp2px(46.666668f));
                seleLayout.setMargins(ScreenUtils.dp2px(leftX_s+horizontal_d*(position%2)),
                        ScreenUtils.dp2px(leftY_s+vertical_d*(position/2)),0,0);
                // The selection image is added before the dot, so the dot draws on top of it.
                relativeLayout.addView(imageView, seleLayout);
                relativeLayout.addView(breathImage, dotLayout);
            }
        }else if(CHARGE_BOX_1533.equalsIgnoreCase(boxTypeId)){
            // Y1533 has 3 columns and indices 0 to 11.
            if(-1<position && position<12){
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(174.7f),ScreenUtils.dp2px(187));
                layoutParams.setMargins(0,ScreenUtils.dp2px(75),0,0);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundResource(R.drawable.y1533_box_bg);

                breathImage.setImageResource(R.drawable.charge_box_cicle_back);
                RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(4.66f),ScreenUtils.dp2px(4.66f));
                dotLayout.setMargins(ScreenUtils.dp2px(leftX_12+horizontal_d_12*(position%3)),
                        ScreenUtils.dp2px(leftY_12+vertical_d_12*(position/3)),0,0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.y1533_select);
                RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(57f),ScreenUtils.dp2px(35.666668f));
                seleLayout.setMargins(ScreenUtils.dp2px(leftX_12_s+horizontal_d_12*(position%3)),
                        ScreenUtils.dp2px(leftY_12_s+vertical_d_12*(position/3)),0,0);
                relativeLayout.addView(imageView, seleLayout);
                relativeLayout.addView(breathImage, dotLayout);
            }
        }else if(CHARGE_BOX_1801.equalsIgnoreCase(boxTypeId)){
            // W1801 has 4 columns and indices 0 to 23.
            if(-1<position && position<24){
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(234),ScreenUtils.dp2px(293));
                layoutParams.setMargins(0,0,0,0);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundResource(R.drawable.w1801_box_bg);

                breathImage.setImageResource(R.drawable.w1801_line);
                RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(44f),ScreenUtils.dp2px(6f));
                dotLayout.setMargins(ScreenUtils.dp2px(leftX_24+horizontal_d_24*(position%4)),
                        ScreenUtils.dp2px(leftY_24+vertical_d_24*(position/4)),0,0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.w1801_select);
                RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(44f),ScreenUtils.dp2px(20));
                seleLayout.setMargins(ScreenUtils.dp2px(leftX_24_s+horizontal_d_24*(position%4)),
                        ScreenUtils.dp2px(leftY_24_s+vertical_d_24*(position/4)),0,0);
                relativeLayout.addView(imageView, seleLayout);
                relativeLayout.addView(breathImage, dotLayout);
            }
        }else if(CHARGE_BOX_1805.equalsIgnoreCase(boxTypeId)){
            // W1805 has 4 columns and indices 0 to 35. The dot steps 40 dp per column and 22 dp
            // per row from (35.5, 77).
            if(-1<position && position<36){
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(221),ScreenUtils.dp2px(322));
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundResource(R.drawable.w1805_box_bg);

                breathImage.setImageResource(R.drawable.w1805_line);
                RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(29f),ScreenUtils.dp2px(3.5f));
                dotLayout.setMargins(ScreenUtils.dp2px(leftX_36+horizontal_d_36*(position%4)),
                        ScreenUtils.dp2px(leftY_36+vertical_d_36*(position/4)),0,0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.w1805_select);
                RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(29f),ScreenUtils.dp2px(14));
                seleLayout.setMargins(ScreenUtils.dp2px(leftX_36_s+horizontal_d_36*(position%4)),
                        ScreenUtils.dp2px(leftY_36_s+vertical_d_36*(position/4)),0,0);
                relativeLayout.addView(imageView, seleLayout);
                relativeLayout.addView(breathImage, dotLayout);
            }
        } else if (CHARGE_BOX_1802.equalsIgnoreCase(boxTypeId)) {

            // Offsets are chosen by cabinetsCount, and counts other than 5 or 6 add nothing.
            // position is not range-checked. With 6 cabinets and position 5: index 4, column 1,
            // row 1, so the dot is at (36+53, 27+30) = (89, 57) dp.
            if (cabinetsCount == 5) {
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(221), ScreenUtils.dp2px(377));
                layoutParams.setMargins(0, 0, 0, 0);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundResource(R.drawable.r1802_box_56_bg);

                breathImage.setImageResource(R.drawable.r1802_box_56_box_point);
                RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(10f), ScreenUtils.dp2px(10f));
                dotLayout.setMargins(ScreenUtils.dp2px(leftX_r_5 + horizontal_r_5 * (position % 3)),
                        ScreenUtils.dp2px(leftY_r_5 + vertical_r_5 * (position / 3)), 0, 0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.r1802_box_56_select);
                RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(43f), ScreenUtils.dp2px(24));
                seleLayout.setMargins(ScreenUtils.dp2px(leftX_r_5_s + horizontal_r_5 * (position % 3)),
                        ScreenUtils.dp2px(leftY_r_5_s + vertical_r_5 * (position / 3)), 0, 0);
                relativeLayout.addView(imageView, seleLayout);
                relativeLayout.addView(breathImage, dotLayout);
            } else if (cabinetsCount == 6) {
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(221), ScreenUtils.dp2px(377));
                layoutParams.setMargins(0, 0, 0, 0);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundResource(R.drawable.r1802_box_56_bg);

                breathImage.setImageResource(R.drawable.r1802_box_56_box_point);
                RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(10f), ScreenUtils.dp2px(10f));
                dotLayout.setMargins(ScreenUtils.dp2px(leftX_r_6 + horizontal_r_6 * (position % 3)),
                        ScreenUtils.dp2px(leftY_r_6 + vertical_r_6 * (position / 3)), 0, 0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.r1802_box_56_select);
                RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(43f), ScreenUtils.dp2px(24));
                seleLayout.setMargins(ScreenUtils.dp2px(leftX_r_6_s + horizontal_r_6 * (position % 3)),
                        ScreenUtils.dp2px(leftY_r_6_s + vertical_r_6 * (position / 3)), 0, 0);
                relativeLayout.addView(imageView, seleLayout);
                relativeLayout.addView(breathImage, dotLayout);
            }
        }else if(CHARGE_BOX_Y2006.equalsIgnoreCase(boxTypeId)){
            // Y2006 is a single row where a slot's x is 14 + 22.5 * index dp, with no range check.
            // For position 3, index 2, the selection x is 59 dp, the dot x 67.5 dp and, in charge
            // mode, the pointer x 71.5 dp.
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(208),ScreenUtils.dp2px(106));
            layoutParams.setMargins(0,ScreenUtils.dp2px(102),0,0);
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.setBackgroundResource(R.drawable.y2006_box_bg);
            // Single-slot path, taken when charging or when no clickable positions are given.
            // Otherwise each clickable position gets its own selection image and dot.
            if (clickablePositions == null || clickablePositions.isEmpty() || isCharge) {
                if (isCharge) {
                    // This removeAllViews is LinearLayout's and clears the whole widget. The new
                    // layout's box_layout then becomes relativeLayout, so the views added below go
                    // into the new container.
                    removeAllViews();
                    View view = View.inflate(getContext(), R.layout.charge_box_y2006_view, this);
                    View pointer = view.findViewById(R.id.pointer_battery);
                    relativeLayout = (RelativeLayout) view.findViewById(R.id.box_layout);
                    RelativeLayout.LayoutParams pointerParams = (RelativeLayout.LayoutParams)pointer.getLayoutParams();
                    // The pointer sits 12.5 dp right of the slot's left edge, at y 64.5 dp.
                    pointerParams.setMargins(ScreenUtils.dp2px(14+22.5f*position+12.5f), ScreenUtils.dp2px(72-7.5f),0,0);

                }
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.y2006_box_select);
                RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(25f),ScreenUtils.dp2px(50f));
                seleLayout.setMargins(ScreenUtils.dp2px(14+22.5f*position),ScreenUtils.dp2px(2+6f),0,0);
                relativeLayout.addView(imageView, seleLayout);

                RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(8f),ScreenUtils.dp2px(8f));
                dotLayout.setMargins(ScreenUtils.dp2px(14+22.5f*position+8.5f), ScreenUtils.dp2px(60),0,0);
                breathImage.setImageResource(R.drawable.r1802_box_56_box_point);
                relativeLayout.addView(breathImage, dotLayout);
            }else{
                // Entries are 1-based like position. Each gets a selection image and a tagged dot,
                // but setPosition returns before animating because isCharge is false on this path.
                for(Integer p : clickablePositions){
                    p = p - 1;
                    ImageView imageView = new ImageView(context);
                    ImageView ovalImage = new ImageView(context);
                    ovalImage.setTag("breathImage");
                    imageView.setImageResource(R.drawable.y2006_box_select);
                    RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(25f),ScreenUtils.dp2px(50f));
                    seleLayout.setMargins(ScreenUtils.dp2px(14+22.5f*p),ScreenUtils.dp2px(2+6f),0,0);
                    relativeLayout.addView(imageView, seleLayout);

                    RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(8f),ScreenUtils.dp2px(8f));
                    ovalImage.setImageResource(R.drawable.r1802_box_56_box_point);
                    //this constant is the reflect the layout design.(14)
                    dotLayout.setMargins(ScreenUtils.dp2px(14+22.5f*p+8.5f), ScreenUtils.dp2px(60),0,0);
                    relativeLayout.addView(ovalImage, dotLayout);
                }
            }
        }else if(CHARGE_BOX_1901.equalsIgnoreCase(boxTypeId)){
            // W1901 has 4 columns and indices 0 to 59.
            if(-1<position && position<60){
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(221),ScreenUtils.dp2px(322));
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundResource(R.drawable.w1901_box_bg);

                breathImage.setImageResource(R.drawable.w1901_line);
                RelativeLayout.LayoutParams dotLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(18.5f),ScreenUtils.dp2px(2f));
                dotLayout.setMargins(ScreenUtils.dp2px(leftX_60+horizontal_d_60*(position%4)),
                        ScreenUtils.dp2px(leftY_60+vertical_d_60*(position/4)),0,0);
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.w1901_select);
                RelativeLayout.LayoutParams seleLayout = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(26f),ScreenUtils.dp2px(12));
                seleLayout.setMargins(ScreenUtils.dp2px(leftX_60_s+horizontal_d_60*(position%4)),
                        ScreenUtils.dp2px(leftY_60_s+vertical_d_60*(position/4)),0,0);
                relativeLayout.addView(imageView, seleLayout);
                relativeLayout.addView(breathImage, dotLayout);
            }
        }
        else{
            // Unknown types show one dot at a fixed place whatever the position. Only the
            // non-charge case sets the container's size and background.
            RelativeLayout.LayoutParams layoutParams1;
            if (isCharge) {
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(170), ScreenUtils.dp2px(170));
                layoutParams.setMargins(0, ScreenUtils.dp2px(60f), 0, 0);

                layoutParams1 = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(21f), ScreenUtils.dp2px(21f));
                layoutParams1.setMargins(ScreenUtils.dp2px(41.0f), ScreenUtils.dp2px(38), 0, 0);
                relativeLayout.addView(breathImage, layoutParams1);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(170), ScreenUtils.dp2px(170));
                layoutParams.setMargins(0, ScreenUtils.dp2px(60), 0, 0);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundResource(R.drawable.normal_return_box_bg);

                breathImage.setImageResource(R.drawable.r1802_box_56_box_point);
                layoutParams1 = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(21f), ScreenUtils.dp2px(21f));
                layoutParams1.setMargins(ScreenUtils.dp2px(41.0f), ScreenUtils.dp2px(28), 0, 0);
                relativeLayout.addView(breathImage, layoutParams1);
            }
        }
        // Cleared so a view stopped by stopLoading can animate again after a new setPosition.
        mStopped = false;
        // Y2006 pulses only in charge mode.
        if (CHARGE_BOX_Y2006.equalsIgnoreCase(boxTypeId) && !isCharge) {
            return;
        }
        playAnimal();
    }
    /**
     * Set by stopLoading and checked at the start of each pass, so the end listener's restart
     * stops there.
     */
    boolean mStopped = false;
    void playAnimal(){
        if(mStopped){
            return;
        }
        // A new set is built on each pass. The field holds the current one so stopLoading can
        // cancel it.
        animation = new AnimatorSet();
        List<Animator> objectAnimators = new ArrayList<>();
        for(int i=0;i<relativeLayout.getChildCount();i++){
            View view = relativeLayout.getChildAt(i);
            // Only tagged children fade; the selection images stay fully opaque.
            if(view.getTag()=="breathImage") {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 0f);
                objectAnimator.setDuration(BREATH_INTERVAL_TIME);
                objectAnimator.setRepeatCount(1);
                objectAnimators.add(objectAnimator);
            }

        }
        // With no tagged child attached, for example after an out-of-range index, no loop starts.
        if (objectAnimators.isEmpty()) {
            return;
        }
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Restarts the pulse with a fresh set. The loop ends only when mStopped is already
                // true at this call.
                playAnimal();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation.playTogether(objectAnimators);
        animation.start();
        objectAnimators.clear();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop is stopped only when detaching happens on the main thread; on any other thread
        // it keeps running.
        if(Looper.myLooper() == Looper.getMainLooper()){
            stopLoading();
        }
    }
    /**
     * Null before the first pass and after stopLoading.
     */
    @Nullable
    AnimatorSet animation;

    public void stopLoading() {
        // The flag is set before cancel because cancelling ends the set and runs the end listener.
        // With the flag set, that playAnimal call returns at once.
        mStopped = true;
        if (animation != null) {
            if (animation.isRunning()) {
                animation.cancel();
            }
            // Listeners are removed so the set and its child animators no longer hold this view's
            // callback.
            animation.removeAllListeners();
            if (animation.getChildAnimations()!=null) {
                for (Animator childAnimator : animation.getChildAnimations()) {
                    childAnimator.removeAllListeners();
                }
            }
            animation = null;
        }
    }
}
