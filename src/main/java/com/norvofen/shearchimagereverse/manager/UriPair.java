/*
 * Immutable pair with no checks; PhotoPresenter.requestCrop puts the image to crop first and the
 * file that the crop writes to second.
 */
package com.norvofen.shearchimagereverse.manager;

import android.net.Uri;

public class UriPair {
    private final Uri firstUri;
    private final Uri secondUri;

    public UriPair(Uri firstUri, Uri secondUri) {
        this.firstUri = firstUri;
        this.secondUri = secondUri;
    }

    public Uri getFirstUri() {
        return firstUri;
    }

    public Uri getSecondUri() {
        return secondUri;
    }
}
