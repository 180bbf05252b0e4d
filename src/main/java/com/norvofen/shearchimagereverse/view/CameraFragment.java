/*
 * Camera screen: it shows a live preview, takes a photo or picks one from the gallery, lets the
 * user crop it and then opens the search results for it. Taps only call the PhotoPresenter. The
 * presenter answers through streams subscribed in observeMessages, and these drive the camera, the
 * permission prompts, the picker and crop activities, and the view state. A typical path runs:
 * capture tap, camera-flow signal, autoFocus, takePicture, bytes to processImage, image Uri shown
 * in the preview, use-this-picture tap, search URL, details screen. Activity and permission
 * results are passed on to the presenter unchanged.
 */
package com.norvofen.shearchimagereverse.view;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.reactivex.functions.Consumer;

import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.manager.Analytics;
import com.norvofen.shearchimagereverse.manager.Singleton;
import com.norvofen.shearchimagereverse.manager.UriPair;
import com.norvofen.shearchimagereverse.c.PhotoPresenter;
import com.norvofen.shearchimagereverse.util.DialogUtils;
import com.norvofen.shearchimagereverse.util.IntentUtils;
import com.norvofen.shearchimagereverse.util.ViewAnimator;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.RequestCreator;

public class CameraFragment extends BaseFragmentRx<PhotoPresenter> {

    /**
     * These view fields are filled by CameraFragment_ViewBinding during bindViews. They stay null
     * until onCreateView has run.
     */
    View captureButton;

    FrameLayout cameraPreviewLayout;

    ImageView imagePreviewIv;

    View pictureTakenButtonsLayout;

    View versusButton;

    /**
     * Null until the camera-request signal builds a preview. autoFocus and the restart handler
     * both check it before touching the camera.
     */
    private CameraPreview cameraPreview;

    /**
     * Passed as the third takePicture callback, so data holds the compressed JPEG image. It goes
     * to the presenter together with the current activity.
     */
    Camera.PictureCallback pictureCallback= new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            presenter.processImage(data, getActivity());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.camera_fragment;
    }

    /**
     * Builds the preview, sizes its container to the preview's reported width and height, and
     * centers it. Any exception while doing so becomes a toast with its message instead of a
     * crash.
     */
    private void startPreview2() {
        try {
            cameraPreview = new CameraPreview(getActivity());
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(cameraPreview.getPreviewWidth(),
                    cameraPreview.getPreviewHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            cameraPreviewLayout.setLayoutParams(layoutParams);
            // Index 0 places the preview beneath any other children of the container.
            cameraPreviewLayout.addView(cameraPreview, 0);
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    /**
     * Captures a photo, focusing first where the camera supports it. The picture is taken in the
     * focus callback whatever its success flag, so a failed focus still captures. If no preview or
     * camera exists, nothing happens.
     */
    private void autoFocus() {
        if (cameraPreview == null)return;
        Camera camera= cameraPreview.getmCamera();
        if (camera == null)return;

        if (cameraPreview.isAutoFocusSupported()) {
            cameraPreview.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    capturePhoto(camera);
                }
            });
        } else {
            capturePhoto(camera);
        }
    }

    /**
     * The tap only asks the presenter. The capture itself starts when the camera-flow signal
     * arrives and runs autoFocus.
     */
    void captureTapped() {
        presenter.startCameraFlow();
    }

    void cropTapped() {
        presenter.requestCrop();
    }

    void galleryTapped() {
        presenter.pickImage();
    }

    void moreTapped() {
        showFragment(MoreFragment.newInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void takeAnotherPictureTapped() {
        presenter.resetState();
    }

    void useThisPictureTapped() {
        presenter.searchByUrl();
    }

    /**
     * Logs the tap, then asks for confirmation. Only a yes opens the developer page and logs the
     * confirmation.
     */
    void versusTapped() {
        Analytics.logVersusTappedOnCamera();
        DialogUtils.showDialog(R.string.try_versus_confirmation, R.string.yes, R.string.no, getActivity(), new Runnable() {
            @Override
            public void run() {
                IntentUtils.openUrl(getActivity(), "https://play.google.com/store/apps/developer?id=ExampleDeveloper");
                Analytics.logVersusConfirmedOnCamera();
            }
        });
    }

    private void capturePhoto(Camera camera) {
        // Returns without capturing unless the presenter reports ready, and marks it busy before
        // takePicture. Repeated triggers during a capture are therefore dropped until the
        // presenter is ready again.
        if (!presenter.isReady()) return;
        presenter.markBusy();
        camera.takePicture(new Camera.ShutterCallback() {

            @Override
            public void onShutter() {
            }
        }, null, pictureCallback);
    }

    @Override
    protected PhotoPresenter createPresenter() {
        return new PhotoPresenter();
    }

    @Override
    protected void observeMessages() {
        // super keeps the error toasts subscribed before the camera streams are added.
        super.observeMessages();
        addDisposable(presenter.getCameraRequest().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                startPreview2();
            }
        }));

        addDisposable(presenter.getCameraFlowRequest().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                autoFocus();
            }
        }));

        addDisposable(presenter.getCameraPermissionRequest().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer requestCode) throws Exception {
                requestPermission(Manifest.permission.CAMERA, requestCode);
            }
        }));

        // Loads the image into the preview, fitted and center-cropped to the ImageView. Only a
        // successful load hides the live camera view. The buttons switch to the picture-taken set
        // at once, even if the load fails.
        addDisposable(presenter.getImageUriResult().subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri imageUri) throws Exception {
                RequestCreator builder = Picasso
                        .with(getActivity())
                        .load(imageUri);
                builder.fit();
                builder.centerCrop();
                builder.into(imagePreviewIv, new Callback() {
                    @Override
                    public void onError() {
                        Log.d(getString(R.string.app_name), "Image loading error");
                    }

                    @Override
                    public void onSuccess() {
                        imagePreviewIv.setVisibility(View.VISIBLE);
                        cameraPreviewLayout.setVisibility(View.GONE);
                    }
                });
                ViewAnimator.hide(captureButton);
                ViewAnimator.show(pictureTakenButtonsLayout, null);
            }
        }));

        // Restores the capture button and hides the still image. The camera layout becomes visible
        // again only through the restart signal.
        addDisposable(presenter.getResetSignal().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                ViewAnimator.show(captureButton, null);
                ViewAnimator.hide(pictureTakenButtonsLayout);
                imagePreviewIv.setVisibility(View.GONE);
            }
        }));

        // Restarts the preview, because the Android camera stops it after takePicture. The layout
        // is shown again even when no camera exists.
        addDisposable(presenter.getRestartSignal().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                if (cameraPreview != null && cameraPreview.getmCamera() != null) {
                    cameraPreview.getmCamera().startPreview();
                }
                cameraPreviewLayout.setVisibility(View.VISIBLE);
            }
        }));

        addDisposable(presenter.getCropRequest().subscribe(new Consumer<UriPair>() {
            @Override
            public void accept(UriPair uriPair) throws Exception {
                UCrop.Options options= new UCrop.Options();
                // The three arguments set the gestures of the three crop tabs. None of them allows
                // rotation. Free-style crop lets the frame take any proportions.
                options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.SCALE);
                options.setFreeStyleCropEnabled(true);
                options.setToolbarTitle(getString(R.string.crop_title));
                int color= getActivity().getResources().getColor(R.color.colorPrimary);
                options.setStatusBarColor(color);
                options.setToolbarColor(color);

                // Crops the first Uri into the second. UCrop starts its activity from the hosting
                // activity, and MainActivity then passes the result to each tracked fragment's
                // onActivityResult.
                UCrop.of(uriPair.getFirstUri(), uriPair.getSecondUri())
                        .withOptions(options)
                        .start(getActivity());
            }
        }));
        addDisposable(presenter.getSearchUrl().subscribe(new Consumer<String>() {
            @Override
            public void accept(String searchUrl) throws Exception {
                showFragment(
                        PhotoDetailsFragment.newInstance(searchUrl)
                );
            }
        }));
        addDisposable(presenter.getPickImageRequest().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, PhotoPresenter.PICK_IMAGE_REQUEST);
            }
        }));
        addDisposable(presenter.getStoragePermissionRequest().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer requestCode) throws Exception {
                // The READ_EXTERNAL_STORAGE constant exists only from API 16, hence this extra
                // check on top of the API 23 check in requestPermission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, requestCode);
                }
            }
        }));
        addDisposable(presenter.getAdsDisabled().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean adsDisabled) throws Exception {
                // The button is hidden while ads are disabled and shown otherwise.
                versusButton.setVisibility(adsDisabled ? View.GONE : View.VISIBLE);
            }
        }));
    }
}
