package com.norvofen.shearchimagereverse.c;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import c.a.h;
import c.a.k;
import c.a.r.d_2;
import c.a.r.e_2;
import c.a.r.g;

import com.norvofen.shearchimagereverse.App;
import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.util.BillingManager;
import com.norvofen.shearchimagereverse.util.BitmapUtils;
import com.norvofen.shearchimagereverse.util.S3Storage;
import com.norvofen.shearchimagereverse.manager.AdManager;
import com.norvofen.shearchimagereverse.manager.Analytics;
import com.norvofen.shearchimagereverse.manager.BackendClient;
import com.norvofen.shearchimagereverse.manager.Dialog;
import com.norvofen.shearchimagereverse.manager.Preferences;
import com.norvofen.shearchimagereverse.manager.Singleton;

import java.io.File;

/**
 * Presenter for one image search. It reads the image URI from the arguments and uploads a scaled
 * copy. It then publishes result links, ad signals and rate-prompt signals through the relays
 * below.
 */
public class ImageSearchPresenter extends BasePresenter {
    private c.a.w.c_2<Uri> imageUriRelay = c.a.w.a_2.k();
    private c.a.w.c_2<Boolean> loadingRelay = c.a.w.a_2.k();
    private c.a.w.c_2<Boolean> faceSherlockRelay = c.a.w.a_2.k();
    private c.a.w.c_2<SearchUrls> searchUrlsRelay = c.a.w.a_2.k();
    private c.a.w.c_2<String> googleUrlRelay = c.a.w.a_2.k();
    private c.a.w.c_2<Singleton> reverseSearchRelay = c.a.w.a_2.k();
    private c.a.w.c_2<Singleton> interstitialRelay = c.a.w.a_2.k();
    private c.a.w.c_2<Dialog> dialogRelay = c.a.w.a_2.k();
    private c.a.w.c_2<Singleton> rateDialogRelay = c.a.w.a_2.k();
    private c.a.w.c_2<Singleton> detailsRelay = c.a.w.a_2.k();
    private c.a.w.c_2<String> savedUrlRelay = c.a.w.a_2.k();
    private String resultUrl;
    private Uri imageUri;
    private String uploadedUrl;

    private h<String> playStoreUrl = h.b("https://play.google.com/store/apps/details?id=com.example.promo");
    /**
     * The emitted value is ignored; the check reads the purchase state again each time.
     */
    private h<Singleton> adsCheckObservable = BillingManager
            .getInstance()
            .getPurchasesObservable()
            .a(new g<Singleton>() {
                @Override
                public boolean a(Singleton o) throws Exception {
                    return BillingManager.getInstance().isPurchased("disable_ads");
                }
            });

    /**
     * All three conditions must hold. The callback clears the popup flag, so later lifecycle
     * events fail this check until the flag is set again.
     */
    private h<Singleton> adsFreeObservable = lifecycleRelay.a(
            new g<Singleton>() {
                @Override
                public boolean a(Singleton o) throws Exception {
                    return Preferences.shouldShowDisableAdsPopup()
                            && !Preferences.isDisableAdsPopupDeclined()
                            && !BillingManager.getInstance().isPurchased("disable_ads");
                }
            }
    ).c(new d_2<Singleton>() {
        @Override
        public void a(Singleton o) throws Exception {
            Preferences.setShouldShowDisableAdsPopup(false);
        }
    });

    private boolean searchLinkShown = false;

    /**
     * The check runs before the decrement. So the interstitial shows on the call where the counter
     * is already due, and then the countdown moves on.
     */
    private void updateAdState() {
        if (Preferences.isInterstitialDue()) {
            AdManager.showInterstitial();
        }

        Preferences.decrementInterstitialDelay(App.getAppContext());
    }

    /**
     * Order matters. The image is loaded scaled with 300, saved as "scaled_image", uploaded, and
     * then the uploaded URL is sent to the backend check.
     */
    private void searchImage() {
        addDisposable(BitmapUtils
                .loadBitmap(imageUri, 300, App.getAppContext())
                .b(c.a.v.a_2.a())
                .a(new e_2<Bitmap, k<File>>() {
                    @Override
                    public k<File> a(Bitmap bitmap) throws Exception {
                        return BitmapUtils.saveBitmap(bitmap, "scaled_image", App.getAppContext())
                                .b(c.a.v.a_2.a());
                    }
                })
                .a(new e_2<File, k<String>>() {
                    @Override
                    public k<String> a(File file) throws Exception {
                        return S3Storage.uploadImage(file);
                    }
                })
                .a(new e_2<String, k<Boolean>>() {
                    @Override
                    public k<Boolean> a(String url) throws Exception {
                        // Must be stored here, because the success handler builds its links from
                        // this field rather than from the check's result.
                        uploadedUrl = url;
                        return BackendClient.checkFeatureEnabled(url)
                                .b(c.a.v.a_2.a());
                    }
                })
                .a(c.a.p.c.a_2.a())
                .a(new d_2<Boolean>() {
                    @Override
                    public void a(Boolean yandexIsSupported) {
                        // Both handlers hide loading first, whatever the outcome.
                        hideLoading();

                        // Yandex and FaceSherlock links when supported, Google search otherwise
                        if (yandexIsSupported) {
                            Uri.Builder yandexUri = Uri.parse("https://yandex.com").buildUpon()
                                    .appendPath("images")
                                    .appendPath("touch")
                                    .appendPath("search")
                                    .appendQueryParameter("url", uploadedUrl)
                                    .appendQueryParameter("rpt", "imageview")
                                    .appendQueryParameter("img_type", "similar");
                            Uri.Builder faceSherlockUri = Uri.parse("https://facesherlock.com/").buildUpon()
                                    .appendQueryParameter("image_url", uploadedUrl);

                            // resultUrl keeps whichever link was built; saveResultUrl emits it
                            // later.
                            resultUrl = yandexUri.build().toString();
                            SearchUrls urls = new SearchUrls(resultUrl,
                                    faceSherlockUri.build().toString());

                            searchUrlsRelay.a(urls);
                        } else {
                            // In this branch only the Google link is built; searchUrlsRelay gets
                            // nothing.
                            resultUrl = "https://www.google.ru/searchbyimage?&image_url=" + uploadedUrl;

                            googleUrlRelay.a(resultUrl);
                        }

                        if (BackendClient.isPhotoDetailsBannerEnabled()) {
                            interstitialRelay.a(Singleton.INSTANCE);
                        }

                        // The ad and rate-prompt counters advance only after a successful search;
                        // the error path skips them.
                        updateAdState();

                        showRatePromptIfNeeded();
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable e) throws Exception {
                        hideLoading();
                        handleError(e);
                    }
                }));
    }

    /**
     * Two-step prompt: this dialog's runnable chains to the rate question, so that question never
     * appears on its own.
     */
    private void askIfLikesApp() {
        Dialog dialog = new Dialog(R.string.do_you_like_app,
                R.string.yes, R.string.no,
                new Runnable() {
                    @Override
                    public void run() {
                        askToRateApp();
                    }
                });

        dialogRelay.a(dialog);
    }

    private void askToRateApp() {
        Dialog dialog = new Dialog(R.string.do_you_want_to_rate_app,
                R.string.yes, R.string.no,
                new Runnable() {
                    @Override
                    public void run() {
                        emitSignal(rateDialogRelay);
                        // The app is marked as rated only when this runnable runs.
                        Preferences.markRatedApp();
                    }
                });

        dialogRelay.a(dialog);
    }

    /**
     * markAskedToRateApp makes the prompt one-time: the condition stays false even when the
     * interval comes due again. The delay counter is decremented on every call.
     */
    private void showRatePromptIfNeeded() {
        if (!Preferences.isRatedApp()
                && Preferences.isAskToRateDue()
                && !Preferences.isAskedToRateApp()) {
            askIfLikesApp();

            Preferences.markAskedToRateApp();
        }

        Preferences.decrementAskToRateDelay(App.getAppContext());
    }

    private void hideLoading() {
        loadingRelay.a(false);
    }

    public c.a.w.c_2<Singleton> getDetailsRelay() {
        return detailsRelay;
    }

    public c.a.w.c_2<SearchUrls> getSavedUrlRelay() {
        return searchUrlsRelay;
    }

    public c.a.w.c_2<Boolean> getLoadingRelay() {
        return loadingRelay;
    }

    public c.a.w.c_2<Singleton> getRateDialogRelay() {
        return rateDialogRelay;
    }

    public c.a.w.c_2<Singleton> getReverseSearchRelay() {
        return reverseSearchRelay;
    }

    public h<String> getPlayStoreUrl() {
        return playStoreUrl;
    }

    public void triggerReverseSearch() {
        reverseSearchRelay.a(Singleton.INSTANCE);
    }

    public void triggerDetails() {
        detailsRelay.a(Singleton.INSTANCE);
    }

    /**
     * resultUrl is set only by a successful search.
     */
    public void saveResultUrl() {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                savedUrlRelay.a(resultUrl);

                // The rewarded-video countdown advances only until one video has been watched in
                // this presenter. After that, links are emitted with no ad and no countdown.
                if (!searchLinkShown) Preferences.decrementRewardedVideoDelay(App.getAppContext());
            }
        };

        // When due, a rewarded video plays once before the link is emitted
        if (!searchLinkShown && Preferences.isRewardedVideoDue()) {
            AdManager.showRewardedVideo(new Runnable() {
                @Override
                public void run() {
                    action.run();

                    // Set after the action runs, so the watched video still decrements the delay
                    // once.
                    searchLinkShown = true;
                }
            });
        } else {
            action.run();
        }
    }

    public void showAd() {
        Analytics.logPhotoDetailsPromoAppTapped();
    }

    public void setAdsEnabled() {
        Preferences.setDisableAdsPopupDeclined(true);
    }

    public c.a.w.c_2<Singleton> getInterstitialRelay() {
        return interstitialRelay;
    }

    public h<Singleton> getAdsCheck() {
        return adsCheckObservable;
    }

    public h<Singleton> getAdsFree() {
        return adsFreeObservable;
    }

    public c.a.w.c_2<Dialog> getDialogRelay() {
        return dialogRelay;
    }

    public c.a.w.c_2<Boolean> getFaceSherlockRelay() {
        return faceSherlockRelay;
    }

    public c.a.w.c_2<Uri> getImageUriRelay() {
        return imageUriRelay;
    }

    public c.a.w.c_2<String> getGoogleUrlRelay() {
        return googleUrlRelay;
    }

    public c.a.w.c_2<String> getSavedUrlRelayFlow() {
        return savedUrlRelay;
    }

    private void readImageUri(Bundle arguments) {
        // IMAGE_URI_STRING must be present; Uri.parse does not accept null.
        imageUri = Uri.parse(arguments.getString("IMAGE_URI_STRING"));
        imageUriRelay.a(imageUri);
    }

    @Override
    public void onCreate(Bundle arguments) {
        // Must run before searchImage, which loads the bitmap from imageUri.
        readImageUri(arguments);
        searchImage();
        faceSherlockRelay.a(BackendClient.isFaceSherlockSearchEnabled());
    }

    /**
     * Holds the two links built when the backend check returns true.
     */
    public static class SearchUrls {
        String yandexUrl;
        String faceSherlockUrl;

        public SearchUrls(String yandexUrl, String faceSherlockUrl) {
            this.yandexUrl = yandexUrl;
            this.faceSherlockUrl = faceSherlockUrl;
        }

        public String getFaceSherlockUrl() {
            return faceSherlockUrl;
        }

        public String getYandexUrl() {
            return yandexUrl;
        }
    }
}
