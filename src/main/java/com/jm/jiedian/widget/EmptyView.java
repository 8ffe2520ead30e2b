/*
 * Builds a centred vertical placeholder in code: an image above a 14sp main message and a 12sp
 * secondary message. Each text sits 5dp below the view above it. The setters swap the image or the
 * texts. The hide methods set a child to GONE so the others close up, and nothing here makes a
 * hidden child visible again.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.jiedian.R;

/**
 * 空页面
 */

public class EmptyView extends LinearLayout {

    ImageView mImgEmpty;
    TextView mTvMessage;
    TextView mTvSubMessage;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化控件
     */
    void init(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        //宽度占满父布局，高度自适应
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        mImgEmpty = new ImageView(context);
        // Default picture until setEmptyImageResource replaces it.
        mImgEmpty.setImageResource(R.drawable.img_empty_search);
        LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mImgEmpty,imgParams);

        mTvMessage = new TextView(context);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvMessage.setTextColor(getResources().getColor(R.color.cor_ff515151));

        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 5dp scaled by screen density and truncated to int; at density 2.75 that gives 13 px.
        messageParams.topMargin = (int) (5 * dm.density);
        addView(mTvMessage, messageParams);

        mTvSubMessage = new TextView(context);
        mTvSubMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvSubMessage.setTextColor(getResources().getColor(R.color.cor_ffAEAEAE));

        LayoutParams subMessageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subMessageParams.topMargin = (int) (5 * dm.density);
        addView(mTvSubMessage, subMessageParams);
    }

    /**
     * 设置图片
     * @param resId 图片资源ID
     */
    public void setEmptyImageResource(int resId) {
        mImgEmpty.setImageResource(resId);
    }

    /**
     * 设置文字提示
     */
    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    /**
     * 设置副文字提示
     */
    public void setSubMessage(String subMessage) {
        mTvSubMessage.setText(subMessage);
    }

    public void hideImage(){
        // GONE rather than INVISIBLE, so the image's space is released and the messages move up.
        mImgEmpty.setVisibility(GONE);
    }

    public void hideMessage(){
        mTvMessage.setVisibility(GONE);
    }

    public void hideSubMessage(){
        mTvSubMessage.setVisibility(GONE);
    }

}
