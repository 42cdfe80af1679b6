/*
 * Lets a signed-in user replace their password and shows banner ads while the screen is open. The
 * button handler checks the new and confirm fields locally, then changePassword posts the user id,
 * old password and new password as JSON through Retrofit. The server's "Message" value decides
 * between a success dialog and an error dialog. The success dialog's button ends the session,
 * wipes the RememberMe preferences and opens SignIn. An AdMob banner goes into rlAdContainer, and
 * the Facebook banner is added to the same container only when AdMob fails; both are destroyed in
 * onDestroy.
 */
package com.ixderen.expensemanager;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.AdverticementAPICallingService;
import com.ixderen.expensemanager.Utils.ClsCommon;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.SharePrefrClass;
import com.ixderen.expensemanager.Utils.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity {

    ImageView iv_bg, iv_back;
    EditText ed_old_password, ed_new_password, ed_confirm_password;
    Button btn_change_password;
    RelativeLayout rl_progress_container;
    /**
     * Filled from session.getUserDetails() in onCreate; only the "userid" entry is read, to
     * identify the account in the request.
     */
    HashMap<String, String> hashMap;
    Session session;
    UserService userService;

    RelativeLayout rlAdContainer;
    private com.facebook.ads.AdView mAdViewFB;
    AdView mAdView;

    /**
     * The "RememberMe" preferences file; its editor is cleared once the password change succeeds.
     */
    SharedPreferences sharedPreferencesRememberme;
    SharedPreferences.Editor editorRememberme;
    SharePrefrClass sharePrefrClass;

    /**
     * The ad unit id comes from sharePrefrClass when it holds stored values, otherwise from
     * ClsCommon.ADV_BANNER_ID. It needs sharePrefrClass and rlAdContainer assigned first, which
     * onCreate does before calling it.
     */
    public void bindAdvertisement() {
        mAdView = new AdView(ChangePassword.this);
        mAdView.setAdSize(AdSize.SMART_BANNER);

        ClsCommon.printLogW("Check", " Check " + sharePrefrClass.isContains());

        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        AdRequest adRequest = ClsCommon.GetAdRequest();
        mAdView.loadAd(adRequest);

        rlAdContainer.addView(mAdView);
        // The failure callback uses mAdViewFB, so bindAdvertisementFB must have run before AdMob
        // reports a failure; onCreate calls it right after this method.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // Fall back to the Facebook banner when the AdMob banner fails
                Log.w("fb ads", " Loading..");
                // A view that already has a parent cannot be added again, so repeated failures
                // must not re-add the Facebook banner.
                if (mAdViewFB.getParent() == null) {
                    rlAdContainer.addView(mAdViewFB);
                }

            }
        });


    }

    /**
     * Builds and starts loading the Facebook banner straight away, but the view is only shown if
     * the AdMob banner fails.
     */
    public void bindAdvertisementFB() {

        mAdViewFB = new com.facebook.ads.AdView(this, "YOUR_FB_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        List<String> testDevice = new ArrayList<>();
        AdSettings.addTestDevices(testDevice);
        mAdViewFB.loadAd();


        // Only errors are acted on, by logging the message; load, click and impression callbacks
        // do nothing.
        mAdViewFB.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad mAd, AdError adError) {
                ClsCommon.printLogW("Ads Error:", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad mAd) {

            }

            @Override
            public void onAdClicked(Ad mAd) {

            }

            @Override
            public void onLoggingImpression(Ad mAd) {

            }
        });
    }

    /**
     * Suppresses the API-level lint warning for setStatusBarColor; the runtime SDK check below
     * still guards the call on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        sharedPreferencesRememberme = getApplicationContext().getSharedPreferences("RememberMe", MODE_PRIVATE);
        editorRememberme = sharedPreferencesRememberme.edit();


        iv_bg = findViewById(R.id.iv_bg);
        ed_old_password = findViewById(R.id.ed_old_password);
        ed_new_password = findViewById(R.id.ed_new_password);
        ed_confirm_password = findViewById(R.id.ed_confirm_password);
        btn_change_password = findViewById(R.id.btn_change_password);
        rl_progress_container = findViewById(R.id.progress_container);
        iv_back = findViewById(R.id.iv_back);

        // The session, the Retrofit service and the user details are ready before any listener can
        // fire, because changePassword reads userService and hashMap.
        session = new Session(ChangePassword.this);
        userService = APIUtils.getUserService(this);
        hashMap = session.getUserDetails();

        Glide.with(ChangePassword.this).load(R.drawable.login_bg).into(iv_bg);

        // Validation runs in order: an empty new password fails first, then a mismatch. For
        // example, new "abc" with confirm "abd" puts the error on the confirm field. Only when
        // both checks pass is the request sent.
        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ed_new_password.getText().toString().isEmpty()) {
                    ed_new_password.requestFocus();
                    ed_new_password.setError("Please enter new password");
                } else if (!ed_new_password.getText().toString().equals(ed_confirm_password.getText().toString())) {
                    ed_confirm_password.requestFocus();
                    ed_confirm_password.setError("New password and confirm password doesn't matching");
                } else {
                    // The progress overlay stays up until the network callback hides it; every
                    // success, error and failure branch below sets it back to GONE.
                    rl_progress_container.setVisibility(View.VISIBLE);
                    changePassword(ed_new_password.getText().toString(), hashMap.get("userid"));
                }
            }
        });

        ed_confirm_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to either a hardware Enter key or the keyboard's Done action, so both
                // routes submit through the same button handler.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    hideSoftKeyboard();
                    try {
                        btn_change_password.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes every editor action on this field, so the keyboard takes
                // no default action of its own.
                return true;
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses onBackPressed so the toolbar arrow and the system back key both lead to
                // Settings.
                onBackPressed();
            }
        });


        // Both fields must be set before bindAdvertisement runs below, because it reads
        // sharePrefrClass and adds views to rlAdContainer.
        rlAdContainer = findViewById(R.id.adViewBanner);
        sharePrefrClass = new SharePrefrClass(getApplicationContext());

        // Uses the stored app id when present, otherwise ClsCommon.ADV_APP_ID, the same choice
        // that bindAdvertisement makes for the banner unit.
        if (sharePrefrClass.isContains()) {
            MobileAds.initialize(getApplicationContext(), sharePrefrClass.getAdvAppId());
        } else {
            MobileAds.initialize(getApplicationContext(), ClsCommon.ADV_APP_ID);
        }

        // Starts AdverticementAPICallingService through the application context each time this
        // screen is created.
        Intent i = new Intent(getApplicationContext(), AdverticementAPICallingService.class);
        getApplicationContext().startService(i);

        bindAdvertisement();

        bindAdvertisementFB();

    }

    /**
     * Without a focused view there is no window token to pass, so nothing is done.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Builds the JSON body and sends it asynchronously; the result arrives only through the
     * callbacks below, and the caller has already shown the progress overlay.
     */
    private void changePassword(String newpass, String userid) {

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userid", userid);
            // the server changes the password only when the old one typed here matches
            jsonParams.put("oldpassword", ed_old_password.getText().toString());
            jsonParams.put("password", newpass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ClsCommon.printLogW("CP", "userid: " + userid);

        // The JSON text is sent as the raw request body with a UTF-8 JSON media type, not as form
        // fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());

        Call<Object> call = userService.ChangePassword(body);

        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch views and show dialogs directly.
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {

                    try {

                        // The body is typed as a plain Object, so it is turned back into JSON text
                        // with Gson and parsed again to read fields by name.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        ClsCommon.printLogW("CP", "" + jsonObject.toString());

                        // getString throws JSONException when "Message" is absent, and the catch
                        // below turns that into the generic error dialog. "Result Success!" leads
                        // to the green dialog; "Result Missing!" is treated as a wrong old
                        // password.
                        if (jsonObject.getString("Message").equals("Result Success!")) {

                            rl_progress_container.setVisibility(View.GONE);

                            displayDialogGreen(ChangePassword.this, getResources().getString(R.string.app_name), "Your password has been changed successfully!");
                        } else if (jsonObject.getString("Message").equals("Result Missing!")) {

                            rl_progress_container.setVisibility(View.GONE);

                            displayDialogRed(ChangePassword.this, getResources().getString(R.string.app_name), "Password not matched!");
                            // All three fields are cleared and focus returns to the old password,
                            // so the user starts over from scratch.
                            ed_old_password.setText("");
                            ed_new_password.setText("");
                            ed_confirm_password.setText("");
                            ed_old_password.requestFocus();

                        } else {
                            rl_progress_container.setVisibility(View.GONE);

                            displayDialogRed(ChangePassword.this, getResources().getString(R.string.app_name), "Something Went Wrong Please Try Again!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rl_progress_container.setVisibility(View.GONE);
                        displayDialogRed(ChangePassword.this, getResources().getString(R.string.app_name), "Something Went Wrong Please Try Again!");
                    }
                } else {
                    // A non-2xx HTTP status ends up here; the whole Response is logged, not its
                    // body.
                    ClsCommon.printLogW("CP", "" + response);

                    rl_progress_container.setVisibility(View.GONE);

                    displayDialogRed(ChangePassword.this, getResources().getString(R.string.app_name), "Something Went Wrong Please Try Again!");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // onFailure covers transport problems such as no connection or a timeout, which
                // get the same generic message as a bad response.
                ClsCommon.printLogW("CP", "" + t.getMessage());
                rl_progress_container.setVisibility(View.GONE);
                displayDialogRed(ChangePassword.this, getResources().getString(R.string.app_name), "Something Went Wrong Please Try Again!");
            }
        });

    }

    /**
     * The three dialog methods share one structure and differ only in layout; this one and the
     * blue one just dismiss. Any exception while building the dialog is printed and no dialog
     * appears.
     */
    public void displayDialogRed(Context context, String title, String message) {
        try {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, otherwise the window
            // rejects it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape and colours show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_red);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_YES = dialog.findViewById(R.id.btn_yes);
            TextView tv_alert_msg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView tv_title = dialog.findViewById(R.id.lbl_title);
            tv_alert_msg.setText(message);
            tv_title.setText(title);
            btn_YES.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void displayDialogBlue(Context context, String title, String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_blue);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_YES = dialog.findViewById(R.id.btn_yes);
            TextView tv_alert_msg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView tv_title = dialog.findViewById(R.id.lbl_title);
            tv_alert_msg.setText(message);
            tv_title.setText(title);
            btn_YES.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayDialogGreen(Context context, String title, String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_green);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_YES = dialog.findViewById(R.id.btn_yes);
            TextView tv_alert_msg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView tv_title = dialog.findViewById(R.id.lbl_title);
            tv_alert_msg.setText(message);
            tv_title.setText(title);
            // The green dialog's button does more than dismiss: it logs out and clears the
            // remembered data before moving on.
            btn_YES.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // After a password change the user must sign in again
                    session.logoutUser(getApplicationContext());
                    // commit writes synchronously, so the RememberMe data is already gone by the
                    // time SignIn starts.
                    editorRememberme.clear();
                    editorRememberme.commit();
                    dialog.dismiss();
                    startActivity(new Intent(ChangePassword.this, SignIn.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    // Finishing removes this screen, so back from SignIn cannot return to it with
                    // a stale session.
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back always opens a new Settings screen and finishes this one, instead of returning to
     * whatever screen opened this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ChangePassword.this,Settings.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both ad views are released before the activity is torn down; this relies on onCreate
        // having created both of them.
        mAdView.destroy();
        mAdViewFB.destroy();
        super.onDestroy();
    }
}
