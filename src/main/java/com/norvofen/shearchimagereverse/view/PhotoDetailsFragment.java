/*
 * Shows a searched photo above a scrolling area that holds an embedded WebView, and turns the
 * presenter's relays into view changes. bindViews sets up the parallax scroll listener and the
 * WebView, then observeMessages subscribes to each presenter stream and registers every
 * subscription through addDisposable. Saved search URLs are paired with taps on the text views to
 * load a result page in the WebView or hand it to ShareUtils.openUrl. photoScrolledAway and
 * webViewShowing carry state between the scroll listener, the page client and the back-button
 * handling, and button taps reach the tap methods below through PhotoDetailsFragment_ViewBinding.
 */
package com.norvofen.shearchimagereverse.view;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import com.google.android.gms.ads.AdView;
import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.manager.AdManager;
import com.norvofen.shearchimagereverse.manager.Dialog;
import com.norvofen.shearchimagereverse.manager.Singleton;
import com.norvofen.shearchimagereverse.c.ImageSearchPresenter;
import com.norvofen.shearchimagereverse.util.BillingManager;
import com.norvofen.shearchimagereverse.util.DialogUtils;
import com.norvofen.shearchimagereverse.util.IntentUtils;
import com.norvofen.shearchimagereverse.util.ShareUtils;
import com.norvofen.shearchimagereverse.util.ViewAnimator;
import com.norvofen.shearchimagereverse.util.ViewUtils;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.RequestCreator;

public class PhotoDetailsFragment extends BaseFragmentRx<ImageSearchPresenter> {

    /**
     * These view fields are package-private rather than private because
     * PhotoDetailsFragment_ViewBinding assigns each of them directly.
     */
    ImageView photoIv;
    View progressBar;
    ScrollView scrollViewForWebView;
    View webViewContainer;
    WebView webView;
    View imageNotFoundView;
    TextView searchWithFaceSherlockTv;
    TextView searchImageInYandexTv;
    View imageFoundView;
    View navBar;
    AdView adView;
    View webViewProgressBar;
    View vkDatingView;
    ImageButton refreshWebViewButton;
    ImageButton goBackWebViewButton;
    ImageButton goForwardWebViewButton;

    /**
     * Set by the scroll listener once the photo reaches its clamped offset. Nothing in this class
     * clears it, and onPageFinished reads it to keep later pages scrolled past the photo.
     */
    private boolean photoScrolledAway = false;
    /**
     * True only while a page opened through searchImageInYandexTv is shown. hideWebViewIfShowing
     * uses it to decide whether a back action closes the WebView or is left to the base class.
     */
    private boolean webViewShowing = false;

    /**
     * Puts the image URI string into the arguments Bundle under IMAGE_URI_STRING, so it survives
     * the system recreating the fragment.
     */
    public static Fragment newInstance(String downloadedImageUriString) {
        PhotoDetailsFragment fragment = new PhotoDetailsFragment();
        Bundle args = new Bundle();
        args.putString("IMAGE_URI_STRING", downloadedImageUriString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View rootView) {
        // The two helpers dereference the bound view fields, so they run only after the base class
        // step.
        super.bindViews(rootView);
        listenForScroll();
        setupWebView();
    }

    private void setupWebView() {
        final WebSettings settings = webView.getSettings();
        // JavaScript is turned on for every page loaded here. ContentWebViewClient keeps link
        // navigation inside this WebView and drives the progress bar and nav buttons.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ContentWebViewClient());
        // Replaces the default user agent with one fixed mobile browser string, so sites receive
        // the same agent on every device.
        webView.getSettings().setUserAgentString(
                "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H) AppleWebKit/537.36" +
                        "(KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
    }

    /**
     * Returns true when it closed the WebView and restored imageNotFoundView, so callers treat the
     * back action as consumed; false leaves the action to them. stopLoading halts any page that is
     * still arriving.
     */
    private boolean hideWebViewIfShowing() {
        if (webViewShowing) {
            webViewContainer.setVisibility(View.GONE);
            webView.stopLoading();
            imageNotFoundView.setVisibility(View.VISIBLE);
            webViewShowing = false;
            return true;
        } else {
            return false;
        }
    }

    private void listenForScroll() {
        scrollViewForWebView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // The photo moves at a fraction of the scroll speed until it reaches its final offset
                        float photoViewTargetPosition =
                                -(photoIv.getHeight() - navBar.getHeight() - imageFoundView.getHeight()) *
                                        0.35F;
                        float newPhotoIfViewPosition =
                                -scrollViewForWebView.getScrollY() * 0.35F;
                        // Both values are negative, so <= means the photo has moved at least as
                        // far as its limit. Example: a 1000 px photo with a 100 px navBar and a
                        // 200 px imageFoundView gives a limit of -245. scrollY 400 gives -140,
                        // which is used as is, while scrollY 800 gives -280, which is clamped to
                        // -245 and sets photoScrolledAway.
                        if (newPhotoIfViewPosition <= photoViewTargetPosition) {
                            newPhotoIfViewPosition = photoViewTargetPosition;
                            photoScrolledAway = true;
                        }
                        // setY only translates the photo, so the scroll content's layout is
                        // unchanged.
                        photoIv.setY(newPhotoIfViewPosition);
                    }
                });
    }

    @Override
    protected void observeMessages() {
        super.observeMessages();

        // Loads the image into photoIv. fit() waits for photoIv's measured size and scales the
        // image to it, and centerInside keeps the whole image visible without cropping.
        addDisposable(presenter.getImageUriRelay().subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {
                RequestCreator request = Picasso.with(getActivity()).load(uri);
                request.fit();
                request.centerInside();
                request.into(photoIv);
            }
        }));

        addDisposable(presenter.getLoadingRelay().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean loadingVisible) throws Exception {
                ViewUtils.setViewVisible(progressBar, loadingVisible);
            }
        }));

        addDisposable(presenter.getFaceSherlockRelay().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isVisible) throws Exception {
                ViewUtils.setViewVisible(searchWithFaceSherlockTv, isVisible);
            }
        }));

        // hide() exposes the relay only as an Observable, and the three subscriptions below each
        // attach to it separately.
        Observable<ImageSearchPresenter.SearchUrls> savedUrls = presenter.getSavedUrlRelay().hide();

        addDisposable(savedUrls.subscribe(new Consumer<ImageSearchPresenter.SearchUrls>() {
            @Override
            public void accept(ImageSearchPresenter.SearchUrls searchUrls) throws Exception {
                // Each emission of saved URLs fades out imageNotFoundView.
                ViewAnimator.fadeOut(imageNotFoundView);
            }
        }));

        // combineLatest emits only once both saved URLs and a click have arrived, then again on
        // each later value of either. A click made before the URLs arrive therefore loads the page
        // when they come, and new URLs reload the page without a new click.
        addDisposable(
                Observable
                        .combineLatest(savedUrls,
                                RxView.clicks(searchImageInYandexTv),
                                new BiFunction<ImageSearchPresenter.SearchUrls, Object, String>() {
                                    @Override
                                    public String apply(ImageSearchPresenter.SearchUrls searchUrls, Object o)
                                            throws Exception {
                                        return searchUrls.getYandexUrl();
                                    }
                                })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String yandexUrl) throws Exception {
                                // Swaps the not-found panel for the WebView and marks it as
                                // showing, so that back handling can close it.
                                webViewContainer.setVisibility(View.VISIBLE);
                                imageNotFoundView.setVisibility(View.GONE);
                                webView.loadUrl(yandexUrl);
                                webViewShowing = true;
                            }
                        }));

        // Same pairing as above, but the result of getFaceSherlockUrl goes to ShareUtils.openUrl
        // instead of the embedded WebView.
        addDisposable(Observable
                .combineLatest(savedUrls, RxView.clicks
                                (searchWithFaceSherlockTv),
                        new BiFunction<ImageSearchPresenter.SearchUrls, Object,
                                String>() {
                            @Override
                            public String apply(ImageSearchPresenter.SearchUrls searchUrls, Object o) throws Exception {
                                return searchUrls.getFaceSherlockUrl();
                            }
                        })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String faceSherlockUrl) throws Exception {
                        ShareUtils.openUrl(getActivity(), faceSherlockUrl);
                    }
                }));

        // This URL loads in the same WebView while imageFoundView animates out. webViewShowing is
        // left unchanged here.
        addDisposable(presenter.getGoogleUrlRelay().subscribe(new Consumer<String>() {
            @Override
            public void accept(String url) throws Exception {
                webViewContainer.setVisibility(View.VISIBLE);
                ViewAnimator.animateOut(imageFoundView, null);
                webView.loadUrl(url);
            }
        }));

        addDisposable(presenter.getReverseSearchRelay().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                // post defers the scroll until queued layout work has run, so webView.getTop()
                // reflects the laid-out position.
                scrollViewForWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollViewForWebView.smoothScrollTo(0, webView.getTop());
                    }
                });
            }
        }));

        addDisposable(presenter.getInterstitialRelay().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                // The Runnable fades adView in, and AdManager.loadBanner decides when it runs.
                AdManager.loadBanner(adView, new Runnable() {
                    @Override
                    public void run() {
                        ViewAnimator.fadeIn(adView);
                    }
                });
            }
        }));

        addDisposable(presenter.getDialogRelay().subscribe(new Consumer<Dialog>() {
            @Override
            public void accept(Dialog dialog) throws Exception {
                DialogUtils.showDialog(
                        dialog.getTitle(),
                        dialog.getMessage(),
                        dialog.getButtonText(),
                        getActivity(),
                        dialog.getAction());
            }
        }));

        addDisposable(presenter.getRateDialogRelay().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                ShareUtils.rateApp(getActivity());
            }
        }));

        addDisposable(presenter.getDetailsRelay().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                showFragment(MoreFragment.newInstance());
            }
        }));

        // The raw BiFunction calls presenter.showAd() on every combined emission. That means each
        // click once the Play Store URL has arrived, and each new URL after a click. It then
        // passes the URL through unchanged to IntentUtils.openUrl.
        addDisposable(Observable.combineLatest(
                RxView.clicks(vkDatingView),
                presenter.getPlayStoreUrl(),
                new BiFunction() {
                    @Override
                    public Object apply(Object object, Object url) throws Exception {
                        presenter.showAd();
                        return url;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        IntentUtils.openUrl(getActivity(), url);
                    }
                }));

        // Each emission hides the banner.
        addDisposable(presenter.getAdsCheck().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                adView.setVisibility(View.GONE);
            }
        }));

        addDisposable(presenter.getAdsFree().subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                // The activity is captured before the check so the dialog Runnables keep that
                // instance. isAdded() skips the dialog when the fragment is no longer attached.
                final Activity activity = getActivity();
                if (getActivity() != null && isAdded()) {
                    // One Runnable starts the disable_ads purchase on the captured activity, and
                    // the other calls presenter.setAdsEnabled().
                    DialogUtils.showDialog(null, R.string.disable_ads_confirmation, R.string.yes, R.string.no, true, activity, new Runnable() {
                        @Override
                        public void run() {
                            BillingManager.getInstance().purchase("disable_ads", activity);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            presenter.setAdsEnabled();
                        }
                    });
                }
            }
        }));

        // Each URL from this flow goes to ShareUtils.openUrl.
        addDisposable(presenter.getSavedUrlRelayFlow().subscribe(new Consumer<String>() {
            @Override
            public void accept(String url) throws Exception {
                ShareUtils.openUrl(getActivity(), url);
            }
        }));
    }

    private void enableButton(ImageButton b) {
        b.setEnabled(true);
        b.setAlpha(1f);
    }

    /**
     * Disabled buttons are dimmed to half opacity so their state stays visible.
     */
    private void disableButton(ImageButton b) {
        b.setEnabled(false);
        b.setAlpha(0.5f);
    }

    /**
     * Called from onPageFinished, so the back and forward buttons follow the WebView's history
     * after each page load.
     */
    private void updateNavButtons() {
        if (webView.canGoBack()) {
            enableButton(goBackWebViewButton);
        } else {
            disableButton(goBackWebViewButton);
        }

        if (webView.canGoForward()) {
            enableButton(goForwardWebViewButton);
        } else {
            disableButton(goForwardWebViewButton);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.photo_details_layout;
    }

    @Override
    protected ImageSearchPresenter createPresenter() {
        return new ImageSearchPresenter();
    }

    /**
     * These three methods are called by the debounced click listeners that
     * PhotoDetailsFragment_ViewBinding attaches to the nav buttons.
     */
    void refreshWebViewTapped() {
        webView.reload();
    }

    void goBackWebViewTapped() {
        webView.goBack();
    }

    void goForwardWebViewTapped() {
        webView.goForward();
    }

    /**
     * Closes the WebView first when it is showing, and only otherwise runs the base back
     * behaviour.
     */
    @Override
    void backTapped() {
        if (!hideWebViewIfShowing()) {
            super.backTapped();
        }
    }

    /**
     * The order matters: WebView history is walked back first, then the WebView is closed.
     * Returning false lets the caller apply its default back handling.
     */
    @Override
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return hideWebViewIfShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class ContentWebViewClient extends WebViewClient {

        public ContentWebViewClient() {
            super();
        }

        /**
         * Loads every link inside this WebView and returns true, so the WebView does not pass the
         * URL on to another app or to its default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webViewProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the progress bar and refreshes the nav buttons. If the photo was scrolled away, it
         * scrolls to photo height minus nav bar height (e.g. 1000 - 100 = 900), keeping the page
         * in view after each navigation.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            webViewProgressBar.setVisibility(View.INVISIBLE);
            updateNavButtons();
            if (photoScrolledAway) {
                scrollViewForWebView.scrollTo(0, photoIv.getHeight() - navBar.getHeight());
            }
        }

        /**
         * Shows the error description as a toast after the default handling.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showToast(description);
        }
    }


    /**
     * Tap methods are package-private so PhotoDetailsFragment_ViewBinding can call them, and each
     * of these three forwards straight to the presenter.
     */
    void imageFoundExpandTapped() {
        presenter.triggerReverseSearch();
    }

    void moreTapped() {
        presenter.triggerDetails();
    }

    void openLinkInBrowserTapped() {
        presenter.saveResultUrl();
    }
}
