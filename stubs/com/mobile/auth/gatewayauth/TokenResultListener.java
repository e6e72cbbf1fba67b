// Stands in for the phone sign-in SDK's com.mobile.auth.gatewayauth.TokenResultListener (not served here).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
