/*
 * Runs a reverse image search for one image and publishes the results to the view. onCreate reads
 * the image URI from the arguments and starts searchImage. That pipeline scales the image, saves
 * it to a file, uploads it, asks the backend about the uploaded URL, and emits either a pair of
 * search links or a single Google link. Results and UI signals leave through BehaviorSubject
 * relays, so a view that subscribes late still gets the latest value. Each successful search also
 * counts down the Preferences counters that gate interstitials and the rating prompt;
 * saveResultUrl uses another counter for a rewarded video.
 */
package com.norvofen.shearchimagereverse.c;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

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

public class ImageSearchPresenter extends BasePresenter {
    /**
     * All relays are BehaviorSubjects, which replay their last value to each new subscriber, so a
     * view rebuilt after an emission still sees the current state.
     */
    private Subject<Uri> imageUriRelay = BehaviorSubject.create();
    private Subject<Boolean> loadingRelay = BehaviorSubject.create();
    private Subject<Boolean> faceSherlockRelay = BehaviorSubject.create();
    private Subject<SearchUrls> searchUrlsRelay = BehaviorSubject.create();
    private Subject<String> googleUrlRelay = BehaviorSubject.create();
    private Subject<Singleton> reverseSearchRelay = BehaviorSubject.create();
    private Subject<Singleton> interstitialRelay = BehaviorSubject.create();
    private Subject<Dialog> dialogRelay = BehaviorSubject.create();
    private Subject<Singleton> rateDialogRelay = BehaviorSubject.create();
    private Subject<Singleton> detailsRelay = BehaviorSubject.create();
    private Subject<String> savedUrlRelay = BehaviorSubject.create();
    /**
     * Assigned only in the success branch of searchImage and read later by saveResultUrl.
     */
    private String resultUrl;
    private Uri imageUri;
    /**
     * Set inside the pipeline and read back in the success consumer, because the backend check
     * further down emits only a Boolean.
     */
    private String uploadedUrl;

    private Observable<String> playStoreUrl = Observable.just("https://play.google.com/store/apps/details?id=com.example.promo");
    /**
     * Passes a purchase update on only if disable_ads is purchased at the moment that update
     * arrives.
     */
    private Observable<Singleton> adsCheckObservable = BillingManager
            .getInstance()
            .getPurchasesObservable()
            .filter(new Predicate<Singleton>() {
                @Override
                public boolean test(Singleton o) throws Exception {
                    return BillingManager.getInstance().isPurchased("disable_ads");
                }
            });

    /**
     * Passes lifecycle events only while the disable-ads popup is due, not declined and not
     * purchased. doOnNext clears the due flag on each passing event, so later events are filtered
     * out until the flag is set again.
     */
    private Observable<Singleton> adsFreeObservable = lifecycleRelay.filter(
            new Predicate<Singleton>() {
                @Override
                public boolean test(Singleton o) throws Exception {
                    return Preferences.shouldShowDisableAdsPopup()
                            && !Preferences.isDisableAdsPopupDeclined()
                            && !BillingManager.getInstance().isPurchased("disable_ads");
                }
            }
    ).doOnNext(new Consumer<Singleton>() {
        @Override
        public void accept(Singleton o) throws Exception {
            Preferences.setShouldShowDisableAdsPopup(false);
        }
    });

    /**
     * Becomes true once a rewarded video has finished in saveResultUrl; after that, saveResultUrl
     * skips both the video and the counter decrement.
     */
    private boolean searchLinkShown = false;

    /**
     * Checks whether an interstitial is due before decrementing, so the decision uses the counter
     * value from before this search.
     */
    private void updateAdState() {
        if (Preferences.isInterstitialDue()) {
            AdManager.showInterstitial();
        }

        Preferences.decrementInterstitialDelay(App.getAppContext());
    }

    /**
     * Each step runs on the io scheduler, and only the final result moves to the main thread. An
     * error from any step, whether load, save, upload or backend check, skips the rest and reaches
     * the error consumer. addDisposable registers the subscription with the base presenter.
     */
    private void searchImage() {
        addDisposable(BitmapUtils
                .loadBitmap(imageUri, 300, App.getAppContext())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Bitmap, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(Bitmap bitmap) throws Exception {
                        return BitmapUtils.saveBitmap(bitmap, "scaled_image", App.getAppContext())
                                .subscribeOn(Schedulers.io());
                    }
                })
                .flatMap(new Function<File, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(File file) throws Exception {
                        return S3Storage.uploadImage(file);
                    }
                })
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String url) throws Exception {
                        // Stored before the check because only a Boolean comes out of it, so the
                        // URL would otherwise be lost downstream.
                        uploadedUrl = url;
                        return BackendClient.checkFeatureEnabled(url)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean yandexIsSupported) {
                        // Loading is hidden first in both the success and error paths, so the
                        // spinner never outlives the request.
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

                            resultUrl = yandexUri.build().toString();
                            // Both links are built from the same uploaded URL; resultUrl keeps the
                            // first one, which saveResultUrl later emits.
                            SearchUrls urls = new SearchUrls(resultUrl,
                                    faceSherlockUri.build().toString());

                            searchUrlsRelay.onNext(urls);
                        } else {
                            // This branch emits on googleUrlRelay instead of searchUrlsRelay, so
                            // the view has to listen to both relays.
                            resultUrl = "https://www.google.ru/searchbyimage?&image_url=" + uploadedUrl;

                            googleUrlRelay.onNext(resultUrl);
                        }

                        if (BackendClient.isPhotoDetailsBannerEnabled()) {
                            interstitialRelay.onNext(Singleton.INSTANCE);
                        }

                        // Both counters move once per successful search; a failed search reaches
                        // only the error consumer and decrements neither.
                        updateAdState();

                        showRatePromptIfNeeded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideLoading();
                        handleError(e);
                    }
                }));
    }

    /**
     * First step of a two-dialog rating flow; the Runnable given to the dialog chains to
     * askToRateApp.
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

        dialogRelay.onNext(dialog);
    }

    private void askToRateApp() {
        Dialog dialog = new Dialog(R.string.do_you_want_to_rate_app,
                R.string.yes, R.string.no,
                new Runnable() {
                    @Override
                    public void run() {
                        // The app is marked as rated right after the signal, so
                        // showRatePromptIfNeeded never asks again.
                        emitSignal(rateDialogRelay);
                        Preferences.markRatedApp();
                    }
                });

        dialogRelay.onNext(dialog);
    }

    /**
     * Asks only when the app is not rated, the prompt is due and it was never asked before. The
     * asked flag is set at once, so the dialog appears at most once. The delay counter is
     * decremented on every call, whether or not the dialog was shown.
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
        loadingRelay.onNext(false);
    }

    public Subject<Singleton> getDetailsRelay() {
        return detailsRelay;
    }

    /**
     * Returns the relay holding the link pairs from the supported branch; the single saved result
     * link is on getSavedUrlRelayFlow.
     */
    public Subject<SearchUrls> getSavedUrlRelay() {
        return searchUrlsRelay;
    }

    public Subject<Boolean> getLoadingRelay() {
        return loadingRelay;
    }

    public Subject<Singleton> getRateDialogRelay() {
        return rateDialogRelay;
    }

    public Subject<Singleton> getReverseSearchRelay() {
        return reverseSearchRelay;
    }

    public Observable<String> getPlayStoreUrl() {
        return playStoreUrl;
    }

    public void triggerReverseSearch() {
        reverseSearchRelay.onNext(Singleton.INSTANCE);
    }

    public void triggerDetails() {
        detailsRelay.onNext(Singleton.INSTANCE);
    }

    /**
     * Example: on the first call with a video due, the video plays, and its callback emits
     * resultUrl, decrements the delay (the flag is still false) and sets searchLinkShown. Every
     * later call emits straight away with no decrement.
     */
    public void saveResultUrl() {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                savedUrlRelay.onNext(resultUrl);

                // Counts down toward the next rewarded video only until a video has been shown
                // once.
                if (!searchLinkShown) Preferences.decrementRewardedVideoDelay(App.getAppContext());
            }
        };

        // When due, a rewarded video plays once before the link is emitted
        if (!searchLinkShown && Preferences.isRewardedVideoDue()) {
            AdManager.showRewardedVideo(new Runnable() {
                @Override
                public void run() {
                    action.run();

                    searchLinkShown = true;
                }
            });
        } else {
            action.run();
        }
    }

    /**
     * Only logs an analytics event; no ad is shown here.
     */
    public void showAd() {
        Analytics.logPhotoDetailsPromoAppTapped();
    }

    /**
     * Records the disable-ads popup as declined, which makes adsFreeObservable filter out every
     * later lifecycle event.
     */
    public void setAdsEnabled() {
        Preferences.setDisableAdsPopupDeclined(true);
    }

    public Subject<Singleton> getInterstitialRelay() {
        return interstitialRelay;
    }

    public Observable<Singleton> getAdsCheck() {
        return adsCheckObservable;
    }

    public Observable<Singleton> getAdsFree() {
        return adsFreeObservable;
    }

    public Subject<Dialog> getDialogRelay() {
        return dialogRelay;
    }

    public Subject<Boolean> getFaceSherlockRelay() {
        return faceSherlockRelay;
    }

    public Subject<Uri> getImageUriRelay() {
        return imageUriRelay;
    }

    public Subject<String> getGoogleUrlRelay() {
        return googleUrlRelay;
    }

    public Subject<String> getSavedUrlRelayFlow() {
        return savedUrlRelay;
    }

    private void readImageUri(Bundle arguments) {
        // Reads the string stored under IMAGE_URI_STRING and keeps the parsed value both in the
        // field and in the relay.
        imageUri = Uri.parse(arguments.getString("IMAGE_URI_STRING"));
        imageUriRelay.onNext(imageUri);
    }

    @Override
    public void onCreate(Bundle arguments) {
        // Must run before searchImage, because the pipeline reads the imageUri field when it is
        // built.
        readImageUri(arguments);
        searchImage();
        // The flag is read from BackendClient at creation time and is not refreshed after that.
        faceSherlockRelay.onNext(BackendClient.isFaceSherlockSearchEnabled());
    }

    /**
     * Holds the two links from the supported branch.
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
