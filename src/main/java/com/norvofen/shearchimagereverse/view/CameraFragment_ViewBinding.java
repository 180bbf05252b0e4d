package com.norvofen.shearchimagereverse.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.a.b_2;

import com.norvofen.shearchimagereverse.R;

/**
 * Adds the camera views and click handlers after the base binding has wired the optional back
 * button. It runs from bindViews, before the presenter exists, so click handlers are live before
 * any presenter signal arrives.
 */
public class CameraFragment_ViewBinding extends BaseFragmentRx_ViewBinding {
    public CameraFragment_ViewBinding(final CameraFragment target, View source) {
        super(target, source);
        View view;
        // captureButton is both stored in a field and given a click handler from a single lookup;
        // versusButton below works the same way.
        view = b_2.a(source, R.id.button_capture, "field 'captureButton' and method 'captureTapped'");
        target.captureButton = view;
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p1) {
                target.captureTapped();
            }
        });
        // The preview container and image view are bound with their concrete types because
        // CameraFragment calls FrameLayout and ImageView methods on them.
        target.cameraPreviewLayout = b_2.b(source, R.id.camera_preview_layout, "field 'cameraPreviewLayout'", FrameLayout.class);
        target.imagePreviewIv = b_2.b(source, R.id.image_preview_iv, "field 'imagePreviewIv'", ImageView.class);
        target.pictureTakenButtonsLayout = b_2.a(source, R.id.picture_taken_buttons_layout, "field 'pictureTakenButtonsLayout'");
        view = b_2.a(source, R.id.versus_button, "field 'versusButton' and method 'versusTapped'");
        target.versusButton = view;
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p1) {
                target.versusTapped();
            }
        });
        // more, take-another, use-this, crop and gallery views get click handlers only; no field
        // keeps them.
        view = b_2.a(source, R.id.more_button, "method 'moreTapped'");
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p1) {
                target.moreTapped();
            }
        });
        view = b_2.a(source, R.id.take_another_picture, "method 'takeAnotherPictureTapped'");
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p1) {
                target.takeAnotherPictureTapped();
            }
        });
        view = b_2.a(source, R.id.use_this_picture, "method 'useThisPictureTapped'");
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p1) {
                target.useThisPictureTapped();
            }
        });
        view = b_2.a(source, R.id.crop, "method 'cropTapped'");
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p1) {
                target.cropTapped();
            }
        });
        view = b_2.a(source, R.id.gallery_button, "method 'galleryTapped'");
        view.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p1) {
                target.galleryTapped();
            }
        });
    }
}
