// Stands in for the phone sign-in SDK's com.mobile.auth.gatewayauth.PhoneNumberAuthHelper (not
// served here): only the members the app calls. This device has no mobile data, so it reports
// that sign-in by phone number cannot run and every request fails; only a test's own call to
// setAnswer may let it run and choose what preLogin and getLoginToken answer.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {
    private static final String CANNOT = "{\"code\":\"-1\",\"msg\":\"no mobile network on this device\"}";

    private static boolean can4GAuth = false;
    private static String preLoginFailure;
    private static String tokenFailure;
    private static String[] tokenSuccesses = new String[0];

    /**
     * A test's own call. can4GAuth: whether the device can run it; preLoginFailure: JSON preLogin
     * fails with (null: it succeeds); tokenSuccesses then tokenFailure (if not null): what
     * getLoginToken answers, in that order. setAnswer(false, null, null) restores this device.
     */
    public static void setAnswer(boolean can4G, String preLoginFailureJson, String tokenFailureJson,
                                 String... tokenSuccessJson) {
        can4GAuth = can4G;
        preLoginFailure = preLoginFailureJson;
        tokenFailure = tokenFailureJson;
        tokenSuccesses = tokenSuccessJson;
    }

    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setDebugMode(boolean debug) {
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult(can4GAuth);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /**
     * The answer comes on the calling thread before this returns, and timeout is ignored; the real
     * helper answers later.
     */
    public void preLogin(int timeout, PreLoginResultListener preLoginListener) {
        if (!can4GAuth) {
            preLoginListener.onTokenFailed("", CANNOT);
        } else if (preLoginFailure != null) {
            preLoginListener.onTokenFailed("", preLoginFailure);
        } else {
            preLoginListener.onTokenSuccess("");
        }
    }

    /**
     * No sign-in screen is shown, and the answers come on the calling thread before this returns;
     * the real helper opens its screen and answers later.
     */
    public void getLoginToken(int timeout) {
        if (!can4GAuth) {
            listener.onTokenFailed(CANNOT);
            return;
        }
        for (String ret : tokenSuccesses) {
            listener.onTokenSuccess(ret);
        }
        if (tokenFailure != null) {
            listener.onTokenFailed(tokenFailure);
        }
    }

    /** No sign-in screen is shown here, so there is none to close. */
    public void quitAuthActivity() {
    }
}
