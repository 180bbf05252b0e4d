/*
 * Retrofit endpoint that fetches config_android.json and parses it into BackendConfig.
 */
package com.norvofen.shearchimagereverse.model.retrofit_service;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface BackendService {

    @GET("config_android.json")
   Observable<BackendConfig> getConfig();
}
