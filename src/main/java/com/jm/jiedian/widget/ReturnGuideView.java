/*
 * A help overlay for returning a battery, showing a title, a description, an image and an
 * acknowledge button with a countdown. setData fills the views from a BorrowGuide and starts
 * one-second Handler ticks that lower the counter and rewrite the button text until it reaches
 * zero. The overlay consumes every touch it receives. removeAll drops pending ticks.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BorrowResult;
import com.jm.jiedian.keyboard.RoundedCornersTransform;

/**
 * 还电帮助
 */

public class ReturnGuideView extends LinearLayout {
    Context context;
    TextView returnGuideTopTitle;
    TextView returnGuideCenterTitle;
    ImageView gifImageView;
    Button okBtn;
    View view;
    /**
     * Countdown in seconds; stays at 3 or its previous value when the guide's countdown is missing
     * or not a number.
     */
    int count = 3;

    public ReturnGuideView(Context context) {
        super(context);
        initView(context);
    }

    public ReturnGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReturnGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning true consumes every touch so views behind the overlay do not get it.
        return true;
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout as children and returns this view.
        view = View.inflate(context, R.layout.return_guide_view_layout, this);
        returnGuideTopTitle = (TextView) view.findViewById(R.id.return_guide_top_title);
        returnGuideCenterTitle = (TextView) view.findViewById(R.id.return_guide_center_title);
        gifImageView = (ImageView) view.findViewById(R.id.gif_image_view);
        okBtn = (Button) view.findViewById(R.id.ok_btn);
    }

    public void setData(BorrowResult.BorrowGuide guide, OnClickListener okListener) {
        if (guide.header != null) {
            returnGuideTopTitle.setText(guide.header.title);
        }

        if (guide.content != null) {
            returnGuideCenterTitle.setText(guide.content.title);
            if (!TextUtils.isEmpty(guide.content.img_url)) {
                // The application context keeps the load independent of the hosting screen, and
                // the rounded-corner result is what gets cached on disk.
                Glide.with(getContext().getApplicationContext()).load(guide.content.img_url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).transform(new RoundedCornersTransform(getContext(), 6)))
                        .into(gifImageView);
            }
        }
        if (guide.button != null) {
            okBtn.setOnClickListener(okListener);
            okString = guide.button.text;
            // The first tick is queued one second ahead, so the button first shows the full count;
            // for countdown "3" it reads 3, then 2 and 1, and at the third second it shows the
            // plain text.
            handler.sendEmptyMessageDelayed(1, 1000);
            try {
                count = Integer.parseInt(guide.button.countdown);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okBtn.setText(okString + String.format(App.sContenxt.getString(R.string.known_time), "" + count));
        } else {
            // With no button, the guide is treated as acknowledged right away and the listener
            // gets this view.
            okListener.onClick(this);
        }
    }

    String okString;

    /**
     * The Handler is bound to the looper of the thread that built the view, so ticks touch the
     * button on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                count--;
                // At zero the tick chain ends because no further message is queued.
                if (count <= 0) {
                    okBtn.setEnabled(true);
                    okBtn.setText(okString);
                } else {
                    okBtn.setText(okString + String.format(App.sContenxt.getString(R.string.known_time), "" + count));
                    handler.sendEmptyMessageDelayed(1, 1000);
                }

            }
        }
    };

    /**
     * Clears pending ticks so the countdown stops touching the button.
     */
    public void removeAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
