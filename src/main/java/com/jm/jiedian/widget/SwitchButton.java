/*
 * A two-state toggle made of a track view and a knob image, with its state held in isRight.
 * setOpen and setClose change the state only when it differs. A change slides the knob across the
 * track width minus the knob width with a TranslateAnimation, and swaps the track background when
 * the animation ends. The knob moves only through the animation transform; its layout position
 * never changes.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jm.jiedian.R;

public class SwitchButton extends RelativeLayout {
    boolean isRight = false;
    /**
     * Read from the layout params at construction, so they are the sizes declared in
     * layout_switch_btn. A match_parent or wrap_content value would give the negative constants
     * instead of a usable distance.
     */
    int mSwitchBtnWidth, mSwitchPointSize;

    View mViewBg;
    ImageView mViewSwitchPoint;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_switch_btn, this);
        mViewBg = findViewById(R.id.view_switch_bg);
        mViewSwitchPoint = (ImageView) findViewById(R.id.view_switch_image);
        mSwitchBtnWidth = mViewBg.getLayoutParams().width;
        mSwitchPointSize = mViewSwitchPoint.getLayoutParams().width;
    }

    public void setOpen(){
        if(!isOpen()) {
            setSwitch(true);
        }
    }

    public void setClose() {
        if(isOpen()) {
            setSwitch(false);
        }
    }

    void setSwitch(boolean isRight) {
        setSwitch(isRight, 200);
    }

    void setSwitch(boolean isRight, long durationMillis) {
        // The state changes at once, so isOpen reports the new value while the knob is still
        // moving.
        this.isRight = isRight;

        Animation switchAnimation = getSwitchAnimation(isRight, durationMillis);
        mViewSwitchPoint.startAnimation(switchAnimation);
    }

    public boolean isOpen() {
        return isRight;
    }

    @NonNull
    public Animation getSwitchAnimation(boolean switchToRight, long durationMillis) {
        // Offsets are relative to the knob's laid-out position. Example: a 100 px track with a 40
        // px knob moves 0 to 60 when opening and 60 to 0 when closing.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                switchToRight ? 0f : (mSwitchBtnWidth - mSwitchPointSize),
                switchToRight ? (mSwitchBtnWidth - mSwitchPointSize) : 0f,
                0f, 0f
        );
        translateAnimation.setDuration(durationMillis);
        // fillAfter keeps the end translation after the animation finishes. Without it the knob
        // would jump back to its start.
        translateAnimation.setFillAfter(true);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the current isRight rather than switchToRight, so after a quick reverse
                // toggle the background matches the latest state.
                mViewBg.setBackgroundResource(isRight ? R.drawable.switch_bg_blue : R.drawable.switch_bg_grey);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return translateAnimation;

    }

}
