/*
 * Retrofit interface that sends one multipart image part by POST to the relative path api and
 * parses the reply as PhotoUploadResponse.
 */
package com.norvofen.shearchimagereverse.model.retrofit_service;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PhotoUploadService {

    @Multipart
    @POST("api")
    Observable<PhotoUploadResponse> uploadImage(@Part MultipartBody.Part image);
}
