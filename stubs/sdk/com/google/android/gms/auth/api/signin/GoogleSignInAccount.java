/* Stand-in for Google Sign-In (sign-in services are not rebuilt): the account comes from the result Intent the host hands back. Not the maker's code. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
