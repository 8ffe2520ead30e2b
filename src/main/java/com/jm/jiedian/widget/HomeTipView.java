/*
 * Builds a horizontal tip banner in code: a left icon, a one-line tip and a right arrow or dismiss
 * icon. setData fills the text, picks the right icon by mode and loads the left icon from a URL. A
 * tap on the right icon dismisses the banner in one mode. A tap anywhere else passes the data's
 * url to the registered listener. The stored data drives both click handlers, so they act only
 * after setData.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.HomeTipResp;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;

public class HomeTipView extends LinearLayout {

    HomeTipResp data;
    OnTipViewClickListener listener;

    ImageView mLeftIcon;
    TextView mTvTip;
    ImageView mArrowIcon;

    public HomeTipView(Context context) {
        super(context);
        init(context);
    }

    public HomeTipView(Context context, AttributeSet attrs) {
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
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_alert);

        mLeftIcon = new ImageView(context);
        mLeftIcon.setImageResource(R.drawable.icon_exclamation);
        LayoutParams leftIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 20dp scaled by density: at density 2 the icon gets a 40 px left margin and a 34 px top
        // margin. The same 40 px is reused as the arrow's right margin.
        int padding = (int) (20 * dm.density);
        leftIconParams.leftMargin = padding;
        leftIconParams.topMargin = (int) (17 * dm.density);
        addView(mLeftIcon, leftIconParams);

        padding = (int) (5 * dm.density);
        mTvTip = new TextView(context);
        mTvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvTip.setTextColor(getResources().getColor(R.color.cor_fff59129));
        mTvTip.setEllipsize(TextUtils.TruncateAt.END);
        mTvTip.setLines(1);
        // MATCH_PARENT with weight 1 lets the text take the space left between the two icons. The
        // single ellipsized line keeps the banner height fixed.
        LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        messageParams.leftMargin = padding;
        messageParams.topMargin = (int) (14 * dm.density);
        addView(mTvTip, messageParams);

        mArrowIcon = new ImageView(context);
        mArrowIcon.setImageResource(R.drawable.icon_arrow_right);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.rightMargin = leftIconParams.leftMargin;
        arrowParams.topMargin = messageParams.topMargin;
        // padding is now 5dp, which widens the arrow's tap area around its image.
        mArrowIcon.setPadding(padding, padding, padding, padding);
        addView(mArrowIcon, arrowParams);

        mArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mode 17 makes this icon dismiss the banner and clear the static
                // HomeTipResp.needShowReturnSuc flag. In other modes the tap does nothing. Because
                // the icon consumes it, the banner's own listener does not fire either.
                if (data != null && data.mode == 17) {
                    HomeTipResp.needShowReturnSuc = false;
                    setVisibility(GONE);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps elsewhere reach the listener only when one is set, data has been supplied
                // and its url is not empty.
                if (listener != null &&
                        data != null &&
                        !TextUtils.isEmpty(data.url)) {
                    listener.onClick(data.url);
                }
            }
        });

    }

    /**
     * 设置提示文字
     */
    public void setTipText(String message) {
        // An empty message keeps the previous text.
        if (!TextUtils.isEmpty(message)) {
            mTvTip.setText(message);
        }
    }

    /**
     * 设置右侧箭头图标
     */
    public void setArrowImage(int resId) {
        mArrowIcon.setImageResource(resId);
    }

    public void setData(@NonNull HomeTipResp data) {
        this.data = data;
        setTipText(data.tips);
        // Mode 16 shows the right arrow; any other mode shows the dismiss icon.
        setArrowImage(data.mode == 16 ? R.drawable.icon_arrow_right: R.drawable.icon_dismiss);
        // With no icon URL the left icon keeps its current image; a failed load falls back to the
        // exclamation icon.
        if (data != null && !TextUtils.isEmpty(data.icon)) {
            ImageLoaderManager.getInstance().displayImage(getContext(),
                    data.icon,
                    ImageOptions.create().error(R.drawable.icon_exclamation),
                    mLeftIcon);
        }
    }

    public void setOnTipViewClickListener(OnTipViewClickListener listener) {
        this.listener = listener;
    }

    public HomeTipResp getData() {
        return data;
    }

    /**
     * Receives the current data's url when the banner body is tapped.
     */
    public interface OnTipViewClickListener {
        void onClick(String url);
    }
}
