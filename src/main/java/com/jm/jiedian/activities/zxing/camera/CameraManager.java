package com.jm.jiedian.activities.zxing.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selrelor.baselib.tools.ScreenUtils;

import java.io.IOException;
import java.util.List;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it. The implementation encapsulates the steps needed to take preview-sized images, which
 * are used for both preview and decoding.
 *
 */
public final class CameraManager {

    /**
     * Holds one process-wide instance, created by initialize; getInstance returns null before
     * that.
     */
    static final String TAG = "c";
    static final int sdkVersion;

    @Nullable
    static CameraManager instance;

    static {
        // Falls back to 10000 when the SDK string does not parse, so any check against it treats
        // the device as new.
        int sdkInt = 10000;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            // Just to be safe
        }
        sdkVersion = sdkInt;
    }

    @NonNull
    final CameraConfigManager configManager;

    @Nullable
    Camera camera;
    @Nullable
    Rect framingRect;
    boolean previewing;
    @Nullable
    Rect framingRectInPreview;
    final boolean oneShotPreview;
    @NonNull
    final PreviewCallbackHandler previewCallback;
    @NonNull
    final AutoFocusListener autoFocusListener;

    /**
     * Creates the singleton instance if it does not exist yet.
     */
    public static void initialize() {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    /**
     * Gets the CameraManager singleton instance.
     */
    public static CameraManager getInstance() {
        return instance;
    }

    CameraManager() {
        configManager = new CameraConfigManager();
        // Above SDK 3, frames are requested one at a time. Below that, a repeating callback is
        // used and must be cleared by hand in stopPreview.
        oneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3; // 3 = Cupcake
        previewCallback = new PreviewCallbackHandler(configManager);
        autoFocusListener = new AutoFocusListener();
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera; that case is
            // reported as IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);
            // The camera's own parameters are read only on the first open. The desired parameters
            // are set on every open, because each open returns a fresh Camera object.
            if (!configured) {
                configured = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
        }
    }
    boolean configured;

    /**
     * Closes the camera driver if still in use.
     */
    public void closeDriver() {
        // After release the field is nulled, so openDriver will open the camera again and every
        // other method becomes a no-op.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            try {
                camera.startPreview();
                // The flag is set only when startPreview succeeds.
                previewing = true;
            } catch (Exception e) {
                Log.w(TAG, "startPreview failed", e);
            }
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        if (camera != null && previewing) {

            if (!oneShotPreview) {
                // A one-shot callback removes itself after one frame, so only the repeating
                // callback needs clearing.
                camera.setPreviewCallback(null);
            }
            try {
                camera.stopPreview();
            } catch (Exception e) {

            }
            // Clears both handlers, so a frame or focus result arriving after the stop is not
            // posted to a stale handler.
            previewCallback.setHandler(null, 0);
            autoFocusListener.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * A single preview frame will be returned to the handler supplied.
     *
     * @param handler The handler to send the message to.
     * @param message The what field of the message to be sent.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Does nothing unless a preview is running. In one-shot mode the caller must ask again for
        // each frame.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (oneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus.
     *
     * @param handler The Handler to notify when the autofocus completes.
     * @param message The message to deliver.
     */
    public void requestAutoFocus(Handler handler, int message) {
        // autoFocus may throw on some devices; the error is printed and no focus message will
        // arrive for this request.
        if (camera != null && previewing) {
            autoFocusListener.setHandler(handler, message);
            try {
                camera.autoFocus(autoFocusListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where to place the
     * barcode. This target helps with alignment as well as forces the user to hold the device
     * far enough away to ensure the image will be in focus.
     *
     * @return The rectangle to draw on screen in window coordinates.
     */
    public Rect getFramingRect() {
        // Sizes come from the camera resolution, and the result is cached until this object is
        // discarded.
        final Point screenResolution = configManager.getCameraResolution();
        if (framingRect == null) {
            if (camera == null || screenResolution == null) {
                // Called early, before init even finished
                return null;
            }
            // Width is clamped to 480..1440, and the rect is square. For x=1080, y=1920 the rect
            // is 1080 wide, left 0, top (1920-1080)/2 = 420. For x=400, width becomes 480 and left
            // is -40.
            int width = screenResolution.x * 4 / 4;
            if (width < 480) {
                width = 480;
            } else if (width > 1440) {
                width = 1440;
            }
            int height = width;
            if (width < 480) {
                height = 480;
            } else if (height > 1440) {
                height = 1440;
            }
            final int leftOffset = (screenResolution.x - width) / 2;
            final int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            Log.d(TAG, "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    /**
     * Like {@link #getFramingRect} but coordinates are in terms of the preview frame,
     * not UI / screen.
     */
    @Nullable
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            final Rect framingRect = this.getFramingRect();
            final Rect rect = new Rect(framingRect);
            final Point screenResolution = configManager.getScreenResolution();
            final Point cameraResolution = configManager.getCameraResolution();

            // Horizontal edges scale by screen y over camera x, and vertical edges by screen x
            // over camera y, because screen and camera axes are swapped.
            rect.left = rect.left * screenResolution.y / cameraResolution.x;
            rect.right = rect.right * screenResolution.y / cameraResolution.x;
            rect.top = rect.top * screenResolution.x / cameraResolution.y;
            // The top edge is raised by 60 dp only when it is lower than that, so it never goes
            // below zero from this shift.
            if (ScreenUtils.dp2px(60f) < rect.top)
            rect.top -= ScreenUtils.dp2px(60f);
            rect.bottom = rect.bottom * screenResolution.x / cameraResolution.y;

            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * A factory method to build the appropriate LuminanceSource object based on the format of the preview buffers, as
     * described by Camera.Parameters.
     *
     * @param data   A preview frame.
     * @param width  The width of the image.
     * @param height The height of the image.
     * @return A PlanarYUVLuminanceSource instance.
     */
    @NonNull
    public PlanarYuvLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop rect is in preview-frame coordinates, so the decoder only sees the framing
        // area.
        final Rect rect = getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        // NV16, NV21 and a format string of "yuv420p" are accepted; any other format throws.
        switch (previewFormat) {
            case ImageFormat.NV16:
            case ImageFormat.NV21:
                return new PlanarYuvLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                        rect.height(), false);
            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarYuvLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                            rect.height(), false);
                }
        }
        throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/' + previewFormatString);
    }



    /**
     * Returns true only when the flash mode was actually changed. It returns false when there is
     * no camera, the parameters cannot be read, no flash modes are listed, the mode is already
     * set, or the mode is not supported.
     */
    public boolean setTorch(boolean on) {

        if (camera == null) {
            return false;
        }

        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (parameters == null) {
            return false;
        }

        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            // 获取不到FLASH_MODE时return掉。
            return false;
        }

        if (flashModes.size() == 0) {
            return false;
        }

        String flashMode = parameters.getFlashMode();

        if (on) {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                return false;
            }

            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                return true;
            }
        } else {
            if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                return false;
            }

            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                return true;
            }
        }

        return false;
    }
}
