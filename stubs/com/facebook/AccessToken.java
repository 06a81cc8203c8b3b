// Stand-in for the Facebook SDK's com.facebook.AccessToken (no registry serves the SDK here):
// nobody is signed in to Facebook unless a caller sets a current token.
package com.facebook;

public class AccessToken {

    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
