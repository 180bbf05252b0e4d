/*
 * initService builds the Retrofit client on the storage bucket's URL and must run before
 * fetchConfig, which fills config on success. The two flag getters read config and fall back while
 * it is null. checkFeatureEnabled wraps ShareUtils.reverseImageSearch in an Observable that runs
 * lazily.
 */
package com.norvofen.shearchimagereverse.manager;

import com.norvofen.shearchimagereverse.App;
import com.norvofen.shearchimagereverse.model.retrofit_service.BackendConfig;
import com.norvofen.shearchimagereverse.model.retrofit_service.BackendService;
import com.norvofen.shearchimagereverse.util.S3Storage;
import com.norvofen.shearchimagereverse.util.ShareUtils;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Remote config from the storage bucket and the reverse-search check. Until a config arrives, the flags
 * keep BackendConfig's own defaults: no banner, FaceSherlock search shown.
 */
public class BackendClient {
    private static BackendService service;
    /**
     * Null until the first successful fetch; each later success replaces it whole.
     */
    private static BackendConfig config;

    public static void initService() {
        // Gson turns the JSON into BackendConfig, and the RxJava2 adapter lets getConfig return an
        // Observable; Retrofit rejects a base URL that does not end in "/".
        service = new Retrofit.Builder()
                .baseUrl(S3Storage.getBucketUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BackendService.class);
    }

    /**
     * The intervals go to Preferences, the flags are kept here. A failed fetch keeps what was there.
     */
    public static void fetchConfig() {
        // The fetch runs on an io thread, and its result is handled on the main thread, where
        // Preferences and config are written.
        service.getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BackendConfig>() {
                    @Override
                    public void accept(BackendConfig backendConfig) {
                        // Only the intervals are stored; running countdowns keep their values and
                        // pick these up when they next restart.
                        Preferences.setIntervals(App.getAppContext(),
                                backendConfig.getInterstitialInterval(),
                                backendConfig.getRewardedVideoSearchLinkInterval(),
                                backendConfig.getAskToRateAppInterval());
                        config = backendConfig;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public static boolean isPhotoDetailsBannerEnabled() {
        return config != null && config.shouldShowPhotoDetailsBanner();
    }

    public static boolean isFaceSherlockSearchEnabled() {
        return config == null || config.shouldShowFaceSherlockSearch();
    }

    /**
     * True when Google has no results for the image.
     */
    public static Observable<Boolean> checkFeatureEnabled(final String imageUrl) {
        // defer runs the check only when subscribed. No scheduler is set here, so it runs on
        // whatever thread subscribes unless the caller adds subscribeOn.
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                return Observable.just(ShareUtils.reverseImageSearch(imageUrl));
            }
        });
    }
}
