/* Stand-in for the AdMob SDK (no ad network here): a load always reports "no fill". Not the maker's code. */
package com.google.android.gms.ads;

public final class InterstitialAd {
    /** Never loaded: there is no ad to show. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void loadAd(AdRequest request) {
    }
}
