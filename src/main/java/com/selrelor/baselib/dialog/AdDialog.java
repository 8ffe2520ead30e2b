/*
 * Shows a single ad image in a dialog with a loading spinner and a close icon. The constructor
 * inflates the layout and starts the spinner. bindAd then stores the ad and starts the image load;
 * only when the image is ready does the spinner stop and the clicked flag turn true. Taps on the
 * image before that are ignored, while the close icon always works. Both paths dismiss the dialog
 * first and then report the ad to the listener set by setListener.
 */
package com.selrelor.baselib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.selrelor.baselib.R;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.selrelor.baselib.view.ProgressView;
import com.selrelor.baselib.view.RoundAngleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * explain:广告弹窗
 */
public class AdDialog extends Dialog {

    AdAlert adAlert;
    AdDialogListener listener;

    RoundAngleImageView adImage;
    //图片加载完成后才可点击
    boolean clicked = false;

    ProgressView progressView;

    public AdDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_ad, null, false);
        setContentView(view);

        adImage = (RoundAngleImageView) view.findViewById(R.id.img_ad);

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });

        progressView = (ProgressView) view.findViewById(R.id.loading);

        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick();
            }
        });

        // Outside touches do nothing; the back key still cancels, and that path does not call the
        // listener.
        setCanceledOnTouchOutside(false);

        progressView.setCircleViewColor("#000000");
        progressView.setProgressIcon(R.drawable.progress_loading_black);
        // The spinner runs from construction until onResourceReady stops it.
        progressView.start();
    }

    public void setListener(AdDialogListener listener) {
        this.listener = listener;
    }

    public void bindAd(AdAlert adAlert, boolean isAdapterIphoneX) {
        this.adAlert = adAlert;

        // Memory and disk caches are both skipped, so each bind fetches the image again.
        ImageOptions options = ImageOptions.create().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning false lets the image library handle the failure itself. clicked stays
                // false and the spinner keeps running, so only the close icon can end the dialog.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Drawable adImage = (Drawable) resource;

                //宽高比为310:370时
                if (Math.abs(adImage.getIntrinsicWidth() * 1.0f / adImage.getIntrinsicHeight() - 31f / 37f) < 0.01f) {
                    ViewGroup.LayoutParams layoutParams = AdDialog.this.adImage.getLayoutParams();
                    layoutParams.width = ScreenUtils.dp2px(310);
                    layoutParams.height = ScreenUtils.dp2px(370);
                    AdDialog.this.adImage.setLayoutParams(layoutParams);
                }

                AdDialog.this.clicked = true;

                progressView.setVisibility(View.GONE);
                progressView.stop();

                // Returning false lets the image library still put the drawable into the view.
                return false;
            }
        }).cornerRadius(1000);

        // The application context is passed to the loader rather than the dialog's own context.
        ImageLoaderManager.getInstance().displayImage(getContext().getApplicationContext(), adAlert.imageUrl, options, adImage);

        if (isAdapterIphoneX) {
            // The key joins position and id with no separator, so position "home" and id 12 give
            // "home12", stored with the value "show".
            UserConfigTools.putCache(String.format("%s%s", adAlert.position, adAlert.id), "show");
        }

        Map map = new HashMap();
        map.put("url", adAlert.clickUrl);
        map.put("position", adAlert.position);
    }

    /**
     * 广告点击
     */
    void onAdClick() {
        // Taps before the image is ready leave the dialog open.
        if (!clicked) {
            return;
        }

        // The dialog is dismissed before the listener runs, so the callback sees it already
        // closed.
        dismiss();

        if (listener != null) {
            listener.onAdClicked(adAlert);
        }

        Map map = new HashMap();
        map.put("url", adAlert.clickUrl);
        map.put("position", adAlert.position);
    }

    /**
     * 页面关闭按钮点击
     */
    void onCloseClick() {
        dismiss();

        if (listener != null) {
            listener.onAdClosed(adAlert);
        }

        Map map = new HashMap();
        map.put("url", adAlert.clickUrl);
        map.put("position", adAlert.position);
    }

    @Override
    public void show() {
        // Exceptions from super.show(), such as when the host window is no longer valid, are
        // printed instead of thrown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AdDialogListener {
        void onAdClicked(AdAlert adAlert);

        void onAdClosed(AdAlert adAlert);
    }
}
