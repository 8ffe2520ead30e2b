/*
 * Glide app module with an empty registerComponents, so no extra components are added, and with
 * manifest module parsing turned off.
 */
package com.selrelor.baselib.image;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public class GlideConfigModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide builder, @NonNull Registry settings) {

    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
