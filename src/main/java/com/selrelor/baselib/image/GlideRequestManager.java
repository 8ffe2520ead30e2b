/*
 * RequestManager subclass whose request builders are GlideRequestBuilder instances and whose
 * default options are kept as GlideRequestOptions. as(Class) builds the subclass directly; the
 * other overrides call the superclass and cast, so they rely on it creating builders through
 * as(Class).
 */
package com.selrelor.baselib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Passes this manager's Glide and Context, and the manager itself, to the new builder.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        // A String model gives a Drawable request, and so does an Integer resource id below.
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    // Plain options are wrapped so the stored defaults are always GlideRequestOptions.
    @Override
    protected void setRequestOptions(@NonNull RequestOptions defaultOptions) {
        if (defaultOptions instanceof GlideRequestOptions){
            super.setRequestOptions(defaultOptions);
        }else{
            // apply copies the plain options onto a fresh GlideRequestOptions; options that carry
            // only a placeholder come back as a GlideRequestOptions with that one placeholder.
            super.setRequestOptions(new GlideRequestOptions().apply(defaultOptions));
        }
    }
}
