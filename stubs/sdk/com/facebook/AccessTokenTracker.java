/* Stand-in for Facebook Login (sign-in services are not rebuilt): the profile comes from the result Intent the host hands back. Not the maker's code. */
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        AccessToken.trackers.add(this);
    }
}
