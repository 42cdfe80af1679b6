/*
 * Builds one shared Retrofit instance over an OkHttp client with 60-second connect and read
 * timeouts, the connectivity interceptor and Gson conversion.
 */
package com.ixderen.expensemanager.Utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit(String url, Context con) {
        // Only the first call's url and context are used; later calls return the cached instance
        // whatever arguments they pass, and the interceptor keeps that first context.
        if (retrofit == null) {
            //Define the client
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new ConnectivityAwareUrlClient(con))
                    .build();
            //Define the retrofit using client
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
        return retrofit;
    }
}
