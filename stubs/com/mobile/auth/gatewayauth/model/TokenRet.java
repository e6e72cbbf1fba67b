// Stands in for the phone sign-in SDK's com.mobile.auth.gatewayauth.model.TokenRet (not served
// here): the bean the app parses a token answer's JSON into.
package com.mobile.auth.gatewayauth.model;

/**
 * The bean holds only code and token, while the real bean also has msg and more.
 */
public class TokenRet {
    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
