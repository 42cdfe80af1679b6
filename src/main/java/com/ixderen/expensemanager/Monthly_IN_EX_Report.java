/*
 * Shows a per-month list of income and expense figures with overall totals and a balance, keeping
 * the server's rows cached in private preferences so a list can appear before the network reply.
 * onCreate wires the views, starts the ad banners and a background service, then calls FillData to
 * render any cached copy and CallService to fetch fresh rows for the session's userid. When the
 * reply's Data array differs from the cache, or no cache exists, it is stored with
 * setMonthreportJson and FillData rebuilds the adapter. The adapter fills each row and, when the
 * last row binds, writes the summary totals into the activity's header views.
 */
package com.ixderen.expensemanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.AdverticementAPICallingService;
import com.ixderen.expensemanager.Utils.ClsCommon;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.SharePrefrClass;
import com.ixderen.expensemanager.Utils.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Monthly_IN_EX_Report extends AppCompatActivity {
    UserService userService;

    TextView tvTitle,tvbalance,tvtotalexpense,tvtotalincome;
    ImageButton ibtnBack;
    Session session;
    RecyclerView rv_monthdata;
    AdapterMonthly adapter;

    public RelativeLayout rl_progress_container,rl_nodata;

    /**
     * Returns the cached Data array text, or an empty string when the key is absent; it tests the
     * field before reassigning it, so onCreate must already have set sharedPreferencesSession.
     */
    public String getMonthreportJson() {
        if (sharedPreferencesSession.contains(MonthreportJson)) {
            sharedPreferencesSession = getSharedPreferences(MONTH_REPORT_PREF, MODE_PRIVATE);
            return sharedPreferencesSession.getString(MonthreportJson, "");
        }
        return "";
    }

    /**
     * Stores the Data array text under MonthreportJson; the presence of that key is what FillData
     * and CallService test to tell a first load from a cached one.
     */
    public void setMonthreportJson(String response) {
        sharedPreferencesSession = getSharedPreferences(MONTH_REPORT_PREF, MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(MonthreportJson, response);
        editorSession.commit();
    }

    /**
     * Filled from Session in onCreate; only its userid entry is read, as the request parameter.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    /**
     * The preferences file and key for the cached report.
     */
    public static final String MONTH_REPORT_PREF = "MONTH_REPORT";
    public static final String MonthreportJson = "MonthreportJson";
    SharedPreferences sharedPreferencesSession;
    SharedPreferences.Editor editorSession;

    //Advertisement Related
    RelativeLayout rlAdContainer;
    AdView mAdView;
    private com.facebook.ads.AdView mAdViewFB;
    SharePrefrClass sharePrefrClass;

    /**
     * Builds a smart banner whose unit ID comes from SharePrefrClass when it holds stored
     * settings, otherwise from ClsCommon, and adds it to rlAdContainer. If it fails to load, the
     * listener adds the Facebook banner instead, so mAdViewFB must already be set by
     * bindAdvertisementFB, which onCreate calls right after this. The getParent check stops a
     * second failure from adding the same view twice, which addView would reject with an
     * exception.
     */
    public void bindAdvertisement() {
        mAdView = new AdView(Monthly_IN_EX_Report.this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        ClsCommon.printLogW("Check", " Check " + sharePrefrClass.isContains());

        if (sharePrefrClass.isContains())
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        else
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);

        AdRequest adRequest = ClsCommon.GetAdRequest();
        mAdView.loadAd(adRequest);
        rlAdContainer.addView(mAdView);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.w("fb ads", " Loading..");
                if (mAdViewFB.getParent() == null) {
                    rlAdContainer.addView(mAdViewFB);
                }
            }
        });
    }

    /**
     * Creates and starts loading a fixed-height Facebook banner without attaching it; it only
     * enters the layout through the Google banner's failure listener.
     */
    public void bindAdvertisementFB() {
        mAdViewFB = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // test Device
        List<String> testDevices = new ArrayList<>();
        // The list passed here is empty, so no test devices are registered.
        AdSettings.addTestDevices(testDevices);
        // Request an ad
        mAdViewFB.loadAd();
        mAdViewFB.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ClsCommon.printLogW("Ads Error:", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Order matters here: the preference fields must exist before FillData reads them, and
     * sharePrefrClass before bindAdvertisement uses it.
     */
    @Override
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monthly__in__ex__report);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        userService = APIUtils.getUserService(this);

        session = new Session(this);
        hashMap = session.getUserDetails();
        // Opened here because FillData and CallService test this instance directly rather than
        // going through getMonthreportJson.
        sharedPreferencesSession = getSharedPreferences(MONTH_REPORT_PREF, MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        tvTitle = findViewById(R.id.tvTitle);
        ibtnBack = findViewById(R.id.ibtnBack);
    rl_nodata =   findViewById(R.id.rl_nodata);
    rl_nodata.setVisibility(View.GONE);
        rv_monthdata = findViewById(R.id.rv_monthdata);
        tvbalance = findViewById(R.id.tvbalance);
        tvtotalexpense = findViewById(R.id.tvexpensetotal);
        tvtotalincome = findViewById(R.id.tvincometotal);
        rl_progress_container = findViewById(R.id.progress_container);
        // Hidden at start; CallService shows it only when there is no cached report to display in
        // the meantime.
        rl_progress_container.setVisibility(View.GONE);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_monthdata.setLayoutManager(llm);



        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        rlAdContainer = findViewById(R.id.adViewBanner);
        sharePrefrClass = new SharePrefrClass(getApplicationContext());
        // The ads SDK is initialised with the stored app ID when SharePrefrClass has one, else the
        // default from ClsCommon.
        if (sharePrefrClass.isContains()) {
            MobileAds.initialize(getApplicationContext(), sharePrefrClass.getAdvAppId());
        } else {
            MobileAds.initialize(getApplicationContext(), ClsCommon.ADV_APP_ID);
        }

        // Started on the application context each time this screen is created.
        Intent startIntent = new Intent(getApplicationContext(),AdverticementAPICallingService.class);
        getApplicationContext().startService(startIntent);

        bindAdvertisement();
        bindAdvertisementFB();

        // FillData shows the cache at once; CallService then fetches fresh rows and redraws only
        // if they differ.
        FillData();
        CallService();
    }

    /**
     * Three cases: a non-empty cached array builds a new adapter, a stored empty string shows the
     * no-data view, and no key at all starts a request. If the cached text fails to parse, the
     * exception is only logged and the current adapter stays.
     */
    public void FillData() {
        if(sharedPreferencesSession.contains(MonthreportJson))
        {
            if(!sharedPreferencesSession.getString(MonthreportJson, "").equalsIgnoreCase(""))
            {
                try {
                    JSONArray json = new JSONArray( sharedPreferencesSession.getString(MonthreportJson, ""));
                    adapter = new AdapterMonthly(json);
                    rv_monthdata.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else
            {
                rl_nodata.setVisibility(View.VISIBLE);
            }

        } else {
            // A successful reply stores the key before calling FillData again, so this second pass
            // takes the cached branch and does not request again.
            CallService();
        }
    }

    /**
     * Posts a JSON body with the userid to MonthlySumerizedData. The spinner is shown only when
     * nothing is cached, and the callbacks hide it under that same condition, so a screen showing
     * cached rows never shows the spinner.
     */
    public void CallService(){
        if(!sharedPreferencesSession.contains(MonthreportJson))
            rl_progress_container.setVisibility(View.VISIBLE);
        JSONObject param = new JSONObject();
        try {
            // If Session has no userid, get returns null and org.json's put with a null value
            // removes the key, so the body sent is {}.
            param.put("userid", hashMap.get("userid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = param.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        userService.MonthlySumerizedData(requestBody).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-2xx response shows the no-data view on a first load; cached rows stay.
                if (response.isSuccessful()) {
                    try {
                        // The body arrives as a generic Object, so Gson turns it back into JSON
                        // text for org.json to parse; a missing Message or Data field throws, is
                        // only logged, and leaves the views as they were.
                        JSONObject jObj = new JSONObject(new Gson().toJson(response.body()));
                        if (jObj.getString("Message").equals("Result Success!")) {
                            // Checked before the write below, since after setMonthreportJson the
                            // key would always be present.
                            if(!sharedPreferencesSession.contains(MonthreportJson))
                                rl_progress_container.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.GONE);
                            // Its string form is what gets cached and compared below.
                            JSONArray json = new JSONArray(jObj.getJSONArray("Data").toString());

                            ClsCommon.printLogW("Monthly_IN_EX_Report REsponse:", json.toString());

                            if(sharedPreferencesSession.contains(MonthreportJson))
                            {
                                // Compared as text: identical data skips both the write and the
                                // adapter rebuild, so the visible list and its scroll position are
                                // kept.
                                if(!sharedPreferencesSession.getString(MonthreportJson, "").equalsIgnoreCase(json.toString()))
                                {
                                    setMonthreportJson(json.toString());
                                    FillData();
                                }
                            }else {
                                setMonthreportJson(json.toString());
                                FillData();
                            }

                        }else{
                            // A non-success Message shows the no-data view even when cached rows
                            // are already on screen.
                            rl_nodata.setVisibility(View.VISIBLE);
                            if(!sharedPreferencesSession.contains(MonthreportJson))
                                rl_progress_container.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(!sharedPreferencesSession.contains(MonthreportJson)) {
                    rl_progress_container.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
// A failure shows the no-data view on a first load; cached rows remain on screen.
ClsCommon.printLogW("Monthly_IN_EX_Report","Failed");
                if(!sharedPreferencesSession.contains(MonthreportJson)) {
                    rl_progress_container.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rather than returning to whatever screen came before, this opens Reports with a
     * left-to-right slide and finishes this activity; the toolbar back button also routes here.
     */
    @Override
    public void onBackPressed() {
        Intent reportsIntent = new Intent(Monthly_IN_EX_Report.this, Reports.class);
        startActivity(reportsIntent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }

    /**
     * Each array element is an object whose Month, income and expense values are read as strings;
     * the totals fields belong to one adapter instance and are rebuilt from the whole array, not
     * accumulated per bind.
     */
    public class AdapterMonthly extends RecyclerView.Adapter<AdapterMonthly.myViewHolder> {
        JSONArray data;
        int totalincome = 0;
        int totalexpense = 0;
        int balance = 0;




        public AdapterMonthly(JSONArray json) {
            this.data = json;
        }

        @NonNull
        @Override
        public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_in_ex_view, parent, false);
            return new myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
            try {
                ClsCommon.printLogW("adapter ","attached");
                holder.tvmonth.setText(data.getJSONObject(position).getString("Month"));
                holder.tvincome.setText(data.getJSONObject(position).getString("income"));
                holder.tvexpense.setText(data.getJSONObject(position).getString("expense"));

                // Totals are recalculated only when the last row binds, so on a list longer than
                // the screen they appear once the user scrolls to the end. For rows with income
                // 500 and 200 and expense 300 and 100, this gives income 700, expense 400 and
                // Balance:300. A value that is not an integer string throws before any header view
                // is written, so the header keeps its earlier text.
                if (position == getItemCount() -1)
                {
                    // Sum over all rows here, since rows are bound again whenever they scroll back into view
                    totalincome = 0;
                    totalexpense = 0;
                    for (int index = 0; index < data.length(); index++) {
                        totalexpense += Integer.parseInt( data.getJSONObject(index).getString("expense"));
                        totalincome += Integer.parseInt( data.getJSONObject(index).getString("income"));
                    }
                    balance = totalincome - totalexpense;
                    ClsCommon.printLogW("balance:",String.valueOf(balance));
                    tvbalance.setText("Balance:"+String.valueOf(balance));
                    tvtotalexpense.setText(String.valueOf(totalexpense));
                    tvtotalincome.setText(String.valueOf(totalincome));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return data.length();
        }

        /**
         * Holds the three text views of one month row, looked up once when the row view is
         * created.
         */
        public class myViewHolder extends RecyclerView.ViewHolder {
            TextView tvmonth,tvincome,tvexpense;
            public myViewHolder(@NonNull View itemView) {
                super(itemView);
                tvincome = itemView.findViewById(R.id.tvincome);
                tvmonth = itemView.findViewById(R.id.tvmonth);
                tvexpense = itemView.findViewById(R.id.tvexpense);
            }
        }
    }

    /**
     * Both banners are created unconditionally in onCreate, so both fields are set by the time
     * they are destroyed here, ahead of super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        mAdView.destroy();
        mAdViewFB.destroy();
        super.onDestroy();
    }
}
