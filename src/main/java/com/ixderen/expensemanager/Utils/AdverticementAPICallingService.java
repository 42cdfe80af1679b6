/*
 * A started service that, on each start command, takes the application context, runs the shared
 * network availability check and then stops itself for that start id. The nested CheckVersion task
 * reads a response string off the main thread. In doInBackground, the error marker or the
 * network-problem constant sets noInternet and returns false; any other string is parsed as JSON.
 * When the background step returned true, onPostExecute parses the Data field again as a JSON
 * object.
 */
package com.ixderen.expensemanager.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdverticementAPICallingService extends Service {

    /**
     * Set in callHomeScreenData to the application context, which lives as long as the process
     * rather than this one start.
     */
    Context context;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        callHomeScreenData();
        // the work above is done, so the service ends here
        stopSelf(startId);
        // not recreated if the system kills the service
        return Service.START_NOT_STICKY;
    }

    public void callHomeScreenData() {
        context = getApplicationContext();
        ClsCommon.isNetworkAvailable(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    public class CheckVersion extends AsyncTask<String, Void, Boolean> {
        JSONObject jsonObject;
        String response = "";
        /**
         * True after either failure string is seen; reset to false just before the JSON parse is
         * tried.
         */
        boolean noInternet = false;

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                ClsCommon.printLogW("response", "RESPONSE " + response);
                if (response.contains("[{'Error':'Error'}]")) {// if it returns this value
                    noInternet = true;
                    return false;
                }
                if (response.equals(ClsCommon.InternetProblem)) {
                    noInternet = true;
                    return false;
                }
                noInternet = false;
                jsonObject = new JSONObject(response);
                // Either value of Message yields true; only a parse failure or a missing Message
                // key reaches the catch and returns false.
                if (jsonObject.getString("Message").equals("")) {
                    return true;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                try {
                    // Runs on the main thread and uses the jsonObject set in doInBackground, which
                    // is non-null whenever result is true.
                    new JSONObject(jsonObject.getString("Data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }
}
