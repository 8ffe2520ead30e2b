/*
 * Runs on the decode thread and handles one preview frame per decode message. It rotates the
 * luminance data a quarter turn clockwise into a reused buffer and decodes it with a QRCodeReader
 * and fixed hints. It then posts exactly one decode_succeeded or decode_failed message to the
 * activity's capture handler. It also ends the thread's looper on quit and runs the activity's
 * flash animation on open_light.
 */
package com.jm.jiedian.activities.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.zxing.QrCodeActivity;
import com.jm.jiedian.activities.zxing.camera.CameraManager;
import com.jm.jiedian.activities.zxing.camera.PlanarYuvLuminanceSource;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

final class DecodeHandler extends Handler {
    /**
     * Reused across frames; it is enlarged when a frame needs more space and never made smaller.
     */
    byte[] rotatedData;
    final QrCodeActivity activity;
    @NonNull
    final QRCodeReader multiFormatReader;
    @NonNull
    final Map<DecodeHintType, Object> hints;

    DecodeHandler(QrCodeActivity activity) {
        this.activity = activity;
        this.multiFormatReader = new QRCodeReader();
        // Hints passed to every decode: UTF-8 text, a slower and more thorough search, and the QR
        // format.
        this.hints = new Hashtable<>();
        this.hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        this.hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case R.id.decode:
                // The frame bytes are in obj, its width in arg1 and its height in arg2.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                return;
            case R.id.quit:
                // Quitting this thread's looper lets DecodeThread.run return, so the join in
                // quitSynchronously can finish.
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                return;
            case R.id.open_light:
                // The activity method is called on this decode thread, not on the main thread.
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
        if (rotatedData == null) {
            rotatedData = new byte[(width * height)];
        } else if (rotatedData.length < width * height) {
            rotatedData = new byte[(width * height)];
        }
        // Zero-filling keeps bytes from an earlier frame out when data is shorter than width *
        // height.
        Arrays.fill(rotatedData, (byte) 0);
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int index = j * width + i;
                // Once data runs out, every later index is larger too, so each remaining row also
                // stops at once.
                if (index >= data.length) {
                    break;
                }
                // Source pixel (i, j) goes to row i, column height - 1 - j. Example: with width 4
                // and height 3, (0,0) goes to index 2 and (3,2) goes to index 9.
                rotatedData[i * height + height - j - 1] = data[index];
            }
        }
        Result rawResult = null;
        try {
            // Height and width are passed in swapped order, to match the frame after it has been
            // rotated.
            PlanarYuvLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(rotatedData, height, width);
            rawResult = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            // no code found in this frame
        } finally {
            // The reader is reset on every path so that no state carries over into the next frame.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message.obtain(activity.getCaptureHelper(), R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            Message.obtain(activity.getCaptureHelper(), R.id.decode_failed).sendToTarget();
        }
    }


}
