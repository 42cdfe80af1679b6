package com.ixderen.expensemanager.Utils;

import android.content.Context;

import com.ixderen.expensemanager.R;

public class APIUtils {

    /**
     * The base URL is the api_base_url setting. RetrofitClient keeps the first context it gets, so
     * the application context is handed on rather than an activity.
     */
    public static UserService getUserService(Context context) {
        return RetrofitClient.getRetrofit(context.getString(R.string.api_base_url), context.getApplicationContext()).create(UserService.class);
    }

    public static boolean isOnline(Context context) {
        return ClsCommon.isNetworkAvailable(context);
    }
}
