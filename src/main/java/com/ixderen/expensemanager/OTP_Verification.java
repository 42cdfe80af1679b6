/*
 * Checks the typed OTP on the device against the otp in the first row of the "data" extra; only a
 * match leads to the VerifiedUser call. When the server confirms, that same row becomes the login
 * session and MainActivity opens. Resend asks the server for a fresh code and replaces data with
 * the reply's Data array, so from then on only the new code passes validation. Every network call
 * shows the progress overlay and hides it in both callbacks. Back always leads to SignIn.
 */
package com.ixderen.expensemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.ClsCommon;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.UserService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started by SignIn for a user who has not verified the OTP mailed at sign-up. The "data" extra is
 * the login answer's Data array; its first row's otp is the one checked.
 */
public class OTP_Verification extends AppCompatActivity {

    EditText ed_otp;
    Button btn_verify;
    TextView tv_resend, tvTitle;
    ImageButton ibtnBack;
    RelativeLayout rl_progress_container;
    Session session;
    UserService userService;
    /**
     * Starts as an empty array, so the field is not null when the extra fails to parse; the catch
     * below leaves it empty in that case.
     */
    JSONArray data = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        session = new Session(OTP_Verification.this);
        userService = APIUtils.getUserService(this);
        try {
            data = new JSONArray(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ed_otp = findViewById(R.id.ed_otp);
        btn_verify = findViewById(R.id.btn_verify);
        tv_resend = findViewById(R.id.tv_resend);
        tvTitle = findViewById(R.id.tvTitle);
        ibtnBack = findViewById(R.id.ibtnBack);
        rl_progress_container = findViewById(R.id.progress_container);
        tvTitle.setText("OTP Verification");

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ValidateControls()) {
                    VerifyUser();
                }
            }
        });
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendOTP();
            }
        });
    }

    /**
     * Returns true only for a non-empty trimmed entry equal to the otp of data's first row. For
     * example, " 123456 " passes when that row's otp is "123456". Each rejection sets an error
     * message on the field and moves focus back to it.
     */
    public boolean ValidateControls() {
        String otp = ed_otp.getText().toString().trim();
        if (otp.isEmpty()) {
            ed_otp.setError("Enter OTP");
        } else if (!otp.equals(data.optJSONObject(0).optString("otp"))) {
            ed_otp.setError("Enter Valid OTP");
        } else {
            return true;
        }
        ed_otp.requestFocus();
        return false;
    }

    /**
     * Verify and resend both send only {"userid": ...} from data's first row. If that row or key
     * is missing, the exception is printed and "{}" is sent.
     */
    private RequestBody userBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", data.getJSONObject(0).getString("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
    }

    private void VerifyUser() {
        rl_progress_container.setVisibility(View.VISIBLE);
        userService.VerifiedUser(userBody()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                rl_progress_container.setVisibility(View.GONE);
                try {
                    // Both tests must hold. A body without a Message key throws and ends in the
                    // catch, so it reaches the same error dialog as a wrong message.
                    if (response.isSuccessful() && new JSONObject(new Gson().toJson(response.body())).getString("Message").equals("Result Success!")) {
                        // The session is built from the locally held data rather than from the
                        // verify reply, so after a resend it stores the rows that ResendOTP
                        // returned.
                        session.createLoginSession(data);
                        session.setLogin(true);
                        startActivity(new Intent(OTP_Verification.this, MainActivity.class));
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ClsCommon.displayDialog(OTP_Verification.this, R.layout.dialog_red, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                rl_progress_container.setVisibility(View.GONE);
                ClsCommon.displayDialog(OTP_Verification.this, R.layout.dialog_red, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
            }
        });
    }

    /* The server mails a new OTP and answers with the user's row, which then holds it */
    private void ResendOTP() {
        rl_progress_container.setVisibility(View.VISIBLE);
        userService.ResendOTP(userBody()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                rl_progress_container.setVisibility(View.GONE);
                try {
                    // The body is parsed before the status is checked. A null body serialises to
                    // "null", which JSONObject rejects, so that case also ends in the catch and
                    // the error dialog.
                    JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                    if (response.isSuccessful() && object.getString("Message").equals("Result Success!")) {
                        // Swapping data here is what makes ValidateControls compare against the
                        // newly mailed code and reject the earlier one.
                        data = new JSONArray(object.getJSONArray("Data").toString());
                        ClsCommon.displayDialog(OTP_Verification.this, R.layout.dialog_green, getResources().getString(R.string.app_name), "OTP has been sent to your email.");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ClsCommon.displayDialog(OTP_Verification.this, R.layout.dialog_red, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                rl_progress_container.setVisibility(View.GONE);
                ClsCommon.displayDialog(OTP_Verification.this, R.layout.dialog_red, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens SignIn afresh and finishes this screen instead of returning through the back
        // stack.
        startActivity(new Intent(OTP_Verification.this, SignIn.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }
}
