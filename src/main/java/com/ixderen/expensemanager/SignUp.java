/*
 * Runs the sign-up screen: it checks the name, email, mobile and password fields, builds a JSON
 * registration payload and posts it through UserService.RegisterUser. When the server replies with
 * the success message, checkForOTPVerification logs in with the same mobile and password. An
 * unverified account is saved to the "OTPSession" preferences and handed to OTP_Verification; a
 * verified one is sent to SignIn. The progress overlay is shown when a request starts and hidden
 * before each error dialog or screen change. The screen also offers a support call, gated by the
 * CALL_PHONE runtime permission, and a website link.
 */
package com.ixderen.expensemanager;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.annotation.NonNull;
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

import java.text.DateFormat;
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
import retrofit2.Response;

public class SignUp extends AppCompatActivity{

    Button btn_submit;
    EditText ed_email_id, ed_mobile_no, ed_user_name, ed_password;
    ImageView iv_bg,iv_password,iv_user_name,iv_show_password;
    /**
     * Dialled by callQuadSupport, which prefixes it with "tel:" to build the call URI.
     */
    public static final String CopyrightContactNumber = "+91 5550100123";
    /**
     * The website click handler parses its own literal rather than reading this constant, so
     * changing only this value does not change the link that opens.
     */
    public static final String CopyrightWebsite = "http://company.example";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, which places the
     * support call once CALL_PHONE is granted.
     */
    static final int MY_CALL_REQUEST_CODE = 201;
    TextView tv_call_on_num,tv_web;
    /**
     * Covers the form while a registration or login request is in flight; hidden again before an
     * error dialog or a move to another screen.
     */
    RelativeLayout rl_progress_container;
    /**
     * Opened on the "OTPSession" file; checkForOTPVerification writes the returned user record
     * here through editor and commits it before opening the OTP screen.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ImageButton iv_back;
    UserService userService;
    Session session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices skip it
        // and keep the theme's status bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }


        session  = new Session(this);
        userService = APIUtils.getUserService(this);
        sharedPreferences = getApplicationContext().getSharedPreferences("OTPSession", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        ed_user_name = findViewById(R.id.ed_user_name);
        ed_email_id = findViewById(R.id.ed_email_id);
        ed_mobile_no = findViewById(R.id.ed_mobile_no);
        ed_password = findViewById(R.id.ed_password);
        btn_submit = findViewById(R.id.btn_submit);
        iv_bg=findViewById(R.id.iv_bg);
        iv_password=findViewById(R.id.iv_password);
        iv_user_name=findViewById(R.id.iv_user_name);
        iv_show_password=findViewById(R.id.show_password);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        rl_progress_container=findViewById(R.id.progress_container);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is sent unless every field passes; ValidateControls marks the first bad
                // field with an error and focuses it.
                if (ValidateControls()) {
                    rl_progress_container.setVisibility(View.VISIBLE);
                    JSONObject obj = new JSONObject();
                    // ANDROID_ID is the per-device identifier from secure settings, sent so the
                    // server can link the account to this device.
                    String deviceid = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    try {
                        obj.put("userid", "0");
                        // Trims the ends and collapses each run of inner whitespace to one space,
                        // so "  John   Smith " is sent as "John Smith"; the password below is only
                        // trimmed, keeping its inner spaces.
                        obj.put("username", ed_user_name.getText().toString().trim().replaceAll("\\s+", " "));
                        obj.put("mobile", ed_mobile_no.getText().toString().trim().replaceAll("\\s+", " "));
                        obj.put("email", ed_email_id.getText().toString().trim().replaceAll("\\s+", " "));
                        obj.put("password", ed_password.getText().toString().trim());
                        // Both branches write the key, so the payload carries "deviceid" with
                        // either the identifier or an empty string.
                        if (!deviceid.equalsIgnoreCase("")) {
                            obj.put("deviceid", deviceid);
                        }else {
                            obj.put("deviceid", "");
                        }
                        obj.put("devicename", "android");
                        // Formatted by getDateStr as "yyyy-MM-dd HH:mm:ss" in the device's default
                        // time zone.
                        obj.put("createddate", getDateStr(System.currentTimeMillis()));
                        obj.put("isactive", 1);

                        // Returns at once; the outcome arrives later in the Retrofit callback,
                        // which hides the overlay or moves on to the login step.
                        RegisterUserEntry(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // show the password in plain text only while the eye icon is held down
        iv_show_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        // Finger lifted: restores the password variation so the text is masked
                        // again.
                        ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        iv_show_password.setImageDrawable(ContextCompat.getDrawable(SignUp.this, R.drawable.eye));
                        break;
                    case MotionEvent.ACTION_DOWN:
                        ed_password.setInputType(InputType.TYPE_CLASS_TEXT);
                        iv_show_password.setImageDrawable(ContextCompat.getDrawable(SignUp.this, R.drawable.eye));
                        break;
                }
                // Consuming every event, including DOWN, keeps the rest of the gesture coming to
                // this listener, so the UP that re-masks the field is received.
                return true;
            }

        });

        tv_call_on_num = findViewById(R.id.lbl_contact_number);
        tv_web = findViewById(R.id.lbl_website_redirect);


        tv_call_on_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_CALL needs CALL_PHONE at runtime; without it the request goes out first
                // and the confirmation dialog is skipped, since the grant path in
                // onRequestPermissionsResult calls callQuadSupport directly.
                if (ContextCompat.checkSelfPermission(SignUp.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SignUp.this, new String[]{Manifest.permission.CALL_PHONE},
                            MY_CALL_REQUEST_CODE);
                }
                else {
                    CallorNot();
                }
            }
        });


        tv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_VIEW with an http URI lets the system choose a browser to open the page.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://company.example"));
                startActivity(i);
            }
        });

        ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener(){


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Either a hardware Enter key event or the keyboard's Done action submits the form
                // exactly as the button does, after first closing the keyboard.
                if (((event != null)&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    SignUp.this.hideSoftKeyboard();
                    // The outer catch takes any exception raised while validating or building the
                    // payload, so a failure here is only logged and the key press is still
                    // consumed.
                    try{
                        if (ValidateControls()) {
                            rl_progress_container.setVisibility(View.VISIBLE);
                            JSONObject obj = new JSONObject();
                            String deviceid = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
                            try {
                                obj.put("userid", "0");
                                obj.put("username", ed_user_name.getText().toString().trim().replaceAll("\\s+", " "));
                                obj.put("mobile", ed_mobile_no.getText().toString().trim().replaceAll("\\s+", " "));
                                obj.put("email", ed_email_id.getText().toString().trim().replaceAll("\\s+", " "));
                                obj.put("password", ed_password.getText().toString().trim());
                                if (!deviceid.equalsIgnoreCase("")) {
                                    obj.put("deviceid", deviceid);
                                }else {
                                    obj.put("deviceid", "");
                                }
                                obj.put("devicename", "android");
                                obj.put("createddate", getDateStr(System.currentTimeMillis()));
                                obj.put("isactive", 1);

                                RegisterUserEntry(obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();}

                }
                // Returning true for every action, not only Enter or Done, stops the editor from
                // running its own default handling for any action.
                return true;
            }
        });

        iv_user_name.setColorFilter(ContextCompat.getColor(this, R.color.colorIcon));
        iv_password.setColorFilter(ContextCompat.getColor(this, R.color.colorIcon));

        // Decodes the background drawable into a bitmap once at startup and sets it on the
        // full-screen image view.
        android.graphics.Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg);
        iv_bg.setImageBitmap(bmp);

    }

    /**
     * Hides the keyboard only when a view has focus, because the focused view's window token is
     * needed to identify the input window.
     */
    public void hideSoftKeyboard() {
        if (SignUp.this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
    }

    /**
     * Formats epoch milliseconds with the default time zone and locale; for example 0 ms on a UTC
     * device gives "1970-01-01 00:00:00". Returns an empty string if formatting throws.
     */
    public String getDateStr(long milliSeconds) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String dateStr = "";
        try {
            Date date = new Date(milliSeconds);
            dateStr = dateFormat.format(date);
        } catch(Exception ex) {
            ex.printStackTrace();

        }
        return dateStr;
    }

    /**
     * Wraps the JSON text as an application/json body and posts it with RegisterUser. Retrofit on
     * Android runs the callback on the main thread, so it can touch views directly. The "Message"
     * field picks the outcome: success goes to the login step with the overlay still up, "Result
     * Matched!" shows the blue already-exists dialog, and anything else shows the red dialog.
     */
    private void RegisterUserEntry(String params) {
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        params);

        userService.RegisterUser(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response.isSuccessful()) {
                    try {

                        // The body arrives as a generic Object built by Gson from maps and lists,
                        // so it is turned back into JSON text and parsed into a JSONObject to read
                        // its fields.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        ClsCommon.printLogW("SignUp", "" + object);

                        // This match is exact and case-sensitive, while "Result Matched!" below is
                        // compared ignoring case.
                        if (object.getString("Message").equals("Result Success!")) {

                            checkForOTPVerification();

                        }else if (object.getString("Message").equalsIgnoreCase("Result Matched!")) {

                            rl_progress_container.setVisibility(View.GONE);
                            displayDialogBlue(SignUp.this, getResources().getString(R.string.app_name), "User Already Exist!");

                        } else {
                            rl_progress_container.setVisibility(View.GONE);
                            displayDialogRed(SignUp.this, getResources().getString(R.string.app_name), "Can't Registred.Try Again");
                        }

                    } catch (JSONException e){
                        // A body without a "Message" key, or one that fails to parse, ends here
                        // and is reported the same way as a failed registration.
                        e.printStackTrace();
                        rl_progress_container.setVisibility(View.GONE);
                        displayDialogRed(SignUp.this, getResources().getString(R.string.app_name), "Can't Registred.Try Again");
                    }

                } else {
                    rl_progress_container.setVisibility(View.GONE);
                    displayDialogRed(SignUp.this, getResources().getString(R.string.app_name), "Can't Registred.Try Again");
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                rl_progress_container.setVisibility(View.GONE);
                displayDialogRed(SignUp.this, getResources().getString(R.string.app_name), "Can't Registred.Try Again");
            }
        });
    }

    /**
     * Reads the mobile and password again from the fields, so it relies on them holding the values
     * that were just registered. It posts them to LoginUser and checks the first record in "Data":
     * "false" for isverify leads to OTP verification and "true" leads to SignIn.
     */
    private void checkForOTPVerification() {
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", ed_mobile_no.getText().toString().trim().replaceAll("\\s+", " "));

            object.put("password", ed_password.getText().toString().trim());
            RequestBody body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            object.toString());
            userService.LoginUser(body).enqueue(new Callback<Object>() {
                public void onResponse(Call<Object> call, Response<Object> response) {

                    if (response.isSuccessful())
                    {
                        try {
                            JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                            if (object.getString("Message").equals("Result Success!")) {
                                JSONArray jsonArray = object.getJSONArray("Data");
                                ClsCommon.printLogW("SignUp", "" + jsonArray.toString());

                                // Only element 0 of "Data" is read, and isverify is compared as a
                                // string ignoring case; a value other than "true" or "false"
                                // matches neither branch, so nothing happens.
                                if (jsonArray.getJSONObject(0).getString("isverify").equalsIgnoreCase("false")) {

                                    // Each getString throws JSONException on a missing key, and
                                    // commit comes after all the puts, so a record missing any
                                    // field is never partly saved.
                                    editor.putString("bookid", jsonArray.getJSONObject(0).getString("bookid"));
                                    editor.putString("bookname", jsonArray.getJSONObject(0).getString("bookname"));
                                    editor.putString("userid", jsonArray.getJSONObject(0).getString("userid"));
                                    editor.putString("username", jsonArray.getJSONObject(0).getString("username"));
                                    editor.putString("mobile", jsonArray.getJSONObject(0).getString("mobile"));
                                    editor.putString("email", jsonArray.getJSONObject(0).getString("email"));
                                    editor.putString("deviceid", jsonArray.getJSONObject(0).getString("deviceid"));
                                    editor.putString("devicename", jsonArray.getJSONObject(0).getString("devicename"));
                                    editor.putString("otp", jsonArray.getJSONObject(0).getString("otp"));
                                    editor.putString("isverify", jsonArray.getJSONObject(0).getString("isverify"));
                                    editor.putString("isactive", jsonArray.getJSONObject(0).getString("isactive"));
                                    // commit writes to disk synchronously, so the values are
                                    // stored before the OTP screen starts and may read them.
                                    editor.commit();

                                    session.setPassword(ed_password.getText().toString().trim());
                                    Intent intent = new Intent(SignUp.this, OTP_Verification.class);
                                    // "from" tells the OTP screen this flow came from sign-up, and
                                    // "data" carries the whole returned array as JSON text.
                                    intent.putExtra("from", "signup");
                                    intent.putExtra("data", jsonArray.toString());
                                    rl_progress_container.setVisibility(View.GONE);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                    // finish removes the sign-up screen, so Back from the OTP
                                    // screen does not return to this form.
                                    finish();
                                }else if (jsonArray.getJSONObject(0).getString("isverify").equalsIgnoreCase("true")) {
                                    rl_progress_container.setVisibility(View.GONE);
                                    startActivity(new Intent(SignUp.this, SignIn.class));
                                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                    finish();
                                }
                            } else {
                                rl_progress_container.setVisibility(View.GONE);
                                displayDialogRed(SignUp.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            rl_progress_container.setVisibility(View.GONE);
                            displayDialogRed(SignUp.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                        }
                    } else {
                        rl_progress_container.setVisibility(View.GONE);
                        displayDialogRed(SignUp.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    rl_progress_container.setVisibility(View.GONE);
                    displayDialogRed(SignUp.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    HashMap<String, String> hashMap = new HashMap<>();

    /**
     * Shows a confirmation dialog before dialling; Yes places the call through callQuadSupport and
     * then closes the dialog, and No simply cancels it.
     */
    private void CallorNot() {

        final Dialog dialog = new Dialog(SignUp.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // must be called before setContentView
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // Dims the screen behind the dialog to 30% instead of blurring it.
        dialog.getWindow().setDimAmount(0.3f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.callpermissionalert);
        final RelativeLayout rl_no = dialog.findViewById(R.id.rl__cancel);
        final RelativeLayout rl_yes = dialog.findViewById(R.id.rl_call);
        rl_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });


        rl_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callQuadSupport();

                dialog.cancel();

            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           @NonNull final int[] grantResults) {
        switch (requestCode) {
            case MY_CALL_REQUEST_CODE:

                // Calls only when exactly one permission was requested, it is CALL_PHONE and it
                // was granted; every other result, including a denial, shows the toast.
                if (permissions.length == 1 &&
                        Manifest.permission.CALL_PHONE.equals(permissions[0]) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callQuadSupport();
                } else {
                    Toast.makeText(SignUp.this, "Permission was denied.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void callQuadSupport()
    {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CopyrightContactNumber));
            // ACTION_CALL throws SecurityException without CALL_PHONE, so the permission is
            // checked again here and the method returns quietly if it has been revoked.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            SignUp.this.startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            activityException.printStackTrace();

        }
    }

    public boolean ValidateControls() {
        boolean valid = true;
        View focusView = null;

        String email = ed_email_id.getText().toString().trim();
        Pattern p = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+");
        Matcher m = p.matcher(email);

        // The empty checks use the untrimmed text, so a name of only spaces passes here; email
        // spaces are still caught because the regex runs on the trimmed value.
        if (ed_user_name.getText().toString().isEmpty()) {
            ed_user_name.setError("Enter User Name");
            focusView = ed_user_name;
            valid = false;

        } else if (ed_email_id.getText().toString().isEmpty()) {
            ed_email_id.setError("Enter Email ID");
            focusView = ed_email_id;
            valid = false;

        }else if (!m.matches()) {
            ed_email_id.setError("Enter Valid Email ID");
            focusView = ed_email_id;
            valid = false;

        } else if (ed_mobile_no.getText().toString().isEmpty()) {
            ed_mobile_no.setError("Enter Mobile No.");
            focusView = ed_mobile_no;
            valid = false;

        } else if (ed_mobile_no.getText().toString().length() != 10) {
            ed_mobile_no.setError("Enter Valid Mobile No.");
            focusView = ed_mobile_no;
            valid = false;

        } else if (ed_password.getText().toString().isEmpty()) {
            ed_password.setError("Enter Password");
            focusView = ed_password;
            valid = false;

        }

        // Only the first failing field gets focus, matching the single error set by the else-if
        // chain.
        if (focusView != null)
            focusView.requestFocus();

        return valid;
    }

    @Override
    public void onBackPressed() {

        startActivity(new Intent(SignUp.this, SignIn.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();

    }


    /**
     * Shows a title and message in the red dialog layout with one button that dismisses it; a tap
     * outside also closes it. Any exception, such as a missing view in the layout, is logged and
     * no dialog appears.
     */
    public void displayDialogRed(Context ctx, String ttl, String alrtmsg)
    {

        try{

            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // must be called before setContentView
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_red);
            dialog.setCanceledOnTouchOutside(true);
            Button dialog_btn_yes = dialog.findViewById(R.id.btn_yes);
            TextView dialog_lbl_msg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView lbl_ttl = dialog.findViewById(R.id.lbl_title);
            dialog_lbl_msg.setText(alrtmsg);
            lbl_ttl.setText(ttl);
            dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception ex)

        {
            ex.printStackTrace();
        }

    }

    /**
     * Same behaviour as displayDialogRed but with the blue layout; sign-up uses it for the
     * already-registered reply.
     */
    public void displayDialogBlue(Context ctx, String ttl, String alrtmsg)
    {
        try{
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // must be called before setContentView
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_blue);
            dialog.setCanceledOnTouchOutside(true);
            Button dialog_btn_yes = dialog.findViewById(R.id.btn_yes);
            TextView dialog_lbl_msg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView lbl_ttl = dialog.findViewById(R.id.lbl_title);
            dialog_lbl_msg.setText(alrtmsg);
            lbl_ttl.setText(ttl);
            dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception ex)

        {
            ex.printStackTrace();
        }

    }

    /**
     * Same behaviour as displayDialogRed but inflated from the green dialog layout.
     */
    public void displayDialogGreen(Context ctx, String ttl, String alrtmsg)
    {
        try{
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // must be called before setContentView
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_green);
            dialog.setCanceledOnTouchOutside(true);
            Button dialog_btn_yes = dialog.findViewById(R.id.btn_yes);
            TextView dialog_lbl_msg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView lbl_ttl = dialog.findViewById(R.id.lbl_title);
            dialog_lbl_msg.setText(alrtmsg);
            lbl_ttl.setText(ttl);
            dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception ex)

        {
            ex.printStackTrace();
        }

    }
}
