/*
 * Loads an image from a URL string or drawable id into the ImageView fixed at construction, or
 * downloads a URL to a local file, all through Glide with the stored Context. Both display calls
 * build a request and hand it to applyOptions, which copies the set ImageOptions fields onto a
 * RequestOptions and the builder and only then starts the load into the view. The download call
 * skips applyOptions, waits on Glide's download future and returns the file, or null.
 */
package com.selrelor.baselib.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.selrelor.baselib.log.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader implements ImageLoader {
    /**
     * Target of every display call; it is null when ImageLoaderManager.downloadImage creates the
     * loader.
     */
    ImageView imageView;
    Context context;

    public GlideImageLoader(@NonNull Context context, @NonNull ImageView imageView) {
        this.context=context;
        this.imageView=imageView;
    }
    @Override
    public void loadImage(String url, ImageOptions options) {
        RequestBuilder requestBuilder = Glide.with(context).load(url);
        applyOptions(requestBuilder, options);
    }

    @Override
    public void loadImageRes(@DrawableRes int resId, ImageOptions options) {
        // Boxing picks the Integer load overload, which Glide treats as a resource id.
        RequestBuilder requestBuilder = Glide.with(context).load(Integer.valueOf(resId));
        applyOptions(requestBuilder, options);
    }

    @Override
    public File downloadImageFile(String url, ImageOptions options) {
        RequestBuilder requestBuilder = Glide.with(context).load(url);
        // Both download sizes must be set; downloadSize(300, -1) skips the download and returns
        // null.
        if (options.downloadWidth!=-1&&options.downloadHeight!=-1){
            try {
                // get() blocks the calling thread until the file is ready or the load fails; the
                // cast is needed because the builder is a raw type.
                return (File) requestBuilder.downloadOnly(options.downloadWidth,options.downloadHeight).get();
            } catch (InterruptedException | ExecutionException e) {
                // Failures are only logged, so the caller gets null, just as when no size was set.
                Logger.error("GlideImageLoader loadImageOnly:"+e.getMessage());
            }
        }
        return null;
    }



    /**
     * Fields still at their "unset" value (-1, false, null, empty or AUTOMATIC) are skipped. The
     * view is passed last, after every option is on the builder.
     */
    void applyOptions(RequestBuilder requestBuilder, ImageOptions options){
        RequestOptions requestOptions=new RequestOptions();
        if (!options.animate){
            requestOptions.dontAnimate();
        }
        if (options.listener!=null){
            requestBuilder.listener(options.listener);
        }
        if (options.placeholderResId!=-1){
            requestOptions.placeholder(options.placeholderResId);
        }
        if (options.errorResId!=-1){
            requestOptions.error(options.errorResId);
        }
        if (options.skipMemoryCache){
            requestOptions.skipMemoryCache(options.skipMemoryCache);
        }
        // AUTOMATIC is the ImageOptions default, so a strategy is passed only when the caller
        // changed it.
        if (options.diskCacheStrategy!=DiskCacheStrategy.AUTOMATIC){
            requestOptions.diskCacheStrategy(options.diskCacheStrategy);
        }
        if (options.width!=-1&&options.height!=-1){
            requestOptions.override(options.width,options.height);
        }
        if (!TextUtils.isEmpty(options.scaleType)){
            // Other strings, such as "center_inside", match neither case and leave scaling unset.
            switch (options.scaleType){
                case ImageOptions.FIT_CENTER:
                    requestOptions.fitCenter();
                    break;
                case ImageOptions.CENTER_CROP:
                    requestOptions.centerCrop();
                    break;
            }
        }
        if (options.transformation!=null){
            requestOptions.apply(RequestOptions.bitmapTransform(options.transformation));
        }

        if (options.cornerRadius!=-1){
            // Glide reads this value as a cross-fade duration in milliseconds, and it goes on the
            // builder, not on requestOptions.
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade(options.cornerRadius));
        }
        requestBuilder.apply(requestOptions);
        // Without a view the request is configured but never started.
        if (imageView!=null) {
            requestBuilder.into(imageView);
        }
    }
}
