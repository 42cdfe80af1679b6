/*
 * Drives the home dashboard. It shows an income-versus-expense pie chart and average daily figures
 * for a chosen month or for all months, the latest transaction, and cards that open other screens.
 * callDashboardService fetches per-month totals, adds an "All" entry at index 0 and caches the
 * array through setDashJSON. setDashJSON calls FillMonthSpinner, which rebuilds the month spinner
 * from the cache, and choosing a month then runs CreateChart and CreatePieChartWithData. A
 * separate path runs callTransactionServicetop, setTransactionTop3JSON and settop3trans to cache
 * and show the most recent transaction. These methods share state through the fields jsnMoth,
 * selectedMonth, nodata, the totals and averages, and the preference fields.
 */
package com.ixderen.expensemanager.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.ixderen.expensemanager.AllTransactions;
import com.ixderen.expensemanager.Income;
import com.ixderen.expensemanager.R;
import com.ixderen.expensemanager.Reports;
import com.ixderen.expensemanager.Settings;
import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.ClsCommon;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.UserService;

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
import retrofit2.Callback;
import retrofit2.Response;

public class Dashboard extends Fragment {
    /**
     * Name of the private preferences file that caches the dashboard month array.
     */
    public static final String DASHBOARD_PREF = "DASHBOARD";
    /**
     * Key inside DASHBOARD_PREF under which the serialized month array is stored; setting it to ""
     * marks the cache as holding no data.
     */
    public static final String DashbordJSON = "Dashboard_json";
    /**
     * Slice colors picked by index in CreatePieChartWithData: index 0 for the income slice, index
     * 1 for the expense slice.
     */
    public static final int[] MATERIAL_COLORS = {
            rgb("#61A827"), //income
            rgb("#DD5D5C") //expense
    };
    /**
     * Month selector. When the cache exists its labels are the first array entry's Month (normally
     * "All") followed by "MMM-yyyy" labels.
     */
    public Spinner spMonth;
    public ImageView iv_downCalender;
    /**
     * Reassigned by every adapter row that is built, so it only refers to the most recently
     * rendered row.
     */
    public TextView txtspinner;
    /**
     * Bound by id but not given a listener in this class.
     */
    public RelativeLayout rl_calender;
    /**
     * Navigation cards; each click handler in onCreateView starts another activity and finishes
     * the host.
     */
    CardView card_expense, card_income, card_reports, card_transactions, card_settings, card_share;
    LinearLayout rl_chartview;
    /**
     * Full-screen loading overlay, shown only while the first dashboard fetch runs without any
     * cached data.
     */
    RelativeLayout rl_progress_container;
    /**
     * Shared editor; setDashJSON and setTransactionTop3JSON each reassign it to the file they are
     * writing.
     */
    SharedPreferences.Editor editorSession;
    /**
     * Shared handle that points at either DASHBOARD_PREF or TOP3TRAN_PREF depending on which
     * method assigned it last; getDashJSON uses it before it reassigns it.
     */
    SharedPreferences sharedPreferencesSession;

    /*....................pie chart ...............*/

    private PieChart mChart;
    /**
     * Logged-in user details from Session; the "userid" and "bookid" keys are sent to the
     * services.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Spinner labels, rebuilt on each FillMonthSpinner call; their positions match the spinner's
     * positions.
     */
    List<String> lables;
    Session session;
    UserService userService;
    /**
     * Appended with each "MM-yyyy" month read in FillMonthSpinner and not reset between calls.
     */
    List<String> monthlist;
    /**
     * Month array. After processing, index 0 is {"Month":"All","Total":{"income":n,"expense":n}}
     * and the later entries are server objects whose "Month" is "MM-yyyy" with a "Total" object.
     */
    JSONArray jsnMoth = new JSONArray();
    /**
     * totlaIncome and totalExpense hold the figures for the current chart selection; the two "All"
     * fields hold sums across every month.
     */
    float totlaIncome = 0, totalExpense = 0, totlaAllIncome = 0, totalAllExpense = 0;
    /**
     * Either "All" or a "MM-yyyy" string compared with each entry's Month in CreateChart.
     */
    String selectedMonth = "";
    /**
     * True makes the spinner listener hide the chart and show the no-transaction text instead.
     */
    Boolean nodata = false;
    /**
     * Per-day averages derived in CreateChart and printed with two decimals by
     * CreatePieChartWithData.
     */
    float avgin = 0, avgex = 0;
    TextView notransaction;
    private ImageView iv_calender;
    LinearLayout centerView;
    RelativeLayout rl_workinprogress;
    /**
     * Secondary captions filled with Gujarati or Hindi text, or hidden for English; tvdailyin and
     * tvdailyex hold the averages.
     */
    TextView tvincome, tvexpense, tvtransaction, tvreports, tvsettings, tvshare, tvdaily, tvdailyin, tvdailyex;

    /**
     * Parses a "#RRGGBB" string and returns an opaque color. For "#61A827", the value 0x61A827
     * splits into r=0x61 (97), g=0xA8 (168) and b=0x27 (39); the 0xFF masks drop any bits above
     * the low 24.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Returns the cached month array string, or "" when the key is absent. The contains check runs
     * on whatever file sharedPreferencesSession points at right now, so the field must already be
     * set; onCreateView sets it before FillMonthSpinner runs.
     */
    public String getDashJSON() {
        String DashJSON = "";
        if (sharedPreferencesSession.contains(DashbordJSON)) {
            sharedPreferencesSession = getContext().getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE);
            DashJSON = sharedPreferencesSession.getString(DashbordJSON, "");
        }
        return DashJSON;
    }

    /**
     * Writes the month array with a synchronous commit and then calls FillMonthSpinner, so the
     * spinner and chart rebuild from the new value. Passing "" sends FillMonthSpinner into its
     * single-label, disabled branch.
     */
    public void setDashJSON(String value) {
        ClsCommon.printLogW("sharedprefset->", "Dashboard");
        sharedPreferencesSession = getContext().getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE);
        editorSession = sharedPreferencesSession.edit();
        editorSession.putString(DashbordJSON, value);
        editorSession.commit();
        FillMonthSpinner();
    }

    /**
     * Card showing the most recent transaction; tapping it opens the full transaction list.
     */
    private CardView card_list;
    TextView RCamount, RCcategory, RCDate, RCremoark, RCsign;
    LinearLayout ll_list;
    LinearLayout bottomview;
    /**
     * Key in TOP3TRAN_PREF holding the latest-transactions array; an empty string means the server
     * reported none.
     */
    public static final String TransactionTopJSON = "Transaction_json_Top";
    /**
     * Private file mode used when opening TOP3TRAN_PREF.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    public static final String TOP3TRAN_PREF = "TRANSACTION_TOP";
    RelativeLayout rl_list;
    LinearLayout ll_2;
    ListView lv;
    /**
     * Set to 1 by FillMonthSpinner when the current month is missing from the data and gets added
     * as an extra label.
     */
    int flag = 0;
    /**
     * Last transaction array received by callTransactionServicetop.
     */
    JSONArray top3 = new JSONArray();

    /**
     * Binds every view and localizes captions before it registers listeners. It starts the
     * top-transaction request before any view is looked up; enqueue returns at once, so the
     * callback that reaches settop3trans arrives after this method returns. It ends by starting
     * the dashboard fetch, filling the spinner from any cached data and showing the cached latest
     * transaction.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard, container, false);
        // creating webservice  object
        userService = APIUtils.getUserService(getActivity());
        //get loged info
        session = new Session(getActivity());
        // Must run before callDashboardService, which reads hashMap for the userid.
        hashMap = session.getUserDetails();
        Bundle mybundle = this.getArguments();
        // The fragment must be created with an arguments Bundle holding an "isworking" string,
        // because the result is dereferenced further down.
        String isworking = mybundle.getString("isworking");
        // Runs this fetch before the session preferences below are assigned; it uses its own local
        // Session and preference handles.
        callTransactionServicetop();
        //get dashbord array

        sharedPreferencesSession = getContext().getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE);
        // sharedPreferencesSession must point at DASHBOARD_PREF here, because FillMonthSpinner
        // calls getDashJSON, which calls contains on it first.
        editorSession = sharedPreferencesSession.edit();
        //Find id in dashbord
        card_expense = view.findViewById(R.id.card_expense);
        card_reports = view.findViewById(R.id.card_report);
        card_transactions = view.findViewById(R.id.card_transactions);
        card_income = view.findViewById(R.id.card_income);

        card_settings = view.findViewById(R.id.card_settings);
        card_share = view.findViewById(R.id.card_share);
        /*....................pie chart ...............*/
        rl_progress_container = view.findViewById(R.id.progress_container);
        mChart = view.findViewById(R.id.pie_chart);
        rl_calender = view.findViewById(R.id.rl_calender);
        spMonth = view.findViewById(R.id.spMonth);
        iv_downCalender = view.findViewById(R.id.iv_downCalender);
        iv_calender = view.findViewById(R.id.iv_calender);
        rl_workinprogress = view.findViewById(R.id.rl_workinprogress);
        tvincome = view.findViewById(R.id.tvincome);
        tvexpense = view.findViewById(R.id.tvexpense);
        tvtransaction = view.findViewById(R.id.tvtrans);
        tvreports = view.findViewById(R.id.tvreport);
        tvsettings = view.findViewById(R.id.tvsettings);
        tvshare = view.findViewById(R.id.tvshar);
        tvdaily = view.findViewById(R.id.tvdaily);
        tvdailyin = view.findViewById(R.id.tvdailyin);
        tvdailyex = view.findViewById(R.id.tvdailyex);
        ll_list = view.findViewById(R.id.ll_list);
        rl_chartview = view.findViewById(R.id.rl_chartview);
        //hide when all thing  done
        rl_progress_container.setVisibility(View.GONE);
        RCamount = view.findViewById(R.id.tv_amount);
        RCcategory = view.findViewById(R.id.tv_category_name);
        RCDate = view.findViewById(R.id.tv_date);
        RCremoark = view.findViewById(R.id.tv_remark);
        RCsign = view.findViewById(R.id.tv_sign);
        card_list = view.findViewById(R.id.card_list);
        notransaction = view.findViewById(R.id.notransaction);
        // Hidden at start; the spinner listener shows it when the chosen month has no data.
        notransaction.setVisibility(View.GONE);
        bottomview = view.findViewById(R.id.bottomview);
        ll_2 = view.findViewById(R.id.ll_2);
        rl_list = view.findViewById(R.id.rl_list);
        centerView = view.findViewById(R.id.centerView);
        // Only the string "false", compared ignoring case, shows the work-in-progress overlay; any
        // other value hides it.
        if (isworking.equalsIgnoreCase("false")) {
            rl_workinprogress.setVisibility(View.VISIBLE);
        } else {
            rl_workinprogress.setVisibility(View.GONE);
        }
        // Language codes "gu" and "hi" get localized captions and locale; every other code hides
        // the secondary captions and keeps English text.
        if (session.getLanguage().equalsIgnoreCase("gu")) {
            session.setLocale("gu");
            tvincome.setText("(આવક)");
            tvexpense.setText("(જાવક)");
            tvtransaction.setText("(વ્યવહારો)");
            tvreports.setText("(અહેવાલો)");
            tvsettings.setText("(સેટિંગ્સ)");
            tvshare.setText("(શેર કરો)");
            tvdaily.setText("દૈનિક સરેરાશ આવક/ખર્ચ :");
        } else if (session.getLanguage().equalsIgnoreCase("hi")) {
            session.setLocale("hi");
            tvincome.setText("(आय)");
            tvexpense.setText("(व्यय)");
            tvtransaction.setText("(लेन-देन)");
            tvreports.setText("(रिपोर्ट)");
            tvsettings.setText("(सेटिंग्स)");
            tvshare.setText("(शेयर)");
            tvdaily.setText("दैनिक औसत आय / व्यय :");
        } else {
            //set eng lang
            tvincome.setVisibility(View.GONE);
            tvexpense.setVisibility(View.GONE);
            tvtransaction.setVisibility(View.GONE);
            tvreports.setVisibility(View.GONE);
            tvsettings.setVisibility(View.GONE);
            tvshare.setVisibility(View.GONE);
            tvdaily.setText("Avg Daily Income/Expense:");
        }


        // Fresh lists are needed before FillMonthSpinner runs, which appends to monthlist.
        lables = new ArrayList<>();
        monthlist = new ArrayList<>();

        //go to setting

        card_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Settings.class));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                getActivity().finish();
            }
        });
        card_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Income and expense entry share the Income activity, and the "Type" extra chooses
                // the mode. Every other extra is sent as an empty string.
                startActivity(new Intent(getActivity(), Income.class).putExtra("Type", "Income").putExtra("Amount", "").putExtra("ExpenseID", "").putExtra("From", "").putExtra("Category", "").putExtra("Date", "").putExtra("lanname", "").putExtra("tab", "").putExtra("Remark", ""));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                getActivity().finish();
            }
        });
        card_expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Income.class).putExtra("Type", "Expense").putExtra("Amount", "").putExtra("ExpenseID", "").putExtra("From", "").putExtra("Category", "").putExtra("Date", "").putExtra("lanname", "").putExtra("tab", "").putExtra("Remark", ""));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                getActivity().finish();
            }
        });
        card_transactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "open" extra selects which list AllTransactions shows; the chart slices send
                // "income" or "expense", and this card sends "all".
                startActivity(new Intent(getActivity(), AllTransactions.class).putExtra("open", "all"));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                getActivity().finish();
            }
        });
        card_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Reports.class));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                getActivity().finish();
            }
        });
        card_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made only when both storage permissions are missing; if either
                // one is granted, sharing goes ahead at once. Request code 101 is handled in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{getString(R.string.read), getString(R.string.write)}, 101);
                } else {
                    shareapp();
                }
            }
        });

        // The calendar icon simply opens the spinner's dropdown.
        iv_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spMonth.performClick();
            }
        });
        //select month
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Labels are matched against today's month in "MMM-yyyy" form, and the data is
                    // searched in "MM-yyyy" form, the format the server uses for Month.
                    Date now = Calendar.getInstance().getTime();
                    SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM-yyyy");
                    String strMonth = monthNameFormat.format(now);
                    SimpleDateFormat monthNumberFormat = new SimpleDateFormat("MM-yyyy");
                    String strFormatedMonth = monthNumberFormat.format(now);
                    // The comparison ignores case because labels pass through
                    // session.getCapsSentences.
                    if (strMonth.equalsIgnoreCase(spMonth.getSelectedItem().toString())) {
                        // Searches the serialized array text for the exact fragment
                        // "Month":"MM-yyyy" rather than walking the entries.
                        if (jsnMoth.toString().contains("\"Month\":\"" + strFormatedMonth + "\"")) {
                            String mnth[] = spMonth.getSelectedItem().toString().split("-");
                            // The label splits on '-' into a month name and a year; getmonthno
                            // turns "Mar" into "03", so selectedMonth becomes "03-" followed by
                            // the year, matching the server's Month string.
                            selectedMonth = getmonthno(mnth[0]) + "-" + mnth[1];
                            nodata = false;
                        } else {
                            nodata = true;
                        }
                    } else if (spMonth.getSelectedItem().toString().equalsIgnoreCase("All")) {
                        nodata = false;
                        selectedMonth = "All";
                    } else {
                        nodata = false;
                        String mnth[] = spMonth.getSelectedItem().toString().split("-");
                        selectedMonth = getmonthno(mnth[0]) + "-" + mnth[1];
                    }
                    // Any month with data shows the chart area and recomputes totals, averages and
                    // slices from jsnMoth.
                    if (nodata == false) {
                        notransaction.setVisibility(View.GONE);
                        mChart.setVisibility(View.VISIBLE);
                        rl_chartview.setVisibility(View.VISIBLE);
                        CreateChart();

                    }
                    // The chart is set INVISIBLE rather than GONE, so its space stays reserved in
                    // the layout.
                    if (nodata == true) {
                        mChart.setVisibility(View.INVISIBLE);
                        rl_chartview.setVisibility(View.INVISIBLE);
                        notransaction.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The latest-transaction card opens the full transaction list, just as the transactions
        // card does.
        card_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AllTransactions.class).putExtra("open", "all"));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                getActivity().finish();
            }
        });


        //call dashbord service
        callDashboardService();

        //fill on saved datat in dashbord


        FillMonthSpinner();

        //set top transaction here
        settop3trans();


        return view;
    }

    /**
     * Recomputes the all-month totals from jsnMoth, puts a new "All" entry in front, stores the
     * result back in jsnMoth and redraws the chart. It uses the same key parsing as the
     * callDashboardService callback.
     */
    public void allincomeexpense() {
        // Reset before summing so repeated calls don't add on top of earlier totals.
        totlaAllIncome = 0;
        totalAllExpense = 0;
        for (int i = 0; i < jsnMoth.length(); i++) {
            try {
                // sum the income and expense amounts listed in this month's totals
                String str = jsnMoth.getJSONObject(i).getString("Total");
                str = str.replace("{", "");
                str = str.replace("}", "");
                String strarr[] = str.split(",");
                for (int j = 0; j < strarr.length; j++) {
                    strarr[j] = strarr[j].replace("\"", "");
                    String parts[] = strarr[j].split(":");
                    // Values must be whole numbers; anything else makes Integer.parseInt throw,
                    // and the remaining keys of that month are skipped by the outer catch.
                    String value = parts[1];
                    String name = parts[0].split("-")[0];
                    // A key with no '-', such as "income" in an existing "All" entry, throws here
                    // and that entry adds nothing to the sums.
                    String type = parts[0].split("-")[1];
                    if (name.equalsIgnoreCase("E")) {
                        type = parts[0].split("-")[parts[0].split("-").length - 1];
                    }
                    if (type.equalsIgnoreCase("income")) {
                        totlaAllIncome = totlaAllIncome + Integer.parseInt(value);
                    }
                    if (type.equalsIgnoreCase("expense")) {
                        totalAllExpense = totalAllExpense + Integer.parseInt(value);
                    }
                    ClsCommon.printLogW("All income:", String.valueOf(totlaAllIncome));
                    ClsCommon.printLogW("all Expense:", String.valueOf(totalAllExpense));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //Create Json  all
        JSONArray newArray = new JSONArray();
        JSONObject jsnobjall = new JSONObject();
        try {
            jsnobjall.put("Month", "All");
            JSONObject jObj = new JSONObject();
            jObj.put("income", (int) totlaAllIncome);
            jObj.put("expense", (int) totalAllExpense);
            jsnobjall.put("Total", jObj);
            newArray.put(jsnobjall);
            for (int i = 0; i < jsnMoth.length(); i++) {
                newArray.put(jsnMoth.getJSONObject(i));
            }

            ClsCommon.printLogW("update data:", newArray.toString());
            // From here on, index 0 of jsnMoth is the "All" entry, which CreateChart and
            // CreatePieChartWithData read.
            jsnMoth = newArray;
            CreatePieChartWithData();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds the spinner in one of three ways. With the session flag set and a non-empty cache,
     * labels come from the cache. With the flag set but an empty cache, the spinner is disabled
     * with one current-month label. Without the flag it does the same and also starts a fetch.
     * Setting an adapter makes the spinner listener run, which draws or hides the chart.
     */
    public void FillMonthSpinner() {
        if (session.isDashbordJSONset()) {
            String Dashjson = getDashJSON();
            ClsCommon.printLogW("dashboedpres value", Dashjson);
            if (!Dashjson.equalsIgnoreCase("")) {
                try {
                    //hide no transaction
                    notransaction.setVisibility(View.GONE);
                    // Re-enabled here because the empty-cache branches disable it.
                    spMonth.setEnabled(true);
                    //set value for spinner
                    jsnMoth = new JSONArray(getDashJSON());
                    lables = new ArrayList<>();
                    //to add all month year and income expense
                    lables.add(jsnMoth.getJSONObject(0).getString("Month"));
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-yyyy");
                    String strDate = dateFormat.format(date);
                    //add current month in spinner
                    if (!jsnMoth.toString().contains("\"Month\":\"" + strDate + "\"")) {
                        flag = 1;
                        Date now = Calendar.getInstance().getTime();
                        SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM-yyyy");
                        String strMonth = monthNameFormat.format(now);
                        String Cap = session.getCapsSentences(strMonth);
                        lables.add(Cap);

                    }
                    // Starts at 1 to skip the "All" entry. Each "MM-yyyy" month is reformatted to
                    // "MMM-yyyy" with the default locale, so "03-yyyy" becomes "Mar-yyyy" under an
                    // English locale.
                    for (int i = 1; i < jsnMoth.length(); i++) {
                        String month = jsnMoth.getJSONObject(i).getString("Month");
                        monthlist.add(month);
                        ClsCommon.printLogW("month:", month);
                        SimpleDateFormat formato = new SimpleDateFormat("MM-yyyy");
                        Date dt = formato.parse(month);
                        SimpleDateFormat sfd = new SimpleDateFormat("MMM-yyyy");

                        String nmonth = sfd.format(dt);
                        ClsCommon.printLogW("formated month:", nmonth);
                        String Cap = session.getCapsSentences(nmonth);
                        lables.add(Cap);
                    }
                    // Both overrides call super.getView, so dropdown rows also use
                    // R.layout.spinner_item with black text.
                    ArrayAdapter aa = new ArrayAdapter(getActivity(), R.layout.spinner_item, lables) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            txtspinner = view.findViewById(R.id.txtspinner);
                            txtspinner.setTextColor(getResources().getColor(R.color.black));
                            return view;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            txtspinner = view.findViewById(R.id.txtspinner);
                            txtspinner.setTextColor(Color.BLACK);
                            return view;
                        }
                    };
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    //Setting the ArrayAdapter data on the Spinner
                    spMonth.setAdapter(aa);
                    Date now = Calendar.getInstance().getTime();
                    SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM-yyyy");
                    String currentMonth = monthNameFormat.format(now);
                    // Chooses the label equal to today's "MMM-yyyy" value, ignoring case; with no
                    // match the spinner stays on position 0.
                    for (int i = 0; i < lables.size(); i++) {
                        if (lables.get(i).equalsIgnoreCase(currentMonth)) {
                            spMonth.setSelection(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lables = new ArrayList<>();
                nodata = true;
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-yyyy");
                String strMonth = dateFormat.format(date);
                lables.add(strMonth);
                try {

                    ArrayAdapter aa = new ArrayAdapter(getActivity(), R.layout.spinner_item, lables) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            txtspinner = view.findViewById(R.id.txtspinner);
                            txtspinner.setTextColor(getResources().getColor(R.color.black));
                            return view;

                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            txtspinner = view.findViewById(R.id.txtspinner);
                            txtspinner.setTextColor(Color.BLACK);
                            return view;
                        }
                    };
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    //Setting the ArrayAdapter data on the Spinner
                    spMonth.setAdapter(aa);
                    spMonth.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Nothing has been cached yet, so the placeholder label is shown while the fetch below
            // runs; a successful reply writes the cache and calls this method again.
            lables = new ArrayList<>();
            nodata = true;
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-yyyy");
            String strMonth = dateFormat.format(date);
            lables.add(strMonth);

            try {

                ArrayAdapter aa = new ArrayAdapter(getActivity(), R.layout.spinner_item, lables) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        txtspinner = view.findViewById(R.id.txtspinner);
                        txtspinner.setTextColor(getResources().getColor(R.color.black));
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        txtspinner = view.findViewById(R.id.txtspinner);
                        txtspinner.setTextColor(Color.BLACK);
                        return view;
                    }
                };

                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                //Setting the ArrayAdapter data on the Spinner
                spMonth.setAdapter(aa);
                spMonth.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callDashboardService();
        }


    }

    /**
     * Shows a modal, untitled dialog from dialog_red with the given title and message. It closes
     * on its button or on a touch outside, and any failure is only logged.
     */
    public void displayDialogRed(final Context mcontext, String title, String message) {
        try {
            final Dialog dialog = new Dialog(mcontext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_red);
            dialog.setCanceledOnTouchOutside(true);
            Button yes_button = dialog.findViewById(R.id.btn_yes);
            TextView lbl_alert_message = dialog
                    .findViewById(R.id.lbl_alert_msg);
            TextView lbl_alert_title = dialog
                    .findViewById(R.id.lbl_title);
            lbl_alert_message.setText(message);
            lbl_alert_title.setText(title);

            yes_button.setOnClickListener(new View.OnClickListener() {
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
     * Same dialog as displayDialogRed, built from the dialog_blue layout.
     */
    public void displayDialogBlue(final Context mcontext, String title, String message) {
        try {
            final Dialog dialog = new Dialog(mcontext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_blue);
            dialog.setCanceledOnTouchOutside(true);
            Button yes_button = dialog.findViewById(R.id.btn_yes);
            TextView lbl_alert_message = dialog
                    .findViewById(R.id.lbl_alert_msg);
            TextView lbl_alert_title = dialog
                    .findViewById(R.id.lbl_title);
            lbl_alert_message.setText(message);
            lbl_alert_title.setText(title);

            yes_button.setOnClickListener(new View.OnClickListener() {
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
     * Same dialog as displayDialogRed, built from the dialog_green layout.
     */
    public void displayDialogGreen(final Context mcontext, String title, String message) {
        try {
            final Dialog dialog = new Dialog(mcontext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_green);
            dialog.setCanceledOnTouchOutside(true);
            Button yes_button = dialog.findViewById(R.id.btn_yes);
            TextView lbl_alert_message = dialog
                    .findViewById(R.id.lbl_alert_msg);
            TextView lbl_alert_title = dialog
                    .findViewById(R.id.lbl_title);
            lbl_alert_message.setText(message);
            lbl_alert_title.setText(title);

            yes_button.setOnClickListener(new View.OnClickListener() {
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
     * Sets the totals and daily averages for selectedMonth and draws the chart. It returns 1 when
     * "All" is selected or a month entry matched, and 0 when jsnMoth is null or no entry matched.
     */
    public int CreateChart() {

        if (jsnMoth != null) {
            if (selectedMonth.equalsIgnoreCase("All")) {
                try {
                    // For "All" the totals come straight from index 0's Total object rather than
                    // being summed again.
                    totlaIncome = Float.parseFloat(jsnMoth.getJSONObject(0).getJSONObject("Total").getString("income"));
                    totalExpense = Float.parseFloat(jsnMoth.getJSONObject(0).getJSONObject("Total").getString("expense"));
                    // The day count adds up every month after index 0. The current month
                    // contributes only today's day of month, and other months contribute their
                    // full length. For example, one 31-day month plus the current month on day 10
                    // gives 41 days, so an income of 4100 averages 100.00.
                    int totaldays = 0;
                    int currantmonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    ClsCommon.printLogW("currantmonth:", String.valueOf(currantmonth));
                    for (int i = 1; i < jsnMoth.length(); i++) {
                        String spmonth = jsnMoth.getJSONObject(i).getString("Month");
                        // Month is "MM-yyyy"; quotes are removed before it is split into month and
                        // year.
                        int month = Integer.parseInt(spmonth.replace("\"", "").split("-")[0]);
                        ClsCommon.printLogW("selectedmonth:", String.valueOf(month));
                        if (month == currantmonth && Integer.parseInt(spmonth.replace("\"", "").split("-")[1]) == Calendar.getInstance().get(Calendar.YEAR)) {
                            totaldays = totaldays + Calendar.getInstance().get(Calendar.DATE);
                        } else {
                            totaldays = totaldays + gettotaldays(Integer.parseInt(spmonth.replace("\"", "").split("-")[0]), Integer.parseInt(spmonth.replace("\"", "").split("-")[1]));
                        }
                    }

                    ClsCommon.printLogW("All Totaldays:", String.valueOf(totaldays));
                    avgex = totalExpense / totaldays;
                    avgin = totlaIncome / totaldays;
                    CreatePieChartWithData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;

            } else {


                // Scans for the entry whose Month equals selectedMonth and rebuilds its totals
                // with the same key parsing used for the "All" sums. It stops at the first match.
                for (int i = 0; i < jsnMoth.length(); i++) {
                    try {
                        if (jsnMoth.getJSONObject(i).getString("Month").equalsIgnoreCase(selectedMonth)) {
                            // Reset per match so a previous selection's totals don't carry over.
                            totlaIncome = 0;
                            totalExpense = 0;
                            ClsCommon.printLogW("seletedmonth:", selectedMonth);
                            ClsCommon.printLogW("datamonth:", jsnMoth.getJSONObject(i).getString("Month"));

                            // sum the income and expense amounts listed in the selected month's totals
                            String str = jsnMoth.getJSONObject(i).getString("Total");
                            str = str.replace("{", "");
                            str = str.replace("}", "");
                            String strarr[] = str.split(",");
                            for (int j = 0; j < strarr.length; j++) {
                                strarr[j] = strarr[j].replace("\"", "");
                                String parts[] = strarr[j].split(":");
                                String value = parts[1];
                                String name = parts[0].split("-")[0];
                                String type = parts[0].split("-")[1];
                                if (name.equalsIgnoreCase("E")) {
                                    type = parts[0].split("-")[parts[0].split("-").length - 1];
                                }
                                if (type.equalsIgnoreCase("income")) {
                                    totlaIncome = totlaIncome + Integer.parseInt(value);
                                }
                                if (type.equalsIgnoreCase("expense")) {
                                    totalExpense = totalExpense + Integer.parseInt(value);
                                }
                                ClsCommon.printLogW("value:", value);
                                ClsCommon.printLogW("name:", name);
                                ClsCommon.printLogW("type:", type);
                            }
                            int currantmonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                            ClsCommon.printLogW("currantmonth:", String.valueOf(currantmonth));
                            int month = Integer.parseInt(selectedMonth.replace("\"", "").split("-")[0]);
                            ClsCommon.printLogW("selectedmonth:", String.valueOf(month));
                            // For the current month of the current year the divisor is today's day
                            // of month, so on day 10 an expense of 300 averages 30.00.
                            if (month == currantmonth && Integer.parseInt(selectedMonth.replace("\"", "").split("-")[1]) == Calendar.getInstance().get(Calendar.YEAR)) {
                                int today = Calendar.getInstance().get(Calendar.DATE);
                                ClsCommon.printLogW("todays date:", String.valueOf(today));
                                avgex = totalExpense / today;
                                avgin = totlaIncome / today;
                            } else {
                                // For a past or other month the divisor is the full month length;
                                // a 29-day February with an expense of 580 averages 20.00.
                                int totaldays = gettotaldays(Integer.parseInt(selectedMonth.replace("\"", "").split("-")[0]), Integer.parseInt(selectedMonth.replace("\"", "").split("-")[1]));
                                ClsCommon.printLogW("no of days:", String.valueOf(totaldays));
                                avgex = totalExpense / totaldays;
                                avgin = totlaIncome / totaldays;
                            }
                            CreatePieChartWithData();
                            return 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return 0;
    }

    /**
     * Prints the averages and configures the donut chart. Its center text is always the all-time
     * balance from index 0: income 5000 minus expense 3200 shows 1800, whichever month is
     * selected. Only positive totals get slices, and tapping a slice opens the matching
     * transaction list.
     */
    public void CreatePieChartWithData() {
        tvdailyex.setText(String.format("%.02f", (avgex)));
        tvdailyin.setText(String.format("%.02f", (avgin)));
        try {
            ClsCommon.printLogW("totlaincome:", String.valueOf(totlaIncome));
            ClsCommon.printLogW("totalexpense:", String.valueOf(totalExpense));
            double curbal = Float.parseFloat(jsnMoth.getJSONObject(0).getJSONObject("Total").getString("income")) - Float.parseFloat(jsnMoth.getJSONObject(0).getJSONObject("Total").getString("expense"));

            // Slice values are raw amounts, not percentages.
            mChart.setUsePercentValues(false);
            mChart.setCenterText("Currant Balance" + "\n" + String.format("%.0f", (curbal)));
            mChart.setCenterTextColor(Color.BLACK);
            mChart.setCenterTextSize(14);
            mChart.setDrawHoleEnabled(true);
            mChart.setHoleColor(Color.WHITE);
            mChart.setHoleRadius(48f);
            mChart.setDrawCenterText(true);
            Legend l = mChart.getLegend();
            l.setEnabled(true);

            mChart.setRotationAngle(360);
            // disable rotation of the chart by touch
            mChart.setRotationEnabled(false);
            mChart.setTransparentCircleRadius(11.0f);
            mChart.setAnimationCacheEnabled(false);
            mChart.setExtraBottomOffset(20f);
            mChart.setExtraLeftOffset(20f);
            mChart.setExtraRightOffset(20f);
            Description description = new Description();
            description.setText("");
            mChart.setDescription(description);
            // These offsets replace the left, right and bottom offsets set just above.
            mChart.setExtraOffsets(-10f, 0f, -10f, -10f);
            // Slice labels are not drawn on the slices; the legend carries the names.
            mChart.setDrawSliceText(false);

            //chart click listner
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    ClsCommon.printLogW("seleted:", String.valueOf(e.getData()));
                    // The income entry carries data 1 and the expense entry data 0 (see the
                    // PieEntry constructors), so "0" opens the expense list and any other value
                    // opens the income list.
                    if (e.getData().toString().equalsIgnoreCase("0")) {

                        Intent intent = new Intent(getActivity(), AllTransactions.class);
                        intent.putExtra("open", "expense");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        getActivity().finish();
                    } else {
                        Intent intent = new Intent(getActivity(), AllTransactions.class);
                        intent.putExtra("open", "income");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        getActivity().finish();
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });

            //chart click listner ends

            ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
            // The second PieEntry argument is the entry's data object, read back by the slice tap
            // listener.
            PieEntry pieEntryIncome = new PieEntry(totlaIncome, 1);
            if (session.getLanguage().equalsIgnoreCase("gu")) {
                pieEntryIncome.setLabel("Income(આવક) ");
            } else if (session.getLanguage().equalsIgnoreCase("hi")) {
                pieEntryIncome.setLabel("Income(आय) ");
            } else {
                pieEntryIncome.setLabel("Income ");
            }
            PieEntry pieEntryExpense = new PieEntry(totalExpense, 0);
            if (session.getLanguage().equalsIgnoreCase("gu")) {
                pieEntryExpense.setLabel("Expense(જાવક) ");
            } else if (session.getLanguage().equalsIgnoreCase("hi")) {
                pieEntryExpense.setLabel("Expense(व्यय) ");
            } else {
                pieEntryExpense.setLabel("Expense ");
            }
            // A zero total gets no slice; when both are zero the data set is empty.
            if (totlaIncome > 0) {
                yVals1.add(pieEntryIncome);
            }
            if (totalExpense > 0) {
                yVals1.add(pieEntryExpense);
            }

            // create pie data set
            PieDataSet dataSet = new PieDataSet(yVals1, "");
            dataSet.setSliceSpace(1); // space between slices of divided chart
            // A selection shift of 0 keeps a tapped slice from moving outward.
            dataSet.setSelectionShift(0f);
            dataSet.setValueTextColor(Color.WHITE);
            dataSet.setValueTextSize(0f);

            ArrayList<Integer> colors = new ArrayList<Integer>();
            // Colors are assigned in entry order. With only an expense slice, red must come first.
            // With only income, green comes first. With both, green then red follows the order
            // income then expense.
            if (totlaIncome == 0) {
                colors.add(MATERIAL_COLORS[1]);
            } else if (totalExpense == 0) {
                colors.add(MATERIAL_COLORS[0]);
            } else {
                for (int c : MATERIAL_COLORS)
                    colors.add(c);
            }
            // Holo blue is a third color, only reached if the set ever has more than two entries.
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);

            // create pie data object
            PieData pieData = new PieData(dataSet);
            pieData.setValueTextSize(-1f);

            // legend on the chart
            Legend legend = mChart.getLegend();
            legend.setFormSize(14f);
            legend.setTextSize(14f);
            legend.setFormToTextSpace(10);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

            //setting data into chart
            mChart.setData(pieData);
            // chart animation
            mChart.animateY(400, Easing.EaseInOutQuad);
            // Clears any leftover highlight before redrawing.
            mChart.highlightValues(null);
            mChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a share intent from the app name, the R.string.url text followed by the package name,
     * and an image Uri. The Uri comes from inserting the launcher icon into the media store. The
     * intent action and extra keys are read from string resources.
     */
    public void shareapp() {

        Uri imageUri = null;
        try {
            // When insertImage returns null, Uri.parse throws NullPointerException; it is caught,
            // and the share goes out with a null stream extra.
            imageUri = Uri.parse(android.provider.MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), null, null));
        } catch (NullPointerException e) {

        }
        String url = getString(R.string.app_name) + " \n " + getString(R.string.url) + getActivity().getPackageName();
        String subject = getResources().getString(R.string.app_name);
        Intent shareintent = new Intent(getString(R.string.send));
        shareintent.putExtra(getString(R.string.subject), subject);
        shareintent.setType("image/jpg");
        shareintent.putExtra(getString(R.string.shartext), url);
        shareintent.putExtra(getString(R.string.stream), imageUri);
        startActivity(Intent.createChooser(shareintent, getString(R.string.shar)));

    }

    /**
     * For request code 101, shareapp runs as soon as any result arrives, whether the permissions
     * were granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults != null) {
                    String Permissions = "";
                    for (String per : permissions) {

                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            Permissions += "\n" + per;

                        }

                    }


                    shareapp();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Posts {"userid": ...} to GetSummerizedReportData. On "Result Success!" it totals every
     * month, puts the "All" entry in front and stores the array through setDashJSON when it
     * differs from the session copy. Any other message stores "" so the spinner shows its empty
     * state. The loading overlay appears only when nothing is cached yet.
     */
    public void callDashboardService() {
        ClsCommon.printLogW("Dashbord service", "called from fragment");
        // Reassigned here because setTransactionTop3JSON may have left this field pointing at
        // TOP3TRAN_PREF.
        sharedPreferencesSession = getContext().getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE);
        if (!sharedPreferencesSession.contains(DashbordJSON)) {
            rl_progress_container.setVisibility(View.VISIBLE);
        }
        JSONObject jsonObjectPara = new JSONObject();
        try {
            jsonObjectPara.put("userid", hashMap.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonPara = jsonObjectPara.toString();
        ClsCommon.printLogW("SignUp", "" + jsonPara);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonPara);
        Call<Object> call = userService.GetSummerizedReportData(requestBody);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonResponse = new JSONObject(new Gson().toJson(response.body()));
                        ClsCommon.printLogW("Dashboard service from fragment", "" + jsonResponse);
                        // Only this exact message counts as data; any other message goes to the
                        // empty-data branch.
                        if (jsonResponse.getString("Message").equals("Result Success!")) {
                            nodata = false;
                            // A local array with the same name as the field; it is copied to
                            // Dashboard.this.jsnMoth straight away, and the loop below reads the
                            // field.
                            JSONArray jsnMoth = new JSONArray(jsonResponse.getJSONArray("Data").toString());
                            Dashboard.this.jsnMoth = jsnMoth;
                            // Reset so a second reply is not added onto the previous sums.
                            totlaAllIncome = 0;
                            totalAllExpense = 0;
                            for (int i = 0; i < Dashboard.this.jsnMoth.length(); i++) {
                                try {
                                    // sum the income and expense amounts listed in this month's totals
                                    String str = Dashboard.this.jsnMoth.getJSONObject(i).getString("Total");
                                    str = str.replace("{", "");
                                    str = str.replace("}", "");
                                    String strarr[] = str.split(",");
                                    for (int j = 0; j < strarr.length; j++) {
                                        strarr[j] = strarr[j].replace("\"", "");
                                        String parts[] = strarr[j].split(":");
                                        String value = parts[1];
                                        String name = parts[0].split("-")[0];
                                        String type = parts[0].split("-")[1];
                                        if (name.equalsIgnoreCase("E")) {
                                            type = parts[0].split("-")[parts[0].split("-").length - 1];
                                        }
                                        if (type.equalsIgnoreCase("income")) {
                                            totlaAllIncome = totlaAllIncome + Integer.parseInt(value);
                                        }
                                        if (type.equalsIgnoreCase("expense")) {
                                            totalAllExpense = totalAllExpense + Integer.parseInt(value);
                                        }
                                        ClsCommon.printLogW("All income:", String.valueOf(totlaAllIncome));
                                        ClsCommon.printLogW("all Expense:", String.valueOf(totalAllExpense));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //Create Json  all
                            JSONArray newArray = new JSONArray();
                            JSONObject jsnobjall = new JSONObject();
                            try {
                                jsnobjall.put("Month", "All");
                                JSONObject jObj = new JSONObject();
                                jObj.put("income", (int) totlaAllIncome);
                                jObj.put("expense", (int) totalAllExpense);
                                jsnobjall.put("Total", jObj);
                                newArray.put(jsnobjall);
                                for (int i = 0; i < Dashboard.this.jsnMoth.length(); i++) {
                                    newArray.put(Dashboard.this.jsnMoth.getJSONObject(i));
                                }

                                ClsCommon.printLogW("update data:", newArray.toString());
                                Dashboard.this.jsnMoth = newArray;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Must come before setDashJSON: the overlay was shown only when the
                            // key was absent, and after the write contains returns true, so a
                            // later check would leave it showing.
                            if (!sharedPreferencesSession.contains(DashbordJSON)) {
                                rl_progress_container.setVisibility(View.GONE);
                            }
                            if (session.isDashbordJSONset()) {
                                // Rewriting only on change avoids rebuilding the spinner, and
                                // resetting the user's selection, when the server sends identical
                                // data.
                                if (!session.getDashJSON().equalsIgnoreCase(Dashboard.this.jsnMoth.toString())) {
                                    setDashJSON(Dashboard.this.jsnMoth.toString());
                                    ClsCommon.printLogW("service called->", "Dashboard");
                                }
                            } else {
                                setDashJSON(Dashboard.this.jsnMoth.toString());
                            }

                            // This logs the local array, which does not include the "All" entry.
                            ClsCommon.printLogW("ExpenseHistory REsponse:", jsnMoth.toString());


                        } else {
                            if (!sharedPreferencesSession.contains(DashbordJSON)) {
                                rl_progress_container.setVisibility(View.GONE);
                            }
                            // The month report JSON kept in Session is cleared alongside the
                            // dashboard cache.
                            session.setMonthreportJson("");

                            nodata = true;
                            //set json as null for empty iten soon in spinner
                            setDashJSON("");
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    // An HTTP error keeps whatever is cached and only drops the first-load
                    // overlay.
                    if (!sharedPreferencesSession.contains(DashbordJSON)) {
                        rl_progress_container.setVisibility(View.GONE);
                    }
                    ClsCommon.printLogW("Failed :", "From dashbord fragment service\n");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // As on the other paths, the first-load overlay is hidden when nothing is cached.
                if (!session.isDashbordJSONset()) {
                    rl_progress_container.setVisibility(View.GONE);
                }
                ClsCommon.printLogW("Failed :", "From dashbord fragment service\n" + t.getMessage());
            }
        });
    }

    /**
     * Returns the length of a 1-based month using Gregorian leap rules: a year divisible by 400
     * gives February 29 days, one divisible by 100 gives 28, and one divisible by 4 gives 29. So
     * 1900 gives 28 and 2000 gives 29. A month outside 1–12 returns 0.
     */
    public int gettotaldays(int month, int year) {
        int totaldays = 0;
        switch (month) {
            case 1:
                totaldays = 31;
                break;
            case 3:
                totaldays = 31;
                break;
            case 5:
                totaldays = 31;
                break;
            case 7:
                totaldays = 31;
                break;
            case 8:
                totaldays = 31;
                break;
            case 10:
                totaldays = 31;
                break;
            case 12:
                totaldays = 31;
                break;
            case 4:
                totaldays = 30;
                break;
            case 6:
                totaldays = 30;
                break;
            case 9:
                totaldays = 30;
                break;
            case 11:
                totaldays = 30;
                break;
            case 2:
                if (year % 400 == 0)
                    totaldays = 29;
                else if (year % 100 == 0)
                    totaldays = 28;
                else if (year % 4 == 0)
                    totaldays = 29;
                else
                    totaldays = 28;
                break;
        }
        return totaldays;
    }

    //get month number
    public String getmonthno(String name) {
        // Maps an exact, case-sensitive English three-letter month name to its two-digit number;
        // any other string, such as "MAR" or a name in another language, returns "0".
        String monthno = "0";
        switch (name) {
            case "Jan":
                monthno = "01";
                break;
            case "Feb":
                monthno = "02";
                break;
            case "Mar":
                monthno = "03";
                break;
            case "Apr":
                monthno = "04";
                break;
            case "May":
                monthno = "05";
                break;
            case "Jun":
                monthno = "06";
                break;
            case "Jul":
                monthno = "07";
                break;
            case "Aug":
                monthno = "08";
                break;
            case "Sep":
                monthno = "09";
                break;
            case "Oct":
                monthno = "10";
                break;
            case "Nov":
                monthno = "11";
                break;
            case "Dec":
                monthno = "12";
                break;
        }
        return monthno;
    }

    /**
     * Shows the first cached transaction on card_list, using the activity's preference file. It
     * returns at once when the fragment has no activity. A non-empty cache fills amount, category,
     * date and remark. A cached empty string hides both list views. With no key stored it starts
     * callTransactionServicetop.
     */
    public void settop3trans() {
        //intializer sharedpre
        SharedPreferences transactionTopsharedPref = null;
        if (getActivity() != null) {
            transactionTopsharedPref = getActivity().getSharedPreferences(TOP3TRAN_PREF, PRIVATE_MODE);
        }
        if (transactionTopsharedPref == null) {
            return;
        }
        if (transactionTopsharedPref.contains(TransactionTopJSON)) {
            String topjson = transactionTopsharedPref.getString(TransactionTopJSON, "");
            if (!topjson.equalsIgnoreCase("")) {
                // rl_list is shown and ll_list hidden whenever the cache holds data.
                rl_list.setVisibility(View.VISIBLE);
                ll_list.setVisibility(View.GONE);
                //set values in varaibles
                try {
                    JSONArray topTrans = new JSONArray(topjson);
                    try {
                        // Derives the day of month from "dd/MM/yyyy"; the date shown below uses
                        // the raw manualdate string instead.
                        String Day = ChangeDateFormat(topTrans.getJSONObject(0).getString("manualdate"));
                        // The amount is shown as stored, prefixed with the rupee sign.
                        RCamount.setText("₹" + topTrans.getJSONObject(0).getString("amount"));
                        RCcategory.setText(session.getCapsSentences(topTrans.getJSONObject(0).getString("categoryname")));
                        RCDate.setText(topTrans.getJSONObject(0).getString("manualdate"));
                        RCremoark.setText(topTrans.getJSONObject(0).getString("remarks"));
                        // An empty remark hides the separator sign but keeps its space
                        // (INVISIBLE).
                        if (topTrans.getJSONObject(0).getString("remarks").equalsIgnoreCase("")) {
                            RCsign.setVisibility(View.INVISIBLE);
                        } else {
                            RCsign.setVisibility(View.VISIBLE);
                        }
                        // Matching is exact and case-sensitive; any other type leaves the amount's
                        // current text color.
                        if (topTrans.getJSONObject(0).getString("type").equals("income")) {
                            RCamount.setTextColor(getActivity().getResources().getColor(R.color.colorGreen));
                        } else if (topTrans.getJSONObject(0).getString("type").equals("expense")) {
                            RCamount.setTextColor(getActivity().getResources().getColor(R.color.colorRed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ll_list.setVisibility(View.GONE);
                rl_list.setVisibility(View.INVISIBLE);

            }

        } else {
            //no data set
            callTransactionServicetop();
        }

    }

    /**
     * Stores the transaction array with a synchronous commit and refreshes the card; nothing
     * happens when the fragment is detached. It reuses the shared sharedPreferencesSession and
     * editorSession fields, leaving them pointing at TOP3TRAN_PREF until another method reassigns
     * them.
     */
    @SuppressLint("WrongConstant")
    public void setTransactionTop3JSON(String value) {
        ClsCommon.printLogW("sharedprefset->", "Dashboard");
        if (getActivity() != null) {
            sharedPreferencesSession = getActivity().getSharedPreferences(TOP3TRAN_PREF, Context.MODE_PRIVATE);
            editorSession = sharedPreferencesSession.edit();
            editorSession.putString(TransactionTopJSON, value);
            editorSession.commit();
            settop3trans();
        }
    }

    //WebServices
    @SuppressLint("WrongConstant")
    public void callTransactionServicetop() {

        // The service, session and user details are built locally rather than taken from the
        // fields.
        UserService userService = APIUtils.getUserService(getActivity());
        Session session = new Session(getActivity());
        HashMap<String, String> hashMap = session.getUserDetails();

        //Intializer SharedPreferences
        SharedPreferences transactionTopsharedPreferencesSession = getActivity().getSharedPreferences(TOP3TRAN_PREF, PRIVATE_MODE);

        //creating a json object to send
        JSONObject jsonObjectPara = new JSONObject();
        try {
            jsonObjectPara.put("userid", hashMap.get("userid"));
            jsonObjectPara.put("bookid", hashMap.get("bookid"));
            jsonObjectPara.put("categoryid", "");
            // Asks for the three most recent transactions of the user's book with no category
            // filter.
            jsonObjectPara.put("numberofrecords", "3");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClsCommon.printLogW("jsonObjectPara", "" + jsonObjectPara.toString());
        //converting json object to a request
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectPara.toString());
        //creating a call object

        Call<Object> call = userService.ShowAllTransaction(requestBody);
        //enquing the call
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonResponse = new JSONObject(new Gson().toJson(response.body()));
                        ClsCommon.printLogW("Response", "" + jsonResponse);
                        // "Result Success!" rewrites the cache only when it differs and then
                        // redraws the card; "Result Missing!" stores "" so the card is hidden.
                        if (jsonResponse.getString("Message").equals("Result Success!")) {

                            JSONArray myarray = new JSONArray(jsonResponse.getJSONArray("Data").toString());
                            top3 = myarray;
                            if (transactionTopsharedPreferencesSession.contains(TransactionTopJSON)) {
                                String topjsone = transactionTopsharedPreferencesSession.getString(TransactionTopJSON, "");
                                if (topjsone.equalsIgnoreCase(myarray.toString())) {
                                    settop3trans();
                                } else {
                                    // setTransactionTop3JSON already calls settop3trans, so the
                                    // card is filled twice on this path.
                                    setTransactionTop3JSON(top3.toString());
                                    settop3trans();
                                    ClsCommon.printLogW("service called->", "all transaction");
                                }
                            } else {
                                setTransactionTop3JSON(top3.toString());
                                settop3trans();
                            }
                            ClsCommon.printLogW("TopTRANSACTION REsponse:", myarray.toString());
                        } else if (jsonResponse.getString("Message").equals("Result Missing!")) {
                            setTransactionTop3JSON("");
                        } else {
                            ClsCommon.printLogW("TopTRANSACTION REsponse:", "Failed");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ClsCommon.printLogW("ALLTRANSACTION REsponse:", "Failed");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ClsCommon.printLogW("fiailed:", t.getMessage());
            }
        });
    }

    /**
     * Parses a "dd/MM/yyyy" string and returns its two-digit day; a day field of 05 gives "05",
     * and a string that fails to parse gives "".
     */
    public String ChangeDateFormat(String manualdate) {
        String day = "";
        try {

            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(manualdate);
            day = new SimpleDateFormat("dd").format(date);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return day;
    }
}
