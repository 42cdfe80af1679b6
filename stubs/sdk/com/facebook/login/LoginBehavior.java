/* Stand-in for Facebook Login (sign-in services are not rebuilt): the profile comes from the result Intent the host hands back. Not the maker's code. */
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
