/*
 * Decides the first screen. A user with no login session is sent to SignIn, and this activity
 * finishes before any layout or service setup. Otherwise the activity updates the widget and asks
 * the server for the working flag. The Dashboard fragment goes into the container only when that
 * asynchronous call answers or fails, and the flag travels to it as a fragment argument.
 */
package com.ixderen.expensemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixderen.expensemanager.Fragments.Dashboard;
import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.UserService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A user who is not logged in goes to SignIn; otherwise the Dashboard fragment opens
 * once the server has said whether it is working.
 */
public class MainActivity extends AppCompatActivity {

    Session session;
    UserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(MainActivity.this);
        if (!session.isLoggedIn()) {
            startActivity(new Intent(MainActivity.this, SignIn.class));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            finish();
            // The return stops onCreate here, so setContentView and the service lookup never run
            // on an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_main);
        userService = APIUtils.getUserService(MainActivity.this);
        // the home-screen widget gets this month's totals
        session.UpdateWidget();
        CheckPermission();
    }

    /* Dashboard reads "isworking" unconditionally; only "false" shows its work-in-progress view */
    private void CheckPermission() {
        userService.CheckPermission().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Starting from "true" means a failed status, a Message other than "Result
                // Success!" or a JSON error each open the normal dashboard. For example, Message
                // "Result Success!" with Data[0].isworking "false" passes "false" instead.
                String isworking = "true";
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        if (object.getString("Message").equals("Result Success!")) {
                            isworking = object.getJSONArray("Data").getJSONObject(0).getString("isworking");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showDashboard(isworking);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                showDashboard("true");
            }
        });
    }

    private void showDashboard(String isworking) {
        // The reply can come back after the activity has begun finishing, and a fragment added
        // then would never be shown.
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("isworking", isworking);
        Dashboard dashboard = new Dashboard();
        dashboard.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction run even if the callback arrives after the
        // state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, dashboard).commitAllowingStateLoss();
    }
}
