package com.selrelor.baselib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.l;

/**
 * Request manager whose builders are GlideRequestBuilder instances, so chained calls keep this
 * package's types.
 */
public class GlideRequestManager extends l {
    public GlideRequestManager(@NonNull com.bumptech.glide.e_2 glide, @NonNull com.bumptech.glide.manager.h lifecycle, @NonNull com.bumptech.glide.manager.l treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // The casts in the methods below throw ClassCastException if the superclass returns any
        // other builder type.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Bitmap> c() {
        return (GlideRequestBuilder<Bitmap>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> d() {
        return (GlideRequestBuilder<Drawable>) super.d();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.a(resourceId);
    }

    // Plain options are wrapped so the stored defaults are always GlideRequestOptions.
    @Override
    protected void a(@NonNull com.bumptech.glide.e.g defaultOptions) {
        // An existing GlideRequestOptions is passed on as the same object, not as a copy.
        if (defaultOptions instanceof GlideRequestOptions){
            super.a(defaultOptions);
        }else{
            super.a(new GlideRequestOptions().a(defaultOptions));
        }
    }
}
