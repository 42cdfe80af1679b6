/* Stand-in for the AdMob SDK (no ad network here): a load always reports "no fill". Not the maker's code. */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
