/*
 * Shows the signed-in user's transactions for the current book in a swipeable list, with tabs that
 * switch between all entries, income only and expense only. The server's transaction array is kept
 * as JSON text in a private preferences file. ShowAllTransaction parses that text, splits it by
 * the "type" field and binds an AllTransactionAdapter1. callService fetches a fresh array and
 * hands it to setTransactionJSON, which stores it and renders again, so a cached list appears at
 * once and is replaced when the reply arrives. Row buttons delete an entry through the server or
 * open the Income screen to edit it, and an AdMob banner falls back to a Facebook banner when it
 * fails to load.
 */
package com.ixderen.expensemanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All screen state lives in fields: the three arrays feed the tabs, sharedPreferencesSession is
 * both the cache handle and the source of every first-fetch check, and allTransactionAdapter1 is
 * reassigned together with lv's adapter at each bind, so it refers to the adapter currently shown.
 */
public class AllTransactions extends AppCompatActivity {
    /**
     * Name of the private preferences file that holds the cached transaction list; every cache
     * read and write in this activity goes through this file.
     */
    public static final String ALLTRAN_PREF = "TRANSACTION";
    /**
     * Key under which the raw JSON array text is stored. An absent key means no fetch result has
     * been stored yet, while a stored empty string means the server reported no results.
     */
    public static final String TransactionJSON = "Transaction_json";
    ListView lv;
    ImageView iv_income,iv_expense,iv_transactions,iv_back;
    RelativeLayout rl_progress_container,rl_progress_container2,rl_income,rl_expense,rl_all_transaction,rl_no_data;
    /**
     * Full list as last parsed or fetched; it stays null until the first parse or successful
     * fetch, and while it is null a click on the all tab only changes the highlighting.
     */
    JSONArray jsonArrayAllTransaction;
    AllTransactionAdapter1 allTransactionAdapter1;
    TextView tvall,tvex,tvin;

    /**
     * Income subset of jsonArrayAllTransaction, replaced by a new array on each parse so entries
     * are never duplicated across refreshes.
     */
    JSONArray jsonArrayIncome = new JSONArray();

    /**
     * Expense subset, rebuilt together with the income subset; entries whose type is neither value
     * appear only in the full list.
     */
    JSONArray jsonArrayExpense = new JSONArray();

    UserService userService;
    /**
     * User details from Session; callService reads the userid and bookid entries from it.
     */
    private HashMap<String, String> hashMap;
    Session session;

    /**
     * Value of the "open" intent extra; "income" or "expense", in any case, makes
     * ShowAllTransaction select that tab after each render.
     */
    String open = "";

    SharedPreferences sharedPreferencesSession;
    SharedPreferences.Editor editorSession;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    RelativeLayout rlAdContainer;
    AdView mAdView;
    private com.facebook.ads.AdView mAdViewFB;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Stored advertisement settings; when isContains() is true, its ad ids replace the ClsCommon
     * defaults.
     */
    SharePrefrClass sharePrefrClass;

    /**
     * Builds an AdMob smart banner inside rlAdContainer, using the stored banner unit id when one
     * exists and ClsCommon.ADV_BANNER_ID otherwise. rlAdContainer and sharePrefrClass must already
     * be assigned, which onCreate does just before calling this.
     */
    public void bindAdvertisement()
    {
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);

        ClsCommon.printLogW("Check"," Check "+sharePrefrClass.isContains());
        if (sharePrefrClass.isContains())
        {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        }
        else
        {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        mAdView.loadAd(ClsCommon.GetAdRequest());
        rlAdContainer.addView(mAdView);

        // On load failure the Facebook banner is added in its place. The getParent check keeps it
        // from being added twice on repeated failures, since adding a view that already has a
        // parent throws. mAdViewFB is assigned by bindAdvertisementFB, which onCreate calls right
        // after this method.
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);
                Log.w("fb ads", " Loading..");
                if (mAdViewFB.getParent() == null)
                {
                    rlAdContainer.addView(mAdViewFB);
                }
            }
        });
    }

    /**
     * Advertisement bind FB
     */
    public void bindAdvertisementFB()
    {
        // Creates the fallback banner and starts loading it at once, before any AdMob failure, so
        // it is ready to attach; it becomes visible only when bindAdvertisement's failure callback
        // puts it into the container.
        mAdViewFB = new com.facebook.ads.AdView(AllTransactions.this, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        AdSettings.addTestDevices(new ArrayList<String>());
        // Request an ad
        mAdViewFB.loadAd();
        // Only errors are logged; loaded, click and impression events are ignored.
        mAdViewFB.setAdListener(new com.facebook.ads.AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                ClsCommon.printLogW("Ads Error:", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Returns the cached array text, or an empty string when the key is absent, so a caller cannot
     * tell an absent cache from a stored empty result. The preferences handle is reopened before
     * reading, which leaves sharedPreferencesSession pointing at the same file.
     */
    @SuppressLint("WrongConstant")
    public String getTransactionJSON()
    {
        String transactionJson = "";
        if (sharedPreferencesSession.contains(TransactionJSON)) {
            sharedPreferencesSession = getSharedPreferences(ALLTRAN_PREF, PRIVATE_MODE);
            transactionJson = sharedPreferencesSession.getString(TransactionJSON,"");
        }
        return transactionJson;
    }

    /**
     * Stores the array text and re-renders from it. commit() writes synchronously, so the
     * ShowAllTransaction call that follows reads the new value. It also makes the key present, so
     * later fetches no longer toggle the progress overlays.
     */
    @SuppressLint("WrongConstant")
    public void setTransactionJSON(String transactionJson){
        ClsCommon.printLogW("sharedprefset->","Dashboard");
        sharedPreferencesSession = getSharedPreferences(ALLTRAN_PREF, PRIVATE_MODE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(TransactionJSON,transactionJson);
        editorSession.commit();
        ShowAllTransaction();
    }

    /**
     * Wires the tabs, renders any cached list, sets up the ads and then requests fresh data.
     * ShowAllTransaction runs before the ad views exist, which works because it touches only the
     * list and tab views.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transactions);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        open= getIntent().getStringExtra("open");
        // The preferences handle must be opened before ShowAllTransaction and the click handlers
        // run, since they all test the cached key through it.
        sharedPreferencesSession = getSharedPreferences(ALLTRAN_PREF, PRIVATE_MODE);
        editorSession = sharedPreferencesSession.edit();
        userService = APIUtils.getUserService(AllTransactions.this);
        session = new Session(AllTransactions.this);
        hashMap = session.getUserDetails();
        jsonArrayIncome = new JSONArray();
        jsonArrayExpense = new JSONArray();
        iv_income=findViewById(R.id.iv_income);
        iv_expense=findViewById(R.id.iv_expense);
        iv_transactions=findViewById(R.id.iv_trasactions);
        iv_back=findViewById(R.id.iv_back);
        rl_all_transaction=findViewById(R.id.rl_all_transaction);
        rl_expense=findViewById(R.id.rl_expense);
        rl_income=findViewById(R.id.rl_income);
        rl_progress_container = findViewById(R.id.progress_container);
        rl_progress_container2 = findViewById(R.id.progress_container2);
        tvall=findViewById(R.id.tv_all);
        tvex=findViewById(R.id.tv_expense);
        tvin=findViewById(R.id.tv_income);

        // For Gujarati and Hindi, each tab label gets the translated word in parentheses on a
        // second line; any other language code gets plain English labels.
        if(session.getLanguage().equalsIgnoreCase("gu")){
            tvall.setText("All Transactions\n(વ્યવહારો)");
            tvex.setText("Expense\n(જાવક)");
            tvin.setText("Income\n(આવક)");
        }else if(session.getLanguage().equalsIgnoreCase("hi")){
            tvall.setText("All Transactions\n(लेन-देन)");
            tvex.setText("Expense\n(व्यय)");
            tvin.setText("Income\n(आय)");
        }else{
            tvall.setText("All Transactions");
            tvex.setText("Expense");
            tvin.setText("Income");
        }
        rl_no_data=findViewById(R.id.rl_nodata);
        lv=findViewById(R.id.lv);
        iv_income.setColorFilter(getResources().getColor(R.color.colorGreen));
        iv_expense.setColorFilter(getResources().getColor(R.color.colorRed));
        iv_transactions.setColorFilter(getResources().getColor(R.color.colorBlue));

        // With no cache yet, the second progress overlay covers the screen until one of
        // callService's callbacks hides it.
        if(!sharedPreferencesSession.contains(TransactionJSON))
        {
            rl_progress_container2.setVisibility(View.VISIBLE);
        }

        // The all tab starts highlighted, matching the all list that ShowAllTransaction binds by
        // default.
        rl_all_transaction.setBackgroundColor(getResources().getColor(R.color.colorAllTransactionBg));

        // Each tab handler closes any open swipe row and sets the other two tabs to white. It then
        // highlights itself and binds a new adapter over its own array, with a tag ("all", "in" or
        // "ex") that the edit button forwards as the "tab" extra.
        rl_all_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allTransactionAdapter1 != null)
                    allTransactionAdapter1.closeAllItems();

                rl_income.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                rl_expense.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                rl_all_transaction.setBackgroundColor(getResources().getColor(R.color.colorAllTransactionBg));
                if (jsonArrayAllTransaction!=null)
                {
                    // An empty array shows the no-data view; the progress overlay is hidden here
                    // only when the cached key is absent.
                    if (jsonArrayAllTransaction.length() == 0)
                    {
                        rl_no_data.setVisibility(View.VISIBLE);
                        if (sharedPreferencesSession.contains(TransactionJSON))
                        {
                        }
                        else
                        {
                            rl_progress_container.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        rl_no_data.setVisibility(View.GONE);
                        allTransactionAdapter1=new AllTransactionAdapter1(jsonArrayAllTransaction,"all");
                        lv.setAdapter(allTransactionAdapter1);
                    }
                }
            }
        });

        // Works like the all tab but over jsonArrayIncome. That array needs no null check because
        // it is initialised with the field and every rebuild assigns a new array.
        rl_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allTransactionAdapter1 != null)
                    allTransactionAdapter1.closeAllItems();

                rl_expense.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                rl_all_transaction.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                rl_income.setBackgroundColor(getResources().getColor(R.color.colorIncomeBg));
                if (jsonArrayIncome.length() == 0)
                {
                    rl_no_data.setVisibility(View.VISIBLE);
                    if (sharedPreferencesSession.contains(TransactionJSON))
                    {
                    }
                    else
                    {
                        rl_progress_container.setVisibility(View.GONE);
                    }
                }
                else
                {
                    rl_no_data.setVisibility(View.GONE);
                    ClsCommon.printLogW("income filter array:",jsonArrayIncome.toString());
                    allTransactionAdapter1=new AllTransactionAdapter1(jsonArrayIncome,"in");
                    lv.setAdapter(allTransactionAdapter1);
                }
            }
        });

        // Mirror of the income tab over jsonArrayExpense, highlighting with the expense background
        // colour.
        rl_expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allTransactionAdapter1 != null)
                    allTransactionAdapter1.closeAllItems();

                rl_all_transaction.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                rl_income.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                rl_expense.setBackgroundColor(getResources().getColor(R.color.colorExpenseBg));
                if (jsonArrayExpense.length() == 0)
                {
                    rl_no_data.setVisibility(View.VISIBLE);
                    if (sharedPreferencesSession.contains(TransactionJSON))
                    {
                    }
                    else
                    {
                        rl_progress_container.setVisibility(View.GONE);
                    }
                }
                else
                {
                    rl_no_data.setVisibility(View.GONE);
                    ClsCommon.printLogW("Expense filter array:",jsonArrayExpense.toString());
                    allTransactionAdapter1=new AllTransactionAdapter1(jsonArrayExpense,"ex");
                    lv.setAdapter(allTransactionAdapter1);
                }
            }
        });

        // Routes the toolbar back arrow through onBackPressed, so it also returns to MainActivity.
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Shows the cached list at once. When nothing is cached, this call itself starts
        // callService, so on a first launch the fetch is enqueued both here and at the end of
        // onCreate.
        ShowAllTransaction();

        rlAdContainer = findViewById(R.id.adViewBanner);
        sharePrefrClass = new SharePrefrClass(getApplicationContext());

        // Initialises the AdMob SDK with the stored app id when available, else with the ClsCommon
        // default, before the banner is built below.
        if (sharePrefrClass.isContains())
        {
            MobileAds.initialize(getApplicationContext(),sharePrefrClass.getAdvAppId());
        }
        else
        {
            MobileAds.initialize(getApplicationContext(), ClsCommon.ADV_APP_ID);
        }

        Intent intent = new Intent(getApplicationContext(), AdverticementAPICallingService.class);
        getApplicationContext().startService(intent);

        // bindAdvertisement relies on the rlAdContainer lookup and the sharePrefrClass creation
        // above, and bindAdvertisementFB must follow before any AdMob failure callback can run.
        bindAdvertisement();
        bindAdvertisementFB();

        // Runs on every creation, so a cached list is replaced by the server copy when the
        // response arrives.
        callService();
    }

    /**
     * Renders from the cache in one of three ways: an absent key starts callService, and an empty
     * string shows the no-data view and resets all three arrays. Otherwise the text is parsed,
     * split by type and bound to the list. Example: a cached array holding one income, one expense
     * and one entry of another type yields income and expense arrays of one element each, while
     * the all list keeps three.
     */
    public void ShowAllTransaction(){
        if(sharedPreferencesSession.contains(TransactionJSON)){
            if(!sharedPreferencesSession.getString(TransactionJSON,"").equalsIgnoreCase("")){
                try
                {
                    jsonArrayAllTransaction = new JSONArray(sharedPreferencesSession.getString(TransactionJSON,""));

                    // New subset arrays are created on each call, so renders after a refetch start
                    // from empty.
                    jsonArrayExpense = new JSONArray();
                    jsonArrayIncome = new JSONArray();
                    for (int i = 0 ; i < jsonArrayAllTransaction.length() ; i++)
                    {
                        // An entry missing its type is logged and left out of both subsets, but it
                        // stays in the full list.
                        try {
                            if (jsonArrayAllTransaction.getJSONObject(i).getString("type").equals("income"))
                            {
                                jsonArrayIncome.put(jsonArrayAllTransaction.getJSONObject(i));
                            }
                            else if (jsonArrayAllTransaction.getJSONObject(i).getString("type").equals("expense"))
                            {
                                jsonArrayExpense.put(jsonArrayAllTransaction.getJSONObject(i));
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                    // Binds the all list first. When the open extra names a tab, performClick then
                    // runs that tab's handler, which rebinds the list with the filtered array and
                    // moves the highlight.
                    AllTrasactionsMenu(jsonArrayAllTransaction);

                    if(open.equalsIgnoreCase("expense")){
                        rl_expense.performClick();
                    }else if(open.equalsIgnoreCase("income")){
                        rl_income.performClick();
                    }else{
                        AllTrasactionsMenu(jsonArrayAllTransaction);
                    }
                }
                catch ( Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // An empty stored string, written when the server answers "Result Missing!", means
                // the user has no transactions.
                rl_no_data.setVisibility(View.VISIBLE);
                jsonArrayAllTransaction = new JSONArray();
                jsonArrayIncome = new JSONArray();
                jsonArrayExpense = new JSONArray();
            }
        }
        else
        {
            callService();
        }
    }



    /**
     * Posts the user and book ids with empty category and record-count fields. On a "Result
     * Success!" reply it caches and renders the returned Data array through setTransactionJSON.
     * The progress overlays are shown and hidden only when no cache exists, so with a cache the
     * refresh happens without any indicator.
     */
    private void callService()
    {
        if(!sharedPreferencesSession.contains(TransactionJSON))
        {
            rl_progress_container.setVisibility(View.VISIBLE);
        }

        JSONObject jsonObjectPara = new JSONObject();
        try {
            // A null userid or bookid from the session map leaves that field out of the request,
            // because org.json's put with a null value removes the key.
            jsonObjectPara.put("userid", hashMap.get("userid"));
            jsonObjectPara.put("bookid", hashMap.get("bookid"));
            jsonObjectPara.put("categoryid","");
            jsonObjectPara.put("numberofrecords","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClsCommon.printLogW("jsonObjectPara", "" + jsonObjectPara.toString());

        // The JSON text is sent as the request body with an explicit UTF-8 JSON media type.
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonObjectPara.toString());
        userService.ShowAllTransaction(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                if (response.isSuccessful()) {
                    try {

                        // Retrofit hands back a Gson-deserialised object, so it is turned back
                        // into JSON text to be read with org.json.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        ClsCommon.printLogW("Response", "" + jsonObject);
                        if (jsonObject.getString("Message").equals("Result Success!")) {
                            // The cached key is tested before setTransactionJSON writes it, so the
                            // overlays are hidden only on a fetch made while nothing was cached.
                            if(!sharedPreferencesSession.contains(TransactionJSON))
                            {
                               rl_progress_container.setVisibility(View.GONE);
                               rl_progress_container2.setVisibility(View.GONE);
                            }
                            jsonArrayAllTransaction = new JSONArray(jsonObject.getJSONArray("Data").toString());
                            // Whether or not the fresh array matches the cached text, both
                            // branches write it and re-render the list.
                            if (sharedPreferencesSession.contains(TransactionJSON)) {
                                if (sharedPreferencesSession.getString(TransactionJSON,"").equalsIgnoreCase(jsonArrayAllTransaction.toString())) {
                                    setTransactionJSON(jsonArrayAllTransaction.toString());
                                }  else {
                                    setTransactionJSON(jsonArrayAllTransaction.toString());
                                    ClsCommon.printLogW("service called->", "all transaction");
                                }
                            } else {
                                setTransactionJSON(jsonArrayAllTransaction.toString());
                            }
                            ClsCommon.printLogW("ALLTRANSACTION REsponse:",jsonArrayAllTransaction.toString());
                        }
                        else if(jsonObject.getString("Message").equals("Result Missing!")){
                            if(!sharedPreferencesSession.contains(TransactionJSON))
                            {
                                rl_progress_container2.setVisibility(View.GONE);
                                rl_progress_container.setVisibility(View.GONE);
                            }
                            setTransactionJSON("");
                        }else{
                            if(!sharedPreferencesSession.contains(TransactionJSON))
                            {
                                rl_progress_container2.setVisibility(View.GONE);
                                rl_progress_container.setVisibility(View.GONE);
                            }
                            ClsCommon.printLogW("ALLTRANSACTION REsponse:","Failed");
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // An HTTP error status only hides the first-fetch overlays and logs; the cache
                    // is not changed.
                    if(!sharedPreferencesSession.contains(TransactionJSON))
                    {
                        rl_progress_container2.setVisibility(View.GONE);
                        rl_progress_container.setVisibility(View.GONE);
                    }
                    ClsCommon.printLogW("ALLTRANSACTION REsponse:","Failed");
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure is handled the same way as an HTTP error: it hides the
                // overlays when nothing is cached and logs the message.
                if(!sharedPreferencesSession.contains(TransactionJSON))
                {
                    rl_progress_container2.setVisibility(View.GONE);
                    rl_progress_container.setVisibility(View.GONE);
                }
                ClsCommon.printLogW("fiailed:",t.getMessage());

            }
        });
    }

    /**
     * Shows a one-button alert with the given title and message on the red dialog layout; the
     * button or a touch outside closes it. Any exception while building it is logged, and then no
     * dialog appears.
     */
    public void displayDialogRed(Context context, String title, String message)
    {
        try
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_red);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes=dialog.findViewById(R.id.btn_yes);
            TextView tv_dialogbox_message=dialog.findViewById(R.id.lbl_alert_msg);
            TextView tv_dialogbox_title=dialog.findViewById(R.id.lbl_title);
            tv_dialogbox_message.setText(message);
            tv_dialogbox_title.setText(title);

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as displayDialogRed but inflates the blue dialog layout.
     */
    public void displayDialogBlue(Context context, String title, String message)
    {
        try
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_blue);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes=dialog.findViewById(R.id.btn_yes);
            TextView tv_dialogbox_message=dialog.findViewById(R.id.lbl_alert_msg);
            TextView tv_dialogbox_title=dialog.findViewById(R.id.lbl_title);
            tv_dialogbox_message.setText(message);
            tv_dialogbox_title.setText(title);

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as displayDialogRed but inflates the green dialog layout.
     */
    public void displayDialogGreen(Context context, String title, String message)
    {
        try
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_green);
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes=dialog.findViewById(R.id.btn_yes);
            TextView tv_dialogbox_message=dialog.findViewById(R.id.lbl_alert_msg);
            TextView tv_dialogbox_title=dialog.findViewById(R.id.lbl_title);
            tv_dialogbox_message.setText(message);
            tv_dialogbox_title.setText(title);

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Binds a new adapter over the given array with the "all" tab tag; it does not change which
     * tab is highlighted.
     */
    private void AllTrasactionsMenu(JSONArray jsonArray){
        allTransactionAdapter1 = new AllTransactionAdapter1(jsonArray,"all");
        lv.setAdapter(allTransactionAdapter1);
    }


    /**
     * Swipe-enabled list adapter over one JSONArray of transaction objects; curranttab records
     * which tab created it. Swiping or tapping a row reveals delete and edit buttons, and both
     * read that row's object by position from the array held here.
     */
    class AllTransactionAdapter1 extends BaseSwipeAdapter
    {
        JSONArray array;
        String curranttab = "";

        AllTransactionAdapter1(JSONArray jsonArray,String curranttab){
            array = jsonArray;
            this.curranttab=curranttab;
            ClsCommon.printLogW("adpter aray:",jsonArray.toString());
        }

        @Override
        public View generateView(final int position, ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transction_list, parent, false);
            return v;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            final SwipeLayout swip = convertView.findViewById(R.id.swipe);
            TextView tv_amount , tv_category_name,tv_date,tv_id,tv_remark,tv_sign;
            Button btn_delete,btn_edit;
            tv_amount = convertView.findViewById(R.id.tv_amount);
            tv_category_name = convertView.findViewById(R.id.tv_category_name);
            tv_date = convertView.findViewById(R.id.tv_date);
            tv_id = convertView.findViewById(R.id.tv_id);
            tv_remark = convertView.findViewById(R.id.tv_remark);
            tv_sign = convertView.findViewById(R.id.tv_sign);
            btn_delete = convertView.findViewById(R.id.btn_delete);
            btn_edit = convertView.findViewById(R.id.btn_edit);

            try {
                // The badge shows only the day of the month taken from manualdate; for example, a
                // date on the 7th shows "07".
                tv_id.setText(ChangeDateFormat(array.getJSONObject(position).getString("manualdate")));
                tv_amount.setText(array.getJSONObject(position).getString("amount"));
                tv_category_name.setText(session.getCapsSentences(array.getJSONObject(position).getString("categoryname")));
                tv_date.setText(array.getJSONObject(position).getString("manualdate"));
                tv_remark.setText(array.getJSONObject(position).getString("remarks"));

                // INVISIBLE rather than GONE keeps the marker's space in the row layout whether or
                // not a remark exists.
                if(array.getJSONObject(position).getString("remarks").equalsIgnoreCase(""))
                    tv_sign.setVisibility(View.INVISIBLE);
                else
                    tv_sign.setVisibility(View.VISIBLE);

                // The day badge is green for income and red for expense; other types get no
                // background set here.
                if(array.getJSONObject(position).getString("type").equals("income")){
                    tv_id.setBackground(getResources().getDrawable(R.drawable.bg_rounded_tv_green));
                }else if(array.getJSONObject(position).getString("type").equals("expense")){
                    tv_id.setBackground(getResources().getDrawable(R.drawable.bg_rounded_tv_red));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Deletes by the row's expenseid; the type is passed along only to label the
            // confirmation dialog.
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        deleteTransaction(array.getJSONObject(position).getString("expenseid") ,position,array.getJSONObject(position).getString("type"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Opens the Income screen in update mode with every field of the row. It also passes
            // the category name translated for Gujarati or Hindi (empty for other languages) and
            // the current tab tag, then finishes this activity.
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String langname="";
                        if(session.getLanguage().equalsIgnoreCase("gu")){
                            langname=session.gujraticat(array.getJSONObject(position).getString("categoryname"));
                        }else if(session.getLanguage().equalsIgnoreCase("hi")){
                            langname=session.hindicat(array.getJSONObject(position).getString("categoryname"));
                        }

                        startActivity(new Intent(AllTransactions.this,Income.class)
                                .putExtra("Type",array.getJSONObject(position).getString("type"))
                                .putExtra("Amount",array.getJSONObject(position).getString("amount"))
                                .putExtra("ExpenseID",array.getJSONObject(position).getString("expenseid"))
                                .putExtra("From","Update")
                                .putExtra("Category",array.getJSONObject(position).getString("categoryname"))
                                .putExtra("tab",curranttab)
                                .putExtra("lanname",langname)
                                .putExtra("Date",array.getJSONObject(position).getString("manualdate"))
                                .putExtra("Remark",array.getJSONObject(position).getString("remarks")));

                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        AllTransactions.this.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Tapping the row toggles the swipe actions open or closed
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isClickToClose doubles as the open-state flag. When it is set, the tap
                    // closes the row and clears it; otherwise the tap opens the row and sets it,
                    // so the next tap closes it.
                    if(swip.isClickToClose()){
                        swip.close();
                        swip.setClickToClose(false);
                    }else{
                        swip.open();
                        swip.setClickToClose(true);
                    }
                }
            });

        }

        /**
         * Parses manualdate as dd/MM/yyyy and returns the two-digit day. Text that fails to parse
         * is logged and yields an empty string.
         */
        public String ChangeDateFormat(String manualdate)
        {
            String date = "";
            try {
                Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(manualdate);
                date = new SimpleDateFormat("dd").format(date1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return date;
        }

        @Override
        public int getCount() {
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            try
            {
                return array.getJSONObject(position);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {

            return R.id.swipe;
        }

        /**
         * With no network connection, only a red dialog is shown. Otherwise it posts the
         * expenseid, and on a "Result Success!" reply it asks Session to refresh the dashboard,
         * refetches this list through callService and shows a confirmation titled with the
         * capitalised type, for example "Income" and "Income Deleted". Any other reply, HTTP error
         * or network failure hides the progress overlay and shows a generic red error dialog.
         */
        private void deleteTransaction(String expenseIdToDelete, final int position,final String type)
        {
            if (ClsCommon.isNetworkAvailable(AllTransactions.this))
            {
                // Shown whatever the cache state is; the success, error and failure paths below
                // each set it back to INVISIBLE.
                rl_progress_container.setVisibility(View.VISIBLE);
                ClsCommon.printLogW("Adapter", "expenseIDToDelete" + expenseIdToDelete);
                JSONObject jsonObjectPara = new JSONObject();
                try
                {
                    jsonObjectPara.put("expenseid", expenseIdToDelete);
                    ClsCommon.printLogW("Adapter", jsonObjectPara.toString());
                    RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonObjectPara.toString());
                    userService.DeleteExpense(body).enqueue(new Callback<Object>()
                    {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onResponse(Call<Object> call, retrofit2.Response<Object> response)
                        {
                            if (response.isSuccessful())
                            {
                                try
                                {
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                    ClsCommon.printLogW("DeleteResponse", jsonObject.toString());

                                    if (jsonObject.getString("Message").equals("Result Success!"))
                                    {
                                        try
                                        {
                                            // Both refreshes are asynchronous: the list re-renders
                                            // when callService's reply is stored, whether or not
                                            // the dialog is still open.
                                            session.callDashboardService();
                                            callService();
                                            final Dialog dialog = new Dialog(AllTransactions.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            dialog.setContentView(R.layout.one_button_dialogue_view);
                                            dialog.setCanceledOnTouchOutside(true);
                                            Button btn_yes = dialog.findViewById(R.id.btn_yes);
                                            TextView tv_dialogbox_message = dialog.findViewById(R.id.lbl_alert_msg);
                                            TextView tv_dialogbox_title = dialog.findViewById(R.id.lbl_title);
                                            tv_dialogbox_message.setText(session.getCapsSentences(type) +" Deleted");
                                            tv_dialogbox_title.setText(session.getCapsSentences(type));

                                            btn_yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    // Rendering again from the cache on dismissal shows
                                                    // whatever callService has stored by then.
                                                    ShowAllTransaction();
                                                    dialog.dismiss();
                                                }
                                            });
                                            rl_progress_container.setVisibility(View.INVISIBLE);
                                            dialog.show();
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                    else
                                    {
                                        rl_progress_container.setVisibility(View.INVISIBLE);
                                        displayDialogRed(AllTransactions.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                rl_progress_container.setVisibility(View.INVISIBLE);
                                displayDialogRed(AllTransactions.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            rl_progress_container.setVisibility(View.INVISIBLE);
                            displayDialogRed(AllTransactions.this, getResources().getString(R.string.app_name), "Something Went Wrong. Try Again!");
                        }
                    });
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                displayDialogRed(AllTransactions.this, "Expense Manger", "No Internet Connection.");
            }
        }
    }

    /**
     * Back always starts a new MainActivity with a left-to-right slide and finishes this one,
     * instead of popping the back stack.
     */
    @Override
    public void onBackPressed()
    {

        startActivity(new Intent(AllTransactions.this,MainActivity.class));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }

    /**
     * Both banners are destroyed before the activity is torn down; this relies on onCreate having
     * created both ad views.
     */
    @Override
    protected void onDestroy()
    {
        mAdView.destroy();
        mAdViewFB.destroy();
        super.onDestroy();
    }
}
