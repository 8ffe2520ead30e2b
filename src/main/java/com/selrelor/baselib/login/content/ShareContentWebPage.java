package com.selrelor.baselib.login.content;

import android.graphics.Bitmap;

/**
 * A web page to share, as the web page hands it over in share_content (parsed with fastjson).
 * image_url is the thumbnail; for a WeChat chat a mini program card (mp_path) has its own
 * thumbnail, mp_image_url. The downloaded thumbnail is set with setThumbBmp before sharing.
 */
public class ShareContentWebPage {

    public String title;
    public String desc;
    public String url;
    public String image_url;
    public String mp_path;
    public String mp_image_url;

    private Bitmap thumbBmp;

    public String getURL() {
        return url;
    }

    public Bitmap getThumbBmp() {
        return thumbBmp;
    }

    public void setThumbBmp(Bitmap thumbBmp) {
        this.thumbBmp = thumbBmp;
    }
}
