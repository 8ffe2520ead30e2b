/*
 * Home-screen card for one outlet. setData fills in the name, address, opening hours, an encrypted
 * price, a badge image for each cable type and for returns, and a rounded logo. Views are bound
 * with ButterKnife to an inflated child layout. Taps on scan, detail and navigation forward the
 * current BusinessBean to a single listener. Click callbacks and getData use the bean last passed
 * to setData, which is null before the first call.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jm.jiedian.R;
import com.jm.jiedian.keyboard.RoundedCornersTransform;
import com.jm.jiedian.pojo.BusinessBean;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.tools.AesCipher;
import com.selrelor.baselib.tools.ScreenUtils;

import java.util.Base64;

/**
 * 首页网点view
 */

public class BusinessView extends LinearLayout {

    @BindView(R.id.name)
    TextView mTvName;
    @BindView(R.id.address)
    TextView mTvAddress;
    @BindView(R.id.business_image)
    ImageView mImgBusiness;
    @BindView(R.id.img_business_layer)
    ImageView mImgLayer;
    @BindView(R.id.opening_hours)
    TextView mTvOpenTime;
    @BindView(R.id.can_borrow_ios_num)
    ImageView mTvCanBorrowIOSNum;
    @BindView(R.id.can_borrow_android_num)
    ImageView mTvCanBorrowAndroidNum;
    @BindView(R.id.can_borrow_typec_num)
    ImageView mTvCanBorrowTypeCNum;
    @BindView(R.id.can_return_num)
    ImageView mTvCanReturnNum;
    @BindView(R.id.layout_order)
    LinearLayout mLayoutOrderView;
    @BindView(R.id.iv_scan)
    ImageView mScanView;
    @BindView(R.id.tv_detail)
    IconableTextView mTvDetail;
    @BindView(R.id.tv_price)
    TextView mTvPrice;


    BusinessBean data;
    OnBusinessViewClickListener listener;

    public BusinessView(Context context) {
        super(context);
        init(context);
    }

    public BusinessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        // Full width and a height of 1 px are set on this container itself; the inflated child is
        // added afterwards.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        setLayoutParams(layoutParams);

        // Inflated with no parent, so the root's layout params from XML are not applied; addView
        // then gives it this LinearLayout's default params.
        View content = LayoutInflater.from(context).inflate(R.layout.view_home_business, null, false);
        // Binding targets the content view, so the fields are found inside it; they stay null
        // until this runs.
        ButterKnife.bind(this, content);
        addView(content);
    }

    public void setData(BusinessBean business) {
        this.data = business;

        mTvName.setText(business.name);

        // A null or empty address becomes "", and the %s format copies it unchanged.
        String address = TextUtils.isEmpty(business.address) ? "" : business.address;
        mTvAddress.setText(String.format("%s", address));

        //网点营业时间
        mTvOpenTime.setText(business.openingHours);

        //网点价格数据
        if (business.price != null) {
            // java.util.Base64 needs API 26, so on older systems the price text is not set and
            // keeps whatever it showed before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // priceData.text is MIME-Base64 decoded to bytes, which the AesCipher singleton
                // decrypts into the display string.
                String newPrice = AesCipher.getInstance().decrypt(Base64.getMimeDecoder().decode(business.priceData.text));
                mTvPrice.setText(newPrice);
            }

            //小三角文本
            mTvDetail.setText(business.priceData.arrow.text);
            // A transparent colour is set as the icon before the arrow image loads into the detail
            // view's image view.
            mTvDetail.setIconResource(R.color.transparent);

            // The arrow icon is loaded at 10x10 dp and falls back to the right-arrow drawable on
            // error.
            ImageLoaderManager.getInstance().displayImage(getContext(), business.priceData.arrow.icon,
                    ImageOptions.create()
                            .size(ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(10.0F))
                            .error(R.drawable.icon_arrow_right_color_97), mTvDetail.getImageView());
        }


        // Each badge uses the server image when its text object exists and has a non-empty image
        // URL, and the local default otherwise; the same default also serves as the error image.
        // Device badges are 39x15 dp.
        if (business.iosText != null && !TextUtils.isEmpty(business.iosText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(), business.iosText.image,
                    ImageOptions.create()
                            .size(ScreenUtils.dp2px(39.0F), ScreenUtils.dp2px(15.0F))
                            .error(R.drawable.icon_iphone_60), mTvCanBorrowIOSNum);
        } else {
            mTvCanBorrowIOSNum.setImageResource(R.drawable.icon_iphone_60);
        }

        if (business.androidText != null && !TextUtils.isEmpty(business.androidText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(), business.androidText.image,
                    ImageOptions.create()
                            .size(ScreenUtils.dp2px(39.0F), ScreenUtils.dp2px(15.0F))
                            .error(R.drawable.icon_android_60), mTvCanBorrowAndroidNum);
        } else {
            mTvCanBorrowAndroidNum.setImageResource(R.drawable.icon_android_60);
        }

        if (business.typecText != null && !TextUtils.isEmpty(business.typecText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(), business.typecText.image,
                    ImageOptions.create()
                            .size(ScreenUtils.dp2px(39.0F), ScreenUtils.dp2px(15.0F))
                            .error(R.drawable.icon_typec_60), mTvCanBorrowTypeCNum);
        } else {
            mTvCanBorrowTypeCNum.setImageResource(R.drawable.icon_typec_60);
        }

        // The return badge is wider, at 97x15 dp.
        if (business.returnText != null && !TextUtils.isEmpty(business.returnText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(), business.returnText.image,
                    ImageOptions.create()
                            .size(ScreenUtils.dp2px(97.0F), ScreenUtils.dp2px(15.0F))
                            .error(R.drawable.icon_shop_card_return_default), mTvCanReturnNum);
        } else {
            mTvCanReturnNum.setImageResource(R.drawable.icon_shop_card_return_default);
        }

        // The logo is drawn with rounded corners of radius 6, with img_business shown on failure.
        ImageLoaderManager.getInstance().displayImage(getContext(), business.logo,
                ImageOptions.create()
                        .error(R.drawable.img_business)
                        .transformation(new RoundedCornersTransform(getContext(), 6))
                        .listener(new RequestListener() {
                            // The overlay layer is shown whether the logo loads or fails.
                            // Returning false lets the loader go on to set the image or the error
                            // drawable.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                mImgLayer.setVisibility(VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                mImgLayer.setVisibility(VISIBLE);
                                return false;
                            }
                        }), mImgBusiness);
    }

    public BusinessBean getData() {
        return data;
    }

    /**
     * The binding class wires these click handlers, and each one is skipped when no listener is
     * set.
     */
    @OnClick(R.id.navigation)
    void onNavigationClicked() {
        if (listener != null) {
            listener.onNavigationClick(data);
        }
    }

    @OnClick(R.id.iv_scan)
    void onScanClicked() {
        if (null != listener) {
            listener.onScanClick(data);
        }
    }

    /**
     * A tap on tv_detail is reported as onDetailClick.
     */
    @OnClick(R.id.tv_detail)
    void onFeedbackClicked() {
        if (listener != null) {
            listener.onDetailClick(data);
        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns the click callbacks off.
     */
    public void setOnBusinessViewClickListener(OnBusinessViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnBusinessViewClickListener {
        void onScanClick(BusinessBean selectedBusiness);

        void onDetailClick(BusinessBean selectedBusiness);

        void onNavigationClick(BusinessBean selectedBusiness);
    }
}
