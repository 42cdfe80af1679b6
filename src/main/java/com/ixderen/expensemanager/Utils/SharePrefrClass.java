/*
 * Stores three ad identifiers, for app, banner and interstitial, in the private preferences file
 * sp_adv and reads them back. addData writes all three in one apply, and each getter returns an
 * empty string for a missing key. isContains reports whether all three are present and non-empty.
 * The public constants are the preference keys.
 */
package com.ixderen.expensemanager.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrClass {
    // Ad id storage
    SharedPreferences sharedPrefs;
    Context mContext;
    public static final String ADV_APP_ID = "adv_app_id";
    public static final String ADV_BANNER_ID = "adv_banner_id";
    public static final String ADV_INTER_ID = "adv_inter_id";


    // Constructor
    public SharePrefrClass(Context context) {
        this.mContext = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPrefs = this.mContext.getSharedPreferences("sp_adv", Context.MODE_PRIVATE);
    }

    public void addData(String appID, String bannerId, String interAdvId) {

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(ADV_APP_ID, appID);
        editor.putString(ADV_BANNER_ID, bannerId);
        editor.putString(ADV_INTER_ID, interAdvId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new values.
        editor.apply();
    }


    public String getAdvAppId() {
        ClsCommon.printLogW("Tag", "getAdvAppId " + sharedPrefs.getString(ADV_APP_ID, ""));
        return sharedPrefs.getString(ADV_APP_ID, "");
    }

    public String getAdvBannerId() {
        ClsCommon.printLogW("Tag", "getAdvBannerId " + sharedPrefs.getString(ADV_BANNER_ID, ""));
        return sharedPrefs.getString(ADV_BANNER_ID, "");
    }

    public String getAdvInterId() {
        ClsCommon.printLogW("Tag", "getAdvInterId " + sharedPrefs.getString(ADV_INTER_ID, ""));
        return sharedPrefs.getString(ADV_INTER_ID, "");
    }

    public SharedPreferences getSharedPrefs() {
        return sharedPrefs;
    }

    public boolean isContains() {
        // True only when all three keys exist and each value is non-empty; after addData with an
        // empty banner id, for example, this returns false.
        if (sharedPrefs.contains(ADV_APP_ID) && !sharedPrefs.getString(ADV_APP_ID, "").equals("") &&
                !sharedPrefs.getString(ADV_BANNER_ID, "").equals("") &&
                !sharedPrefs.getString(ADV_INTER_ID, "").equals("") &&
                sharedPrefs.contains(ADV_BANNER_ID) &&
                sharedPrefs.contains(ADV_INTER_ID) && !sharedPrefs.getString(ADV_APP_ID, "").equals(null)
                && !sharedPrefs.getString(ADV_BANNER_ID, "").equals(null) &&
                !sharedPrefs.getString(ADV_INTER_ID, "").equals(null)) {

            ClsCommon.printLogW("Tag", "isContains True ");
            return true;
        } else {
            ClsCommon.printLogW("Tag", "isContains False ");
            return false;
        }
    }
}
