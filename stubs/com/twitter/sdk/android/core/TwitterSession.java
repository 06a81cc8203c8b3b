// Stand-in for Twitter Kit's sign-in session (com.twitter.sdk.android.core, not served by any
// registry): nobody is signed in to Twitter unless a caller sets an active session.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private static TwitterSession active;
    public final String token, secret, userName, userId;

    public TwitterSession(String token, String secret, String userName, String userId) {
        this.token = token;
        this.secret = secret;
        this.userName = userName;
        this.userId = userId;
    }

    public static TwitterSession getActiveSession() {
        return active;
    }

    public static void setActiveSession(TwitterSession session) {
        active = session;
    }
}
