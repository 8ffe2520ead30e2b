package com.selrelor.baselib.image;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.j;

public class GlideConfigModule extends com.bumptech.glide.c.a_2 {

    /**
     * Left empty, so this module changes nothing on the builder.
     */
    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.e_2 builder, @NonNull j settings) {

    }

    /**
     * Always returns false.
     */
    @Override
    public boolean c() {
        return false;
    }
}
