/*
 * Gson model of the upload reply; getImgUrl reads data.img_url and throws if data is absent.
 */
package com.norvofen.shearchimagereverse.model.retrofit_service;

import com.google.gson.annotations.SerializedName;

public class PhotoUploadResponse {
    private Data data;

    public String getImgUrl() {
        return data.imgUrl;
    }

    private class Data {
        @SerializedName("img_url")
        private String imgUrl;
    }
}
