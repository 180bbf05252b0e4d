// Stand-in for the AWS Mobile Client: a sign-in that succeeds at once and serves as the credentials provider.
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;

public class AWSMobileClient implements AWSCredentialsProvider {

    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    /** Reports success directly on the calling thread (no posting to the main thread). */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        // The context is ignored and onError is never called, while the real client reads its
        // configuration and can fail.
        callback.onResult(new UserStateDetails());
    }
}
