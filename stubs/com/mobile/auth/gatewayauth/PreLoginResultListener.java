// Stands in for the phone sign-in SDK's com.mobile.auth.gatewayauth.PreLoginResultListener (not served here).
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
