package com.dalvovex.pacanisback.helper.billing;

/** Stand-in for the in-app billing helper's result: response code 0 is success. */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
