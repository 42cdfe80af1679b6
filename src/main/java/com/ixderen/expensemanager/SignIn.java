/*
 * Signs a user in, either with a mobile number and password checked by a remote login call, or
 * with a Google or Facebook account whose name and email are passed on to Google_Verification.
 * onCreate loads the saved remember-me state and wires every control. Each sign-in path then
 * finishes this screen once it starts the next one. The remember-me state is simply which of the
 * two checkbox images is visible, and the sign-in paths read it to decide whether to store the
 * trimmed mobile number in the "RememberMe" preferences. The progress overlay is shown before the
 * login call or the Google sign-in and hidden on each outcome. Google and Facebook results come
 * back through onActivityResult.
 */
package com.ixderen.expensemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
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

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.ClsCommon;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.UserService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignIn extends AppCompatActivity {

    public static final String CopyrightWebsite = "http://expense-vendor.example";
    /**
     * Request code for the CALL_PHONE permission prompt; onRequestPermissionsResult only starts
     * the call when this code comes back with the permission granted.
     */
    private static final int MY_CALL_PERMISSION_REQUEST_CODE = 201;

    EditText ed_password, ed_mobile_no;
    TextView tv_register,tv_remember_me, tv_expense_manager,tv_call_on_num,tv_web;
    ImageView iv_show_password,iv_not_remember_me,iv_remember_me,iv_bg;
    /**
     * Editor for the "RememberMe" file; commit() is used throughout, so each change is written
     * synchronously before the next step runs.
     */
    SharedPreferences.Editor editorRememberme;
    /**
     * When the key "UserName" is present, the box starts checked and the mobile field is
     * prefilled; clearing the file unchecks it on the next launch.
     */
    SharedPreferences sharedPreferencesRememberme;
    Button btn_sign_in;
    Session session;
    UserService userService;
    RelativeLayout rl_progress_container;
    ImageButton btnfacebook,btngoogle;
    /**
     * Created in onCreate and fed every activity result in onActivityResult, which is how the
     * LoginButton's registered callback receives the Facebook login outcome.
     */
    CallbackManager callbackManager;
    AccessToken accessToken = null;
    /**
     * Rebuilt on each Google button tap, so it is set whenever a Google sign-in result reaches
     * handleSignInResult, which signs it out after a successful hand-off.
     */
    GoogleSignInClient mGoogleSignInClient;
    //Login via facebook
    public LoginButton loginButton;
    private AccessTokenTracker accessTokenTracker;
    private  static  final  String EMAIL = "email";

    /**
     * Hides the soft keyboard for an Activity context: first it sets the window's input mode to
     * always hidden, then, if a view has focus and a window token, it asks the input method
     * manager to hide it. A non-Activity context fails the cast, and that exception is caught and
     * only printed.
     */
    public static void hideKeyboard(Context context) {
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getWindowToken() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        /* Class Objects */
        userService = APIUtils.getUserService(SignIn.this);
        session = new Session(SignIn.this);
        sharedPreferencesRememberme = getApplicationContext().getSharedPreferences("RememberMe", MODE_PRIVATE);
        editorRememberme = sharedPreferencesRememberme.edit();

        /* ID Identification */
        ed_mobile_no = findViewById(R.id.ed_mobile_no);
        ed_password = findViewById(R.id.ed_password);
        iv_bg=findViewById(R.id.iv_bg);
        tv_register = findViewById(R.id.tv_register);
        iv_remember_me = findViewById(R.id.iv_remember_me);
        iv_not_remember_me = findViewById(R.id.iv_remember_me_not);
        tv_web = findViewById(R.id.lbl_website_redirect);
        tv_call_on_num = findViewById(R.id.lbl_contact_number);
        iv_show_password=findViewById(R.id.show_password);
        btn_sign_in = findViewById(R.id.btn_sign_in);
        rl_progress_container = findViewById(R.id.progress_container);
        btnfacebook=findViewById(R.id.btnFacebook);
        btngoogle=findViewById(R.id.btnGoogle);
        //set background
        Glide.with(SignIn.this)
                .load(R.drawable.login_bg)
                .into(iv_bg);

        // The custom Facebook image delegates to the SDK LoginButton; loginButton is assigned
        // further down in onCreate, which finishes before any click can be delivered.
        btnfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.performClick();
            }
        });
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.ixderen.expensemanager",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        /* If Checkbox remember me is checked: only the mobile no. is remembered, never the password */
        if (sharedPreferencesRememberme.contains("UserName")) {
            iv_not_remember_me.setVisibility(View.INVISIBLE);
            iv_remember_me.setVisibility(View.VISIBLE);
            ed_mobile_no.setText(sharedPreferencesRememberme.getString("UserName", ""));
            ed_password.setText("");
        } else {
            iv_remember_me.setVisibility(View.INVISIBLE);
            iv_not_remember_me.setVisibility(View.VISIBLE);
            ed_mobile_no.setText("");
            ed_password.setText("");
        }
        /* Tap on link to redirect on website*/
        tv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(CopyrightWebsite));
                startActivity(intent);
            }
        });
        /* When tap on not remember me , change checkbox and enable remember me checkbox*/
        iv_not_remember_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_not_remember_me.setVisibility(View.INVISIBLE);
                iv_remember_me.setVisibility(View.VISIBLE);
            }
        });

        /* When tap on remember me , change checkbox and enable not remember me checkbox*/
        iv_remember_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking clears the entire "RememberMe" file, not just "UserName", and commits
                // right away, so the number is forgotten even if no sign-in follows.
                iv_remember_me.setVisibility(View.INVISIBLE);
                iv_not_remember_me.setVisibility(View.VISIBLE);
                editorRememberme.clear();
                editorRememberme.commit();
            }
        });
        /* When Enter or Done is pressed on password, sign in*/
        ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this fires on a non-null Enter key event or on the
                // IME Done action, whichever comes first.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(SignIn.this);
                    // From here on the steps match the sign-in button handler; returning false at
                    // the end leaves the editor's default action handling in place.
                    if (ValidateControls()) {
                        if (iv_remember_me.getVisibility() == View.VISIBLE) {
                            editorRememberme.putString("UserName", ed_mobile_no.getText().toString().trim());
                            // Any old "Password" entry is dropped, so the preferences hold at most
                            // the mobile number.
                            editorRememberme.remove("Password");
                            editorRememberme.commit();
                        }
                        rl_progress_container.setVisibility(View.VISIBLE);
                        // Builds the login body from trimmed fields, e.g.
                        // {"mobile":"1234567890","password":"abc"}; put() on string keys does not
                        // fail in practice, so the catch only prints.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("mobile", ed_mobile_no.getText().toString().trim());
                            data.put("password", ed_password.getText().toString().trim());
                            AuthenticateUser(data.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        });
        /* Sign in button click when user click on button*/
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidateControls()) {
                    // The checked image being visible is the remember-me flag; when it is, the
                    // trimmed number is saved under "UserName" before the request is sent.
                    if (iv_remember_me.getVisibility() == View.VISIBLE) {
                        editorRememberme.putString("UserName", ed_mobile_no.getText().toString().trim());
                        editorRememberme.remove("Password");
                        editorRememberme.commit();
                    }
                    // The overlay stays up until AuthenticateUser's callback hides it on success,
                    // on an error message or on a network failure.
                    rl_progress_container.setVisibility(View.VISIBLE);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("mobile", ed_mobile_no.getText().toString().trim());
                        data.put("password", ed_password.getText().toString().trim());
                        AuthenticateUser(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        /* Sign up page Click */
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here removes sign-in from the back stack, so going back from SignUp
                // does not return to this screen.
                startActivity(new Intent(SignIn.this, SignUp.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        });
        /* when click on number start call or not */
        tv_call_on_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE the permission is requested, and a grant then dials at once
                // from onRequestPermissionsResult; with the permission already held, CallorNot
                // asks for confirmation first.
                if (ContextCompat.checkSelfPermission(SignIn.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SignIn.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_CALL_PERMISSION_REQUEST_CODE);
                } else {
                    CallorNot();
                }
            }
        });
        /*
         * while the image is pressed the password field shows its text */
        iv_show_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing the image shows the password as plain text and releasing restores the
                // masked password input type; the same drawable is set in both cases.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ed_password.setInputType(InputType.TYPE_CLASS_TEXT);
                        iv_show_password.setImageDrawable(ContextCompat.getDrawable(SignIn.this, R.drawable.eye));
                        break;
                    case MotionEvent.ACTION_UP:
                        ed_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        iv_show_password.setImageDrawable(ContextCompat.getDrawable(SignIn.this, R.drawable.eye));
                        break;
                }

                // Consuming the event keeps this listener receiving the gesture, which is what
                // lets ACTION_UP arrive here after ACTION_DOWN.
                return true;
            }
        });

        btngoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Configure sign-in to request the user's ID, email address, and basic
                // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
                // Build a GoogleSignInClient with the options specified by gso.
                mGoogleSignInClient = GoogleSignIn.getClient(SignIn.this, gso);
                 // Signing out first clears the cached Google account, so the sign-in intent asks
                 // for an account again instead of reusing the last one.
                 mGoogleSignInClient.signOut();
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_Google_SIGN_IN);
                // The overlay is hidden first thing in handleSignInResult, whether the Google
                // result is a success or an ApiException.
                rl_progress_container.setVisibility(View.VISIBLE);

            }
        });


        //login from fb
        loginButton=findViewById(R.id.login_button);
        // An existing Facebook token at startup goes straight to getUserProfile, which can open
        // Google_Verification with no tap; getUserProfile logs out afterwards so the next launch
        // does not repeat this.
        if(AccessToken.getCurrentAccessToken() != null)
        {
            ClsCommon.printLogW("TAG", "Username is: "+ Profile.getCurrentProfile().getName());
            getUserProfile(AccessToken.getCurrentAccessToken());
        }
        // The tracker only logs when the current token becomes null; it does nothing until
        // startTracking is called below.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if(currentAccessToken==null){
                    ClsCommon.printLogW("user", "Logout");
                }
            }
        };
        accessTokenTracker.startTracking();
        loginButton.setReadPermissions(Arrays.asList("email"));
        // WEB_ONLY makes the SDK run the Facebook login in a web dialog.
        loginButton.setLoginBehavior(LoginBehavior.WEB_ONLY);
        // Must exist before a login result can arrive, because onActivityResult forwards to it
        // without a null check.
        callbackManager=CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile fetch reads the SDK's current token rather than the one in
                // loginResult; cancel and error are ignored, and no overlay is shown for the
                // Facebook path.
                if(AccessToken.getCurrentAccessToken() != null)
                {
                    getUserProfile(AccessToken.getCurrentAccessToken());

                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * Requests the Graph "me" node with the fields first_name, last_name, email and id, then
     * parses the reply on its callback. getString throws JSONException when a field is absent, for
     * example an email that was not granted, and that is only printed, so the user stays on this
     * screen. On success the name is first and last name joined by a space, and the name and email
     * go to Google_Verification under the same extra keys the Google path uses.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        GraphRequest request=GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                ClsCommon.printLogW("TAG", object.toString());
                String id;
                String name;String email;
                try {
                    ClsCommon.printLogW("responseFacebook", response + "");

                    id = object.getString("id");
                    String first_name = object.getString("first_name");
                    String last_name = object.getString("last_name");
                    name = first_name + " " + last_name;
                    email = object.getString("email");
                    ClsCommon.printLogW("Facebooklogin",id+name+email);
                    ClsCommon.printLogW("Username:",name);
                    ClsCommon.printLogW("email:",email);

                    // Logging out after reading the profile keeps the startup check in onCreate
                    // from finding a current token on the next launch.
                    LoginManager.getInstance().logOut();

                    // The email is compared with the literal text "null", which is what a JSON
                    // null turns into when read as a string.
                    if(!name.equalsIgnoreCase("") && !email.equalsIgnoreCase("null"))
                    {
                        Intent intent = new Intent(SignIn.this, Google_Verification.class);
                        intent.putExtra("Username", name);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Request code for the Google sign-in intent; onActivityResult only parses results that carry
     * it.
     */
    private static final int RC_Google_SIGN_IN =105;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to the Facebook callback manager first, so Facebook results are
        // handled even though only the Google code is checked below.
        callbackManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode,resultCode,intent);

        // Result returned from the Google sign-in intent
        if (requestCode == RC_Google_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleSignInResult(task);
        }
    }
    /**
     * getResult throws ApiException when the sign-in was cancelled or failed, and that is only
     * logged. On success an account whose display name is empty or the text "null" makes the code
     * press the Google button again, which starts a new sign-in; otherwise the name and email go
     * to Google_Verification.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            rl_progress_container.setVisibility(View.GONE);
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully
            if (!account.getDisplayName().equalsIgnoreCase("") && !account.getDisplayName().equalsIgnoreCase("null")) {

                Intent intent = new Intent(this, Google_Verification.class);
                intent.putExtra("Username", account.getDisplayName());
                intent.putExtra("email", account.getEmail());
                startActivity(intent);
                finish();
                // Runs after finish() has been called; finish only schedules the activity to
                // close, so the sign-out still goes through.
                mGoogleSignInClient.signOut();
            } else
                btngoogle.performClick();

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            ClsCommon.printLogW("failed google", e.getMessage());

        }
    }
    /* Authenticate mobile no. and password when sign in*/
    private void AuthenticateUser(final String JsonData) {
        // Posts the JSON string as an application/json body. Retrofit hands the reply over as a
        // generic Object, and Gson turns it back into JSON text so it can be read as a JSONObject.
        // Outcomes depend on the exact "Message" text: "Result Success!" signs in, "Result
        // Missing!" resets the form, and any other text shows a generic error.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonData);
        userService.LoginUser(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                if (response.isSuccessful()) {
                    try {
                        final JSONObject mainObj = new JSONObject(new Gson().toJson(response.body()));
                        ClsCommon.printLogW("LoginResponse", mainObj + "");
                        if (mainObj.getString("Message").equals("Result Success!")) {
                            // The "Data" array is copied by reparsing its text; only its first
                            // element's "isverify" is read below, so an empty array throws
                            // JSONException and shows the generic error.
                            JSONArray mainData = new JSONArray(mainObj.getJSONArray("Data").toString());
                            // The password comes from the field at response time, not from the
                            // sent JSON, and it is set before createLoginSession receives the Data
                            // array.
                            session.setPassword(ed_password.getText().toString().trim());
                            session.createLoginSession(mainData);
                            // "isverify" equal to "true" in any case marks the session logged in
                            // and opens MainActivity; any other value sends the Data array to
                            // OTP_Verification with from=signin.
                            if (mainData.getJSONObject(0).getString("isverify").equalsIgnoreCase("true")) {
                                session.setLogin(true);
                                rl_progress_container.setVisibility(View.INVISIBLE);
                                startActivity(new Intent(SignIn.this, MainActivity.class));
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                finish();
                            } else {
                                Intent intent = new Intent(SignIn.this, OTP_Verification.class);
                                intent.putExtra("from", "signin");
                                intent.putExtra("data", mainData.toString());
                                rl_progress_container.setVisibility(View.INVISIBLE);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                finish();
                            }
                        } else if (mainObj.getString("Message").equals("Result Missing!")) {
                            // Bad credentials also uncheck remember-me and clear the whole
                            // preferences file, so a wrong saved number is not shown again.
                            ed_mobile_no.setText("");
                            ed_password.setText("");
                            iv_remember_me.setVisibility(View.INVISIBLE);
                            iv_not_remember_me.setVisibility(View.VISIBLE);
                            editorRememberme.clear();
                            editorRememberme.commit();
                            ed_mobile_no.requestFocus();
                            rl_progress_container.setVisibility(View.INVISIBLE);
                            displayDialogRed(
                                    SignIn.this,
                                    getResources().getString(R.string.app_name),
                                    "Enter Valid User Name & Password!");
                        } else {
                            rl_progress_container.setVisibility(View.INVISIBLE);
                            displayDialogRed(
                                    SignIn.this,
                                    getResources().getString(R.string.app_name),
                                    "Something Went Wrong. Try Again!");
                        }
                    } catch (JSONException e) {
                        // Also reached when "Message" is missing or the body is not a JSON object,
                        // for example a null body serialized to the text null.
                        e.printStackTrace();
                        rl_progress_container.setVisibility(View.INVISIBLE);
                        displayDialogRed(SignIn.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                    }
                } else {
                    // A non-2xx HTTP status gets the same message as a network failure.
                    rl_progress_container.setVisibility(View.INVISIBLE);
                    displayDialogRed(SignIn.this,
                            getResources().getString(R.string.app_name),
                            "Can't Login.Try Again!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                rl_progress_container.setVisibility(View.INVISIBLE);
                displayDialogRed(SignIn.this, getResources().getString(R.string.app_name), "Can't Login.Try Again!");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Dials only for this request code, exactly one requested permission that is CALL_PHONE,
        // and a granted first result; a denial does nothing.
        if (requestCode == MY_CALL_PERMISSION_REQUEST_CODE && permissions.length == 1 &&
                Manifest.permission.CALL_PHONE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            // user now provided with permission
            callQuadSupport();
        }
    }

    /*validate mobile no. and password*/
    public boolean ValidateControls() {
        boolean result = false;
        EditText selectedField = null;

        /* Check Mobile No. is Empty */
        if (ed_mobile_no.getText().toString().isEmpty()) {
            ed_mobile_no.setError("Enter Mobile No.");
            selectedField = ed_mobile_no;
        } /* Check Mobile No. length is exactly 10 */
        else if (ed_mobile_no.getText().toString().length() != 10) {
            ed_mobile_no.setError("Enter Valid Mobile No.");
            selectedField = ed_mobile_no;
        } /* Check Password is Empty */
        else if (ed_password.getText().toString().isEmpty()) {
            ed_password.setError("Enter Password");
            selectedField = ed_password;
        } /* when Everything is correct then make result to true */
        else {
            result = true;
        }
        /* request focus on the field with the error */
        if (selectedField != null) {
            selectedField.requestFocus();
        }

        return result;
    }
    /**
     * Shows a dimmed, untitled confirmation dialog from callpermissionalert; cancel closes it, and
     * call dials first, then closes it.
     */
    private void CallorNot() {
        final Dialog dialog = new Dialog(SignIn.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setDimAmount(.3f);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.callpermissionalert);
        RelativeLayout rl_cancel = dialog.findViewById(R.id.rl__cancel);
        RelativeLayout rl_call = dialog.findViewById(R.id.rl_call);

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        rl_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callQuadSupport();
                dialog.cancel();
            }
        });
        dialog.show();
    }
    public void callQuadSupport() {
        try {
            // ACTION_CALL dials without a second prompt, which is why CALL_PHONE is checked again;
            // without it the method returns quietly.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+91 0000000000"));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            // Covers devices where no activity handles the call intent; the error is only printed.
            e.printStackTrace();
        }
    }
    /**
     * Builds a new untitled dialog on each call, with the dialog_red layout, the given title and
     * message, and closes it from its button or from a touch outside it. Any exception while
     * building it is caught and printed, so a failure shows nothing and does not crash.
     */
    public void displayDialogRed(Context context, String heading, String reason) {
        try {
            final Dialog dialogOne = new Dialog(context);
            dialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogOne.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogOne.setContentView(R.layout.dialog_red);
            dialogOne.setCanceledOnTouchOutside(true);
            Button btn_yes = dialogOne.findViewById(R.id.btn_yes);
            TextView lbl_alert_msg = dialogOne.findViewById(R.id.lbl_alert_msg);
            TextView lbl_title = dialogOne.findViewById(R.id.lbl_title);
            lbl_alert_msg.setText(reason);
            lbl_title.setText(heading);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogOne.dismiss();
                }
            });
            dialogOne.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like displayDialogRed but uses the dialog_blue layout.
     */
    public void displayDialogBlue(Context context, String heading, String reason) {
        try {
            final Dialog dialogOne = new Dialog(context);
            dialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogOne.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogOne.setContentView(R.layout.dialog_blue);
            dialogOne.setCanceledOnTouchOutside(true);
            Button btn_yes = dialogOne.findViewById(R.id.btn_yes);
            TextView lbl_alert_msg = dialogOne.findViewById(R.id.lbl_alert_msg);
            TextView lbl_title = dialogOne.findViewById(R.id.lbl_title);
            lbl_alert_msg.setText(reason);
            lbl_title.setText(heading);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogOne.dismiss();
                }
            });
            dialogOne.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like displayDialogRed but uses the dialog_green layout.
     */
    public void displayDialogGreen(Context context, String heading, String reason) {
        try {
            final Dialog dialogOne = new Dialog(context);
            dialogOne.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogOne.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogOne.setContentView(R.layout.dialog_green);
            dialogOne.setCanceledOnTouchOutside(true);
            Button btn_yes = dialogOne.findViewById(R.id.btn_yes);
            TextView lbl_alert_msg = dialogOne.findViewById(R.id.lbl_alert_msg);
            TextView lbl_title = dialogOne.findViewById(R.id.lbl_title);
            lbl_alert_msg.setText(reason);
            lbl_title.setText(heading);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogOne.dismiss();
                }
            });
            dialogOne.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; the transition is set, then finish() closes the screen with the
        // slide-back animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }
}
