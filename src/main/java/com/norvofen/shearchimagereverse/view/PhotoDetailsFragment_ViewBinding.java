/*
 * Binds PhotoDetailsFragment to its inflated layout. Each view is looked up by resource id,
 * checked for type and assigned to the fragment's field, and six views get click listeners that
 * call the fragment's tap methods. The base class constructor runs first with the same fragment
 * and view, so base and fragment fields are all set when this constructor returns. Lookups use the
 * required variants, and each quoted description names the field or method reported in the error
 * when a view is missing or has the wrong type.
 */
package com.norvofen.shearchimagereverse.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.norvofen.shearchimagereverse.R;

public class PhotoDetailsFragment_ViewBinding extends BaseFragmentRx_ViewBinding {
    public PhotoDetailsFragment_ViewBinding(final PhotoDetailsFragment fragment, View view) {
        super(fragment, view);
        // findRequiredViewAsType fails with an error naming the field if the id is missing from
        // the layout or the view is not the given class, rather than leaving the field null.
        fragment.photoIv = Utils.findRequiredViewAsType(view, R.id.photo_iv, "field 'photoIv'", ImageView.class);
        fragment.progressBar = Utils.findRequiredView(view, R.id.progress_bar, "field 'progressBar'");
        fragment.scrollViewForWebView = Utils.findRequiredViewAsType(view, R.id.scroll_view_for_web_view, "field 'scrollViewForWebView'", ScrollView.class);
        fragment.webViewContainer = Utils.findRequiredView(view, R.id.web_view_container, "field 'webViewContainer'");
        fragment.webView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'webView'", WebView.class);
        fragment.imageNotFoundView = Utils.findRequiredView(view, R.id.image_not_found_view, "field 'imageNotFoundView'");
        fragment.searchWithFaceSherlockTv = Utils.findRequiredViewAsType(view, R.id.search_with_face_sherlock, "field 'searchWithFaceSherlockTv'", TextView.class);
        fragment.searchImageInYandexTv = Utils.findRequiredViewAsType(view, R.id.search_image_in_yandex_tv, "field 'searchImageInYandexTv'", TextView.class);
        fragment.imageFoundView = Utils.findRequiredView(view, R.id.image_found_view, "field 'imageFoundView'");
        fragment.navBar = Utils.findRequiredView(view, R.id.nav_bar, "field 'navBar'");
        fragment.adView = Utils.findRequiredViewAsType(view, R.id.ad_view, "field 'adView'", AdView.class);
        fragment.webViewProgressBar = Utils.findRequiredView(view, R.id.web_view_progress_bar, "field 'webViewProgressBar'");
        fragment.vkDatingView = Utils.findRequiredView(view, R.id.vk_dating_view, "field 'vkDatingView'");
        // A view that needs both a field and a click handler is found once, cast into the field,
        // then given a listener. view2 is reused for each such view.
        View view2 = Utils.findRequiredView(view, R.id.refresh_web_view_button, "field 'refreshWebViewButton' and method 'refreshWebViewTapped'");
        fragment.refreshWebViewButton = Utils.castView(view2, R.id.refresh_web_view_button, "field 'refreshWebViewButton'", ImageButton.class);
        // DebouncingOnClickListener drops clicks that arrive while an earlier debounced click is
        // still being handled, so one tap triggers one reload.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.refreshWebViewTapped();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.go_back_web_view_button, "field 'goBackWebViewButton' and method 'goBackWebViewTapped'");
        fragment.goBackWebViewButton = Utils.castView(view2, R.id.go_back_web_view_button, "field 'goBackWebViewButton'", ImageButton.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.goBackWebViewTapped();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.go_forward_web_view_button, "field 'goForwardWebViewButton' and method 'goForwardWebViewTapped'");
        fragment.goForwardWebViewButton = Utils.castView(view2, R.id.go_forward_web_view_button, "field 'goForwardWebViewButton'", ImageButton.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.goForwardWebViewTapped();
            }
        });
        // The last three views are only wired to tap methods and are not stored in fields.
        view2 = Utils.findRequiredView(view, R.id.image_found_expand_iv, "method 'imageFoundExpandTapped'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.imageFoundExpandTapped();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.more_button, "method 'moreTapped'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.moreTapped();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.open_link_in_browser_button, "method 'openLinkInBrowserTapped'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.openLinkInBrowserTapped();
            }
        });
    }
}
