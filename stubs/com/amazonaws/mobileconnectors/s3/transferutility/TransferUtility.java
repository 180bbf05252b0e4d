// Stand-in for the AWS S3 transfer utility: uploads files by HTTP PUT on a background thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "transfer-utility");
        thread.setDaemon(true);
        return thread;
    });

    private final AmazonS3Client s3Client;

    private TransferUtility(AmazonS3Client s3Client) {
        this.s3Client = s3Client;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(final String bucket, final String key, final File file,
                                   final CannedAccessControlList acl) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement(), bucket, key);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                observer.finish(put(bucket, key, file, acl));
            }
        });
        return observer;
    }

    /** Sends the file; returns null on success or the failure. */
    private Exception put(String bucket, String key, File file, CannedAccessControlList acl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(s3Client.getResourceUrl(bucket, key));
            connection = (HttpURLConnection) url.openConnection();
            // A single unsigned PUT to the object URL, where the SDK signs the request, splits
            // large files into parts and keeps the transfer across restarts.
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            if (acl != null) {
                connection.setRequestProperty("x-amz-acl", acl.getHeaderValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(file.toPath(), out);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                return new IOException("Upload failed: HTTP " + code);
            }
            return null;
        } catch (IOException | RuntimeException e) {
            return e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Builder {

        private AmazonS3Client s3Client;

        public Builder context(Context context) {
            // The context is ignored, while the SDK's builder needs one and build() fails without
            // it.
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            this.s3Client = s3Client;
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration awsConfiguration) {
            // Ignored, so no default bucket or region comes from the configuration.
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(s3Client);
        }
    }
}
