package com.norvofen.shearchimagereverse.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvofen.shearchimagereverse.util.CameraUtils;

import java.io.IOException;
import java.util.List;

/**
 * Live camera preview. The camera is opened in the constructor, released when the surface is
 * destroyed, and reopened by the next startPreview.
 */
public class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;
    private boolean autoFocusSupported;

    public CameraPreview(final Activity context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        /*
         * Set up a holder to manage the preview's state, and add a callback to
         * be informed when the preview is created.
         */
        holder = getHolder();
        holder.addCallback(this);
        // Push buffers are required for camera previews on old Android releases. Later releases
        // ignore the setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setupCamera();
    }

    /**
     * Runs on both surfaceCreated and surfaceChanged, so it can run twice for one surface.
     * previewing is cleared first, so autofocus is only tried after startPreview succeeds.
     */
    private void startPreview(SurfaceHolder holder) {
        previewing = false;

        if(camera == null){
            setupCamera();
        }
        // No camera could be opened: there is no preview to start.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
            focusCamera();
        } catch (IOException e) {
            Log.e("CameraPreview", "Preview failed: " + e.getMessage());
        }
    }

    private void setupCamera () {
        // Falls back to the front camera when no default camera opens. If neither opens, camera
        // stays null and no parameters are set.
        camera = CameraUtils.openDefaultCamera();
        if (camera == null) {
            camera = CameraUtils.openFrontCamera();
        }
        if (camera ==null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Autofocus counts as supported when either AUTO or MACRO is listed.
        autoFocusSupported = (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) ||
                focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO));

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        Camera.Size previewSize = parameters.getPictureSize();
        // The ratio comes from the picture size, not the preview size. Example: a 4000x3000
        // picture gives 1.333, so a 1080-wide portrait screen gets previewHeight 1440.
        final float aspectRatio = (float) previewSize.width / previewSize.height;

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimalSize;

        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90);
            previewWidth = screenWidth;
            previewHeight = (int) (previewWidth * aspectRatio);

            // In portrait, height is passed first because sensor sizes are reported in landscape
            // and the display is rotated 90 degrees.
            optimalSize = CameraUtils.getOptimalPreviewSize(sizes, previewHeight, previewWidth);
        } else {
            previewHeight = screenHeight;
            previewWidth = (int) (previewHeight * aspectRatio);

            optimalSize = CameraUtils.getOptimalPreviewSize(sizes, previewWidth, previewHeight);
        }

        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
        camera.setParameters(parameters);
        Log.d("onCreateView", "previewWidth " + previewWidth);
        Log.d("onCreateView", "previewHeight " + previewHeight);

        Log.d("onCreateView", "optimalWidth " + optimalSize.width);
        Log.d("onCreateView", "optimalHeight " + optimalSize.height);

        Log.d("onCreateView", "screenWidth " + screenWidth);
        Log.d("onCreateView", "screenHeight " + screenHeight);
    }

    public void focusCamera() {
        // No callback is passed, so the focus result is not reported.
        autoFocus(null);
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public Camera getmCamera(){
        return camera;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN triggers focus. Returning true for every event keeps the rest of the
        // gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            focusCamera();
        }

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int w, int h) {
        startPreview(holder);
    }

    /**
     * This is called immediately after the surface is first created.
     * Implementations of this should start up whatever rendering code
     * they desire.  Note that only one thread can ever draw into
     * a Surface, so you should not draw into the Surface here
     * if your normal rendering will be in another thread.
     *
     * @param holder The SurfaceHolder whose surface is being created.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    /**
     * This is called immediately before a surface is being destroyed. After
     * returning from this call, you should no longer try to access this
     * surface. If you have a rendering thread that directly accesses
     * the surface, you must ensure that thread is no longer touching the
     * Surface before returning from this function.
     *
     * @param holder The SurfaceHolder whose surface is being destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing to release when no camera could be opened.
        if (camera == null) return;
        // Call stopPreview() to stop updating the preview surface.
        camera.stopPreview();

        // Important: Call release() to release the camera for use by other
        // applications.
        camera.release();
        // Clearing the reference makes the next startPreview reopen the camera through
        // setupCamera.
        camera = null;
        previewing = false;
    }

    /**
     * Auto focus the camera, if the device supports it and the preview is running.
     *
     * @param callback The callback notifying the application about focus
     *                 details.
     */
    public void autoFocus(final Camera.AutoFocusCallback callback) {
        try {
            // Focus is skipped until the preview runs. Any failure from autoFocus is only logged.
            if (previewing && autoFocusSupported) {
                camera.autoFocus(callback);
            }
        } catch (Exception e) {
            Log.e("CameraPreview", "Focus failed: " + e.getMessage());
        }
    }

    public boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }
}
