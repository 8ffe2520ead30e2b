package com.jm.jiedian.activities.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.a.a.a.i;
import com.a.a.c_2;
import com.a.a.e_2;
import com.a.a.j;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.zxing.QrCodeActivity;
import com.jm.jiedian.activities.zxing.camera.CameraManager;
import com.jm.jiedian.activities.zxing.camera.PlanarYuvLuminanceSource;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/**
 * Lives on DecodeThread's looper; every decode posts exactly one decode_succeeded or decode_failed
 * back, which drives the next frame request.
 */
final class DecodeHandler extends Handler {
    byte[] rotatedData;
    final QrCodeActivity activity;
    @NonNull
    final com.a.a.b.a_2 multiFormatReader;
    @NonNull
    final Map<e_2, Object> hints;

    DecodeHandler(QrCodeActivity activity) {
        this.activity = activity;
        this.multiFormatReader = new com.a.a.b.a_2();
        // Hints are built once and passed to every decode.
        this.hints = new Hashtable<>();
        this.hints.put(e_2.CHARACTER_SET, "utf-8");
        this.hints.put(e_2.TRY_HARDER, Boolean.TRUE);
        this.hints.put(e_2.POSSIBLE_FORMATS, com.a.a.a_2.QR_CODE);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                return;
            case R.id.quit:
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    // Ends DecodeThread.run, which lets quitSynchronously's join return.
                    looper.quit();
                }
                return;
            case R.id.open_light:
                activity.playFlashAnimation();
                return;
            default:
                return;
        }
    }

    /**
     * Rotate the preview frame and decode it. For efficiency,
     * reuse the same reader objects from one decode to the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    void decode(@NonNull byte[] data, int width, int height) {
        // The buffer only grows, so a smaller later frame reuses it and leaves the tail unused.
        if (rotatedData == null) {
            rotatedData = new byte[(width * height)];
        } else if (rotatedData.length < width * height) {
            rotatedData = new byte[(width * height)];
        }
        // Zeroing keeps bytes skipped by the short-data break below from holding the previous
        // frame.
        Arrays.fill(rotatedData, (byte) 0);
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int index = j * width + i;
                if (index >= data.length) {
                    break;
                }
                // Rotates clockwise: row j becomes column height-1-j, e.g. width 4, height 3 puts
                // pixel (0,0) at index 2. The result is height wide and width tall, hence the
                // swapped arguments below.
                rotatedData[i * height + height - j - 1] = data[index];
            }
        }
        j rawResult = null;
        try {
            PlanarYuvLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(rotatedData, height, width);
            rawResult = multiFormatReader.a(new c_2(new i(source)), hints);
        } catch (Exception e) {
            // no code found in this frame
        } finally {
            // Runs after every attempt, whether or not a result was found.
            multiFormatReader.a();
        }
        if (rawResult != null) {
            Message.obtain(activity.getCaptureHelper(), R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            Message.obtain(activity.getCaptureHelper(), R.id.decode_failed).sendToTarget();
        }
    }


}
