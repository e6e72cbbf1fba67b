/*
 * Wraps a result map from the payment SDK in typed getters.
 */
package com.evroren.quickmake.model;

import java.util.Map;

/**
 * The payment SDK's answer map read as its two keys; a missing key stays null.
 */
public class PayResult {

    private String resultStatus;

    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
