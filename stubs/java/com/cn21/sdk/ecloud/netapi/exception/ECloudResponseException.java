/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: an error the service answered.
 */
package com.cn21.sdk.ecloud.netapi.exception;

public class ECloudResponseException extends Exception {
    private final int reason;

    public ECloudResponseException(int reason, String message) {
        super(message);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
