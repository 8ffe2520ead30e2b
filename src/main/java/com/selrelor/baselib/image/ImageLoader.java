/*
 * Loader contract: show an image from a URL or drawable id, or download a URL to a File.
 */
package com.selrelor.baselib.image;

import android.support.annotation.DrawableRes;

import java.io.File;

public interface ImageLoader {
    void loadImage(String url, ImageOptions options);

    void loadImageRes(@DrawableRes int resId, ImageOptions options);

    File downloadImageFile(String url, ImageOptions options);
}
