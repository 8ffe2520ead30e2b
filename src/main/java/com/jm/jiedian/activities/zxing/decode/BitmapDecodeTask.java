/*
 * A Runnable that decodes a code from an image file and reports the outcome through
 * DecodeListener. When no pixels are set, it loads the file scaled with 256 by 256 limits, turns
 * it into a pixel array and passes that to ImageDecoder.decodePixels. Missing data and a failed
 * decode are both reported as onError with type 0.
 */
package com.jm.jiedian.activities.zxing.decode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.jm.jiedian.activities.zxing.utils.ImageDecoder;

public class BitmapDecodeTask implements Runnable {
    String path;

    DecodeListener listener;

    /**
     * These fields are filled in by run only while pixels is still null.
     */
    byte[] pixels;
    int width;
    int height;

    public BitmapDecodeTask(String path, DecodeListener listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.pixels == null && !TextUtils.isEmpty(this.path)) {
            Bitmap bitmap = ImageDecoder.loadScaledBitmap(this.path, 256, 256);
            this.pixels = ImageDecoder.bitmapToPixels(bitmap.getWidth(), bitmap.getHeight(), bitmap);
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }

        // An empty array or a zero dimension is reported as an error, and no decode is attempted.
        if (this.pixels == null || this.pixels.length == 0 || this.width == 0 || this.height == 0) {
            if (this.listener != null) {
                this.listener.onError(0, "No image data");
            }
            return;
        }

        Result result = ImageDecoder.decodePixels(this.pixels, this.width, this.height);
        // With a null listener, the result is dropped without any report.
        if (this.listener != null) {
            if (result != null) {
                this.listener.onSuccess(result);
            } else {
                this.listener.onError(0, "Decode image failed.");
            }
        }
    }
}
