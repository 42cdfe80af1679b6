/*
 * Records a new income or expense entry, or edits an existing one described by intent extras, and
 * sends it to the server. Categories come from a JSON array cached in the INEX shared preferences.
 * When that key is absent, callCategoryListService fetches the array, stores it and calls
 * FillCategorySpinner again to build the grid. The grid shows only the categories matching the
 * Type extra, and tapping a card sets selectedCategory and opens the entry panel rl_popupView.
 * Submitting passes selectedCategory, the amount, the remark and selectedDate to InsertData, which
 * builds the request. AdMob banners load into one container, and a Facebook banner is added to the
 * same container when AdMob fails.
 */
package com.ixderen.expensemanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.transition.Slide;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles clicks for submit, back and iv_down itself through onClick; the cancel, calendar and
 * category controls get inline listeners set in onCreate.
 */
public class Income extends AppCompatActivity implements View.OnClickListener {
    Button btn_submit, btncalender, btncancel;
    Session session;
    AdView mAdView;
    private com.facebook.ads.AdView mAdViewFB;
    String remarks;
    RelativeLayout rlToolbar;
    ImageButton ibtnBack;
    TextView tvTitle;
    RelativeLayout rl_amount;
    RelativeLayout rlAdContainer;
    RelativeLayout rl_calender;
    RelativeLayout rl_category;
    RelativeLayout rl_remark;
    RelativeLayout rl_progress_container;
    RelativeLayout rl_popupView, rl_nodata;
    ImageView iv_amount, iv_category, iv_down, iv_down2;
    EditText edAmount, edRemark;
    Button spCategory;
    EditText tvCateory;
    List<String> lables;
    /**
     * Holds the Type extra; "Income" in any letter case selects the income title, income
     * categories and type "income" on submit, and every other value is treated as expense.
     */
    String currantType = "";
    /**
     * User details from Session; the two network calls read its userid key, and InsertData also
     * reads bookid.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    SharedPreferences sharedPreferencesSession;
    SharedPreferences.Editor editorSession;
    UserService userService;
    /**
     * Full category list with income and expense together, parsed from the cache or the latest
     * server reply; used to map a category name back to its categoryid.
     */
    JSONArray jsnCategory = new JSONArray();
    CategoryAdapter categoryAdapter;
    TextView txtspinner;
    /**
     * Date picked for the entry, kept equal to the calendar button text; ChangeDateFormat turns it
     * into the createddate field sent to the server.
     */
    Date selectedDate;
    RecyclerView rv_category;
    /**
     * Key for the cached category array in the INEX preferences file; whether it exists decides if
     * the server is called and if the progress overlay is shown.
     */
    public static final String CategoryJSON = "CategoryJSON";
    public static final String INEX_CAT_PREF = "INEX";
    String catlangname;
    /**
     * Key for the list of category name and color pairs that callCategoryListService saves after
     * each successful fetch.
     */
    public static final String CategoryColorJSON = "CategoryColorJson";
    /**
     * Set to 1 in onCreate and reset to 0 when the category arrow is tapped.
     */
    int pageload = 0;
    /**
     * categoryid of the chosen category, sent by InsertData; it starts empty, so a submit before
     * any card tap or update match sends an empty id.
     */
    String selectedCategory = "";
    String strCurrentDate, passselecteddate = "";
    /**
     * Extras for editing an existing entry; when Amount, Category, ExpenseID and From are all
     * non-empty, onCreate prefills the form, and From equal to "Update" makes InsertData send
     * expense_id instead of "0".
     */
    String update_amount, update_category, expense_id, from, upTab;
    SharePrefrClass sharePrefrClass;

    /**
     * Returns the cached category JSON, or an empty string when the key is absent; the contains
     * check runs on whatever preferences object the field holds, which onCreate sets to the same
     * INEX file.
     */
    @SuppressLint("WrongConstant")
    public String getCatJSON() {
        if (sharedPreferencesSession.contains(CategoryJSON)) {
            sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF, Context.MODE_PRIVATE);
            return sharedPreferencesSession.getString(CategoryJSON, "");
        } else {
            return "";
        }
    }

    /**
     * Stores the category array text under CategoryJSON; commit writes synchronously and returns
     * once the value is stored.
     */
    @SuppressLint("WrongConstant")
    public void setCatJSON(String response) {
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF, Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(CategoryJSON, response);
        editorSession.commit();
    }

    /**
     * Stores the category name and color list under CategoryColorJSON in the same INEX file,
     * replacing any earlier list.
     */
    @SuppressLint("WrongConstant")
    public void setCatColorJson(String response) {
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF, Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(CategoryColorJSON, response);
        editorSession.commit();
    }

    //------------------------------------------ Advertisement ------------------------------------------//
    public void bindAdvertisement() {
        // Creates the AdMob banner inside rlAdContainer, so rlAdContainer and sharePrefrClass must
        // be set before this runs, as onCreate does.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);

        ClsCommon.printLogW("Check", " Check " + sharePrefrClass.isContains());
        // A banner unit id held in SharePrefrClass takes priority; otherwise the default from
        // ClsCommon is used.
        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        mAdView.loadAd(ClsCommon.GetAdRequest());
        rlAdContainer.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // mAdViewFB is created by bindAdvertisementFB, which onCreate calls right after
                // this method; the parent check stops a second add if AdMob fails again, since
                // Android refuses to add a view that already has a parent.
                super.onAdFailedToLoad(i);
                Log.w("fb ads", " Loading..");
                // Fall back to the Facebook banner when the AdMob banner fails
                if (mAdViewFB.getParent() == null) {
                    rlAdContainer.addView(mAdViewFB);
                }
            }
        });
    }

    /**
     * Creates the Facebook banner and starts loading it without attaching it; it enters the layout
     * only when the AdMob failure listener adds it.
     */
    public void bindAdvertisementFB() {
        // Instantiate an AdView object.
        mAdViewFB = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        List<String> testDevices = new ArrayList<>();

        AdSettings.addTestDevices(testDevices);
        mAdViewFB.loadAd();

        mAdViewFB.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Load errors are only logged, leaving the container with whatever it already
                // holds.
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
    //------------------------------------------ Advertisement end------------------------------------------//

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transition feature must be requested before setContentView below, because Android
        // rejects requestFeature once content is set; on older versions neither transitions nor
        // the status bar color are applied.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            //------code for transition------------
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setExitTransition(new Fade());
            getWindow().setEnterTransition(new Slide());
        }

        setContentView(R.layout.activity_income);

        // Type, Amount and Date are dereferenced without null checks further down, so a launch for
        // a new entry passes them as empty strings.
        currantType = getIntent().getStringExtra("Type");
        //----------------------------------For update data-----------------------------------------------------
        update_amount = getIntent().getStringExtra("Amount");
        // From equal to "Update" marks edit mode for cancel and submit; tab then picks the
        // AllTransactions tab to return to, and a non-empty lanname is appended in parentheses to
        // the category label.
        update_category = getIntent().getStringExtra("Category");
        expense_id = getIntent().getStringExtra("ExpenseID");
        remarks = getIntent().getStringExtra("Remark");
        from = getIntent().getStringExtra("From");
        catlangname = getIntent().getStringExtra("lanname");
        upTab = getIntent().getStringExtra("tab");
        //----------------------------------For update data-----------------------------------------------------
        userService = APIUtils.getUserService(this);
        session = new Session(this);
        hashMap = session.getUserDetails();
        lables = new ArrayList<String>();
        pageload = 1;
        // The field must hold the INEX preferences before FillCategorySpinner reads it further
        // down.
        sharedPreferencesSession = getSharedPreferences(INEX_CAT_PREF, Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();

        rlToolbar = findViewById(R.id.rlToolbar);
        rl_amount = findViewById(R.id.rl_amount);
        rl_category = findViewById(R.id.rl_category);
        rl_remark = findViewById(R.id.rl_remark);
        rl_popupView = findViewById(R.id.rl_popupView);
        ibtnBack = findViewById(R.id.ibtnBack);
        btn_submit = findViewById(R.id.btn_submit);
        tvTitle = findViewById(R.id.tvTitle);
        iv_amount = findViewById(R.id.iv_amount);
        iv_category = findViewById(R.id.iv_category);
        iv_down = findViewById(R.id.iv_down);
        edAmount = findViewById(R.id.edAmount);
        tvCateory = findViewById(R.id.tvCateory);
        edRemark = findViewById(R.id.edRemark);
        spCategory = findViewById(R.id.spCategory);
        rl_progress_container = findViewById(R.id.progress_container);
        rl_nodata = findViewById(R.id.rl_nodata);
        rl_nodata.setVisibility(View.GONE);
        rl_calender = findViewById(R.id.rl_calender);
        btncalender = findViewById(R.id.btncalender);
        btncancel = findViewById(R.id.btn_cancel);
        iv_down2 = findViewById(R.id.iv_down2);
        rv_category = findViewById(R.id.rv_category);
        // Category cards are laid out three per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rv_category.setLayoutManager(mLayoutManager);

        // Giving the panel a click listener makes it clickable, so taps on it are consumed by the
        // panel itself; the handler only logs.
        rl_popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClsCommon.printLogW("popupview clicked", "clicked");
            }
        });

        edAmount.setFocusable(true);
        Calendar calender = Calendar.getInstance();
        // Defaults to today in dd/MM/yyyy; a non-empty Date extra in the same pattern replaces it,
        // the parsed value seeds selectedDate and the text goes on the calendar button. If parsing
        // fails, selectedDate stays null.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        strCurrentDate = formatter.format(calender.getTime());
        if (!getIntent().getStringExtra("Date").equalsIgnoreCase("")) {
            strCurrentDate = getIntent().getStringExtra("Date");
        }
        Date date = null;
        try {
            date = formatter.parse(strCurrentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectedDate = date;
        btncalender.setText(strCurrentDate);


        // Any Type other than Income, in any letter case, shows the Expense title.
        if (currantType.equalsIgnoreCase("Income")) {
            tvTitle.setText("Income");
        } else {
            tvTitle.setText("Expense");
        }
        // Closes the entry panel; only in update mode does it also leave, opening AllTransactions
        // on the tab named by upTab: "in" opens income, "ex" opens expense, anything else opens
        // all.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_popupView.setVisibility(View.GONE);
                edAmount.setError(null);
                if (from != null && from.equals("Update")) {
                    if (upTab.equalsIgnoreCase("in")) {
                        startActivity(new Intent(Income.this, AllTransactions.class).putExtra("open", "income"));
                    } else if (upTab.equalsIgnoreCase("ex")) {
                        startActivity(new Intent(Income.this, AllTransactions.class).putExtra("open", "expense"));
                    } else {
                        startActivity(new Intent(Income.this, AllTransactions.class).putExtra("open", "all"));
                    }
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                }
            }
        });
        btncalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCalenderpicker();
            }
        });
        // The second arrow opens the same date picker as the calendar button.
        iv_down2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btncalender.performClick();
            }
        });


        // spCategory shows the chosen category; tapping it closes the entry panel and clears the
        // amount error so the user can pick again from the grid.
        spCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_popupView.setVisibility(View.GONE);
                edAmount.setError(null);
            }
        });

        // Filling the grid before the update block lets that block search jsnCategory from the
        // cache; with no cache jsnCategory is still empty there, and the id is set later when the
        // fetch returns and this method runs again.
        FillCategorySpinner();
        btn_submit.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        rl_popupView.setVisibility(View.GONE);
        // Update mode prefills amount, category label and remark, looks up the categoryid by name
        // and opens the entry panel at once; the label takes the same name(localized) form the
        // adapter produces after removing its newline.
        if (!update_amount.equalsIgnoreCase("") && !update_category.equalsIgnoreCase("") && !expense_id.equalsIgnoreCase("") && !from.equalsIgnoreCase("")) {
            edAmount.setText(update_amount);
            if (!catlangname.equalsIgnoreCase("")) {
                spCategory.setText(update_category + "(" + catlangname + ")");
            } else {
                spCategory.setText(update_category);
            }
            edRemark.setText(remarks);
            // Names are compared case-insensitively and the last match wins if names repeat; no
            // match leaves selectedCategory unchanged.
            for (int i = 0; i < jsnCategory.length(); i++) {
                try {
                    if (jsnCategory.getJSONObject(i).getString("categoryname").equalsIgnoreCase(update_category)) {
                        selectedCategory = jsnCategory.getJSONObject(i).getString("categoryid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            rl_popupView.setVisibility(View.VISIBLE);
        }



        //----------------------------Advertisement----------------------------------
        rlAdContainer = findViewById(R.id.adViewBanner);
        // An AdMob app id held in SharePrefrClass takes priority over the default in ClsCommon.
        sharePrefrClass = new SharePrefrClass(getApplicationContext());
        if (sharePrefrClass.isContains()) {
            MobileAds.initialize(getApplicationContext(), sharePrefrClass.getAdvAppId());
        } else {
            MobileAds.initialize(getApplicationContext(), ClsCommon.ADV_APP_ID);
        }

        // Starts AdverticementAPICallingService on the application context before the banners are
        // bound.
        Intent i = new Intent(getApplicationContext(), AdverticementAPICallingService.class);
        getApplicationContext().startService(i);

        // Order matters for the fallback: the AdMob failure listener uses mAdViewFB, which
        // bindAdvertisementFB creates immediately after.
        bindAdvertisement();
        bindAdvertisementFB();
    }

    /**
     * Opens the date picker at the date currently shown on the calendar button, so the button text
     * is the source of the starting date.
     */
    public void OpenCalenderpicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertStringToDate(btncalender.getText().toString().trim()));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, so one is added, and both parts are zero-padded to
                // fit dd/MM/yyyy; for example dayOfMonth 5 and monthOfYear 2 give "05/03/"
                // followed by the year.
                String month = String.valueOf(monthOfYear + 1);
                String day = String.valueOf(dayOfMonth);
                if (month.length() == 1) {
                    month = "0" + month;
                }
                if (day.length() == 1) {
                    day = "0" + day;
                }

                String mydate = "";
                try {
                    mydate = day + "/" + month + "/" + year;
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    // Parsing the built text back keeps selectedDate equal to what the button
                    // shows.
                    Date date = formatter.parse(mydate);
                    selectedDate = date;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                btncalender.setText(mydate);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Parses dd/MM/yyyy text and returns null when the text does not match.
     */
    public Date convertStringToDate(String strDate) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            date = sdf.parse(strDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Only an empty amount is rejected here; category and date are sent as they are,
                // and the lowercase type string becomes the request's type field.
                if (edAmount.getText().toString().equalsIgnoreCase("")) {
                    edAmount.setError("Please Enter Amount.");
                    edAmount.setFocusable(true);
                } else {

                    if (currantType.equalsIgnoreCase("Income")) {
                        InsertData("income");
                    } else {
                        InsertData("expense");
                    }
                }
                break;
            case R.id.ibtnBack:
                // The back arrow starts MainActivity and finishes, the same as a back press when
                // the entry panel is closed.
                startActivity(new Intent(Income.this, MainActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();
                break;
            // The arrow next to the category label acts like tapping spCategory, closing the
            // panel, and resets pageload.
            case R.id.iv_down:
                spCategory.performClick();
                pageload = 0;
                ClsCommon.printLogW("pagelod:", "set 0");
                break;
            case R.id.tvCateory:
                spCategory.performClick();
                pageload = 0;
                ClsCommon.printLogW("pagelod:", "set 0");
                break;
        }
    }

    /**
     * Rebuilds the category grid from the cached array, or fetches it when the key is missing; a
     * key holding an empty string does nothing. Each item needs categoryname and type, and a
     * missing field throws, is caught and stops before the adapter is set.
     */
    public void FillCategorySpinner() {
        if (sharedPreferencesSession.contains("CategoryJSON")) {
            if (!sharedPreferencesSession.getString(CategoryJSON, "").equalsIgnoreCase("")) {
                try {
                    jsnCategory = new JSONArray(sharedPreferencesSession.getString(CategoryJSON, ""));
                    JSONArray jsonArray_Income = new JSONArray();
                    JSONArray jsonArray_Expense = new JSONArray();
                    ClsCommon.printLogW("Getcategory REsponse:", jsnCategory.toString());
                    // Splits categories by type; a type other than income or expense, in any case,
                    // goes into neither list. Every name is also added to lables in capitalized
                    // form.
                    for (int i = 0; i < jsnCategory.length(); i++) {
                        lables.add(session.getCapsSentences(jsnCategory.getJSONObject(i).getString("categoryname")));
                        if (jsnCategory.getJSONObject(i).getString("type").equalsIgnoreCase("expense")) {

                            jsonArray_Expense.put(jsnCategory.getJSONObject(i));
                        }
                        if (jsnCategory.getJSONObject(i).getString("type").equalsIgnoreCase("income")) {

                            jsonArray_Income.put(jsnCategory.getJSONObject(i));
                        }
                    }

                    // In update mode this maps the edited category name back to its categoryid,
                    // which matters when the cache arrived only after onCreate's own lookup ran.
                    if (update_category != null) {
                        for (int i = 0; i < jsnCategory.length(); i++) {
                            try {
                                if (jsnCategory.getJSONObject(i).getString("categoryname").equalsIgnoreCase(update_category)) {
                                    selectedCategory = jsnCategory.getJSONObject(i).getString("categoryid");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    ClsCommon.printLogW("income:", jsonArray_Income.toString());
                    ClsCommon.printLogW("expense:", jsonArray_Expense.toString());
                    // Compares ignoring case, so this matches onCreate's "Income" check.
                    if (currantType.equalsIgnoreCase("income")) {
                        categoryAdapter = new CategoryAdapter(jsonArray_Income);
                        rv_category.setAdapter(categoryAdapter);

                    } else {
                        categoryAdapter = new CategoryAdapter(jsonArray_Expense);
                        rv_category.setAdapter(categoryAdapter);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no cache, fetch; the reply handler stores the array and calls this method
            // again, which then takes the cached branch.
            callCategoryListService();
        }
    }

    //---------------- Service Calling -------------------
    public void callCategoryListService() {
        // Requests every category for the user with an empty categoryid plus the userid; the
        // progress overlay shows only when no cache exists, and each reply branch hides it under
        // the same condition.
        if (!sharedPreferencesSession.contains(CategoryJSON)) {
            rl_progress_container.setVisibility(View.VISIBLE);
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("categoryid", "");
            requestJson.put("userid", hashMap.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String request = requestJson.toString();
        ClsCommon.printLogW("SignUp", "" + request);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);
        Call<Object> objectCall = userService.GetCategoryList(body);

        objectCall.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Retrofit body is an untyped object, so it is serialized with Gson
                        // and parsed again as JSON; only a Message of exactly "Result Success!"
                        // counts as success.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonObject.getString("Message").equals("Result Success!")) {
                            rl_nodata.setVisibility(View.GONE);
                            if (!sharedPreferencesSession.contains(CategoryJSON)) {
                                rl_progress_container.setVisibility(View.GONE);
                            }
                            // Data replaces jsnCategory in memory straight away, even when the
                            // cached copy is identical.
                            JSONArray jsonArray_category = new JSONArray(jsonObject.getJSONArray("Data").toString());
                            ClsCommon.printLogW("Getcategory REsponse:", jsonArray_category.toString());
                            jsnCategory = jsonArray_category;

                            // Builds name and color pairs, renaming the server's color field to
                            // colorcode, and saves them on every successful fetch.
                            JSONArray cat_JSONObject = new JSONArray();
                            for (int i = 0; i < jsonArray_category.length(); i++) {
                                JSONObject cat_Object = new JSONObject();
                                cat_Object.put("categoryname", jsonArray_category.getJSONObject(i).getString("categoryname"));
                                cat_Object.put("colorcode", jsonArray_category.getJSONObject(i).getString("color"));
                                cat_JSONObject.put(cat_Object);

                            }

                            setCatColorJson(cat_JSONObject.toString());
                            // The cache is rewritten and the grid rebuilt only when the stored
                            // text differs or nothing was stored; writing before
                            // FillCategorySpinner makes that call take its cached branch instead
                            // of fetching again.
                            if (sharedPreferencesSession.contains(CategoryJSON)) {
                                if (!sharedPreferencesSession.getString("CategoryJSON", "").equalsIgnoreCase(jsonArray_category.toString())) {
                                    setCatJSON(jsonArray_category.toString());
                                    FillCategorySpinner();
                                    ClsCommon.printLogW("service called->", "Dashboard");
                                }
                            } else {
                                setCatJSON(jsonArray_category.toString());
                                FillCategorySpinner();
                            }
                        } else {
                            // Any other message, an HTTP error or a network failure shows the
                            // no-data view.
                            rl_nodata.setVisibility(View.VISIBLE);
                            if (!sharedPreferencesSession.contains(CategoryJSON)) {
                                rl_progress_container.setVisibility(View.GONE);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                    if (!sharedPreferencesSession.contains(CategoryJSON)) {
                        rl_progress_container.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                rl_nodata.setVisibility(View.VISIBLE);
                if (!sharedPreferencesSession.contains(CategoryJSON)) {
                    rl_progress_container.setVisibility(View.GONE);
                }

            }
        });
    }
    //---------------- Service Calling -------------------


    //------Adapter class for Category spinner---------------
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.VH> {
        /**
         * Holds only the categories of the current type; getItemCount returns its length.
         */
        JSONArray data;

        CategoryAdapter(JSONArray data) {
            this.data = data;
        }

        @NonNull
        @Override
        public CategoryAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is inflated from category_icon_view without attaching, since RecyclerView
            // attaches it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_icon_view, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            try {
                String Catname = "";
                // With session language "hi" or "gu" the label adds hindiname or gujaratiname in
                // parentheses on a second line; otherwise only the capitalized name shows. If that
                // field is absent, the catch below leaves the row unbound.
                if (session.getLanguage().equalsIgnoreCase("hi")) {
                    Catname = session.getCapsSentences(data.getJSONObject(position).getString("categoryname")) + "\n(" + data.getJSONObject(position).getString("hindiname") + ")";
                } else if (session.getLanguage().equalsIgnoreCase("gu")) {
                    Catname = session.getCapsSentences(data.getJSONObject(position).getString("categoryname")) + "\n(" + data.getJSONObject(position).getString("gujaratiname") + ")";
                } else {
                    Catname = session.getCapsSentences(data.getJSONObject(position).getString("categoryname"));
                }
                holder.tvCat.setText(Catname);
                // color must be a string Color.parseColor accepts, such as #RRGGBB; anything else
                // throws and the rest of this row is skipped.
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(data.getJSONObject(position).getString("color")));
                holder.colorview.setImageDrawable(colorDrawable);

                // Icons are picked by name ignoring case; E-Wallet and wallet share one drawable,
                // and unknown names get the other icon.
                if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Beauty")) {
                    holder.icon.setImageResource(R.drawable.beauty);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Cloths")) {
                    holder.icon.setImageResource(R.drawable.clothing);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Education")) {
                    holder.icon.setImageResource(R.drawable.eduction);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Food")) {
                    holder.icon.setImageResource(R.drawable.food);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Entertainment")) {
                    holder.icon.setImageResource(R.drawable.entertainment);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("E-Wallet")) {
                    holder.icon.setImageResource(R.drawable.wallet);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Family Member")) {
                    holder.icon.setImageResource(R.drawable.family);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Health")) {
                    holder.icon.setImageResource(R.drawable.health);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Other")) {
                    holder.icon.setImageResource(R.drawable.other);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Salary")) {
                    holder.icon.setImageResource(R.drawable.salary);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Transportation")) {
                    holder.icon.setImageResource(R.drawable.transport);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("wallet")) {
                    holder.icon.setImageResource(R.drawable.wallet);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Investment")) {
                    holder.icon.setImageResource(R.drawable.investment);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Tobacco")) {
                    holder.icon.setImageResource(R.drawable.tobaco);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Games")) {
                    holder.icon.setImageResource(R.drawable.game);
                } else if (data.getJSONObject(position).getString("categoryname").equalsIgnoreCase("Footware")) {
                    holder.icon.setImageResource(R.drawable.footware);
                } else {
                    holder.icon.setImageResource(R.drawable.other);
                }

                // Removing the newline turns "Food\n(x)" into "Food(x)", the same form onCreate
                // builds for update mode.
                String finalCatname = Catname.replace("\n", "");
                // Tapping a card records its categoryid, shows the label on spCategory, opens the
                // entry panel and moves focus to the amount field.
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_popupView.setVisibility(View.VISIBLE);
                        try {
                            selectedCategory = data.getJSONObject(position).getString("categoryid");
                            spCategory.setText(finalCatname);
                            edAmount.requestFocus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return data.length();
        }

        /**
         * Caches the card, label, icon and color circle of one cell so binding does not search the
         * view tree each time.
         */
        public class VH extends RecyclerView.ViewHolder {
            CardView card;
            TextView tvCat;
            ImageView icon;
            CircleImageView colorview;

            public VH(@NonNull View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.card);
                tvCat = itemView.findViewById(R.id.tv_category_name);
                icon = itemView.findViewById(R.id.iv_icon);
                colorview = itemView.findViewById(R.id.colorview);
            }
        }
    }
    //------Adapter class for Category spinner end---------------

    // Formats the date to send to the server
    public String ChangeDateFormat(Date DateandTime) {
        // Keeps the picked year, month and day but the current time of day, because
        // Calendar.getInstance starts at now and set only replaces the date fields; day 5, month
        // index 2 picked at 14:07:09 formats as the year then "-03-05 14:07:09". getYear counts
        // from 1900, hence the addition.
        Calendar cal = Calendar.getInstance();
        cal.set(DateandTime.getYear() + 1900, DateandTime.getMonth(), DateandTime.getDate());
        String mdy = "";
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mdy = inputDateFormat.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsCommon.printLogW("converted date:", mdy);
        return mdy;
    }

    //-------------------------Insert Service Calling ------------------------------------
    public void InsertData(String type) {
        // Without a network connection no request is built and a red dialog says so; otherwise the
        // overlay stays up until a reply arrives.
        if (ClsCommon.isNetworkAvailable(this)) {
            rl_progress_container.setVisibility(View.VISIBLE);

            JSONObject requestJson = new JSONObject();
            try {
                // expenseid "0" marks a new entry; in update mode the existing id is sent instead.
                if (from != null && from.equals("Update")) {
                    requestJson.put("expenseid", expense_id);
                } else {
                    requestJson.put("expenseid", "0");
                }
                // JSONObject.put with a null value removes the key, so a session value that is
                // absent leaves that field out of the request.
                requestJson.put("userid", hashMap.get("userid"));
                requestJson.put("bookid", hashMap.get("bookid"));
                requestJson.put("categoryid", selectedCategory);
                requestJson.put("type", type);
                requestJson.put("amount", edAmount.getText().toString());
                // Remarks are trimmed and runs of whitespace become one space, so "  rent   paid "
                // becomes "rent paid".
                requestJson.put("remarks", edRemark.getText().toString().trim().replaceAll("\\s+", " "));
                // selectedDate must be non-null here, because ChangeDateFormat reads its fields
                // directly.
                requestJson.put("createddate", ChangeDateFormat(selectedDate));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String request = requestJson.toString();
            ClsCommon.printLogW("request data:", "" + request);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);
            Call<Object> objectCall = userService.InsertIncomExpense(body);

            objectCall.enqueue(new retrofit2.Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {

                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                            ClsCommon.printLogW("Response :", "" + jsonObject);

                            if (jsonObject.getString("Message").equals("Result Success!")) {
                                // After a successful save the session refreshes dashboard and
                                // transaction data before the confirmation appears.
                                session.callDashboardService();
                                session.callTransactionService();
                                session.callTransactionServicetop();

                                rl_progress_container.setVisibility(View.GONE);
                                rl_popupView.setVisibility(View.GONE);
                                // In update mode the dialog button returns to AllTransactions on
                                // the tab from upTab and finishes; closing the dialog by tapping
                                // outside leaves the user here with the panel hidden.
                                if (from != null && from.equals("Update")) {
                                    try {
                                        Dialog dialog = new Dialog(Income.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                        dialog.setContentView(R.layout.dialog_green);
                                        dialog.setCanceledOnTouchOutside(true);
                                        Button btn_success = dialog.findViewById(R.id.btn_yes);
                                        TextView lbl_msg = dialog.findViewById(R.id.lbl_alert_msg);
                                        lbl_msg.setText("Updated Successfully!");
                                        TextView lbl_title = dialog.findViewById(R.id.lbl_title);
                                        lbl_title.setText(getString(R.string.app_name));
                                        btn_success.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (upTab.equalsIgnoreCase("in")) {
                                                    startActivity(new Intent(Income.this, AllTransactions.class).putExtra("open", "income"));
                                                } else if (upTab.equalsIgnoreCase("ex")) {
                                                    startActivity(new Intent(Income.this, AllTransactions.class).putExtra("open", "expense"));
                                                } else {
                                                    startActivity(new Intent(Income.this, AllTransactions.class).putExtra("open", "all"));
                                                }
                                                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                                                finish();

                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // New entries stay on this screen: a green dialog confirms,
                                    // and amount, remark and tvCateory are cleared for the next
                                    // entry, while selectedCategory and the date keep their
                                    // values.
                                    displayDialogGreen(Income.this, getString(R.string.app_name), session.getCapsSentences(type) + " Inserted Successfully.");

                                    edAmount.setText("");
                                    edRemark.setText("");
                                    tvCateory.setText("");
                                }

                            } else {
                                // A non-success message gets the same red dialog as an HTTP error
                                // or a network failure.
                                rl_progress_container.setVisibility(View.GONE);
                                displayDialogRed(Income.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        rl_progress_container.setVisibility(View.GONE);
                        displayDialogRed(Income.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    rl_progress_container.setVisibility(View.GONE);
                    displayDialogRed(Income.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                }
            });
        } else {
            displayDialogRed(Income.this, "Expense Manger", "No Internet Connection.");
        }
    }
    //-------------------------Insert Service Calling ------------------------------------


    public void displayDialogRed(final Context mContext, String title, String msg) {
        // Shows a modal message with the dialog_red layout; its single button closes it, as does a
        // tap outside. An error while building it is printed and the dialog is not shown.
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_red);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_success = dialog.findViewById(R.id.btn_yes);
            TextView lbl_msg = dialog.findViewById(R.id.lbl_alert_msg);
            lbl_msg.setText(msg);
            TextView lbl_title = dialog.findViewById(R.id.lbl_title);
            lbl_title.setText(title);
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void displayDialogBlue(final Context mContext, String title, String msg) {
        // Same as displayDialogRed but with the dialog_blue layout.
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_blue);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_success = dialog.findViewById(R.id.btn_yes);
            TextView lbl_msg = dialog.findViewById(R.id.lbl_alert_msg);
            lbl_msg.setText(msg);
            TextView lbl_title = dialog.findViewById(R.id.lbl_title);
            lbl_title.setText(title);
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void displayDialogGreen(final Context mContext, String title, String msg) {
        // Same as displayDialogRed but with the dialog_green layout; used to confirm a new entry.
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_green);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_success = dialog.findViewById(R.id.btn_yes);
            TextView lbl_msg = dialog.findViewById(R.id.lbl_alert_msg);
            lbl_msg.setText(msg);
            TextView lbl_title = dialog.findViewById(R.id.lbl_title);
            lbl_title.setText(title);
            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open entry panel, setting it INVISIBLE rather than GONE; the next
        // press goes to MainActivity and finishes.
        if (rl_popupView.getVisibility() == View.VISIBLE) {
            rl_popupView.setVisibility(View.INVISIBLE);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Both banners are created in onCreate, so both exist here and are released before the
        // activity is torn down.
        mAdView.destroy();
        mAdViewFB.destroy();
        super.onDestroy();
    }
}
