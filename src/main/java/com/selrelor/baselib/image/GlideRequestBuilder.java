/*
 * Glide RequestBuilder subclass that narrows the return type of each chaining method to
 * GlideRequestBuilder. Each override calls the superclass and casts the result, which assumes the
 * superclass returns an instance of this class, either this builder or a copy of it.
 * GlideRequestManager.as(Class) creates these builders, so requests started from that manager keep
 * the narrower type through loading, options and listeners.
 */
package com.selrelor.baselib.image;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {


    /**
     * Constructors are package-private, so only code in this package creates builders;
     * GlideRequestManager.as(Class) is one caller.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies the settings of another builder under a new transcode class; getDownloadOnlyRequest
     * uses it to turn this builder into a File request.
     */
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    @CheckResult
    @NonNull
    protected GlideRequestBuilder<File> getDownloadOnlyRequest() {
        // Creates a File-typed copy of this builder. The cast fails if apply(...) returns any other
        // builder type.
        return (GlideRequestBuilder<File>) new GlideRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * Replaces any listeners set before, while addListener below keeps them and adds one more.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> targetListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(targetListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> targetListener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(targetListener);
    }

    /**
     * Accepts any model type Glide can resolve; the String and Integer overloads below are
     * narrower entry points.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * Integer models are read as raw or drawable resource ids, as the annotations state.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Returns a separate builder, so changes to the copy do not reach this one.
     */
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }



}
