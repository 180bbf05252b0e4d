/*
 * Binds CameraFragment's views and tap handlers to its inflated layout, after the base binding has
 * wired the optional back button. Each findRequiredView call throws when its id is missing and
 * names the field or method in the message, so layout ids and these lookups must change together.
 * Every click goes through a debouncing listener, which drops rapid repeat taps, and then calls
 * the matching tap method on the fragment.
 */
package com.norvofen.shearchimagereverse.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvofen.shearchimagereverse.R;

public class CameraFragment_ViewBinding extends BaseFragmentRx_ViewBinding {
    public CameraFragment_ViewBinding(final CameraFragment target, View source) {
        // super runs first so the back button keeps its handler on this screen too.
        super(target, source);
        View view;
        // The capture button is both stored and given a click handler, because the camera streams
        // animate it in and out.
        view = Utils.findRequiredView(source, R.id.button_capture, "field 'captureButton' and method 'captureTapped'");
        target.captureButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.captureTapped();
            }
        });
        // findRequiredViewAsType also checks the view's class and throws on a mismatch, so the
        // layout must use a FrameLayout and an ImageView for these ids.
        target.cameraPreviewLayout = Utils.findRequiredViewAsType(source, R.id.camera_preview_layout, "field 'cameraPreviewLayout'", FrameLayout.class);
        target.imagePreviewIv = Utils.findRequiredViewAsType(source, R.id.image_preview_iv, "field 'imagePreviewIv'", ImageView.class);
        target.pictureTakenButtonsLayout = Utils.findRequiredView(source, R.id.picture_taken_buttons_layout, "field 'pictureTakenButtonsLayout'");
        view = Utils.findRequiredView(source, R.id.versus_button, "field 'versusButton' and method 'versusTapped'");
        target.versusButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.versusTapped();
            }
        });
        // The remaining buttons are only wired for taps. No field keeps them, so the fragment
        // cannot change their state.
        view = Utils.findRequiredView(source, R.id.more_button, "method 'moreTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.moreTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.take_another_picture, "method 'takeAnotherPictureTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.takeAnotherPictureTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.use_this_picture, "method 'useThisPictureTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.useThisPictureTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.crop, "method 'cropTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.cropTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.gallery_button, "method 'galleryTapped'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.galleryTapped();
            }
        });
    }
}
