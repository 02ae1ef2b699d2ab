/*
 * Holds a response code and a message that cannot change after construction. Success depends only
 * on the code, and the message appears only in toString; e.g. -1005 with "User canceled." gives
 * IabResult: User canceled. (response: -1005).
 */
package com.solvorio.autocrush.GooglePlayBillingUtils;

/**
 * The outcome of a billing operation: response 0 is success, any other response a failure.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
