/* Stand-in for the Facebook Audience Network SDK (no ad network here): a load always reports "no fill". Not the maker's code. */
package com.facebook.ads;

public final class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
