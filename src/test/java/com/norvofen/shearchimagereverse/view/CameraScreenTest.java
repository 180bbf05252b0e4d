/*
 * Launches MainActivity under Robolectric and drives the camera screen by taps: permission
 * requests, the live preview, capture through autofocus, gallery picks, cropping, the versus
 * promotion and a recreate. The helpers share three fields. start() sets controller and activity,
 * and startPreview() sets camera from the preview view once its surface reports a size.
 * actAsCamera wraps the fragment's picture callback, so a test can feed a known JPEG and count the
 * shots taken. assertTaken and assertShown then read which of the two screen states is visible and
 * what size the shown image has.
 */
package com.norvofen.shearchimagereverse.view;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.norvofen.shearchimagereverse.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.billingclient.api.b_2;
import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.TestSupport;
import com.norvofen.shearchimagereverse.util.CameraUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The camera screen's jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Null until startPreview() runs, and still null after it under the NoCamera shadow.
     */
    private Camera camera;

    /**
     * Runs after every test with no products passed, so the disable_ads ownership set by the
     * versus test does not carry into the next test.
     */
    @After
    public void resetStore() {
        b_2.setOwnedForTest();
    }

    @Test
    public void takesAPhotoOnceCameraPermissionIsGranted() throws Exception {
        // Nothing is granted up front, so start() skips startPreview and the app has to ask for
        // CAMERA itself.
        start();
        grant(CAMERA);
        startPreview();
        assertTrue(shadowOf(camera).isPreviewing());
        // A 4x3 JPEG, so that a rotation shows up as a swapped size on screen.
        int[] shots = actAsCamera(jpeg(4, 3));
        tap(R.id.button_capture);
        assertEquals(0, shots[0]); // focusing first
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        capture(); // while the first is being saved: ignored
        assertShown(3, 4); // portrait: turned by 90 degrees
        // Still one: the second capture did not add to the counter.
        assertEquals(1, shots[0]);
    }

    @Test
    public void takeAnotherPictureRestartsThePreview() throws Exception {
        start(CAMERA);
        actAsCamera(jpeg(4, 3));
        capture();
        assertShown(3, 4);
        // assertTaken(false) waits for the capture button to come back before the preview is
        // checked.
        tap(R.id.take_another_picture);
        assertTaken(false);
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void picksFromTheGalleryOnceStoragePermissionIsGranted() throws Exception {
        start(CAMERA);
        // The tap first asks for storage permission; the gallery intent is started only once
        // grant() delivers the result.
        tap(R.id.gallery_button);
        grant(READ_EXTERNAL_STORAGE);
        var pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15001, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A cancelled pick leaves the live preview in place.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTaken(false);
        // With permission now held, pick() taps the gallery button again and answers with a 2x5
        // file.
        pick(picked(2, 5));
        assertShown(2, 5);
    }

    @Test
    public void cropResultBecomesTheImageTheSearchUses() throws Exception {
        start(CAMERA, READ_EXTERNAL_STORAGE);
        Uri image = picked(2, 5);
        pick(image);
        // Kept to detect the change: the drawable is compared by reference until the crop result
        // replaces it.
        var before = ((ImageView) view(R.id.image_preview_iv)).getDrawable();

        tap(R.id.crop);
        // The crop screen is started for a result, carrying uCrop's input and output URIs as
        // extras.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(image, crop.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        Uri destination = crop.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // Runs UCropActivity itself on the crop intent and forwards whatever result it set. The
        // app's result handling therefore sees what the library returned.
        var cropScreen = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
        shadowOf(activity).receiveResult(crop, cropScreen.getResultCode(), cropScreen.getResultIntent());
        waitUntil(() -> ((ImageView) view(R.id.image_preview_iv)).getDrawable() != before);

        // The search screen is handed the crop's output URI, not the picked file's.
        tap(R.id.use_this_picture);
        waitUntil(() -> activity.getVisibleFragment() instanceof PhotoDetailsFragment);
        assertEquals(destination.toString(),
                activity.getVisibleFragment().getArguments().getString("IMAGE_URI_STRING"));
    }

    @Test
    public void versusOpensTheDeveloperPageUnlessAdsAreDisabled() {
        start(CAMERA);
        tap(R.id.versus_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.try_versus_confirmation), shadowOf(dialog).getMessage());
        // Confirming opens the developer page with ACTION_VIEW and logs a second analytics event.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("/store/apps/developer", page.getData().getPath());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg).toList()
                .containsAll(Arrays.asList("versus_tapped_on_camera", "versus_confirmed_on_camera")));

        // Once disable_ads is owned and the app checks again on resume, the versus button is
        // hidden.
        b_2.setOwnedForTest("disable_ads");
        controller.pause().resume();
        TestSupport.idle();
        assertEquals(GONE, view(R.id.versus_button).getVisibility());
    }

    /** An unreadable picture (the stand-in camera's bytes are empty) must not block the next capture. */
    @Test
    public void unreadablePictureFreesTheCapture() throws Exception {
        start(CAMERA);
        capture();
        // isReady() is polled as the sign that the failed save has finished and capture is
        // accepted again.
        waitUntil(() -> ((CameraFragment) activity.getVisibleFragment()).presenter.isReady());
        assertEquals(activity.getString(R.string.cant_read_picture), ShadowToast.getTextOfLatestToast());
        assertTaken(false);
        // A readable JPEG is supplied only after recovery; a count of 1 proves this capture was
        // not ignored.
        int[] shots = actAsCamera(jpeg(4, 3));
        capture();
        assertEquals(1, shots[0]);
    }

    /** No camera opens (held by another app, or none): the gallery's picture is still shown and reset. */
    @Test
    @Config(shadows = NoCamera.class)
    public void withoutACameraTheGalleryStillWorks() throws Exception {
        start(CAMERA, READ_EXTERNAL_STORAGE);
        // The NoCamera shadow makes Camera.open() return null, so startPreview() stores null.
        assertNull(camera);
        pick(picked(2, 5));
        assertShown(2, 5);
        tap(R.id.take_another_picture);
        assertTaken(false);
        preview().surfaceDestroyed(preview().getHolder()); // as the platform does when the screen goes
    }

    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    /** After a rotation: one camera screen, and the permission result reaches it. */
    @Test
    public void recreatedActivityKeepsOneCameraScreenThatGetsResults() {
        start(CAMERA);
        // recreate() returns a new activity, and the field is replaced so later helpers find views
        // in it.
        activity = controller.recreate().get();
        TestSupport.idle();
        // Exactly one fragment: the recreated activity does not add a second camera screen on top
        // of the restored one.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        tap(R.id.gallery_button);
        grant(READ_EXTERNAL_STORAGE);
        // The gallery pick is started, which shows that the permission result reached the restored
        // fragment.
        assertEquals(15001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void previewSizeKeepsTheAspectElseTheNearestHeight() {
        // A camera is opened only to build Size instances through the inner-class constructor.
        Camera c = Camera.open();
        Camera.Size wide = c.new Size(854, 480), near = c.new Size(660, 480), big = c.new Size(800, 600);
        // For 640x480: 16:9 is out; 660x480 (1.375) is within 0.1 and nearer in height than 800x600.
        assertEquals(near, CameraUtils.getOptimalPreviewSize(Arrays.asList(wide, big, near), 640, 480));
        // 1280x720 and 854x480 are both 16:9, about 1.78 against 1.33, so neither keeps the
        // aspect. The fallback takes the nearest height, 480 against 720, which is wide.
        assertEquals(wide, CameraUtils.getOptimalPreviewSize(Arrays.asList(c.new Size(1280, 720), wide), 640, 480));
        c.release();
    }

    /**
     * Permissions are granted before launch so the app sees them as it starts. With any granted,
     * the preview surface is brought up at once.
     */
    private void start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = TestSupport.launch();
        activity = controller.get();
        if (granted.length > 0) startPreview();
    }

    /** Grants the permission asked for last; nothing else started before. */
    private void grant(String permission) {
        var request = shadowOf(activity).getLastRequestedPermission();
        // Fails if the app asked for a different permission last.
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivityForResult(); // that dialog
        // Asserts that the permission dialog was the only activity started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // 0 is PackageManager.PERMISSION_GRANTED. The result is delivered straight to the activity
        // with the request code it asked with.
        activity.onRequestPermissionsResult(request.requestCode, new String[]{permission}, new int[]{0});
    }

    private void startPreview() {
        // Reports a 320x240 surface, which is what starts the preview; camera can only be read
        // back after that.
        shadowOf(preview()).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
        camera = preview().getmCamera();
    }

    private CameraPreview preview() {
        // The preview view is the first child of camera_preview_layout.
        return (CameraPreview) ((ViewGroup) view(R.id.camera_preview_layout)).getChildAt(0);
    }

    /**
     * A full capture: the tap, then a successful autofocus result so that the picture is taken.
     */
    private void capture() {
        tap(R.id.button_capture);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
    }

    /** As a camera does: the preview stops and the picture's JPEG arrives. */
    private int[] actAsCamera(byte[] jpeg) {
        // Must run while the camera fragment is visible and before the capture, since it swaps the
        // fragment's pictureCallback field.
        CameraFragment fragment = (CameraFragment) activity.getVisibleFragment();
        // A one-element array so the lambda can increment a count the test reads back.
        int[] shots = {0};
        Camera.PictureCallback app = fragment.pictureCallback;
        fragment.pictureCallback = (data, camera) -> {
            shots[0]++;
            camera.stopPreview();
            // The app's own callback then receives the given JPEG in place of the camera's bytes.
            app.onPictureTaken(jpeg, camera);
        };
        return shots;
    }

    private void pick(Uri image) {
        tap(R.id.gallery_button);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }

    private void assertShown(int w, int h) {
        assertTaken(true);
        var image = ((ImageView) view(R.id.image_preview_iv)).getDrawable();
        // Both sizes are joined into one string so a failure shows width and height together.
        assertEquals(w + "x" + h, image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
    }

    /** Either a taken picture with its buttons, or the live preview with the capture button. */
    private void assertTaken(boolean taken) {
        int still = taken ? VISIBLE : GONE, live = taken ? GONE : VISIBLE;
        // Waits until both button groups reach the expected state, then checks the image and
        // preview views without waiting.
        waitUntil(() -> view(R.id.button_capture).getVisibility() == live
                && view(R.id.picture_taken_buttons_layout).getVisibility() == still);
        assertEquals(still, view(R.id.image_preview_iv).getVisibility());
        assertEquals(live, view(R.id.camera_preview_layout).getVisibility());
    }

    private void tap(int id) {
        view(id).performClick();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static byte[] jpeg(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black RGB image of the given size; only its dimensions matter to the tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static Uri picked(int w, int h) throws Exception {
        // Always the same cache file, overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Files.write(file.toPath(), jpeg(w, h));
        return Uri.fromFile(file);
    }
}
