/* Stand-in for Facebook Login (sign-in services are not rebuilt): the profile comes from the result Intent the host hands back. Not the maker's code. */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class LoginButton extends Button {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 2001;
    /** The profile fields a result Intent carries as extras. */
    public static final String[] PROFILE_FIELDS = {"id", "first_name", "last_name", "email"};

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        // A tap starts an activity for result with ACTION_LOGIN, and the host answers it with
        // profile extras. The Facebook SDK instead runs its own login flow.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                while (!(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                ((Activity) context).startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
            }
        });
    }

    /**
     * This stub ignores permissions, unlike the SDK button, which requests them at login.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * This stub ignores the behavior, unlike the SDK, where it chooses how the login is shown.
     */
    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                if (data == null || !data.hasExtra("id")) {
                    callback.onError(new FacebookException("No profile in the login result"));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    for (String field : PROFILE_FIELDS) {
                        me.put(field, data.getStringExtra(field));
                    }
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                AccessToken token = new AccessToken(me);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
