/* Stand-in for Facebook Login (sign-in services are not rebuilt): the profile comes from the result Intent the host hands back. Not the maker's code. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
