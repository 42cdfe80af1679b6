/*
 * Shows a per-category report for one chosen month as a list of coloured progress bars, with
 * banner ads at the foot. onCreate wires the two spinners and fills them, then calls callService.
 * callService posts the user id, puts an "All" summary before the returned months and caches the
 * array in the DASHBOARD preferences; setDashJSON then makes FillMonthSpinner rebuild the month
 * spinner from that cache. Choosing a month sets selectedMonth and runs ShowProgressChart, which
 * splits that month's Total text into name, value and type rows, sums the totals and hands the
 * rows to MyAdapter. Category colours come from a second request cached in the INEX preferences,
 * and many methods repoint the shared field sharedPreferencesSession between the two preference
 * files.
 */
package com.ixderen.expensemanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Monthly_Report extends AppCompatActivity {

    RelativeLayout rlToolbar, rl_calender, rl_progressview, rl_progress_container,rl_all_transaction,rl_nodata;
    Spinner spAlltran, spMonth;
    TextView tvTitle,txtspinner;
    ImageButton ibtnBack;
    RecyclerView rv_progreesschart;
    ImageView iv_downAlltran, iv_downCalender;
    /**
     * User details loaded from Session in onCreate; only the "userid" entry is read, to build the
     * request bodies.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Shared by many methods and repointed between DASHBOARD_PREF and INEX_CAT_PREF, so a check
     * made through it reads whichever file it was last pointed at.
     */
    SharedPreferences sharedPreferencesSession;
    SharePrefrClass sharePrefrClass;
    SharedPreferences.Editor editorSession;
    /**
     * Preference file and key that cache the summarized report array built by callService.
     */
    public static final String DASHBOARD_PREF = "DASHBOARD";
    public static final String DashbordJSON = "Dashboard_json";
    List<String> lables,monthlist;
    /**
     * Index 0 holds the "All" summary that callService puts first, so every loop over this array
     * starts at 1.
     */
    JSONArray jsnMoth = new JSONArray();
    UserService userService;
    Session session;
    MyAdapter adapter;
    /**
     * Month key in the same form as the report's Month values. The month listener rebuilds it from
     * the spinner label, and ShowProgressChart matches it case-insensitively.
     */
    String selectedMonth = "";
    /**
     * Type a row must carry for MyAdapter to draw it; compared case-insensitively with each row's
     * type.
     */
    String selectedTrans = "";
    /**
     * Fallback palette of eight colour resources, used when no category colours are cached; the
     * adapter's nextInt(8) depends on this length.
     */
    int[] colors = {R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5, R.color.c6, R.color.c7, R.color.c8};
    /**
     * Preference file and keys for the full category list and for the name-to-colorcode list built
     * by callCategoryListService.
     */
    public static final String INEX_CAT_PREF = "INEX";
    public static final String CategoryJSON = "CategoryJSON";
    public static final String CategoryColorJSON = "CategoryColorJson";
    RelativeLayout rlAdContainer;
    AdView mAdView;
    private com.facebook.ads.AdView mAdViewFB;
    /**
     * Sums of the selected month's income and expense values. ShowProgressChart rebuilds them
     * before it creates the adapter, and the adapter uses them as progress-bar maxima so each bar
     * shows its category's share.
     */
    int totlaIncome = 0;
    int totalExpense = 0;

    /**
     * Replaces the background and progress layers of the bar's LayerDrawable with rounded
     * rectangles in the given colours. The progress layer is a left-anchored horizontal
     * ClipDrawable, so the level the ProgressBar sets reveals that fraction of the coloured shape.
     * The cast throws if the bar's drawable is not a LayerDrawable.
     */
    public static void colorProgressBar(ProgressBar progressBar, int new_color, int new_background_color) {
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        // mutate so that recolouring this bar does not spread to other bars sharing the same
        // drawable state.
        layerDrawable.mutate();

        // Converts 4dp to pixels: densityDpi / 160 is the scale, so at 480 dpi the radius is 3 × 4
        // = 12 px.
        float radius = progressBar.getContext()
                .getResources()
                .getDisplayMetrics()
                .densityDpi / 160.0F * 4.0F; // 4dp of radius

        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight
        // values.
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(new_background_color);

        layerDrawable.setDrawableByLayerId(android.R.id.background, shapeDrawable);

        RoundRectShape progressRoundRectShape = new RoundRectShape(outerRadius, null, null);

        ShapeDrawable progressShapeDrawable = new ShapeDrawable(progressRoundRectShape);
        progressShapeDrawable.getPaint().setColor(new_color);

        ClipDrawable clipDrawable = new ClipDrawable(progressShapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        layerDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);

        progressBar.setProgressDrawable(layerDrawable);

    }
    /**
     * Turns a six-digit hex colour, with or without '#', into an opaque colour int; "#eb2c2c"
     * gives red 235, green 44, blue 44. Any other length returns 0, which is fully transparent,
     * and non-hex digits throw NumberFormatException.
     */
    public static int HexToColor(String sColor)
    {
        String hex_color = sColor.replace("#", ""); //example: #eb2c2c

        if (hex_color.length() == 6)
        {
            int R = Integer.parseInt(hex_color.substring(0, 2), 16);
            int G = Integer.parseInt(hex_color.substring(2, 4), 16);
            int B = Integer.parseInt(hex_color.substring(4, 6), 16);

            return Color.rgb(R, G, B); // returns R, G, B values 0-255 each
        }
        else
        {
            return 0; // in case of malformed hex-color
        }
    }

    @SuppressLint("WrongConstant")
    public String getDashJSON() {

        // The contains check runs on whichever file sharedPreferencesSession points to at that
        // moment. Only afterwards is the field pointed at DASHBOARD_PREF to read the value.
        // Returns empty text when the key is not found.
        if (sharedPreferencesSession.contains(DashbordJSON)) {
            sharedPreferencesSession = getSharedPreferences(DASHBOARD_PREF,
                    Context.MODE_PRIVATE);
            return sharedPreferencesSession.getString(DashbordJSON, "");
        } else {
            return "";
        }

    }

    /**
     * commit writes synchronously, so FillMonthSpinner, which rereads the file, sees the new array
     * at once and rebuilds the month list from it.
     */
    @SuppressLint("WrongConstant")
    public void setDashJSON(String json) {
        sharedPreferencesSession = getSharedPreferences(DASHBOARD_PREF,
                Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(DashbordJSON, json);
        editorSession.commit();
        FillMonthSpinner();

    }
    public String getCatJSON() {

        // As in getDashJSON, the check uses the current file before the field is pointed at
        // INEX_CAT_PREF for the read.
        if (sharedPreferencesSession.contains(CategoryJSON)) {
            sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF,
                    Context.MODE_PRIVATE);
            return sharedPreferencesSession.getString(CategoryJSON, "");
        } else {
            return "";
        }

    }

    /**
     * Stores the raw category array from callCategoryListService; the boolean returned by commit
     * is ignored.
     */
    @SuppressLint("WrongConstant")
    public void setCatJSON(String json) {
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF,
                Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(CategoryJSON, json);
        editorSession.commit();
    }
    public String getCatColorJson()
    {
        // Repoints the shared field first, so here the check and the read use the same file. Empty
        // text means no colours are cached, and MyAdapter then falls back to the random palette.
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF,
                Context.MODE_PRIVATE);
        if(sharedPreferencesSession.contains(CategoryColorJSON))
        {

            return sharedPreferencesSession.getString(CategoryColorJSON, "");
        }
        else
         return "";
    }
    public void setCatColorJson(String colorJson)
    {
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF, MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(CategoryColorJSON, colorJson);
        editorSession.commit();
    }
    /**
     * Builds a smart banner with the ad unit id SharePrefrClass has saved, or ClsCommon's default
     * when it has none, and adds it to rlAdContainer. On load failure the listener adds the
     * Audience Network banner instead, so mAdViewFB must already be assigned by
     * bindAdvertisementFB when a failure is reported.
     */
    public void bindAdvertisement() {
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);

        ClsCommon.printLogW("Check", " Check " + sharePrefrClass.isContains());

        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        AdRequest adRequest = ClsCommon.GetAdRequest();
        mAdView.loadAd(adRequest);
        rlAdContainer.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.w("fb ads", " Loading..");
                // getParent is null only while the fallback banner has not yet been added, so
                // repeated failures never add it twice.
                if (mAdViewFB.getParent() == null) {
                    rlAdContainer.addView(mAdViewFB);
                }
            }
        });
    }
    /**
     * Creates the Audience Network banner and starts loading it without attaching it; it becomes
     * visible only when the other banner fails. Its errors are only logged.
     */
    public void bindAdvertisementFB() {

        mAdViewFB = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID",
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // An empty list is registered, so no test devices are added.
        List<String> testDevices = new ArrayList<String>();
        AdSettings.addTestDevices(testDevices);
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
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. userService, session and hashMap must be set before FillMonthSpinner,
        // which can call callService. rlAdContainer and sharePrefrClass must exist before
        // bindAdvertisement reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly__report);
        //Status bar with color primarydark
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        userService = APIUtils.getUserService(Monthly_Report.this);
        session = new Session(Monthly_Report.this);
        hashMap = session.getUserDetails();
        lables = new ArrayList<>();
        monthlist = new ArrayList<>();

        // Points the shared field at the dashboard cache; callService's first contains check reads
        // through it.
        sharedPreferencesSession = getSharedPreferences(DASHBOARD_PREF, MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();

        // Linking
        rlToolbar = findViewById(R.id.rlToolbar);
        rl_progressview = findViewById(R.id.rl_progressview);
        rl_all_transaction = findViewById(R.id.rl_all_transaction);
        rl_calender = findViewById(R.id.rl_calender);

        spAlltran = findViewById(R.id.spAlltran);
        spMonth = findViewById(R.id.spMonth);

        tvTitle = findViewById(R.id.tvTitle);

        ibtnBack = findViewById(R.id.ibtnBack);

        rv_progreesschart = findViewById(R.id.rv_progreesschart);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_progreesschart.setLayoutManager(layoutManager);

        iv_downAlltran = findViewById(R.id.iv_downAlltran);
        iv_downCalender = findViewById(R.id.iv_downCalender);
        rl_progress_container = findViewById(R.id.progress_container);
        rl_nodata= findViewById(R.id.rl_nodata);

        // binding
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // FillTransaction offers only Expense, and the final assignment sets Expense for any
        // position, so this listener only redraws the chart.
        spAlltran.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    selectedTrans = "Expense";
                }
                if (i == 1) {
                    selectedTrans = "Income";
                }
                selectedTrans ="Expense";
                ShowProgressChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Labels are a short month name and a year separated by a space. getmonthno
                    // turns the name into the number used in the Month keys, and the two parts are
                    // joined with a dash to match them. A label without a space makes from[1]
                    // throw; the catch swallows it and selectedMonth stays as it was.
                    String[] from = spMonth.getSelectedItem().toString().split(" ");

                    selectedMonth = (session.getmonthno(from[0]) + "-" + from[1]);
                   selectedTrans ="Expense";
                    ShowProgressChart();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Setting the spinner adapters selects their first entries, which can fire the listeners
        // above, so the chart is drawn once cached data is present.
        FillTransaction();
        FillMonthSpinner();
        rlAdContainer = findViewById(R.id.adViewBanner);

        sharePrefrClass = new SharePrefrClass(getApplicationContext());

        // The Mobile Ads SDK is initialised with the saved app id, or with ClsCommon's default
        // when none is saved.
        if (sharePrefrClass.isContains()) {
            MobileAds.initialize(getApplicationContext(), sharePrefrClass.getAdvAppId());
        } else {
            MobileAds.initialize(getApplicationContext(), ClsCommon.ADV_APP_ID);
        }
        Intent intent = new Intent(getApplicationContext(), AdverticementAPICallingService.class);
        getApplicationContext().startService(intent);
        bindAdvertisement();
        bindAdvertisementFB();
        // Refreshes the report from the server even when a cached copy exists; the callback
        // rewrites the cache only when the data changed.
        callService();
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF,MODE_PRIVATE);
        // Colours are requested here only when no colour list is cached yet. The adapter also
        // requests them while binding if the list is still missing.
        if(!sharedPreferencesSession.contains(CategoryColorJSON))
        {
            callCategoryListService();
        }
    }

    /**
     * Posts an empty categoryid with the user id. When the message is "Result Success!", it caches
     * the whole category array plus a list of {categoryname, colorcode} pairs taken from each
     * entry's categoryname and color. It then calls FillMonthSpinner, whose spinner selection can
     * redraw the chart with the new colours. Other messages, HTTP errors and failures change
     * nothing.
     */
    public void callCategoryListService() {
        JSONObject object = new JSONObject();
        try {
            object.put("categoryid", "");
            object.put("userid", hashMap.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        ClsCommon.printLogW("SignUp", "" + params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        userService.GetCategoryList(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {

                        // Gson re-serialises the untyped body so org.json can walk it. A missing
                        // Message or Data key throws JSONException, and then nothing is cached.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("Message").equals("Result Success!")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("Data").toString());
                            ClsCommon.printLogW("Getcategory REsponse:", jsonArray.toString());

                            JSONArray jsnListColor = new JSONArray();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject_add = new JSONObject();

                                jsonObject_add.put("categoryname", jsonArray.getJSONObject(i).getString("categoryname"));

                                jsonObject_add.put("colorcode", jsonArray.getJSONObject(i).getString("color"));

                                jsnListColor.put(jsonObject_add);

                            }

                            setCatJSON(jsonArray.toString());
                            setCatColorJson(jsnListColor.toString());
                           FillMonthSpinner();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }
    /**
     * Finds each entry of jsnMoth whose Month equals selectedMonth and turns its Total text into
     * rows, summing income and expense into the two total fields. A value that is not an integer,
     * or a key with no dash, throws; the catch then drops the rest of that entry's parts and keeps
     * those already added. With no rows the no-data view is shown and the list keeps its previous
     * adapter.
     */
    public void ShowProgressChart() {

        JSONArray jsnFIlter = new JSONArray();

        // Reset before summing, because the adapter reads these totals as bar maxima.
        totlaIncome = 0;
        totalExpense = 0;

        for (int j = 1; j < jsnMoth.length(); j++) {
            try {
                if (jsnMoth.getJSONObject(j).getString("Month").equalsIgnoreCase(selectedMonth)) {
                    // Total is read as text and split by hand.
                    // {"Food-expense":"120","Salary-income":"500"} loses its braces and is split
                    // on commas. Each part, stripped of quotes, splits on the colon into key and
                    // value, and the key splits on its first dash into name Food and type expense.
                    String[] from = jsnMoth.getJSONObject(j).getString("Total").replace("{", "").replace("}", "").split(",");
                    for (int i = 0; i < from.length; i++) {
                        from[i] = from[i].replace("\"", "");
                        String[] sep = from[i].split(":");
                        String total = sep[1];
                        String name = sep[0].split("-")[0];
                        String type = sep[0].split("-")[1];
                        // For name "E" the type is the last dash segment and the name the rest,
                        // so "E-Wallet-expense" gives name E-Wallet and type expense.
                        if (name.equalsIgnoreCase("E")) {
                            type = sep[0].split("-")[sep[0].split("-").length - 1];
                            name = sep[0].substring(0, sep[0].lastIndexOf("-"));
                        }

                        JSONObject json_add = new JSONObject();
                        json_add.put("name", name);
                        json_add.put("value", total);
                        json_add.put("type", type);

                        // Types other than income and expense still become rows but add to neither
                        // total.
                        if (type.equalsIgnoreCase("income")) {
                            totlaIncome += Integer.parseInt(total);
                        }
                        if (type.equalsIgnoreCase("expense")) {
                            totalExpense += Integer.parseInt(total);
                        }
                        jsnFIlter.put(json_add);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // The adapter is created only after both totals are final, since onBindViewHolder uses
        // them as maxima.
        if (jsnFIlter.length() > 0) {
        adapter = new MyAdapter(jsnFIlter);
        rv_progreesschart.setAdapter(adapter);
        }
        else
        {
            rl_nodata.setVisibility(View.VISIBLE);
        }
        ClsCommon.printLogW("FilterJson", "" + jsnFIlter.toString());
    }

    /**
     * Fills the type spinner with a single Expense entry. It uses spinner_item, and txtspinner's
     * text is forced to black in both the closed view and the drop-down.
     */
    public void FillTransaction() {

        List<String> transaction = new ArrayList<>();
        transaction.add("Expense");

        try {
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, transaction) {
                public View getView(int position, View convertView, ViewGroup parent) {

                    View v = super.getView(position, convertView, parent);

                    txtspinner = v.findViewById(R.id.txtspinner);

                    txtspinner.setTextColor(getResources().getColor(R.color.black));
                    return v;
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent) {

                    // Drop-down rows are built with getView, so they use spinner_item rather than
                    // the simple_spinner_dropdown_item set below.
                    View v = super.getView(position, convertView, parent);
                    txtspinner = v.findViewById(R.id.txtspinner);

                    txtspinner.setTextColor(Color.BLACK);
                    return v;
                }
            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spAlltran.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Branches on the DASHBOARD cache. If the key is missing, it calls callService. If the stored
     * value is empty, it shows one current-month label with the no-data view and calls
     * callService. Otherwise it rebuilds the labels from the cached array and preselects the
     * current month when it is present.
     */
    public void FillMonthSpinner() {
        sharedPreferencesSession = getSharedPreferences(DASHBOARD_PREF, MODE_PRIVATE);
        if (sharedPreferencesSession.contains(DashbordJSON)) {

            if(sharedPreferencesSession.getString(DashbordJSON, "").equalsIgnoreCase("")) {
                lables = new ArrayList<>();
                Date currentTime = Calendar.getInstance().getTime();

                // This label joins month and year with a dash, not the space the month listener
                // splits on.
                String CurruntDate = new SimpleDateFormat("MMM-yyyy")
                        .format(currentTime);

                lables.add(CurruntDate);

                try {
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lables) {
                        public View getView(int position, View convertView, ViewGroup parent) {

                            View v = super.getView(position, convertView, parent);

                            txtspinner = v.findViewById(R.id.txtspinner);

                            txtspinner.setTextColor(getResources().getColor(R.color.black));
                            return v;
                        }

                        public View getDropDownView(int position, View convertView, ViewGroup parent) {

                            View v = super.getView(position, convertView, parent);
                            txtspinner = v.findViewById(R.id.txtspinner);

                            txtspinner.setTextColor(Color.BLACK);
                            return v;
                        }
                    };

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spMonth.setAdapter(adapter);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                rl_nodata.setVisibility(View.VISIBLE);
                callService();
            }
            else
            {
                try {
                    // Replaces jsnMoth with the cached array; ShowProgressChart reads whatever
                    // array was last loaded here.
                    jsnMoth = new JSONArray(sharedPreferencesSession.getString(DashbordJSON, ""));

                    lables = new ArrayList<>();


                    // Starts at 1 to skip the All entry, so label k matches jsnMoth index k + 1.
                    for (int i = 1; i < jsnMoth.length(); i++) {

                        String monthName = (jsnMoth.getJSONObject(i).getString("Month"));
                        monthlist.add(monthName);
                        ClsCommon.printLogW("month:",""+monthName);

                        // Each Month must parse as MM-yyyy. The first one that does not throws
                        // ParseException, and the catch leaves the spinner on its previous
                        // adapter.
                        Date date = new SimpleDateFormat("MM-yyyy")
                                .parse(monthName);


                        // Reformatted as short month name, space and year, the form the month
                        // listener splits back apart.
                        String monthNameFullForm = new SimpleDateFormat("MMM yyyy")
                                .format(date);
                        ClsCommon.printLogW("formated month:",""+monthNameFullForm);

                        lables.add(session.getCapsSentences(monthNameFullForm));
                    }

                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, lables) {
                        public View getView(int position, View convertView, ViewGroup parent) {

                            View v = super.getView(position, convertView, parent);

                            txtspinner = v.findViewById(R.id.txtspinner);

                            txtspinner.setTextColor(getResources().getColor(R.color.black));
                            return v;
                        }

                        public View getDropDownView(int position, View convertView, ViewGroup parent) {

                            View v = super.getView(position, convertView, parent);
                            txtspinner = v.findViewById(R.id.txtspinner);

                            txtspinner.setTextColor(Color.BLACK);
                            return v;
                        }
                    };

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spMonth.setAdapter(adapter);

                    // get currunt Month and set into trasaction
                    Date currentTime = Calendar.getInstance().getTime();

                    // Formatted with the same MM-yyyy pattern as the Month values. setSelection(i
                    // - 1) converts the array index to the label index.
                    String currentMonth = new SimpleDateFormat("MM-yyyy")
                            .format(currentTime);


                    for (int i = 1; i < jsnMoth.length(); i++) {

                        if (jsnMoth.getJSONObject(i).getString("Month").equalsIgnoreCase(currentMonth)) {
                            spMonth.setSelection(i - 1);
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        else
        {
            callService();
        }
    }
    /**
     * Posts the user id for summarized report data. On success it sums income and expense over
     * every month, puts an All entry with those integer totals first and appends the months. It
     * stores the result through setDashJSON, which also rebuilds the month spinner. The progress
     * overlay is shown and hidden only while nothing is cached, so a refresh over cached data
     * stays silent.
     */
    public void callService() {
        if(!sharedPreferencesSession.contains(DashbordJSON))
        rl_progress_container.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();
        try {
            object.put("userid", hashMap.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        userService.GetSummerizedReportData(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Reset because other methods may have left the shared field on INEX_CAT_PREF, and
                // the checks below must read the dashboard file.
                sharedPreferencesSession = getSharedPreferences(DASHBOARD_PREF, MODE_PRIVATE);
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("Message").equals("Result Success!")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("Data").toString());
                            ClsCommon.printLogW("Dashboard REsponse:", jsonArray.toString());
                           float all_income = 0,all_exppense = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    String[] from = jsonArray.getJSONObject(i).getString("Total").replace("{", "").replace("}", "").split(",");
                                    for (int j = 0; j < from.length; j++) {
                                        from[j] = from[j].replace("\"", "");
                                        String[] sep = from[j].split(":");
                                        String total = sep[1];
                                        String name = sep[0].split("-")[0];
                                       String type = sep[0].split("-")[1];
                                        // Unlike ShowProgressChart, only the type is recomputed
                                        // for E keys, since the totals need no names.
                                        if(name.equalsIgnoreCase("E"))
                                        {
                                             type = sep[0].split("-")[sep[0].split("-").length-1];
                                        }
                                       if(type.equalsIgnoreCase("income")) {
                                            all_income += Integer.parseInt(total);

                                        }
                                        if(type.equalsIgnoreCase("expense")) {
                                            all_exppense += Integer.parseInt(total);
                                           }

                                        ClsCommon.printLogW("All income:", "" + all_income);
                                        ClsCommon.printLogW("all Expense:", "" + all_exppense);
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            JSONArray jsnUpdate = new JSONArray();

                            try {

                                JSONObject jsnALL = new JSONObject();
                                jsnALL.put("Month", "All");
                                JSONObject total = new JSONObject();
                                // The float sums are cast to int here, so any fraction is dropped
                                // from the All totals.
                                total.put("income",(int)all_income);
                                total.put("expense",(int)all_exppense);
                                jsnALL.put("Total", total);

                                jsnUpdate.put(jsnALL);

                                // append the monthly entries after the summary entry
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsnUpdate.put(jsonArray.getJSONObject(i));
                                }
                                ClsCommon.printLogW("update data:", "" + jsnUpdate.toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // If building the summary fails, the raw array is cached instead,
                                // with no All entry.
                                jsnUpdate = jsonArray;
                            }
                                if (!sharedPreferencesSession.contains(DashbordJSON))
                                    rl_progress_container.setVisibility(View.GONE);

                                if (sharedPreferencesSession.contains(DashbordJSON)) {
                                    // Compares the serialized text. Identical data returns before
                                    // setDashJSON, so the spinner is not rebuilt and the user's
                                    // month selection stays.
                                    if (sharedPreferencesSession.getString(DashbordJSON, "").equalsIgnoreCase(jsnUpdate.toString()))
                                        return;
                                    else
                                        setDashJSON(jsnUpdate.toString());
                                } else {
                                    setDashJSON(jsnUpdate.toString());
                                }

                        }else
                        {
                            // A message other than "Result Success!" shows the no-data view, even
                            // when cached data is on screen.
                            rl_nodata.setVisibility(View.VISIBLE);
                            if (!sharedPreferencesSession.contains(DashbordJSON))
                                rl_progress_container.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (!sharedPreferencesSession.contains(DashbordJSON)) {
                            rl_progress_container.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (!sharedPreferencesSession.contains(DashbordJSON)) {
                    rl_progress_container.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure leaves any cached report on screen and only hides the overlay
                // shown for a first load.
                if(!sharedPreferencesSession.contains(DashbordJSON))
                rl_progress_container.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Shows a title-less dialog from dialog_red with the given title and message. Tapping outside
     * or the yes button closes it, and any error while building it is only printed.
     */
    public void displayDialogRed(Context context, String strTitle, String strContent) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape be what shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_red);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            ((TextView) dialog.findViewById(R.id.lbl_alert_msg)).setText(strContent);
            ((TextView) dialog.findViewById(R.id.lbl_title)).setText(strTitle);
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
     * Works like displayDialogRed but inflates dialog_blue.
     */
    public void displayDialogBlue(Context context, String strTitle, String strContent) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_blue);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            ((TextView) dialog.findViewById(R.id.lbl_alert_msg)).setText(strContent);
            ((TextView) dialog.findViewById(R.id.lbl_title)).setText(strTitle);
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
     * Works like displayDialogRed but inflates dialog_green.
     */
    public void displayDialogGreen(Context context, String strTitle, String strContent) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_green);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            ((TextView) dialog.findViewById(R.id.lbl_alert_msg)).setText(strContent);
            ((TextView) dialog.findViewById(R.id.lbl_title)).setText(strTitle);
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
     * Binds the rows built by ShowProgressChart. Rows whose type differs from selectedTrans stay
     * in the count but are shrunk to zero size, so the list only looks filtered.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH>
    {
        JSONArray data;
        /**
         * Palette index of the previous randomly coloured row. It starts at 0, so the first random
         * pick is never colors[0].
         */
        int prv = 0;
        /**
         * Number of rows whose type differs from selectedTrans; recounted over the whole array
         * each time such a row is bound.
         */
        int ndata=0;



        MyAdapter(JSONArray data)
        {
            ClsCommon.printLogW("adpater ","called");
            this.data = data;
            this.ndata=0;
        }
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.report_progressbar,viewGroup,false);
            return new VH(view);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBindViewHolder(@NonNull VH vh, int i) {

            try
            {


              // Only rows of the selected type are drawn; the else branch hides the others.
              if( selectedTrans.equalsIgnoreCase(data.getJSONObject(i).getString("type"))) {
                  ClsCommon.printLogW("if  ", "called");
                  if (data.getJSONObject(i).getString("type").equalsIgnoreCase("income")) {
                      rl_nodata.setVisibility(View.GONE);
                      // The max is the month's total for that type, so a value of 120 against a
                      // total expense of 500 fills 24% of the bar.
                      vh.progress.setMax(totlaIncome);
                  }
                  if (data.getJSONObject(i).getString("type").equalsIgnoreCase("expense")) {
                      rl_nodata.setVisibility(View.GONE);
                      vh.progress.setMax(totalExpense);
                  }


                  // With a cached colour list, each row takes its category's colour. Without one,
                  // the row gets a random palette colour and a category request is started.
                  if (!getCatColorJson().equalsIgnoreCase("")) {
                      JSONArray jsnCatColor = new JSONArray(getCatColorJson());
                      String colorCode = "#000000";
                      // The loop does not stop at a match, so the last entry with that name wins;
                      // a name with no entry keeps #000000.
                      for (int j = 0; j < jsnCatColor.length(); j++) {
                          if (data.getJSONObject(i).getString("name").equalsIgnoreCase(jsnCatColor.getJSONObject(j).getString("categoryname"))) {
                              colorCode = jsnCatColor.getJSONObject(j).getString("colorcode");
                          }
                      }

                      // Color.parseColor throws on a malformed code, and the outer catch then
                      // leaves this row partly bound.
                      vh.tvtitle.setTextColor(Color.parseColor(colorCode));
                      vh.tvamount.setTextColor(Color.parseColor(colorCode));
                      // WRAP_CONTENT undoes the zero size that a recycled holder may carry over
                      // from a hidden row.
                      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                              ViewGroup.LayoutParams.WRAP_CONTENT,
                              ViewGroup.LayoutParams.WRAP_CONTENT
                      );
                      vh.rl_main.setLayoutParams(params);
                      vh.tvamount.setText("" + data.getJSONObject(i).getString("value"));
                      String capitalizedName = session.getCapsSentences(data.getJSONObject(i).getString("name"));
                      // For Gujarati and Hindi the title shows the capitalized name followed by
                      // Session's translation in parentheses.
                      if (session.getLanguage().equalsIgnoreCase("gu")) {


                          vh.tvtitle.setText(capitalizedName + "(" + session.gujraticat(capitalizedName) + ")");
                      } else if (session.getLanguage().equalsIgnoreCase("hi")) {

                          vh.tvtitle.setText(capitalizedName + "(" + session.hindicat(capitalizedName) + ")");
                      } else {
                          vh.tvtitle.setText(session.getCapsSentences(data.getJSONObject(i).getString("name")));
                      }
                      // HexToColor returns 0 for a code that is not six hex digits, which draws a
                      // transparent bar.
                      colorProgressBar(vh.progress, HexToColor(colorCode), getResources().getColor(R.color.progresstintcolor));

                      if (data.getJSONObject(i).getString("type").equalsIgnoreCase("income")) {

                          vh.progress.setMax(totlaIncome);
                      }
                      if (data.getJSONObject(i).getString("type").equalsIgnoreCase("expense")) {

                          vh.progress.setMax(totalExpense);
                      }

                      // The value must be an integer string; a decimal throws and is caught below.
                      vh.progress.setProgress(Integer.parseInt(data.getJSONObject(i).getString("value")));
                      vh.progress.setIndeterminate(false);

                  } else {
                      // Runs on each bind of a matching row while no colour list is cached, so
                      // each such bind sends its own request.
                      callCategoryListService();
                      Random randColor = new Random();
                      int indexColor = randColor.nextInt(8);
                      // pick a colour different from the previous row
                      if (indexColor == prv) {
                          while (indexColor == prv) {
                              indexColor = randColor.nextInt(8);

                          }
                      }
                      prv = indexColor;

                      // colors holds resource ids, so each use resolves the actual colour through
                      // getResources().getColor.
                      int number = colors[indexColor];
                      vh.tvtitle.setTextColor(Monthly_Report.this.getResources().getColor(number));
                      vh.tvamount.setTextColor(Monthly_Report.this.getResources().getColor(number));
                      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                              ViewGroup.LayoutParams.WRAP_CONTENT,
                              ViewGroup.LayoutParams.WRAP_CONTENT
                      );
                      vh.rl_main.setLayoutParams(params);
                      vh.tvamount.setText("" + data.getJSONObject(i).getString("value"));
                      String capitalizedName = session.getCapsSentences(data.getJSONObject(i).getString("name"));
                      if (session.getLanguage().equalsIgnoreCase("gu")) {


                          vh.tvtitle.setText(capitalizedName + "(" + session.gujraticat(capitalizedName) + ")");
                      } else if (session.getLanguage().equalsIgnoreCase("hi")) {

                          vh.tvtitle.setText(capitalizedName + "(" + session.hindicat(capitalizedName) + ")");
                      } else {
                          vh.tvtitle.setText(session.getCapsSentences(data.getJSONObject(i).getString("name")));
                      }
                      // No max is set in this branch, so the max set by the type check above
                      // applies.
                      vh.progress.setProgress(Integer.parseInt(data.getJSONObject(i).getString("value")));
                      // Tint lists need Lollipop; older devices get the rebuilt drawable from
                      // colorProgressBar instead.
                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                          vh.progress
                                  .setProgressTintList(ColorStateList.valueOf(Monthly_Report.this.getResources().getColor(
                                          number)));

                      } else {
                          colorProgressBar(vh.progress, getResources().getColor(number), getResources().getColor(R.color.progresstintcolor));
                          vh.progress.setIndeterminate(false);

                      }

                  }
              }
              else
              {
                  // When every row is hidden, ndata equals the item count and the no-data view is
                  // shown.
                  ndata = 0;
                  for (int j = 0; j < data.length(); j++) {
                      if (!selectedTrans.equalsIgnoreCase(data.getJSONObject(j).getString("type"))) {
                          ndata++;
                      }
                  }
                  // Zero width and height hide the row while it keeps its slot in the adapter.
                  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                          0,
                          0
                  );
        vh.rl_main.setLayoutParams(params);
                  ClsCommon.printLogW("no data", String.valueOf(ndata));
                  if(ndata==getItemCount())
                  {
                      rl_nodata.setVisibility(View.VISIBLE);
                      ndata=0;
                  }

              }

            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the hidden rows, since it is the full array length.
            ClsCommon.printLogW("total count:",String.valueOf(data.length()));
            ClsCommon.printLogW("nodata visibility:",String.valueOf(rl_nodata.getVisibility()));
            return data.length();
        }

        /**
         * Holds the four views of report_progressbar, looked up once per holder so that binds
         * reuse them.
         */
        public class VH extends RecyclerView.ViewHolder
        {
            TextView tvtitle,tvamount;
            ProgressBar progress ;
            RelativeLayout rl_main;

            public VH(@NonNull View itemView) {
                super(itemView);
                tvtitle = itemView.findViewById(R.id.tvTitle);
                tvamount= itemView.findViewById(R.id.tvamount);
                progress = itemView.findViewById(R.id.progress_bar);
                rl_main = itemView.findViewById(R.id.rl_main);
            }
        }
    }
    /**
     * Back opens Reports with a slide animation and finishes this screen, instead of returning
     * through the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,Reports.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();

    }

    @Override
    protected void onDestroy() {
        // Both banners are created in onCreate and are destroyed here before the activity goes
        // away.
        mAdView.destroy();
        mAdViewFB.destroy();
        super.onDestroy();
    }
}
