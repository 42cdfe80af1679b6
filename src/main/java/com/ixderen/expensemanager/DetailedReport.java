/*
 * Shows the user's income and expense report month by month, with banner ads and a category color
 * cache around it. onCreate points the shared preference field at the DASHBOARD file.
 * ShowSummarizedReport then either renders the cached report or calls Callservice. Callservice
 * sums the response into an "All" entry, puts it first, stores the result through setDashJSON and
 * renders again. DetailedReportAdapter lists every month after that entry, and each month row
 * nests a DetailedReportInnerAdapter whose rows take their colors from the cache that
 * callCategoryListService fills. A Google banner loads first, and the Facebook banner is added to
 * the same container when the Google ad fails.
 */
package com.ixderen.expensemanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class DetailedReport extends AppCompatActivity {

    ImageButton ibtnBack;
    /**
     * User details read from Session in onCreate; only the "userid" entry is used here, as the id
     * sent with both requests.
     */
    HashMap<String,String> hashMap;
    /**
     * Shared by every method and reassigned between the DASHBOARD and INEX files by onCreate and
     * by the cache getters and setters. Any contains or getString made through it reads whichever
     * file was assigned last. After onCreate returns it points at INEX, and each category color
     * lookup during row binding sets it to INEX again.
     */
    SharedPreferences sharedPreferencesSession;
    SharedPreferences.Editor editorSession;
    UserService userService;
    /**
     * Holds the array last parsed from the cached report in ShowSummarizedReport; that array is
     * what the month list adapter receives.
     */
    JSONArray data=new JSONArray();
    RelativeLayout rl_no_data,rl_progress_container;
    SharePrefrClass sharePrefrClass;
    RelativeLayout rlAdContainer;
    AdView mAdView;
    ListView lv;
    Session session;
    private com.facebook.ads.AdView mAdViewFB;
    /**
     * Preference file that holds the report cache under the DashbordJSON key.
     */
    public static final String DASHBOARD_PREF = "DASHBOARD";
    public static final String DashbordJSON = "Dashboard_json";
    public static final String CategoryJSON = "CategoryJSON";
    /**
     * Preference file that holds both category caches: the full list under CategoryJSON and the
     * name-to-color list under CategoryColorJSON.
     */
    public static final String INEX_CAT_PREF = "INEX";
    public static final String CategoryColorJSON="CategoryColorJson";


    /**
     * Checks for the key in whichever file the field points at now, then switches the field to
     * DASHBOARD and reads from there; a missing key gives an empty string.
     */
    public String getDashJSON() {
        if (sharedPreferencesSession.contains(DashbordJSON)) {
            sharedPreferencesSession =getSharedPreferences(DASHBOARD_PREF,Context.MODE_PRIVATE);
            return sharedPreferencesSession.getString(DashbordJSON,"");
        } else {
            return "";
        }
    }

    /**
     * commit writes synchronously, so the ShowSummarizedReport call that follows already sees the
     * new text. It finds that text non-empty and rebuilds the list adapter without making another
     * request. The field is left pointing at DASHBOARD.
     */
    public void setDashJSON(String Json) {
        sharedPreferencesSession = getSharedPreferences(DASHBOARD_PREF,Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(DashbordJSON, Json);
        editorSession.commit();
        ShowSummarizedReport(hashMap.get("userid"));
    }

    /**
     * Same pattern as getDashJSON for the INEX file: the contains check runs on the current file
     * before the switch.
     */
    public String getCatJSON() {
        if (sharedPreferencesSession.contains(CategoryJSON)) {
            sharedPreferencesSession =getSharedPreferences(INEX_CAT_PREF,Context.MODE_PRIVATE);
            return sharedPreferencesSession.getString(CategoryJSON,"");
        } else {
            return "";
        }
    }

    /**
     * Stores the full category array as the server sent it and leaves the field pointing at INEX.
     */
    public void setCatJSON(String Json) {
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF,Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(CategoryJSON, Json);
        editorSession.commit();
    }

    /**
     * Switches to INEX before the check, so the result does not depend on the file used before. It
     * is called for every bound inner row, so binding also leaves the field on INEX.
     */
    public String getCatColorJson(){
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF,Context.MODE_PRIVATE);
        if(sharedPreferencesSession.contains(CategoryColorJSON)){
            return sharedPreferencesSession.getString(CategoryColorJSON,"");
        }else{
            return "";
        }
    }

    /**
     * Stores the array of categoryname and colorcode objects that callCategoryListService builds.
     */
    public void setCatColorJson(String Json){
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF,Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(CategoryColorJSON, Json);
        editorSession.commit();
    }


    /**
     * Builds a smart banner and takes its unit id from SharePrefrClass when one is stored,
     * otherwise from the ClsCommon default. It then adds the banner to rlAdContainer, so onCreate
     * must set rlAdContainer and sharePrefrClass before calling this.
     */
    public void bindAdvertisement(){
        //Google Ads..
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        ClsCommon.printLogW("Check"," Check "+sharePrefrClass.isContains());
        if(sharePrefrClass.isContains())
        {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        }else
        {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        mAdView.loadAd(ClsCommon.GetAdRequest());
        rlAdContainer.addView(mAdView);
        // On failure the Facebook banner goes into the same container. This relies on
        // bindAdvertisementFB having created mAdViewFB before the failure callback arrives. The
        // getParent check stops a second add after repeated failures, because Android rejects
        // adding a view that already has a parent.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Fall back to the Facebook banner
                Log.w("fb ads"," Loading..");
                if (mAdViewFB.getParent() == null) {
                    rlAdContainer.addView(mAdViewFB);
                }
            }
        });
    }
    /**
     * Creates and loads the Facebook banner but does not attach it; only the Google failure
     * listener puts it into the layout. The listener here only logs load errors.
     */
    public void bindAdvertisementFB(){
        mAdViewFB = new com.facebook.ads.AdView(this, "YOUR_FB_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        ArrayList<String> testDevices=new ArrayList<>();
        AdSettings.addTestDevices(testDevices);
        // Request an ad
        mAdViewFB.loadAd();
        mAdViewFB.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ClsCommon.printLogW("Ads Error:",adError.getErrorMessage());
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
     * The order of steps matters. The three views and the DASHBOARD preference file are set before
     * ShowSummarizedReport, which may read the cache and touch lv, rl_no_data and
     * rl_progress_container right away. The ad container and SharePrefrClass are set before
     * bindAdvertisement uses them.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_report);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }
        userService = APIUtils.getUserService(DetailedReport.this);
        session = new Session(DetailedReport.this);
        hashMap = session.getUserDetails();
        ibtnBack =findViewById(R.id.ibtnBack);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The report cache checks in ShowSummarizedReport read this file during onCreate.
        sharedPreferencesSession = getSharedPreferences(DASHBOARD_PREF,Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        rl_no_data = findViewById(R.id.rl_nodata);
        rl_progress_container = findViewById(R.id.progress_container);
        lv=findViewById(R.id.lv);
        // When a non-empty report is cached, this renders it at once and sends no report request.
        ShowSummarizedReport(hashMap.get("userid"));
        // Initilizing Google Ads...
        rlAdContainer = findViewById(R.id.adViewBanner);
        sharePrefrClass = new SharePrefrClass(getApplicationContext());
        // MobileAds gets the app id stored by SharePrefrClass when one is present, otherwise the
        // ClsCommon default, matching the unit id choice in bindAdvertisement.
        if(sharePrefrClass.isContains())
        {
            MobileAds.initialize(getApplicationContext(),sharePrefrClass.getAdvAppId());
        }
        else
        {
            MobileAds.initialize(getApplicationContext(), ClsCommon.ADV_APP_ID);
        }
        Intent intent = new Intent(getApplicationContext(), AdverticementAPICallingService.class);
        getApplicationContext().startService(intent);
        bindAdvertisement();
        bindAdvertisementFB();
        // Switches the shared field to INEX, so the color check below and the spinner check in
        // callCategoryListService read the category file. The field stays on INEX while a report
        // request started above is pending.
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF,Context.MODE_PRIVATE);
        if(!sharedPreferencesSession.contains(CategoryColorJSON))
        {
           callCategoryListService();
        }
    }


    /**
     * This sends an empty categoryid with the user id. A failure or a non-success message leaves
     * both category caches untouched. Any answer or failure hides the spinner.
     */
    public void callCategoryListService() {
        // The spinner shows only on a first load, when no category list is stored in the current
        // file.
        if(!sharedPreferencesSession.contains(CategoryJSON)){
            rl_progress_container.setVisibility(View.VISIBLE);
        }
        JSONObject requestobj = new JSONObject();
        try {
            requestobj.put("categoryid","");
            requestobj.put("userid",hashMap.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String JsonRequest = requestobj.toString();
        ClsCommon.printLogW("SignUp",""+JsonRequest);
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestbody = RequestBody.create(MEDIA_TYPE, JsonRequest);

        userService.GetCategoryList(requestbody).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The spinner is hidden for every response, including a non-success one, before
                // the body is read.
                rl_progress_container.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // Gson turns the parsed body back into JSON text so that org.json can read
                        // it. A body without "Message" or "Data" throws JSONException, and nothing
                        // is stored.
                        JSONObject jsonRootObject = new JSONObject(new Gson().toJson(response.body()));

                        if (jsonRootObject.getString("Message").equals("Result Success!")) {
                            JSONArray jsonArray = new JSONArray(jsonRootObject.getJSONArray("Data").toString());
                            ClsCommon.printLogW("Getcategory REsponse:", jsonArray.toString());
                            JSONArray colorArray=new JSONArray();
                            // Every server entry must have "categoryname" and "color". One missing
                            // field throws before either cache is written, so both caches keep
                            // their old values. An entry with categoryname Food and color
                            // "#FF0000" becomes {"categoryname":"Food","colorcode":"#FF0000"}.
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("categoryname",jsonArray.getJSONObject(i).getString("categoryname"));
                                jsonObject.put("colorcode",jsonArray.getJSONObject(i).getString("color"));
                                colorArray.put(jsonObject);
                            }
                            setCatJSON(jsonArray.toString());
                            setCatColorJson(colorArray.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                rl_progress_container.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Renders from the cache in the current file. Non-empty text is parsed and shown with no
     * request. Empty text shows the no-data view and calls Callservice, and a missing key also
     * calls Callservice. A parse failure is only printed: the list stays as it was and no request
     * is made. userid is used only on the request paths.
     */
    private void ShowSummarizedReport(String userid) {

        if(sharedPreferencesSession.contains(DashbordJSON)){

            if(!sharedPreferencesSession.getString(DashbordJSON,"").equalsIgnoreCase("")) {
                try {
                    data=new JSONArray(sharedPreferencesSession.getString(DashbordJSON,""));
                    ClsCommon.printLogW(TAG,"Json array"+data);
                    DetailedReportAdapter listAdapter=new DetailedReportAdapter(data);
                    lv.setAdapter(listAdapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }else{
                rl_no_data.setVisibility(View.VISIBLE);
                Callservice(userid);
            }
        } else {
            Callservice(userid);
        }


    }
    public static final String TAG="DetailedReport";

    public void Callservice(String userid){

        // The spinner shows only when no report is cached in the file the field points at; every
        // callback hides it under the same check.
        if(!sharedPreferencesSession.contains(DashbordJSON)){
            rl_progress_container.setVisibility(View.VISIBLE);
        }
        JSONObject obj=new JSONObject();
        try {
            obj.put("userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ClsCommon.printLogW(TAG,"Requestobject"+obj.toString());
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, obj.toString());
        userService.GetSummerizedReportData(requestBody).enqueue(new retrofit2.Callback<Object>() {


                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {


                            JSONObject jsonRootObject = new JSONObject(new Gson().toJson(response.body()));

                            // Only the exact text "Result Success!" counts as success. Any other
                            // message, even one differing only in case, goes to the no-data
                            // branches below.
                            if (jsonRootObject.getString("Message").equals("Result Success!")) {
                                JSONArray jsonArray = new JSONArray(jsonRootObject.getJSONArray("Data").toString());
                                ClsCommon.printLogW("Dashboard REsponse:", jsonArray.toString());

                                float all_income=0;

                                float all_expense=0;

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        // "Total" is a flat object of "<name>-<type>":amount pairs
                                        String totalText = jsonArray.getJSONObject(i).getString("Total").replace("{", "").replace("}", "");
                                        // Braces and quotes are removed before splitting, so pairs
                                        // split on ',' and each pair on ':'. A name or amount that
                                        // contains ',' or ':' shifts the parts out of place.
                                        String amt_type[]=totalText.split(",");
                                        for (int j = 0; j < amt_type.length; j++) {
                                            amt_type[j]=amt_type[j].replace("\"","");
                                            String income_expense[]= amt_type[j].split(":");
                                            String total_income_expense=income_expense[1];
                                            // The name is the first dash segment and the type is
                                            // the second; for name "E" the type becomes the last
                                            // segment. "Salary-income":"5000" adds 5000 to income.
                                            // "E-Bill-expense":"300" splits into E, Bill and
                                            // expense, and adds 300 to expense. A type that is
                                            // neither income nor expense, such as "Out" from
                                            // "Food-Out-expense", adds nothing.
                                            String name=income_expense[0].split("-")[0];
                                            String inc_ex=income_expense[0].split("-")[1];

                                            if (name.equalsIgnoreCase("E")) {
                                                int index=income_expense[0].split("-").length;
                                                inc_ex=income_expense[0].split("-")[index-1];
                                            }
                                            if (inc_ex.equalsIgnoreCase("income")) {
                                                // Amounts go through Integer.parseInt, so each must
                                                // be a whole number. A non-integer amount, or a pair
                                                // with no ':' or '-', throws into the catch below.
                                                // That catch drops the pair and the rest of that
                                                // month, but the totals already added are kept.
                                                all_income=all_income+Integer.parseInt(total_income_expense);
                                            }
                                            if (inc_ex.equalsIgnoreCase("expense")) {
                                                all_expense=all_expense+Integer.parseInt(total_income_expense);
                                            }
                                            ClsCommon.printLogW("All income:", String.valueOf(all_income));
                                            ClsCommon.printLogW("all Expense:", String.valueOf(all_expense));
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }


                                }

                                JSONArray innerarray;
                                try {

                                    // With the two pairs above, the new first entry is
                                    // {"Month":"All","Total":{"income":5000,"expense":300}},
                                    // followed by the months in server order. The float sums are
                                    // cast back to int here.
                                    innerarray = new JSONArray();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("Month","All");

                                    JSONObject allTotals = new JSONObject();
                                    allTotals.put("income",(int) all_income);
                                    allTotals.put("expense",(int) all_expense);
                                    jsonObject.put("Total",allTotals);

                                    //Add the "All" summary first, then every month
                                    innerarray.put(jsonObject);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        innerarray.put(jsonArray.getJSONObject(i));
                                    }

                                    ClsCommon.printLogW("update data:",innerarray.toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    innerarray=jsonArray;
                                }

                                rl_no_data.setVisibility(View.GONE);
                                if(!sharedPreferencesSession.contains(DashbordJSON)) {
                                    rl_progress_container.setVisibility(View.GONE);
                                }
                                // Writes only when the text differs from what is stored, because
                                // setDashJSON also rebuilds the list; identical data causes no
                                // redraw.
                                if(sharedPreferencesSession.contains(DashbordJSON)) {
                                    if(sharedPreferencesSession.getString(DashbordJSON,"").equalsIgnoreCase(innerarray.toString())){

                                    }else{
                                        setDashJSON(innerarray.toString());
                                    }
                                } else {
                                    setDashJSON(innerarray.toString());
                                }

                            }
                            else if (jsonRootObject.getString("Message").equals("Result Missing!")) {
                                // For "Result Missing!", and for any other message in the branch
                                // below, the no-data view shows and the stored report is left as
                                // it was.
                                if(!sharedPreferencesSession.contains(DashbordJSON)) {
                                    rl_progress_container.setVisibility(View.GONE);
                                }
                                rl_no_data.setVisibility(View.VISIBLE);
                            }

                            else {

                                rl_no_data.setVisibility(View.VISIBLE);
                                if(!sharedPreferencesSession.contains(DashbordJSON)) {
                                    rl_progress_container.setVisibility(View.GONE);
                                }

                            }

                        } catch (JSONException e) {
                            // A JSONException here, such as a body with no "Message", is only
                            // printed and leaves the spinner and the no-data view as they were.
                            e.printStackTrace();
                        }
                    } else {
                        // A non-success HTTP response shows only the red dialog, while onFailure
                        // below also shows the no-data view.
                        if(!sharedPreferencesSession.contains(DashbordJSON)) {
                            rl_progress_container.setVisibility(View.GONE);
                        }
                        displayDialogRed(DetailedReport.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                    }

                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Called for network failures and for bodies that cannot be converted; the
                    // list keeps whatever the cache rendered.
                    if(!sharedPreferencesSession.contains(DashbordJSON)) {
                        rl_progress_container.setVisibility(View.GONE);
                    }
                    rl_no_data.setVisibility(View.VISIBLE);
                    displayDialogRed(DetailedReport.this,getResources().getString(R.string.app_name), "Something Went Wrong.Try Again!");
                }
            });}

    //...Custom Dialog box - - - -.Red..
    public void displayDialogRed(Context context, String title, String strMsg) {
        // The transparent window background lets the layout's own background show, and the title
        // bar is removed. A touch outside or the button closes the dialog. Any exception while
        // building or showing it is printed and swallowed.
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_red);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            TextView lblAlertMsg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView lblTitle = dialog.findViewById(R.id.lbl_title);
            lblAlertMsg.setText(strMsg);
            lblTitle.setText(title);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same as displayDialogRed, but uses the dialog_blue layout.
     */
    public void displayDialogBlue(Context context, String title, String strMsg) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_blue);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            TextView lblAlertMsg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView lblTitle = dialog.findViewById(R.id.lbl_title);
            lblAlertMsg.setText(strMsg);
            lblTitle.setText(title);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same as displayDialogRed, but uses the dialog_green layout.
     */
    public void displayDialogGreen(Context context, String title, String strMsg) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_green);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            TextView lblAlertMsg = dialog.findViewById(R.id.lbl_alert_msg);
            TextView lblTitle = dialog.findViewById(R.id.lbl_title);
            lblAlertMsg.setText(strMsg);
            lblTitle.setText(title);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Starts Reports with a slide transition and finishes this activity instead of calling super,
     * so back always opens a new Reports screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(DetailedReport.this,Reports.class));
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
        finish();
    }

    /**
     * Lists one month's name and amount pairs, which DetailedReportAdapter.getView builds as
     * objects with name, value and type.
     */
    class DetailedReportInnerAdapter extends RecyclerView.Adapter<DetailedReportInnerAdapter.ViewHolder> {
        JSONArray jsonArray;

        public DetailedReportInnerAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @NonNull
        @Override
        public DetailedReportInnerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_detailed_report_inner, parent, false);
            return new DetailedReportInnerAdapter.ViewHolder(view);
        }

        @SuppressLint("Range")
        @Override
        public void onBindViewHolder(@NonNull DetailedReportInnerAdapter.ViewHolder holder, int position) {
            try {
                // The name is capitalized by Session. For language "gu" or "hi" the Session
                // translation is added in parentheses after it; any other language shows only the
                // capitalized name.
                String name = session.getCapsSentences(jsonArray.getJSONObject(position).getString("name"));
                String hexcolor="";
                if(session.getLanguage().equalsIgnoreCase("gu")){
                    holder.tv_category.setText(name+"("+session.gujraticat(name)+")");
                }else if(session.getLanguage().equalsIgnoreCase("hi")){
                    holder.tv_category.setText(name+"("+session.hindicat(name)+")");
                }else {
                    holder.tv_category.setText(session.getCapsSentences(jsonArray.getJSONObject(position).getString("name")));
                }
                holder.tv_amount.setText(jsonArray.getJSONObject(position).getString("value"));

                // Parses the whole color cache on every bind and keeps the last entry whose
                // categoryname matches the capitalized name, ignoring case. colorcode must be in a
                // form Color.parseColor accepts, such as "#RRGGBB"; only JSONException is caught
                // here. An empty cache skips coloring.
                if (!getCatColorJson().equalsIgnoreCase("")) {
                    JSONArray catarray = new JSONArray(getCatColorJson());
                    for (int l = 0; l < catarray.length(); l++) {
                        if(name.equalsIgnoreCase(catarray.getJSONObject(l).getString("categoryname"))){
                            hexcolor = catarray.getJSONObject(l).getString("colorcode");
                        }
                    }
                    // Categories without a known color keep the default image
                    if (!hexcolor.equals("")) {
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(hexcolor));
                        holder.colorview.setImageDrawable(colorDrawable);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        @Override
        public int getItemCount() {
            // The row count is the number of pairs that DetailedReportAdapter parsed for this
            // month.
            return jsonArray.length();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_amount,tv_category;
            CircleImageView colorview;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_category = itemView.findViewById(R.id.tv_category);
                tv_amount = itemView.findViewById(R.id.tv_amount);
                colorview=itemView.findViewById(R.id.colorview);
            }
        }


    }

    /**
     * Month list over the cached report array. Index 0 holds the "All" entry, so list row n reads
     * array entry n+1.
     */
    class DetailedReportAdapter extends BaseAdapter {
        JSONArray array;

        public DetailedReportAdapter(JSONArray array) {
            this.array = array;
        }

        // The first entry is the "All" summary and is not listed
        @Override
        public int getCount() {
            // An array holding only the "All" entry gives zero rows.
            return array.length()-1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the month object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new row on every call and ignores the recycled view, so each row builds
            // its own RecyclerView and inner adapter.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_detailed_report, parent, false);
            TextView tv_month = view.findViewById(R.id.tv_month);
            RecyclerView rv = view.findViewById(R.id.rv);


            try {
                // Row 0 reads entry 1, the first month after "All".
                String month = array.getJSONObject(position+1).getString("Month");
                ClsCommon.printLogW("month:",month);
                // Month must be "MM-yyyy". It is shown as "MMM yyyy" in the default locale. If
                // parsing fails, or a pair has no ':' or '-', the row keeps no inner list.
                Date dt= new SimpleDateFormat("MM-yyyy").parse(month);
                // The month number and year become the short month name and the year, so the row
                // shows a month name rather than a number.
                tv_month.setText(new SimpleDateFormat("MMM yyyy").format(dt));

                rv.setHasFixedSize(true);
                rv.setLayoutManager(new LinearLayoutManager(DetailedReport.this));

                JSONArray innerarray = new JSONArray();

                String totalText = array.getJSONObject(position+1).getString("Total").replace("{", "").replace("}", "");
                String amt_type[]=totalText.split(",");
                for (int j = 0; j < amt_type.length; j++) {
                    amt_type[j]=amt_type[j].replace("\"","");
                    String income_expense[]= amt_type[j].split(":");
                    String total_income_expense=income_expense[1];
                    // Here the name is the first dash segment and the type the second.
                    // "Food-expense":"120" gives name Food, value "120" and type expense. The
                    // value is kept as text, so it is shown exactly as the server sent it. For
                    // name "E" the type is the last segment and the name the rest, so
                    // "E-Wallet-expense" gives name E-Wallet.
                    String name=income_expense[0].split("-")[0];
                    String type=income_expense[0].split("-")[1];
                    if (name.equalsIgnoreCase("E")) {
                        type=income_expense[0].split("-")[income_expense[0].split("-").length-1];
                        name=income_expense[0].substring(0, income_expense[0].lastIndexOf("-"));
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("value", total_income_expense);
                    jsonObject.put("type", type);
                    innerarray.put(jsonObject);
                }
                // The inner adapter is set only after every pair of the month has parsed.
                rv.setAdapter(new DetailedReportInnerAdapter(innerarray));
                ClsCommon.printLogW("Json", "" + innerarray);


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Releases both banners. Both are created in onCreate, so this needs onCreate to have reached
     * bindAdvertisementFB.
     */
    @Override
    protected void onDestroy() {
        mAdView.destroy();
        mAdViewFB.destroy();
        super.onDestroy();
    }
}
