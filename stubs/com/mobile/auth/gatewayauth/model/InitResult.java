// Stands in for the phone sign-in SDK's com.mobile.auth.gatewayauth.model.InitResult (not served here).
package com.mobile.auth.gatewayauth.model;

public class InitResult {
    private final boolean can4GAuth;

    public InitResult(boolean can4GAuth) {
        this.can4GAuth = can4GAuth;
    }

    /** Whether sign-in over the mobile network can run on this device. */
    public boolean isCan4GAuth() {
        return can4GAuth;
    }
}
