/*
 * A single settings row that inflates a fixed layout and binds its title, subtitle, switch and tip
 * image through ButterKnife. showSwitchButton shows the switch, sets its starting state and
 * installs a click handler. The handler flips the switch and then reports the new state to an
 * optional listener. Clicks that arrive within 200 ms of a handled one are dropped.
 * callSwitchClick runs that same handler from code. setSubTitle and showImageItemTip only ever
 * make their views visible.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jm.jiedian.R;
import com.selrelor.baselib.listener.OnSwitchListener;
import com.selrelor.baselib.tools.SingleContainer;

public class SetItemLayout extends LinearLayout {

    @BindView(R.id.item_name)
    TextView mItemName;

    @BindView(R.id.sub_title)
    TextView mSubTitle;

    @BindView(R.id.item_switch)
    SwitchButton mItemSwitch;

    @BindView(R.id.item_tip)
    ImageView mItemTip;

    /**
     * True from a handled switch click until a main-thread runnable clears it 200 ms later. While
     * it is true, further clicks return at once.
     */
    boolean isInClickEvent;

    public SetItemLayout(Context context) {
        super(context);
        init();
    }

    public SetItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SetItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the bound fields are set before any public method runs.
     * Inflating into this puts the row's children directly under this LinearLayout.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.setting_item_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * setOpen and setClose only animate when the state actually changes. Each call installs a new
     * click listener, replacing the previous one.
     */
    public void showSwitchButton(boolean isOpen, @Nullable final OnSwitchListener listener) {
        mItemSwitch.setVisibility(VISIBLE);
        if(isOpen) {
            mItemSwitch.setOpen();
        }else {
            mItemSwitch.setClose();
        }
        mItemSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInClickEvent) {
                    return;
                }
                isInClickEvent = true;
                // Example: clicks at 0 ms and 150 ms run the handler once. A click at 250 ms runs
                // it again, because the reset has already fired.
                SingleContainer.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isInClickEvent = false;
                    }
                }, 200);
                // The switch is flipped before the listener runs, so the listener gets the new
                // state. A closed switch opens and reports true.
                if(!mItemSwitch.isOpen()) {
                    mItemSwitch.setOpen();
                }else {
                    mItemSwitch.setClose();
                }
                if(listener != null) {
                    listener.onSwitch(mItemSwitch, mItemSwitch.isOpen());
                }
            }

        });
    }

    /**
     * callOnClick goes through the same 200 ms guard. The visibility check skips rows where
     * showSwitchButton was never called, so no handler is installed on the hidden switch.
     */
    public void callSwitchClick() {
        if(mItemSwitch.getVisibility() != VISIBLE) {
            return;
        }
        mItemSwitch.callOnClick();
    }

    public void setTitle(String title) {
        mItemName.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(VISIBLE);
    }

    public void showImageItemTip() {
        mItemTip.setVisibility(VISIBLE);
    }
}
