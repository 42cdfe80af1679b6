/* Stand-in for the AdMob SDK (no ad network here): a load always reports "no fill". Not the maker's code. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
