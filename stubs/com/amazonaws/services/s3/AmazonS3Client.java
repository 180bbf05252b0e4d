// Stand-in for the AWS S3 SDK's client: builds path-style object URLs on an endpoint from the s3.endpoint property.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    private final String endpoint = System.getProperty("s3.endpoint", "http://localhost:18089");
    private Region region;

    /**
     * The credentials are dropped and requests carry no signature, unlike the SDK client.
     */
    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String getResourceUrl(String bucket, String key) {
        return endpoint + "/" + bucket + "/" + key;
    }
}
