/*
 * Uploads image files to an Amazon S3 bucket and reports their public URLs. Three lazily built
 * static objects chain together: the credentials provider from AWSMobileClient, an AmazonS3Client
 * that uses it with the configured region, and a TransferUtility built on that client. The bucket
 * and region come from the "S3TransferUtility" section of AWSConfiguration. uploadImage returns an
 * Observable that starts one upload per subscription and emits the object's URL once the upload
 * completes.
 */
package com.norvofen.shearchimagereverse.util;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.norvofen.shearchimagereverse.App;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class S3Storage {

    private static AWSCredentialsProvider credentialsProvider;

    /**
     * Blocks the calling thread until AWSMobileClient.initialize reports either result. An error
     * still releases the latch, and the provider is then set all the same; only an interrupt
     * leaves it null, so the next call tries again.
     */
    private static AWSCredentialsProvider getCredentialsProvider(Context context) {
        if (credentialsProvider == null) {
            final CountDownLatch latch = new CountDownLatch(1);
            AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
                @Override
                public void onResult(UserStateDetails result) {
                    latch.countDown();
                }

                @Override
                public void onError(Exception e) {
                    latch.countDown();
                }
            });

            try {
                latch.await();
                credentialsProvider = AWSMobileClient.getInstance();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return credentialsProvider;
    }

    private static AmazonS3Client s3Client;

    /**
     * Created once. If the region cannot be read from the configuration, the JSONException is
     * logged and the client keeps the SDK's default region.
     */
    private static AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(getCredentialsProvider(context));
            try {
                JSONObject s3Config = getS3Config(context);
                String region = s3Config.getString("Region");
                s3Client.setRegion(Region.getRegion(region));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return s3Client;
    }

    private static TransferUtility transferUtility;

    /**
     * Built on the same cached client, so every upload shares the credentials and region chosen on
     * first use.
     */
    private static TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            transferUtility = TransferUtility.builder()
                                             .context(context)
                                             .s3Client(getS3Client(context))
                                             .awsConfiguration(new AWSConfiguration(context))
                                             .build();
        }
        return transferUtility;
    }

    /**
     * Builds a new AWSConfiguration on every call, so nothing here is cached.
     */
    private static JSONObject getS3Config(Context context) {
        return new AWSConfiguration(context).optJsonObject("S3TransferUtility");
    }

    /**
     * Nothing happens until subscription, and each subscription uploads the file again under a new
     * key.
     */
    public static Observable<String> uploadImage(final File file) {
        final Context context = App.getAppContext();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // A random UUID gives each upload a distinct object key under the images/ prefix,
                // in the form images/<uuid>.png.
                String key = "images/" + UUID.randomUUID().toString() + ".png";
                String bucket = null;
                try {
                    bucket = getS3Config(context).getString("Bucket");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Uploaded with the public-read canned ACL, so the returned URL can be opened
                // without credentials.
                final TransferObserver observer = getTransferUtility(context).upload(bucket,
                                                                        key,
                                                                        file,
                                                                        CannedAccessControlList.PublicRead);
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Only COMPLETED emits: it sends the object's URL and then completes the
                        // stream, while the other listed states are ignored.
                        switch (state) {
                            case IN_PROGRESS:
                                break;
                            case WAITING:
                                break;
                            case COMPLETED:
                                String url = getS3Client(context).getResourceUrl(
                                        observer.getBucket(),
                                        observer.getKey()
                                );
                                emitter.onNext(url);
                                emitter.onComplete();
                                break;
                            case PAUSED:
                                break;
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }

                    // A transfer error ends the stream with that exception.
                    @Override
                    public void onError(int id, Exception ex) {
                        emitter.onError(ex);
                    }
                });
            }
        });
    }

    /**
     * Derives the bucket's base URL by asking the client for the URL of a fixed object name and
     * cutting that name off, so the result ends where object keys begin.
     */
    public static String getBucketUrl() {
        String bucket = null;
        try {
            bucket = getS3Config(App.getAppContext()).getString("Bucket");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getS3Client(App.getAppContext()).getResourceUrl(bucket,
                                                               "config_android.json").replace(
                "config_android.json",
                "");
    }
}
