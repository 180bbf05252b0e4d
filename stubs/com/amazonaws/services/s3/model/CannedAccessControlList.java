// Stand-in for the AWS S3 SDK's canned ACL enum, with the value sent in the x-amz-acl header.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    /**
     * Only PublicRead of the SDK's canned ACLs.
     */
    PublicRead("public-read");

    private final String headerValue;

    CannedAccessControlList(String headerValue) {
        this.headerValue = headerValue;
    }

    public String getHeaderValue() {
        return headerValue;
    }
}
