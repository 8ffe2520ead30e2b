/*
 * Holds the settings for one request, filled through chained setters that each write one field or
 * pair and return the same instance; create() starts from all defaults. GlideImageLoader reads the
 * public fields directly: applyOptions uses the display fields, while downloadWidth and
 * downloadHeight matter only to downloadImageFile. Fields keep their values between calls, so
 * reusing an instance carries every earlier change.
 */
package com.selrelor.baselib.image;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Fluent option holder. The values -1, false, null and DiskCacheStrategy.AUTOMATIC mean "unset",
 * and applyOptions skips them.
 */
public class ImageOptions {
    /**
     * These are the values the applyOptions switch matches; any other scaleType string applies no
     * scaling.
     */
    public final static String FIT_CENTER="fit_center";
    public final static String CENTER_CROP="center_crop";
    @DrawableRes
    public int placeholderResId=-1;
    @DrawableRes
    public int errorResId=-1;
    /**
     * Defaults to true, so animation stays on unless animate(false) is called.
     */
    public boolean animate=true;
    public String scaleType;
    public boolean skipMemoryCache=false;
    public DiskCacheStrategy diskCacheStrategy=DiskCacheStrategy.AUTOMATIC;
    public int width=-1;
    public int height=-1;
    public Transformation<Bitmap> transformation;
    /**
     * Handed to Glide as a cross-fade duration, not used as a radius.
     */
    public int cornerRadius=-1;
    public RequestListener listener;
    public int downloadWidth=-1;
    public int downloadHeight=-1;
    public ImageOptions placeholder(int placeholderResId){
        this.placeholderResId=placeholderResId;
        return  this;
    }
    public ImageOptions error(int errorResId){
        this.errorResId=errorResId;
        return  this;
    }

    public ImageOptions animate(boolean animate){
        this.animate=animate;
        return this;
    }
    public ImageOptions scaleType(String scaleType){
        this.scaleType=scaleType;
        return this;
    }
    public ImageOptions listener(RequestListener listener){
        this.listener=listener;
        return this;
    }
    public ImageOptions skipMemoryCache(boolean skipMemoryCache){
        this.skipMemoryCache=skipMemoryCache;
        return this;
    }
    public ImageOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy){
        this.diskCacheStrategy=diskCacheStrategy;
        return this;
    }
    /**
     * Both values must be set for an override; size(200, -1) leaves the image unresized.
     */
    public ImageOptions size(int width,int height){
        this.height=height;
        this.width=width;
        return this;
    }
    public ImageOptions transformation(Transformation<Bitmap> transformation){
        this.transformation=transformation;
        return this;
    }
    public ImageOptions cornerRadius(int cornerRadius){
        this.cornerRadius=cornerRadius;
        return this;
    }

    /**
     * Must be set before downloadImageFile; with either value at -1 no download happens.
     */
    public ImageOptions downloadSize(int width,int height){
        this.downloadHeight=height;
        this.downloadWidth=width;
        return this;
    }

    public static ImageOptions create(){
        return new ImageOptions();
    }

}
