/*
 * Sends the stored user record back to the server with only the username replaced, then copies the
 * new name into the session once the server accepts it. Email and mobile are shown from the
 * session, but only the name box is read back. Edits typed into the other boxes are therefore
 * never sent. The progress overlay covers the call, and back returns to Settings.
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the signed-in user's name. RegisterUser with the user's own userid (not "0") updates the
 * user instead of registering one.
 */
public class UpdateProfile extends AppCompatActivity {

    EditText ed_user_name, ed_email_id, ed_mobile_no;
    Button btn_submit;
    ImageButton ibtnBack;
    TextView tvTitle;
    RelativeLayout rl_progress_container;
    Session session;
    UserService userService;
    /**
     * Loaded once in onCreate. UpdateUser takes every field except the name from this map rather
     * than from the views.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        session = new Session(UpdateProfile.this);
        userService = APIUtils.getUserService(this);
        hashMap = session.getUserDetails();

        ed_user_name = findViewById(R.id.ed_user_name);
        ed_email_id = findViewById(R.id.ed_email_id);
        ed_mobile_no = findViewById(R.id.ed_mobile_no);
        btn_submit = findViewById(R.id.btn_submit);
        ibtnBack = findViewById(R.id.ibtnBack);
        tvTitle = findViewById(R.id.tvTitle);
        rl_progress_container = findViewById(R.id.progress_container);

        tvTitle.setText("Edit Profile");
        ed_user_name.setText(hashMap.get(Session.username));
        ed_email_id.setText(hashMap.get(Session.email));
        ed_mobile_no.setText(hashMap.get(Session.mobile));

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims the name and collapses runs of whitespace into one space, so "  A   B "
                // becomes "A B". A name made only of spaces ends up empty and is refused.
                String name = ed_user_name.getText().toString().trim().replaceAll("\\s+", " ");
                if (name.isEmpty()) {
                    ed_user_name.setError("Enter User Name");
                    ed_user_name.requestFocus();
                } else {
                    UpdateUser(name);
                }
            }
        });
    }

    private void UpdateUser(final String name) {
        rl_progress_container.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();
        try {
            // The session's userid selects the record to update; the server is given the stored
            // values for every other field.
            object.put("userid", hashMap.get(Session.userid));
            object.put("username", name);
            object.put("mobile", hashMap.get(Session.mobile));
            object.put("email", hashMap.get(Session.email));
            object.put("password", hashMap.get(Session.password));
            object.put("deviceid", hashMap.get(Session.deviceid));
            object.put("devicename", hashMap.get(Session.devicename));
            // createddate is sent as session.gettodaysDate() rather than the stored value.
            object.put("createddate", session.gettodaysDate());
            object.put("isactive", hashMap.get(Session.isactive));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        userService.RegisterUser(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                rl_progress_container.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful() && new JSONObject(new Gson().toJson(response.body())).getString("Message").equals("Result Success!")) {
                        // The session changes only after the server confirms. On a failed call the
                        // session keeps the old name while the box keeps the typed text.
                        session.UpdateUsername(name);
                        ClsCommon.displayDialog(UpdateProfile.this, R.layout.dialog_green, getResources().getString(R.string.app_name), "Profile Updated Successfully!");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ClsCommon.displayDialog(UpdateProfile.this, R.layout.dialog_red, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                rl_progress_container.setVisibility(View.GONE);
                ClsCommon.displayDialog(UpdateProfile.this, R.layout.dialog_red, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens Settings afresh and finishes, with the reversed slide animation.
        startActivity(new Intent(UpdateProfile.this, Settings.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }
}
