/* Stand-in for the AdMob SDK (no ad network here): a load always reports "no fill". Not the maker's code. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
