package com.selrelor.baselib.image;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.m;

import java.io.File;

/**
 * Builder whose overrides keep returning this type, so chained calls stay typed with
 * TranscodeType.
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {


    /**
     * Constructors are package-private, so only code in this package creates builders;
     * GlideRequestManager.a(Class) is one caller.
     */
    GlideRequestBuilder(@NonNull com.bumptech.glide.e_2 glide, @NonNull l requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies the state of another builder under a new transcode class.
     */
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull k<?> other) {
        super(transcodeClass, other);
    }

    @Override
    @CheckResult
    @NonNull
    protected GlideRequestBuilder<File> c() {
        // Creates a File-typed copy of this builder. The cast fails if a(...) returns any other
        // builder type.
        return (GlideRequestBuilder<File>) new GlideRequestBuilder<>(File.class, this).a(a);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.e.g options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> a(@NonNull m<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> a(@Nullable com.bumptech.glide.e.f<TranscodeType> targetListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(targetListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> b(@Nullable com.bumptech.glide.e.f<TranscodeType> targetListener) {
        return (GlideRequestBuilder<TranscodeType>) super.b(targetListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> a(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> a(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    /**
     * One Integer parameter serves both drawable and raw resource ids, and it may be null.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> b() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * Delegates to b(), so this body never throws CloneNotSupportedException.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return b();
    }



}
