package com.selrelor.baselib.image;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.b.d.a.j;
import com.bumptech.glide.b.i;
import com.bumptech.glide.b.m;

// Request options whose chained calls keep returning this type.
public final class GlideRequestOptions extends com.bumptech.glide.e.g implements Cloneable {

    /**
     * Every override casts the superclass result. It throws ClassCastException if that result is
     * not a GlideRequestOptions.
     */
    @Override
    @CheckResult
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // sizeMultiplier is annotated to the range 0.0 to 1.0 inclusive.
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    /**
     * The value must have the type T that the option declares.
     */
    @Override
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions a(@NonNull i<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    /**
     * Accepts any options object, including a plain superclass instance, and still returns this
     * type.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull com.bumptech.glide.e.g options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions a(@NonNull com.bumptech.glide.i priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    /**
     * GlideImageLoader passes the placeholder id to b(int) and the error id to c(int), so keep the
     * two apart.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(@NonNull com.bumptech.glide.b.b.i strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(@NonNull com.bumptech.glide.b.h format) {
        return (GlideRequestOptions) super.b(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(@NonNull m<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    /**
     * b(boolean) and c(boolean) take separate flags; GlideImageLoader uses only c(boolean), for
     * skipMemoryCache.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions c(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions c(boolean flag) {
        return (GlideRequestOptions) super.c(flag);
    }

    /**
     * Delegates to a() instead of Object.clone(), so this body never throws
     * CloneNotSupportedException. The result is typed Object and must be cast.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return a();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    @NonNull
    public final GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    @NonNull
    public final GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }
}
