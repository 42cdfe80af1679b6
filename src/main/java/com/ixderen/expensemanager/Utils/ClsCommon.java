/*
 * Static helpers shared across screens. They cover a connectivity check over the networks the
 * ConnectivityManager reports, debug logging, keyboard hiding, title-casing of text, fonts from
 * assets, loading and showing Google Mobile Ads interstitials, and a one-button alert dialog. The
 * class keeps no instance state. Its constants hold the network-problem marker, ad unit
 * identifiers and store links.
 */
package com.ixderen.expensemanager.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixderen.expensemanager.R;


public class ClsCommon {

    /**
     * Marker compared against response strings, as in CheckVersion, to detect a failed network
     * call.
     */
    public static final String InternetProblem = "NetworkException";

    public static final String APPID = "370";
    public static String ADV_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static String ADV_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String FB_BANNER = "FB_BANNER_PLACEMENT_ID";

    // google share link
    public static final String googleURLShareLink = "https://play.google.com/store/apps/details?id=com.ixderen.expensemanager";
    // Market link
    public static final String GoogleMarkeLink = "market://details?id=com.ixderen.expensemanager";


    /**
     * The context must be an Activity; anything else throws ClassCastException, which the catch
     * prints. The window is first set to keep the soft keyboard hidden, then, only if a focused
     * view has a window token, the input method manager hides it from that window.
     */
    public static void hideKeyboard(Context con) {
        try {
            ((Activity) con).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (((Activity) con).getCurrentFocus() != null && ((Activity) con).getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) con.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) con).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first network in CONNECTED state. It returns false when the manager is
     * null, the array is null or empty, or none is connected. For two networks where only the
     * second is connected, index 0 logs not connected and index 1 returns true.
     */
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager connectivityManager = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            printLogD("isNetworkAvailable", " connectivity is null");
            return false;
        } else
            printLogD("isNetworkAvailable", " connectivity is not null");
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            printLogD("isNetworkAvailable", " info is not null");
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
                printLogD("isNetworkAvailable", " info[" + i + "] is not connected");
            }
        } else
            printLogD("isNetworkAvailable", " info is null");
        return false;
    }


    /**
     * Writes at debug level through android.util.Log with the given tag.
     */
    public static void printLogD(String Tag, String Message) {
        Log.d(Tag, Message);
    }

    public static void printLogW(String u, String resp) {
    }

    /**
     * Lowercases the input, splits on single spaces and uppercases the first letter of each
     * non-empty word. For example, hELLO, two spaces, wORLD splits into hello, an empty piece and
     * world, and becomes Hello World. A null input throws.
     */
    public static String getCapsSentences(String tagName) {
        String[] splits = tagName.toLowerCase().split(" ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < splits.length; i++) {
            String eachWord = splits[i];
            // The space goes before each non-empty piece after the first, so empty pieces from
            // repeated spaces add nothing.
            if (i > 0 && eachWord.length() > 0) {
                sb.append(" ");
            }
            if (eachWord.length() > 0) {
                String cap = eachWord.substring(0, 1).toUpperCase()
                        + eachWord.substring(1);
                sb.append(cap);
            }
        }
        return sb.toString();
    }

    /**
     * Each font helper loads its file from the assets fonts folder, sets it on the given view and
     * returns it; a new Typeface is created on every call.
     */
    public static Typeface customFont(Context con, TextView tv) {
        Typeface myTypeface = Typeface.createFromAsset(con.getAssets(), "fonts/Carlito-Regular.ttf");
        tv.setTypeface(myTypeface);
        return myTypeface;
    }

    public static Typeface customFontEditText(Context con, EditText tv) {
        Typeface myTypeface = Typeface.createFromAsset(con.getAssets(), "fonts/Carlito-BoldItalic.ttf");
        tv.setTypeface(myTypeface);
        return myTypeface;
    }

    public static Typeface customFontBold(Context con, TextView tv) {
        Typeface myTypeface = Typeface.createFromAsset(con.getAssets(), "fonts/Carlito-Bold.ttf");
        tv.setTypeface(myTypeface);
        return myTypeface;
    }

    public static Typeface customFontItalic(Context con, TextView tv) {
        Typeface myTypeface = Typeface.createFromAsset(con.getAssets(), "fonts/Carlito-Italic.ttf");
        tv.setTypeface(myTypeface);
        return myTypeface;
    }

    /**
     * Advertisements
     *
     * @return a plain ad request
     */
    public static AdRequest GetAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * Shows the ad only when it is non-null and has finished loading, and reports whether it was
     * shown so a caller can go on without it when false.
     */
    public static boolean ShowInterstitial(InterstitialAd mInterstitialAd) {
        boolean isLoaded = false;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            isLoaded = true;
        }
        return isLoaded;
    }

    /**
     * The ad must be non-null; this starts an asynchronous load with a plain request, after which
     * ShowInterstitial can display it.
     */
    public static void LoadInterstitial(InterstitialAd mInterstitialAd) {

        mInterstitialAd.loadAd(GetAdRequest());
    }

    /**
     * The screens' one-button alert; layout is dialog_red, dialog_green or dialog_blue.
     */
    public static void displayDialog(Context context, int layout, String title, String message) {
        // The layout must contain btn_yes, lbl_alert_msg and lbl_title. If one is missing,
        // findViewById gives null and setText throws. The catch prints the error and no dialog is
        // shown.
        try {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, so the title bar is removed
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            TextView lbl_alert_msg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView lbl_title = dialog.findViewById(R.id.lbl_title);
            lbl_alert_msg.setText(message);
            lbl_title.setText(title);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing is the button's only action; a touch outside also closes the
                    // dialog.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
