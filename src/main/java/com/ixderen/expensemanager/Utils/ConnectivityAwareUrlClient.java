/*
 * OkHttp interceptor that fails each request with NoConnectivityException when APIUtils.isOnline
 * reports no connection, and otherwise sends an unchanged copy of the request down the chain.
 */
package com.ixderen.expensemanager.Utils;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

    public class ConnectivityAwareUrlClient implements Interceptor {
        private Context mContext;

        public ConnectivityAwareUrlClient(Context ctx) {
            this.mContext = ctx;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            if (!APIUtils.isOnline(mContext)) {
                // Being an IOException, this reaches the call's failure path as a normal network
                // error.
                throw new NoConnectivityException();
            } else {
                Request.Builder builder = chain.request().newBuilder();
                return chain.proceed(builder.build());
            }
        }
    }
