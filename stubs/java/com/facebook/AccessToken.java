// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). The current token is null
// until a login result, or a test's own setCurrentAccessToken, sets one.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken sCurrent = null;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }
}
