/* Stand-in for Google Sign-In (sign-in services are not rebuilt): the account comes from the result Intent the host hands back. Not the maker's code. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
    }
}
