/* Stand-in for the Facebook Audience Network SDK (no ad network here): a load always reports "no fill". Not the maker's code. */
package com.facebook.ads;

import java.util.List;

public final class AdSettings {
    public static void addTestDevices(List<String> deviceIds) {
    }
}
