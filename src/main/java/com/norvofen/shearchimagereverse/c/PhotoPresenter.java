/*
 * Turns each way of getting an image into one result: camera bytes go through processImage
 * (decode, turn, save on an io thread, result on the main thread), and gallery or crop results go
 * through onActivityResult, both ending in setImage. imageUri holds the latest image and is what
 * requestCrop and searchByUrl read, so one of those paths must have run first. Permissions go out
 * as request codes that the screen acts on and come back through onRequestPermissionsResult, which
 * emits the request that was waiting. busy guards captures: the caller checks isReady, calls
 * markBusy, and processImage clears it when it finishes either way.
 */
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

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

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
    public static final int PICK_IMAGE_REQUEST = 15001;
    /**
     * Sent out through the permission-request subjects and matched again in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 15002;
    private static final int STORAGE_PERMISSION_REQUEST = 15003;

    // Emitted from onCreate, before the screen subscribes, so these two replay their latest value.
    private final Subject<Singleton> cameraRequest = BehaviorSubject.create();
    private final Subject<Integer> cameraPermissionRequest = BehaviorSubject.create();
    /**
     * The remaining subjects keep nothing: an emission with no subscriber yet is dropped.
     */
    private final Subject<Singleton> cameraFlowRequest = PublishSubject.create();
    private final Subject<Uri> imageUriResult = PublishSubject.create();
    private final Subject<Singleton> resetSignal = PublishSubject.create();
    private final Subject<Singleton> restartSignal = PublishSubject.create();
    private final Subject<UriPair> cropRequest = PublishSubject.create();
    private final Subject<String> searchUrl = PublishSubject.create();
    private final Subject<Singleton> pickImageRequest = PublishSubject.create();
    private final Subject<Integer> storagePermissionRequest = PublishSubject.create();
    /**
     * Null until the first image arrives by any path; each new image replaces it.
     */
    private Uri imageUri;
    private boolean busy;

    @Override
    public void onCreate(Bundle arguments) {
        if (App.hasPermission(Manifest.permission.CAMERA)) {
            emitSignal(cameraRequest);
        } else {
            cameraPermissionRequest.onNext(CAMERA_PERMISSION_REQUEST);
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
        // defer postpones decoding until subscription, which subscribeOn moves to an io thread;
        // decoding in the method body instead would run it on the caller's thread.
        addDisposable(Observable.defer(new Callable<ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> call() {
                        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // decodeByteArray gives null for bytes it cannot decode; the error goes to
                        // handleError and so reaches the screen as text.
                        if (picture == null) {
                            return Observable.error(new IOException(activity.getString(R.string.cant_read_picture)));
                        }
                        // In portrait the preview is turned by 90 degrees; the camera's pictures are not.
                        if (activity.getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT) {
                            picture = BitmapUtils.rotateBitmap(picture, 90);
                        }
                        return Observable.just(picture);
                    }
                })
                .flatMap(new Function<Bitmap, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(Bitmap picture) {
                        // The save yields the file as an Observable, so flatMap carries its result
                        // or its error on.
                        return BitmapUtils.saveBitmap(picture, "photo", activity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // Cleared on both outcomes, so a failed save does not block every later
                        // capture.
                        busy = false;
                        setImage(Uri.fromFile(file));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        busy = false;
                        handleError(throwable);
                    }
                }));
    }

    private void setImage(Uri uri) {
        // Stored before emitting, so a subscriber that reacts by calling requestCrop or
        // searchByUrl already sees the new image.
        imageUri = uri;
        imageUriResult.onNext(uri);
    }

    public void pickImage() {
        if (App.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            emitSignal(pickImageRequest);
        } else {
            // Without the permission the pick waits; a grant for STORAGE_PERMISSION_REQUEST emits
            // pickImageRequest later.
            storagePermissionRequest.onNext(STORAGE_PERMISSION_REQUEST);
        }
    }

    /**
     * Continues whichever request was granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as for a cancelled request, counts as a denial; only the first
        // result is looked at.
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
        // A cancelled pick or crop, or one with no intent, leaves the current image unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == PICK_IMAGE_REQUEST) {
            setImage(data.getData());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            setImage(UCrop.getOutput(data));
        }
    }

    public void requestCrop() {
        // Fixed name in the cache dir, so each crop overwrites the previous cropped file. The pair
        // holds the source first and the destination second.
        File destination = new File(App.getAppContext().getCacheDir(), "cropped_image.png");
        cropRequest.onNext(new UriPair(imageUri, Uri.fromFile(destination)));
    }

    public void resetState() {
        // A PublishSubject calls its subscribers inside onNext, so they see the reset before the
        // restart.
        emitSignal(resetSignal);
        emitSignal(restartSignal);
    }

    public void searchByUrl() {
        searchUrl.onNext(imageUri.toString());
    }

    public Observable<Boolean> getAdsDisabled() {
        // Emits nothing until a reload or a purchase update arrives; each one reads ownership
        // afresh, giving true while "disable_ads" is owned.
        return Observable.merge(lifecycleRelay, BillingManager.getInstance().getPurchasesObservable())
                .flatMap(new Function<Singleton, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Singleton singleton) {
                        return Observable.just(BillingManager.getInstance().isPurchased("disable_ads"));
                    }
                });
    }

    public Observable<Singleton> getCameraRequest() {
        return cameraRequest;
    }

    public Observable<Integer> getCameraPermissionRequest() {
        return cameraPermissionRequest;
    }

    public Observable<Singleton> getCameraFlowRequest() {
        return cameraFlowRequest;
    }

    public Observable<Uri> getImageUriResult() {
        return imageUriResult;
    }

    public Observable<Singleton> getResetSignal() {
        return resetSignal;
    }

    public Observable<Singleton> getRestartSignal() {
        return restartSignal;
    }

    public Observable<UriPair> getCropRequest() {
        return cropRequest;
    }

    public Observable<String> getSearchUrl() {
        return searchUrl;
    }

    public Observable<Singleton> getPickImageRequest() {
        return pickImageRequest;
    }

    public Observable<Integer> getStoragePermissionRequest() {
        return storagePermissionRequest;
    }
}
