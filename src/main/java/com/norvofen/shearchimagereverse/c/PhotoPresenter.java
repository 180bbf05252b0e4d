package com.norvofen.shearchimagereverse.c;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import c.a.h;
import c.a.k;
import c.a.r.d_2;
import c.a.r.e_2;

import com.norvofen.shearchimagereverse.App;
import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.manager.Singleton;
import com.norvofen.shearchimagereverse.manager.UriPair;
import com.norvofen.shearchimagereverse.util.BillingManager;
import com.norvofen.shearchimagereverse.util.BitmapUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Presenter of the camera screen: permissions, one capture at a time, gallery pick and crop. Every
 * image ends in getImageUriResult and becomes the current image that a search uses.
 */
public class PhotoPresenter extends BasePresenter {
    /** CameraFragment starts the image picker with this request code. */
    private static final int PICK_IMAGE_REQUEST = 15001;
    private static final int CAMERA_PERMISSION_REQUEST = 15002;
    private static final int STORAGE_PERMISSION_REQUEST = 15003;

    // Emitted from onCreate, before the screen subscribes, so these two replay their latest value.
    private final c.a.w.c_2<Singleton> cameraRequest = c.a.w.a_2.k();
    private final c.a.w.c_2<Integer> cameraPermissionRequest = c.a.w.a_2.k();
    private final c.a.w.c_2<Singleton> cameraFlowRequest = c.a.w.b_2.k();
    private final c.a.w.c_2<Uri> imageUriResult = c.a.w.b_2.k();
    private final c.a.w.c_2<Singleton> resetSignal = c.a.w.b_2.k();
    private final c.a.w.c_2<Singleton> restartSignal = c.a.w.b_2.k();
    private final c.a.w.c_2<UriPair> cropRequest = c.a.w.b_2.k();
    private final c.a.w.c_2<String> searchUrl = c.a.w.b_2.k();
    private final c.a.w.c_2<Singleton> pickImageRequest = c.a.w.b_2.k();
    private final c.a.w.c_2<Integer> storagePermissionRequest = c.a.w.b_2.k();
    private Uri imageUri;
    private boolean busy;

    @Override
    public void onCreate(Bundle arguments) {
        if (App.hasPermission(Manifest.permission.CAMERA)) {
            emitSignal(cameraRequest);
        } else {
            cameraPermissionRequest.a(CAMERA_PERMISSION_REQUEST);
        }
    }

    public void startCameraFlow() {
        emitSignal(cameraFlowRequest);
    }

    public boolean isReady() {
        return !busy;
    }

    public void markBusy() {
        busy = true;
    }

    /**
     * Saves the camera's JPEG as the current image. The capture counts as in progress until then.
     */
    public void processImage(final byte[] data, final Activity activity) {
        addDisposable(h.a(new Callable<k<Bitmap>>() {
                    @Override
                    public k<Bitmap> call() {
                        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (picture == null) {
                            return h.b(new IOException(activity.getString(R.string.cant_read_picture)));
                        }
                        // In portrait the preview is turned by 90 degrees; the camera's pictures are not.
                        if (activity.getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT) {
                            picture = BitmapUtils.rotateBitmap(picture, 90);
                        }
                        return h.b(picture);
                    }
                })
                .a(new e_2<Bitmap, k<File>>() {
                    @Override
                    public k<File> a(Bitmap picture) {
                        return BitmapUtils.saveBitmap(picture, "photo", activity);
                    }
                })
                .b(c.a.v.a_2.a())
                .a(c.a.p.c.a_2.a())
                .a(new d_2<File>() {
                    @Override
                    public void a(File file) {
                        busy = false;
                        setImage(Uri.fromFile(file));
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        busy = false;
                        handleError(throwable);
                    }
                }));
    }

    private void setImage(Uri uri) {
        imageUri = uri;
        imageUriResult.a(uri);
    }

    public void pickImage() {
        if (App.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            emitSignal(pickImageRequest);
        } else {
            storagePermissionRequest.a(STORAGE_PERMISSION_REQUEST);
        }
    }

    /**
     * Continues whichever request was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            emitSignal(cameraRequest);
        } else if (requestCode == STORAGE_PERMISSION_REQUEST) {
            emitSignal(pickImageRequest);
        }
    }

    /**
     * The gallery's pick and the crop's result become the current image; other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == PICK_IMAGE_REQUEST) {
            setImage(data.getData());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            setImage(UCrop.getOutput(data));
        }
    }

    public void requestCrop() {
        File destination = new File(App.getAppContext().getCacheDir(), "cropped_image.png");
        cropRequest.a(new UriPair(imageUri, Uri.fromFile(destination)));
    }

    public void resetState() {
        emitSignal(resetSignal);
        emitSignal(restartSignal);
    }

    public void searchByUrl() {
        searchUrl.a(imageUri.toString());
    }

    public h<Boolean> getAdsDisabled() {
        return h.a(lifecycleRelay, BillingManager.getInstance().getPurchasesObservable())
                .a(new e_2<Singleton, k<Boolean>>() {
                    @Override
                    public k<Boolean> a(Singleton singleton) {
                        return h.b(BillingManager.getInstance().isPurchased("disable_ads"));
                    }
                });
    }

    public h<Singleton> getCameraRequest() {
        return cameraRequest;
    }

    public h<Integer> getCameraPermissionRequest() {
        return cameraPermissionRequest;
    }

    public h<Singleton> getCameraFlowRequest() {
        return cameraFlowRequest;
    }

    public h<Uri> getImageUriResult() {
        return imageUriResult;
    }

    public h<Singleton> getResetSignal() {
        return resetSignal;
    }

    public h<Singleton> getRestartSignal() {
        return restartSignal;
    }

    public h<UriPair> getCropRequest() {
        return cropRequest;
    }

    public h<String> getSearchUrl() {
        return searchUrl;
    }

    public h<Singleton> getPickImageRequest() {
        return pickImageRequest;
    }

    public h<Integer> getStoragePermissionRequest() {
        return storagePermissionRequest;
    }
}
