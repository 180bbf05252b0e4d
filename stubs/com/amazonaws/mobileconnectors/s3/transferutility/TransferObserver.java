// Stand-in for the AWS S3 transfer utility's observer: remembers a transfer's outcome and tells the listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final int id;
    private final String bucket;
    private final String key;

    private TransferListener listener;
    private boolean finished;
    private Exception error;

    TransferObserver(int id, String bucket, String key) {
        this.id = id;
        this.bucket = bucket;
        this.key = key;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (finished && listener != null) {
            deliver(listener, error);
        }
    }

    synchronized void finish(Exception error) {
        this.finished = true;
        this.error = error;
        if (listener != null) {
            deliver(listener, error);
        }
    }

    private void deliver(final TransferListener target, final Exception failure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    // Only COMPLETED or an error is reported; onProgressChanged and IN_PROGRESS
                    // never come, unlike the SDK.
                    target.onStateChanged(id, TransferState.COMPLETED);
                } else {
                    target.onError(id, failure);
                }
            }
        });
    }
}
