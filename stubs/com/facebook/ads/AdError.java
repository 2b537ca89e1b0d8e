// Stand-in for the Facebook Audience Network ads library, written for this app; it never loads an ad.
package com.facebook.ads;

/** Why an ad failed. */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
