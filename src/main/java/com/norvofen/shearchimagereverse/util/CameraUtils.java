/*
 * Opens cameras through the android.hardware.Camera API and picks a preview size that matches a
 * view's shape. Each open method returns null instead of throwing, so callers must check for null
 * and release any camera they receive.
 */
package com.norvofen.shearchimagereverse.util;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import java.util.List;

public class CameraUtils {

    /**
     * The first pass keeps only sizes whose width-to-height ratio is within 0.1 of width/height
     * and picks the one whose height is nearest the target. For a 1920x1080 target (1.778),
     * 1280x720 qualifies while 640x480 (1.333) is skipped. Ties keep the earlier size, and a null
     * or empty list gives null.
     */
    public static Camera.Size getOptimalPreviewSize(final List<Camera.Size> sizes,
                                                    final int width,
                                                    final int height) {
        final double ASPECT_TOLERANCE = 0.1d;
        double targetRatio = (double) width / (double) height;
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = height;

        for (final Camera.Size size : sizes) {
            double ratio = (double) size.width / (double) size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // No size matched the ratio, so the second pass falls back to nearest height alone.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (final Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    public static Camera openFrontCamera() {
        return openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Camera.open() with no index opens the first back-facing camera and returns null on devices
     * without one; exceptions such as a camera already in use also yield null.
     */
    public static Camera openDefaultCamera() {
        Camera cam;
        try {
            cam = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            cam = null;
        }
        return cam;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static Camera openCameraByFacing(int cameraFacing) {
        try {
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == cameraFacing) {
                    return Camera.open(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
