/*
 * Completes sign-up for a user whose name and email arrive as intent extras, by collecting a
 * ten-digit mobile number and a password and then making three chained server calls. The Submit
 * button or the keyboard's Done action runs ValidateControls, builds a JSON registration body and
 * hands it to RegisterUserEntry. A "Result Success!" reply leads to checkForOTPVerification, which
 * logs in with the same mobile and password, keeps the returned Data array in the data field and
 * passes its first userid to goAhead. goAhead marks the user verified, then opens MainActivity and
 * stores the kept array as the login session. Most failures hide the progress overlay and show a
 * red dialog, while an existing account gets a blue one. Footer labels dial a support number,
 * behind the CALL_PHONE permission and a confirm dialog, or open a website.
 */
package com.ixderen.expensemanager;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.ClsCommon;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.UserService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * One activity owns all views, network callbacks and dialogs; Retrofit's enqueue delivers
 * callbacks on the main thread, so the callbacks touch views directly.
 */
public class Google_Verification extends AppCompatActivity {

    EditText ed_user_name;
    EditText ed_email_id;
    EditText ed_mobile_no;
    EditText ed_password;
    Button btn_submit;
    ImageButton iv_back;
    ImageView iv_show_password;
    ImageView iv_bg;
    ImageView iv_user_name;
    ImageView iv_password;
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Name and email as received from the intent extras "Username" and "email"; the visible fields
     * are filled from them and then locked.
     */
    String email, username;

    TextView tv_call_on_num;
    TextView tv_web;
    /**
     * Dialled through a tel: URI by callQuadSupport.
     */
    final public static String CopyrightContactNumber = "+91 5550100100";
    /**
     * Opened with ACTION_VIEW when the website label is tapped.
     */
    final public static String CopyrightWebsite = "http://vendor.example";

    UserService userService;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    Session session;
    /**
     * Holds the Data array from the login reply. checkForOTPVerification writes it and goAhead's
     * success branch saves it as the login session, so it must be set before goAhead runs.
     */
    JSONArray data = new JSONArray();
    /**
     * Progress overlay, shown when a request chain starts and hidden by the outcome that ends it.
     */
    RelativeLayout rl_progress_container;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google__verification);

        /*FOR LOLLIPOP DEVICES*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from Lollipop on, hence the runtime SDK check
            // around it.
            Window window = getWindow();
            // change the status bar color
            window.setStatusBarColor(ContextCompat.getColor(Google_Verification.this, R.color.colorPrimaryDark));
        }

        // Session later stores the password and login data; userService supplies the RegisterUser,
        // LoginUser and VerifiedUser calls used below.
        session = new Session(Google_Verification.this);
        userService = APIUtils.getUserService(this);

        /**
         * OTP session preferences
         */
        sharedPreferences = getApplicationContext().getSharedPreferences("OTPSession", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        ed_user_name = findViewById(R.id.ed_user_name);
        ed_email_id = findViewById(R.id.ed_email_id);
        ed_mobile_no = findViewById(R.id.ed_mobile_no);
        ed_password = findViewById(R.id.ed_password);
        btn_submit = findViewById(R.id.btn_submit);
        iv_bg = findViewById(R.id.iv_bg);
        iv_password = findViewById(R.id.iv_password);
        iv_user_name = findViewById(R.id.iv_user_name);
        iv_show_password = findViewById(R.id.show_password);
        iv_back = findViewById(R.id.iv_back);

        // If an extra is absent, its field stays empty and ValidateControls stops at that field's
        // empty check.
        username = getIntent().getStringExtra("Username");
        email = getIntent().getStringExtra("email");

        ed_user_name.setText(username);
        ed_email_id.setText(email);

        // Name and email are fixed by the caller, so only mobile and password can be typed, and
        // focus starts on the mobile field.
        ed_email_id.setFocusable(false);
        ed_user_name.setFocusable(false);
        ed_mobile_no.requestFocus();

        // The back arrow follows the same path as the system back key, returning to SignIn.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rl_progress_container = findViewById(R.id.progress_container);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Nothing is sent unless every field passes; ValidateControls marks the first bad
                // field and focuses it.
                if (ValidateControls()) {
                    rl_progress_container.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject();
                    // ANDROID_ID identifies the device in the registration body.
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    try {
                        // userid goes as the string "0", while isactive below goes as the number
                        // 1, so the JSON types differ.
                        jsonObject.put("userid", "0");
                        // Text fields are trimmed and inner whitespace runs collapsed, so "  a   b
                        // " is sent as "a b"; the password is only trimmed and keeps its inner
                        // spaces.
                        jsonObject.put("username", ed_user_name.getText().toString().trim().replaceAll("\\s+", " "));
                        jsonObject.put("mobile", ed_mobile_no.getText().toString().trim().replaceAll("\\s+", " "));
                        jsonObject.put("email", ed_email_id.getText().toString().trim().replaceAll("\\s+", " "));
                        jsonObject.put("password", ed_password.getText().toString().trim());
                        // An empty id still yields a deviceid key with an empty value, so the key
                        // is present in the body either way.
                        if (!deviceId.equalsIgnoreCase("")) {
                            jsonObject.put("deviceid", deviceId);
                        } else {
                            jsonObject.put("deviceid", "");
                        }
                        jsonObject.put("devicename", "android");
                        // Timestamp from the device clock, formatted by getDateStr in the device's
                        // default time zone.
                        jsonObject.put("createddate", getDateStr(System.currentTimeMillis()));
                        jsonObject.put("isactive", 1);

                        // The progress overlay stays visible from here until one of the three
                        // chained calls ends the chain.
                        RegisterUserEntry(jsonObject.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Press-and-hold reveal: the password shows as plain text while the eye is held and is
        // masked again on release.
        iv_show_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        // Release restores the password variation, hiding the characters again.
                        ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        iv_show_password.setImageDrawable(ContextCompat.getDrawable(Google_Verification.this, R.drawable.eye));

                        break;
                    case MotionEvent.ACTION_DOWN:

                        // The plain text class without the password variation makes the characters
                        // visible.
                        ed_password.setInputType(InputType.TYPE_CLASS_TEXT);
                        iv_show_password.setImageDrawable(ContextCompat.getDrawable(Google_Verification.this, R.drawable.eye));

                        break;

                }
                // Returning true consumes the touch, which is what makes ACTION_UP arrive after
                // ACTION_DOWN.
                return true;
            }
        });


        tv_call_on_num = findViewById(R.id.lbl_contact_number);
        tv_web = findViewById(R.id.lbl_website_redirect);

        tv_call_on_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without CALL_PHONE, the permission is requested and onRequestPermissionsResult
                // dials directly on grant; if it is already granted, the confirm dialog in
                // CallorNot is shown instead.
                if (ContextCompat.checkSelfPermission(Google_Verification.this, android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Permission is not granted
                    ActivityCompat.requestPermissions(Google_Verification.this, new String[]{android.Manifest.permission.CALL_PHONE},
                            MY_CALL_REQUEST_CODE);
                } else {
                    CallorNot();
                }
            }
        });

        tv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(CopyrightWebsite));
                startActivity(i);
            }
        });

        // Enter on a hardware keyboard or the IME Done action submits the same way the button
        // does, after hiding the keyboard.
        ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // event is null for IME actions, hence the null check before reading the key code.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftKeyboard();

                    try {
                        if (ValidateControls()) {
                            rl_progress_container.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject();
                            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                            try {
                                jsonObject.put("userid", "0");
                                jsonObject.put("username", ed_user_name.getText().toString().trim().replaceAll("\\s+", " "));
                                jsonObject.put("mobile", ed_mobile_no.getText().toString().trim().replaceAll("\\s+", " "));
                                jsonObject.put("email", ed_email_id.getText().toString().trim().replaceAll("\\s+", " "));
                                jsonObject.put("password", ed_password.getText().toString().trim());
                                if (!deviceId.equalsIgnoreCase("")) {
                                    jsonObject.put("deviceid", deviceId);
                                } else {
                                    jsonObject.put("deviceid", "");
                                }
                                jsonObject.put("devicename", "android");
                                jsonObject.put("createddate", getDateStr(System.currentTimeMillis()));
                                jsonObject.put("isactive", 1);

                                RegisterUserEntry(jsonObject.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            /*
             * Return true if you have consumed the action, else false.
             */
                return true;
            }
        });

        // Tints the two field icons with the theme icon colour.
        iv_user_name.setColorFilter(ContextCompat.getColor(this, R.color.colorIcon));
        iv_password.setColorFilter(ContextCompat.getColor(this, R.color.colorIcon));

        // The background image is decoded from resources and set as a bitmap.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg);
        iv_bg.setImageBitmap(bm);
    }

    /**
     * Acts only when some view holds focus, because the window token comes from that view;
     * otherwise the keyboard is left as it is.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in 24-hour time, using the device's
     * default locale and time zone; returns an empty string if formatting throws.
     */
    public String getDateStr(long milliSeconds) {
        /*create the date instance*/
        Date date = new Date(milliSeconds);

        String strDate = "";

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            strDate = formatter.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    // Hides the password value of a JSON request body before it is logged
    private static String maskPassword(String json) {
        // The pattern accepts a quoted value containing backslash escapes, so
        // {"password":"a\"b","x":1} becomes {"password":"***","x":1}; it relies on the compact
        // form that org.json emits, with no space around the colon.
        return json.replaceAll("\"password\":\"(?:[^\"\\\\]|\\\\.)*\"", "\"password\":\"***\"");
    }

    /**
     * Sends the registration JSON to RegisterUser; only an exact "Result Success!" message
     * continues to checkForOTPVerification, which reads the mobile and password from the form
     * again.
     */
    private void RegisterUserEntry(String params) {

        ClsCommon.printLogW("SignUp", "" + maskPassword(params));

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        userService.RegisterUser(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                // A non-2xx response skips parsing and goes straight to the red dialog.
                if (response.isSuccessful()) {

                    try {
                        // Gson turns the generic body back into JSON text so org.json can read it.
                        // A body without "Message" throws JSONException, which shows the red dialog.
                        JSONObject data = new JSONObject(new Gson().toJson(response.body()));
                        ClsCommon.printLogW("SignUp", "" + data);

                        // The success text is compared case-sensitively and the already-exists
                        // text case-insensitively; on success the overlay stays visible because
                        // checkForOTPVerification continues the chain.
                        if (data.getString("Message").equals("Result Success!")) {
                            checkForOTPVerification();
                        } else if (data.getString("Message").equalsIgnoreCase("Result Matched!")) {
                            // "Result Matched!" means the account already exists, so it gets the
                            // blue dialog instead of the red one.
                            rl_progress_container.setVisibility(View.GONE);
                            displayDialogBlue(Google_Verification.this,
                                    getResources().getString(R.string.app_name),
                                    "User Already Exist!");
                        } else {
                            rl_progress_container.setVisibility(View.GONE);
                            displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                                    "Can't Registred.Try Again");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        rl_progress_container.setVisibility(View.GONE);
                        displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                                "Can't Registred.Try Again");
                    }

                } else {
                    rl_progress_container.setVisibility(View.GONE);
                    displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                            "Can't Registred.Try Again");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a network error or an unparseable body, the overlay is hidden and the same
                // message as a rejected reply is shown.
                rl_progress_container.setVisibility(View.GONE);
                displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                        "Can't Registred.Try Again");
            }
        });
    }

    /**
     * Logs in with the just-registered mobile and password; on success the password goes to the
     * session, the Data array goes to the data field, and the first entry's userid goes to
     * goAhead.
     */
    private void checkForOTPVerification() {

        try {
            JSONObject jsonObject = new JSONObject();
            // Mobile and password get the same normalisation as in the registration body, so the
            // login uses the values that were registered.
            jsonObject.put("mobile", ed_mobile_no.getText().toString().trim().replaceAll("\\s+", " "));
            jsonObject.put("password", ed_password.getText().toString().trim());

            ClsCommon.printLogW("SignUp", "" + maskPassword(jsonObject.toString()));

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            userService.LoginUser(body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                    if (response.isSuccessful()) {
                        {

                            try {
                                JSONObject data = new JSONObject(new Gson().toJson(response.body()));
                                if (data.getString("Message").equals("Result Success!")) {
                                    JSONArray jsonArray = data.getJSONArray("Data");
                                    ClsCommon.printLogW("SignUp", "" + jsonArray.toString());
                                    // The trimmed password is kept in the session before the
                                    // account is verified.
                                    session.setPassword(ed_password.getText().toString().trim());
                                    // The overlay is hidden here and shown again by goAhead for
                                    // the next call.
                                    rl_progress_container.setVisibility(View.GONE);
                                    // Stored on the activity rather than in a local, because
                                    // goAhead's callback reads it later.
                                    Google_Verification.this.data = jsonArray;
                                    // Only the first element's "userid" is used. An empty "Data"
                                    // array makes getJSONObject(0) throw JSONException, which is
                                    // caught below and shows the red dialog.
                                    goAhead(jsonArray.getJSONObject(0).getString("userid"));

                                } else {
                                    // Any message other than an exact "Result Success!" is treated
                                    // as a failed login.
                                    rl_progress_container.setVisibility(View.GONE);
                                    displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                                            "Something Went Wrong. Try Again!");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                rl_progress_container.setVisibility(View.GONE);
                                displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                                        "Something Went Wrong. Try Again!");
                            }
                        }
                    } else {
                        rl_progress_container.setVisibility(View.GONE);
                        displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                                "Something Went Wrong. Try Again!");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    rl_progress_container.setVisibility(View.GONE);
                    displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                            "Something Went Wrong. Try Again!");
                }
            });

        } catch (Exception e) {
            // Exceptions from building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Marks the user verified through VerifiedUser; a null id sends nothing.
     */
    private void goAhead(String id) {

        if (id != null) {
            rl_progress_container.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            userService.VerifiedUser(body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {

                            // The overlay is hidden before parsing, so a success-status reply
                            // always clears it, whatever its message.
                            rl_progress_container.setVisibility(View.GONE);

                            JSONObject data = new JSONObject(new Gson().toJson(response.body()));


                            // On success the screen moves to MainActivity with a forward slide and
                            // closes, then the kept Data array is saved as the session and the
                            // user is flagged as logged in.
                            if (data.getString("Message").equals("Result Success!")) {
                                startActivity(new Intent(Google_Verification.this, MainActivity.class));
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                Google_Verification.this.finish();
                                ClsCommon.printLogW("data:", Google_Verification.this.data.toString());
                                session.createLoginSession(Google_Verification.this.data);
                                session.setLogin(true);
                            } else if (data.getString("Message").equals("Result Missing!")) {
                                displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                                        "Something Went Wrong. Try Again!");
                            } else {
                                displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                                        "Something Went Wrong. Try Again!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        rl_progress_container.setVisibility(View.GONE);
                        displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                                "Something Went Wrong. Try Again!");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    rl_progress_container.setVisibility(View.GONE);
                    displayDialogRed(Google_Verification.this, getResources().getString(R.string.app_name),
                            "Something Went Wrong. Try Again!");
                }
            });
        }
    }

    /**
     * Confirm dialog shown before dialling, with no title, a transparent background and a 30
     * percent dim behind it; Call dials and closes the dialog, Cancel only closes it.
     */
    private void CallorNot() {
        final Dialog dialog = new Dialog(Google_Verification.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setDimAmount(.3f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.callpermissionalert);
        RelativeLayout rl_cancel = dialog.findViewById(R.id.rl__cancel);
        RelativeLayout rl_call = dialog.findViewById(R.id.rl_call);


        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        rl_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callQuadSupport();
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Request code linking the CALL_PHONE request in onCreate to onRequestPermissionsResult;
     * results with any other code are ignored there.
     */
    static final int MY_CALL_REQUEST_CODE = 201;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Make sure it's our CALL_PHONE request
        if (requestCode == MY_CALL_REQUEST_CODE) {
            // Dials only when exactly one permission came back, it is CALL_PHONE and it was
            // granted; an empty result, as when the request is interrupted, falls to the toast.
            // This path dials at once, without CallorNot's dialog.
            if (permissions.length == 1 &&
                    Manifest.permission.CALL_PHONE.equals(permissions[0]) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callQuadSupport();
            } else {
                Toast.makeText(this, "Permission was denied.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Places the call with ACTION_CALL to the support number; the permission is checked again
     * because ACTION_CALL needs it, and the method returns silently when it is missing.
     */
    public void callQuadSupport() {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CopyrightContactNumber));

            if (ActivityCompat.checkSelfPermission(Google_Verification.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting an error on that
     * field and focusing it; returns true only when every check passes.
     */
    public boolean ValidateControls() {
        String email = ed_email_id.getText().toString().trim();
        String pattern_email = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        Pattern pattern = Pattern.compile(pattern_email);
        Matcher match = pattern.matcher(email);
        View focusView = null;
        boolean cancel = false;
        // The user name is tested untrimmed, so only a truly empty field fails here.
        if (ed_user_name.getText().toString().isEmpty()) {
            ed_user_name.setError("Enter User Name");
            focusView = ed_user_name;
            cancel = true;
        } else if (ed_email_id.getText().toString().isEmpty()) {
            ed_email_id.setError("Enter Email ID");
            focusView = ed_email_id;
            cancel = true;
        } else if (!match.matches()) {
            ed_email_id.setError("Enter Valid Email ID");
            focusView = ed_email_id;
            cancel = true;
        } else if (ed_mobile_no.getText().toString().isEmpty()) {
            ed_mobile_no.setError("Enter Mobile No.");
            focusView = ed_mobile_no;
            cancel = true;
        } else if (ed_mobile_no.getText().toString().length() != 10) {
            ed_mobile_no.setError("Enter Valid Mobile No.");
            focusView = ed_mobile_no;
            cancel = true;
        } else if (ed_password.getText().toString().isEmpty()) {
            ed_password.setError("Enter Password");
            focusView = ed_password;
            cancel = true;
        }

        if (cancel && focusView != null) {
            focusView.requestFocus();
            return false;
        } else return true;
    }

    @Override
    public void onBackPressed() {
        // Back always returns to SignIn with a reverse slide and finishes this screen, rather than
        // popping the back stack.
        startActivity(new Intent(Google_Verification.this, SignIn.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        Google_Verification.this.finish();
    }


    /**
     * Shows a one-button alert with the given title and message; OK or a tap outside dismisses it,
     * and errors while building it are only printed.
     */
    public void displayDialogRed(Context context, String title, final String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_red);
            dialog.setCanceledOnTouchOutside(true);

            Button btnOk = dialog.findViewById(R.id.btn_yes);

            TextView tvMessage = dialog.findViewById(R.id.lbl_alert_msg);
            tvMessage.setText(message);

            TextView tvTitle = dialog.findViewById(R.id.lbl_title);
            tvTitle.setText(title);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same alert as displayDialogRed but with the blue layout; used for the already-registered
     * reply.
     */
    public void displayDialogBlue(Context context, String title, String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_blue);
            dialog.setCanceledOnTouchOutside(true);

            Button btnOk = dialog.findViewById(R.id.btn_yes);

            TextView tvMessage = dialog.findViewById(R.id.lbl_alert_msg);
            tvMessage.setText(message);

            TextView tvTitle = dialog.findViewById(R.id.lbl_title);
            tvTitle.setText(title);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same alert as displayDialogRed but with the green layout.
     */
    public void displayDialogGreen(Context context, String title, String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_green);
            dialog.setCanceledOnTouchOutside(true);

            Button btnOk = dialog.findViewById(R.id.btn_yes);

            TextView tvMessage = dialog.findViewById(R.id.lbl_alert_msg);
            tvMessage.setText(message);

            TextView tvTitle = dialog.findViewById(R.id.lbl_title);
            tvTitle.setText(title);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
