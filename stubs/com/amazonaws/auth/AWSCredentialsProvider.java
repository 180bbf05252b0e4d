// Stand-in for the AWS SDK's credentials provider interface: a marker type only.
package com.amazonaws.auth;

/**
 * Has no getCredentials or refresh, unlike the SDK interface.
 */
public interface AWSCredentialsProvider {
}
