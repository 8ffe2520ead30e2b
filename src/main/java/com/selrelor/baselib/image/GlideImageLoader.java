package com.selrelor.baselib.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.b.b.i;
import com.bumptech.glide.k;
import com.selrelor.baselib.log.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Loader for one context and one optional target view; every call builds a fresh request from the
 * given options.
 */
public class GlideImageLoader implements ImageLoader {
    ImageView imageView;
    Context context;

    public GlideImageLoader(@NonNull Context context, @NonNull ImageView imageView) {
        this.context=context;
        this.imageView=imageView;
    }
    @Override
    public void loadImage(String url, ImageOptions options) {
        k requestBuilder = com.bumptech.glide.e_2.b(context).a(url);
        applyOptions(requestBuilder, options);
    }

    @Override
    public void loadImageRes(@DrawableRes int resId, ImageOptions options) {
        k requestBuilder = com.bumptech.glide.e_2.b(context).a(Integer.valueOf(resId));
        applyOptions(requestBuilder, options);
    }

    @Override
    public File downloadImageFile(String url, ImageOptions options) {
        k requestBuilder = com.bumptech.glide.e_2.b(context).a(url);
        // Both download dimensions must be set. If either is still -1, nothing is requested and
        // null is returned.
        if (options.downloadWidth!=-1&&options.downloadHeight!=-1){
            try {
                // If the wait is interrupted or the load fails, the error is only logged and the
                // method falls through to null, so callers must handle null.
                return (File) requestBuilder.c(options.downloadWidth,options.downloadHeight).get();
            } catch (InterruptedException | ExecutionException e) {
                Logger.error("GlideImageLoader loadImageOnly:"+e.getMessage());
            }
        }
        return null;
    }



    /**
     * Fields still at their "unset" value (-1, false, null, empty or i.d) are skipped. The view is
     * passed last, after every option is on the builder.
     */
    void applyOptions(k requestBuilder, ImageOptions options){
        com.bumptech.glide.e.g requestOptions=new com.bumptech.glide.e.g();
        if (!options.animate){
            requestOptions.i();
        }
        if (options.listener!=null){
            requestBuilder.a(options.listener);
        }
        if (options.placeholderResId!=-1){
            requestOptions.b(options.placeholderResId);
        }
        if (options.errorResId!=-1){
            requestOptions.c(options.errorResId);
        }
        // The flag is passed only when true, so false adds nothing to the options.
        if (options.skipMemoryCache){
            requestOptions.c(options.skipMemoryCache);
        }
        // i.d is the ImageOptions default, so a strategy is passed only when the caller changed
        // it.
        if (options.diskCacheStrategy!=i.d){
            requestOptions.b(options.diskCacheStrategy);
        }
        // Size applies only when both values are set; one -1 drops both.
        if (options.width!=-1&&options.height!=-1){
            requestOptions.a(options.width,options.height);
        }
        if (!TextUtils.isEmpty(options.scaleType)){
            // Scale types other than FIT_CENTER and CENTER_CROP fall through the switch and are
            // ignored.
            switch (options.scaleType){
                case ImageOptions.FIT_CENTER:
                    requestOptions.g();
                    break;
                case ImageOptions.CENTER_CROP:
                    requestOptions.e();
                    break;
            }
        }
        if (options.transformation!=null){
            requestOptions.a(com.bumptech.glide.e.g.a(options.transformation));
        }

        // The corner radius goes on the builder, not on requestOptions. 0 is passed on; only -1
        // skips it.
        if (options.cornerRadius!=-1){
            requestBuilder.a(com.bumptech.glide.b.d.c.c_2.a(options.cornerRadius));
        }
        requestBuilder.a(requestOptions);
        // downloadImage passes no view, so no target call is made on that path.
        if (imageView!=null) {
            requestBuilder.a(imageView);
        }
    }
}
