// Stand-in for the AWS S3 transfer utility's transfer state enum.
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Only four of the SDK's states; FAILED and CANCELED, among others, are missing.
 */
public enum TransferState {
    WAITING,
    IN_PROGRESS,
    PAUSED,
    COMPLETED
}
