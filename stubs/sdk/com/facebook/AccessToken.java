/* Stand-in for Facebook Login (sign-in services are not rebuilt): the profile comes from the result Intent the host hands back. Not the maker's code. */
package com.facebook;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AccessToken {
    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();
    /** The signed-in user's profile: what the Graph "me" request answers. */
    final JSONObject me;

    public AccessToken(JSONObject me) {
        this.me = me;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        Profile.current = token == null ? null : new Profile(token.me.optString("first_name") + " " + token.me.optString("last_name"));
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }
}
