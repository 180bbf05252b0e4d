/*
 * One test launches MainActivity through TestSupport with the storage server up, checks that the
 * camera screen and its preview come up, and prints the whole view tree to standard output.
 */
package com.norvofen.shearchimagereverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.FrameLayout;

import com.norvofen.shearchimagereverse.view.CameraFragment;
import com.norvofen.shearchimagereverse.view.CameraPreview;
import com.norvofen.shearchimagereverse.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the platform does and prints what the first screen holds (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheCameraScreenWithItsPreview() {
        // Granted before launch, so PhotoPresenter.onCreate can go straight to the camera instead
        // of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = TestSupport.launch().get();

        assertTrue(activity.getVisibleFragment() instanceof CameraFragment);
        FrameLayout preview = activity.findViewById(R.id.camera_preview_layout);
        assertEquals(1, preview.getChildCount());
        CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(0);
        // The fake surface reports a size of 320 by 240 with format 0; the next assertion expects
        // the preview to be running after that.
        shadowOf(cameraPreview).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
        assertTrue(shadowOf(cameraPreview.getmCamera()).isPreviewing());
        System.out.println("First screen:\n" + TestSupport.describe(activity.getWindow().getDecorView(), ""));
    }
}
