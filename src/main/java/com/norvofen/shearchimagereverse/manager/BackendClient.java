package com.norvofen.shearchimagereverse.manager;

import com.norvofen.shearchimagereverse.App;
import com.norvofen.shearchimagereverse.model.retrofit_service.BackendConfig;
import com.norvofen.shearchimagereverse.model.retrofit_service.BackendService;
import com.norvofen.shearchimagereverse.util.S3Storage;
import com.norvofen.shearchimagereverse.util.ShareUtils;

import java.util.concurrent.Callable;

import c.a.StreamCallAdapterFactory;
import c.a.h;
import c.a.k;
import c.a.r.d_2;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Remote config from the storage bucket and the reverse-search check. Until a config arrives, the flags
 * keep BackendConfig's own defaults: no banner, FaceSherlock search shown.
 */
public class BackendClient {
    private static BackendService service;
    private static BackendConfig config;

    public static void initService() {
        service = new Retrofit.Builder()
                .baseUrl(S3Storage.getBucketUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(StreamCallAdapterFactory.create())
                .build()
                .create(BackendService.class);
    }

    /**
     * The intervals go to Preferences, the flags are kept here. A failed fetch keeps what was there.
     */
    public static void fetchConfig() {
        service.getConfig()
                .b(c.a.v.a_2.a())
                .a(c.a.p.c.a_2.a())
                .a(new d_2<BackendConfig>() {
                    @Override
                    public void a(BackendConfig backendConfig) {
                        Preferences.setIntervals(App.getAppContext(),
                                backendConfig.getInterstitialInterval(),
                                backendConfig.getRewardedVideoSearchLinkInterval(),
                                backendConfig.getAskToRateAppInterval());
                        config = backendConfig;
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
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
    public static h<Boolean> checkFeatureEnabled(final String imageUrl) {
        return h.a(new Callable<k<Boolean>>() {
            @Override
            public k<Boolean> call() {
                return h.b(ShareUtils.reverseImageSearch(imageUrl));
            }
        });
    }
}
