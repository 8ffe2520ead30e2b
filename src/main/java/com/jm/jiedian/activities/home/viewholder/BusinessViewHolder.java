/*
 * List row for a business. It binds name, distance, opening hours and address, loads the logo with
 * rounded corners, and fills four availability badges from remote images or bundled drawables. It
 * shows a price that is Base64-decoded and then decrypted with AesCipher. Row clicks go to an
 * OnBusinessItemClickListener taken from the adapter's listener.
 */
package com.jm.jiedian.activities.home.viewholder;

import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.view_home_list)
public class BusinessViewHolder extends ItemViewHolder<BusinessBean> {

    @ViewId(R.id.business_image)
    ImageView mImgBusiness;
    @ViewId(R.id.img_business_layer)
    ImageView mImgLayer;
    @ViewId(R.id.name)
    TextView mTvName;
    @ViewId(R.id.address)
    TextView mTvAddress;
    @ViewId(R.id.distance)
    TextView mTvDistance;
    @ViewId(R.id.opening_hours)
    TextView mTvOpenTime;
    @ViewId(R.id.can_borrow_ios_num)
    ImageView mTvCanBorrowIOSNum;
    @ViewId(R.id.can_borrow_android_num)
    ImageView mTvCanBorrowAndroidNum;
    @ViewId(R.id.can_borrow_typec_num)
    ImageView mTvCanBorrowTypeCNum;
    @ViewId(R.id.can_return_num)
    ImageView mTvCanReturnNum;
    @ViewId(R.id.price)
    TextView mTvPrice;

    /**
     * Starts at 1.0f; the constructor replaces it with the display density from the context's
     * resources.
     */
    float screenDensity = 1.0f;

    public BusinessViewHolder(View view) {
        super(view);
        Resources systemResource = getContext().getResources();
        DisplayMetrics displayMetrics = systemResource.getDisplayMetrics();
        screenDensity = displayMetrics.density;
    }

    @Override
    public void onSetValues(BusinessBean item, PositionInfo giveAdapterInfo) {
        mTvName.setText(item.name);
        mTvDistance.setText(item.distance);
        mTvOpenTime.setText(item.openingHours);
        mTvAddress.setText(item.address);
        // The logo is center-cropped and rounded by RoundedCornersTransform(context, 3); on a
        // failed load the img_business drawable is shown.
        ImageLoaderManager.getInstance().displayImage(getContext(), item.logo, ImageOptions.create()
                .transformation(new RoundedCornersTransform(getContext(), 3))
                .listener(new RequestListener() {
                    // Both callbacks return false, which lets the loader set the result or error
                    // image as usual; they only reveal the overlay layer.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // The layer is shown for either outcome, so it appears once the logo load
                        // finishes, successfully or not.
                        mImgLayer.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean
                            isFirstResource) {
                        mImgLayer.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .error(R.drawable.img_business)
                .scaleType("center_crop"), mImgBusiness);

        // Every badge follows one rule. A non-null entry with a non-empty image URL is loaded at a
        // fixed size; otherwise the bundled drawable is set. That drawable is also the error
        // image.
        if (item.iosText != null && !TextUtils.isEmpty(item.iosText.image)) {
            ImageLoaderManager.getInstance()
                    .displayImage(getContext(), item.iosText.image,
                            ImageOptions.create().size(ScreenUtils
                                            .dp2px(39), ScreenUtils
                                            .dp2px(15))
                                    .error(R.drawable.icon_iphone_60),
                            mTvCanBorrowIOSNum);
        } else {
            mTvCanBorrowIOSNum.setImageResource(R.drawable.icon_iphone_60);
        }

        if (item.androidText != null && !TextUtils.isEmpty(item.androidText.image)) {
            ImageLoaderManager.getInstance()
                    .displayImage(getContext(), item.androidText.image,
                            ImageOptions.create().size(ScreenUtils
                                            .dp2px(39), ScreenUtils
                                            .dp2px(15))
                                    .error(R.drawable.icon_android_60),
                            mTvCanBorrowAndroidNum);
        } else {
            mTvCanBorrowAndroidNum.setImageResource(R.drawable.icon_android_60);
        }

        if (item.typecText != null && !TextUtils.isEmpty(item.typecText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(),
                    item.typecText.image,
                    ImageOptions.create().size(ScreenUtils
                            .dp2px(39), ScreenUtils
                            .dp2px(15)).error(R.drawable.icon_typec_60),
                    mTvCanBorrowTypeCNum);
        } else {
            mTvCanBorrowTypeCNum.setImageResource(R.drawable.icon_typec_60);
        }

        if (item.returnText != null && !TextUtils.isEmpty(item.returnText.image)) {
            // The return badge is wider, at 97 x 15 dp, than the three 39 x 15 dp borrow badges.
            ImageLoaderManager.getInstance()
                    .displayImage(getContext(), item.returnText.image,
                            ImageOptions.create().size(ScreenUtils
                                            .dp2px(97), ScreenUtils
                                            .dp2px(15))
                                    .error(R.drawable.img_can_return),
                            mTvCanReturnNum);
        } else {
            mTvCanReturnNum.setImageResource(R.drawable.img_can_return);
        }

        // java.util.Base64 exists only from API 26 (Android O), so the price is decoded and set
        // only there; on older versions mTvPrice is not updated here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 价格字段经 Base64 编码，解码后再解密显示
            byte[] priceByte = item.price.getBytes(StandardCharsets.UTF_8);
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped encodings also decode.
            byte[] decodePriceByte = Base64.getMimeDecoder().decode(priceByte);
            // decrypt gets the raw decoded bytes, and its String result is shown as is.
            String plainPrice = AesCipher.getInstance().decrypt(decodePriceByte);
            mTvPrice.setText(plainPrice);
        }
    }

    @Override
    protected void setListener(Object listener) {
        super.setListener(listener);
        // Looked up when wiring; with no matching listener no click handler is attached. The click
        // reads getItem() at click time.
        final OnBusinessItemClickListener clickListener = getListener(OnBusinessItemClickListener.class);
        if (clickListener != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getItem());
                }
            });
        }
    }

    public interface OnBusinessItemClickListener {

        void onItemClick(BusinessBean item);
    }
}
