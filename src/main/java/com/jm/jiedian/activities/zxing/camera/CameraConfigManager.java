/*
 * initFromCameraParameters must run before setDesiredCameraParameters or previewSize, since both
 * read the resolutions set there. The chosen size is stored rotated to match a portrait screen.
 * previewSize rotates it back, so the camera and the preview callback get the sensor's landscape
 * width and height. The screen size comes from the application context's display metrics.
 */
package com.jm.jiedian.activities.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.jm.jiedian.App;

import java.util.List;

/**
 * Reads the camera's preview format and picks the preview size closest to the screen.
 * Resolutions are kept in the screen's orientation: a portrait screen gets a portrait camera
 * resolution, while the frames themselves arrive in the sensor's landscape orientation.
 */
final class CameraConfigManager {

    Point screenResolution;
    Point cameraResolution;
    int previewFormat;
    String previewFormatString;

    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        DisplayMetrics metrics = App.sContenxt.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        // A square screen counts as landscape.
        boolean portrait = screenResolution.x < screenResolution.y;
        int longSide = Math.max(screenResolution.x, screenResolution.y);
        int shortSide = Math.min(screenResolution.x, screenResolution.y);
        // The camera's current size is kept when no supported sizes are reported.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The score is the sum of both side differences, measured against the screen in
                // landscape terms. Example: a 1080x1920 screen gives long side 1920 and short side
                // 1080. Then 1920x1080 scores 0 and beats 1280x720, which scores 640+360=1000. On
                // a tie the earlier size in the list is kept.
                long diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        // Example: on a 1080x1920 portrait screen, the 1920x1080 size is stored as (1080, 1920).
        cameraResolution = portrait ? new Point(best.height, best.width) : new Point(best.width, best.height);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Point size = previewSize();
        parameters.setPreviewSize(size.x, size.y);
        camera.setParameters(parameters);
        if (screenResolution.x < screenResolution.y) {
            // This rotates only the on-screen preview; frame data delivered to the callback stays
            // landscape.
            camera.setDisplayOrientation(90);
        }
    }

    /** The preview size as the camera delivers frames: landscape. */
    Point previewSize() {
        return new Point(Math.max(cameraResolution.x, cameraResolution.y), Math.min(cameraResolution.x, cameraResolution.y));
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    int getPreviewFormat() {
        return previewFormat;
    }

    String getPreviewFormatString() {
        return previewFormatString;
    }
}
