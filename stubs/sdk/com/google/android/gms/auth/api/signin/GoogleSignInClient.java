/* Stand-in for Google Sign-In (sign-in services are not rebuilt): the account comes from the result Intent the host hands back. Not the maker's code. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public void signOut() {
    }
}
