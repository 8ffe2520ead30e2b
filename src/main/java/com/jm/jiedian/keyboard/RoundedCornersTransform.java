/*
 * Glide bitmap transformation that redraws an image with rounded corners whose radius is given in
 * dp. transform draws the source through a clamped shader into a same-sized ARGB_8888 bitmap. That
 * bitmap is taken from Glide's pool when one is available and created otherwise.
 */
package com.jm.jiedian.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * density is static; radius belongs to each instance, so transforms with different dp keep
     * their own corner size.
     */
    private float radius = 16f;
    /**
     * Overwritten by every constructor from the system display metrics.
     */
    private static       float     density  = 0;
    private static final String    ID       = "com.jm.jiedian.util.GlideRoundTransform";
    private static final byte[]    ID_BYTES = ID.getBytes(CHARSET);

    public RoundedCornersTransform(Context context, int dp) {
        density = Resources.getSystem().getDisplayMetrics().density;
        // Converts dp to pixels: a density of 3.0 and dp 4 give a 12px radius.
        this.radius = density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bmp) {
        if (bmp == null) return null;
        Bitmap result = pool.get(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling makes the shader paint the source pixels at their own coordinates across
        // the whole rectangle.
        BitmapShader shader = new BitmapShader(bmp, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bmp.getWidth(), bmp.getHeight());
        // Only the area inside the rounded rectangle is painted, so the corners are left untouched
        // in the ARGB_8888 result.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public int hashCode() {
        // hashCode and the disk cache key both come from the fixed ID alone, so they are the same
        // for every radius.
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
