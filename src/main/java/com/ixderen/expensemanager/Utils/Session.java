/*
 * Keeps login state, profile fields, running totals and the chosen language in the "user"
 * SharedPreferences file, and caches server JSON in five more preference files: dashboard, monthly
 * report, categories, all transactions and the top three transactions. Each call* method posts a
 * JSON body with the stored userid (plus bookid for transactions) through the UserService from
 * APIUtils. The Retrofit body is turned into a JSONObject via Gson, "Message" must equal "Result
 * Success!", and the "Data" array is then written to the matching cache file. callDashboardService
 * also starts the top-three request, and UpdateWidget sums the current month into the totals and
 * broadcasts a widget update. logoutUser clears the user file and all five cache files; the
 * remaining helpers handle fonts, the keyboard, dialogs, dates, title case, month numbers and
 * category labels.
 */
package com.ixderen.expensemanager.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixderen.expensemanager.R;
import com.ixderen.expensemanager.Widget.NewAppWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An instance is bound to the Context given at construction; that Context serves all later
 * preference, resource, dialog-free broadcast and network work, including inside the asynchronous
 * callbacks, which run after the call* method has already returned.
 */
public class Session {
    /**
     * Keys for the cached JSON strings: TransactionJSON lives in ALLTRAN_PREF, DashbordJSON in
     * DASHBOARD_PREF, CategoryJSON and CategoryColorJSON both in INEX_CAT_PREF, MonthreportJson in
     * MONTH_REPORT_PREF and TransactionTopJSON in TOP3TRAN_PREF.
     */
    public static final String TransactionJSON = "Transaction_json";
    public static final String DashbordJSON = "Dashboard_json";
    public static final String CategoryJSON = "CategoryJSON";
    public static final String CategoryColorJSON = "CategoryColorJson";
    public static final String MonthreportJson = "MonthreportJson";
    public static final String TransactionTopJSON = "Transaction_json_Top";

    /**
     * Profile keys in the user file; createLoginSession reads JSON fields with these same names,
     * so a server field and its preference key must stay spelled alike.
     */
    public static final String username = "username";
    public static final String userid = "userid";
    /**
     * File holding login flag, profile, totals and language; logoutUser clears it along with the
     * cache files.
     */
    private static final String PREF_NAME = "user";
    public static final String mobile = "mobile";
    public static final String email = "email";
    public static final String password = "password";
    public static final String deviceid = "deviceid";
    public static final String devicename = "devicename";
    public static final String isactive = "isactive";

    /**
     * The stored bookid is sent with both transaction requests next to the userid.
     */
    public static final String bookid = "bookid";
    public static final String bookname = "bookname";

    /**
     * Totals are kept as strings; UpdateWidget writes them through setTotals and getUserDetails
     * reads them back with "" as default.
     */
    public static final String total_expense = "total_expense";
    public static final String total_income = "total_income";
    public static final String balance = "balance";
    public static final String isverify = "isverify";
    public static final String otp = "otp";

    /**
     * Key for the language code; getLanguage falls back to "en" when it is absent.
     */
    public static final String language = "lan";

    /**
     * Names of the separate cache files; all five are cleared by logoutUser, while isloggedin and
     * the profile sit in PREF_NAME instead.
     */
    public static final String DASHBOARD_PREF = "DASHBOARD";
    public static final String MONTH_REPORT_PREF = "MONTH_REPORT";
    public static final String INEX_CAT_PREF = "INEX";
    public static final String ALLTRAN_PREF = "TRANSACTION";
    public static final String TOP3TRAN_PREF = "TRANSACTION_TOP";

    /**
     * One editor is opened in the constructor and shared by every setter on this instance, so puts
     * made by one method are written by whichever commit comes next; logoutUser replaces both
     * references.
     */
    SharedPreferences sharedPreferencesSession;
    SharedPreferences.Editor editorSession;
    Context context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Rebuilt from scratch on every getUserDetails call, so it only reflects the file as of the
     * last call.
     */
    HashMap<String, String> user;

    public Session(Context context1) {
        // Logs which class created the session before any preference access.
        ClsCommon.printLogW("session called","from"+context1.getClass());
        this.context = context1;
        // Opens the shared user file; instances built from the same Context read and write the
        // same data.
        sharedPreferencesSession = context1.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editorSession = sharedPreferencesSession.edit();
    }

    /**
     * Loads the typeface from the assets folder on every call, applies it to the given view and
     * returns it so the caller can reuse it on other views.
     */
    public static Typeface customFont(Context context1, TextView textView) {
        Typeface typeface = Typeface.createFromAsset(context1.getAssets(), "fonts/Carlito-Regular.ttf");

        textView.setTypeface(typeface);
        return typeface;
    }

    /**
     * The cast assumes an Activity; any other Context throws ClassCastException, which the catch
     * only prints, so the call then has no effect.
     */
    public static void hideKeyboard(Context context1) {
        try {
            ((Activity) context1).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // A focused view with a window token is needed before hideSoftInputFromWindow can
            // close a keyboard that is already shown.
            if (((Activity) context1).getCurrentFocus() != null && ((Activity) context1).getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context1.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) context1).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit writes synchronously, so isLoggedIn sees the new value right away.
     */
    public void setLogin(boolean isLoggedIn) {
        ClsCommon.printLogW("Isloging ", "set");
        editorSession.putBoolean("isloggedin", isLoggedIn);
        editorSession.commit();
    }

    public boolean isLoggedIn() {
        // True only when the flag was stored and is true; an unset key, as after logoutUser clears
        // the file, reads as logged out.
        return sharedPreferencesSession.contains("isloggedin") && sharedPreferencesSession.getBoolean("isloggedin", false);
    }

    /**
     * Stores three caller-formatted strings without checking them, e.g. "200", "500", "300" as
     * written by UpdateWidget.
     */
    public void setTotals(String total_exp, String total_in, String total_bal) {
        try {
            editorSession.putString(total_expense, total_exp);
            editorSession.putString(total_income, total_in);
            editorSession.putString(balance, total_bal);
            // commit changes
            editorSession.commit();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Only the first object of the array is read. The puts are staged on the shared editor and
     * reach storage with the next commit made through it, such as setLogin; a missing field throws
     * JSONException, and fields put before it stay staged.
     */
    public void createLoginSession(JSONArray jsonArray) {
        try {
            editorSession.putString(userid, jsonArray.getJSONObject(0).getString(userid));
            editorSession.putString(username, jsonArray.getJSONObject(0).getString(username));
            editorSession.putString(mobile, jsonArray.getJSONObject(0).getString(mobile));
            editorSession.putString(email, jsonArray.getJSONObject(0).getString(email));
            editorSession.putString(deviceid, jsonArray.getJSONObject(0).getString(deviceid));
            editorSession.putString(devicename, jsonArray.getJSONObject(0).getString(devicename));
            editorSession.putString(isactive, jsonArray.getJSONObject(0).getString(isactive));
            editorSession.putString(bookid, jsonArray.getJSONObject(0).getString(bookid));
            editorSession.putString(bookname, jsonArray.getJSONObject(0).getString(bookname));
            editorSession.putString(isverify, jsonArray.getJSONObject(0).getString(isverify));
            editorSession.putString(otp, jsonArray.getJSONObject(0).getString(otp));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public void logoutUser(Context context) {
        // Re-opens the user file from the passed Context and swaps in a fresh editor, so this
        // instance's fields point at the cleared file afterwards.
        sharedPreferencesSession = context.getSharedPreferences(
                PREF_NAME, PRIVATE_MODE);

        editorSession = sharedPreferencesSession.edit();
        // clear followed by commit removes every key in the file, including the language code and
        // totals, not just the login flag.
        editorSession.clear();
        editorSession.commit();

        // Each cache file is cleared the same way so cached JSON from one login is not shown after
        // the next.
        SharedPreferences sharedPreferencesdash = context.getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editordash = sharedPreferencesdash.edit();
        editordash.clear();
        editordash.commit();

        SharedPreferences sharedPreferencesINEX = context.getSharedPreferences(INEX_CAT_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorINEX = sharedPreferencesINEX.edit();
        editorINEX.clear();
        editorINEX.commit();

        SharedPreferences sharedPreferencesallTran = context.getSharedPreferences(ALLTRAN_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorallTran = sharedPreferencesallTran.edit();
        editorallTran.clear();
        editorallTran.commit();

        SharedPreferences sharedPreferencesmonthreport = context.getSharedPreferences(MONTH_REPORT_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editormonthreport = sharedPreferencesmonthreport.edit();
        editormonthreport.clear();
        editormonthreport.commit();

        SharedPreferences sharedPreferencestop3Tran = context.getSharedPreferences(TOP3TRAN_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editortop3Tran = sharedPreferencestop3Tran.edit();
        editortop3Tran.clear();
        editortop3Tran.commit();
    }

    /**
     * Lowercases, then capitalises each space-separated word. Example: "hELLO  world" splits into
     * ["hello", "", "world"]; the empty piece is skipped and adds no space, giving "Hello World".
     * An empty string is returned unchanged; null throws.
     */
    public String getCapsSentences(String name) {
        if ((name.length() > 0)) {
            String sen[] = name.toLowerCase().split(" ");
            StringBuilder res = new StringBuilder();

            for (int i = 0; i < sen.length; i++) {
                String str = sen[i];
                // A space is added only before non-empty words after the first piece, so runs of
                // spaces collapse to one; a leading space still yields one leading space, " ab"
                // becoming " Ab".
                if (i > 0 && str.length() > 0) {
                    res.append(" ");
                }
                if (str.length() == 0) {
                    continue;
                }

                // For a one-letter word substring(1) is "", so "a" becomes "A".
                String s = str.substring(0, 1).toUpperCase() + str.substring(1);
                res.append(s);
            }
            name = res.toString();
        }
        return name;
    }

    /**
     * Every key defaults to "" when absent, so no value in the map is null and callers such as
     * UpdateWidget can compare userid with "" directly.
     */
    public HashMap<String, String> getUserDetails() {
        user = new HashMap<>();
        user.put(userid, sharedPreferencesSession.getString(userid, ""));
        user.put(username, sharedPreferencesSession.getString(username, ""));
        user.put(mobile, sharedPreferencesSession.getString(mobile, ""));
        user.put(email, sharedPreferencesSession.getString(email, ""));
        user.put(deviceid, sharedPreferencesSession.getString(deviceid, ""));
        user.put(devicename, sharedPreferencesSession.getString(devicename, ""));
        user.put(isactive, sharedPreferencesSession.getString(isactive, ""));
        user.put(password, sharedPreferencesSession.getString(password, ""));
        user.put(bookid, sharedPreferencesSession.getString(bookid, ""));

        user.put(total_expense, sharedPreferencesSession.getString(total_expense, ""));
        user.put(total_income, sharedPreferencesSession.getString(total_income, ""));
        user.put(balance, sharedPreferencesSession.getString(balance, ""));

        // password is left out of the log output
        HashMap<String, String> loggedUser = new HashMap<>(user);
        // A copy is made so only the logged map loses the password entry; the returned map keeps
        // it.
        loggedUser.remove(password);
        ClsCommon.printLogW("user hashmap:", loggedUser.toString());
        return user;
    }
    /**
     * Builds a one-button dialog from one_button_dialogue_view and fills its title and message
     * views; any exception while building or showing it is printed and no dialog appears.
     */
    public void displaydialog(Context context, String title, String Message) {
        try {

            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView, which is the order Dialog needs for
            // window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only what the layout itself draws visible.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.one_button_dialogue_view);
            // Tapping outside closes the dialog as well as the single button does.
            dialog.setCanceledOnTouchOutside(true);
            Button btn_yes = dialog.findViewById(R.id.btn_yes);
            TextView textView = dialog.findViewById(R.id.lbl_alert_msg);
            TextView tv_title = dialog.findViewById(R.id.lbl_title);
            textView.setText(Message);
            tv_title.setText(title);
            btn_yes.setOnClickListener(new View.OnClickListener() {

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

    public String gettodaysDate() {
        Calendar cal = Calendar.getInstance();

        Date todaysDate = cal.getTime();
        // Uses the default locale and time zone with a 24-hour pattern, giving year-month-day then
        // hours:minutes:seconds, zero padded.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(todaysDate);
    }

    /* The password is never kept on the device: a copy stored before is removed. */
    public void setPassword(String pass) {
        editorSession.remove(password);
        editorSession.commit();
    }
    public void UpdateUsername(String name) {
        // Overwrites the stored name and commits at once; getUserDetails returns it on the next
        // call.
        editorSession.putString(username, name);
        editorSession.commit();
    }
    //Language Converter

    public String getLanguage() {
        // Returns "en" when no language has been saved, including right after logoutUser clears
        // the file.
        return sharedPreferencesSession.getString(language, "en");
    }

    public void setLanguage(String language) {
        // this.language is the static key constant "lan"; the parameter of the same name holds the
        // value being stored.
        editorSession.putString(this.language, language);
        editorSession.commit();
    }
    public void setLocale(String lang) {
        // Changes only the configuration of the stored Context's Resources and then saves the
        // code, so getLanguage returns it on later runs.
        Locale myLocale = new Locale(lang);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        setLanguage(lang);
    }
    /**
     * Matches a fixed set of category names ignoring case, e.g. "FOOD" and "food" both match
     * "Food"; any other name, including one with extra spaces, returns "". A null name throws.
     */
    public String gujraticat(String categoryname) {
        String gujraticat = "";
        if (categoryname.equalsIgnoreCase("Beauty")) {
            gujraticat = "સૌંદર્ય";
        } else if (categoryname.equalsIgnoreCase("Cloths")) {
            gujraticat = "કાપડ";
        } else if (categoryname.equalsIgnoreCase("Education")) {
            gujraticat = "શિક્ષણ";
        } else if (categoryname.equalsIgnoreCase("Entertainment")) {
            gujraticat = "મનોરંજન";
        } else if (categoryname.equalsIgnoreCase("E-Wallet")) {
            gujraticat = "ઇ-વૉલેટ";
        } else if (categoryname.equalsIgnoreCase("Family Member")) {
            // The escaped form is returned exactly as written, like the other literals.
            gujraticat = "\u0a95\u0ac1\u0a9f\u0a82\u0aac\u0aa8\u0acb \u0ab8\u0aad\u0acd\u0aaf\u0abc";
        } else if (categoryname.equalsIgnoreCase("Food")) {
            gujraticat = "ખોરાક";
        } else if (categoryname.equalsIgnoreCase("Games")) {
            gujraticat = "રમતો";
        } else if (categoryname.equalsIgnoreCase("Health")) {
            gujraticat = "આરોગ્ય";
        } else if (categoryname.equalsIgnoreCase("Other")) {
            gujraticat = "અન્ય";
        } else if (categoryname.equalsIgnoreCase("Salary")) {
            gujraticat = "પગાર";
        } else if (categoryname.equalsIgnoreCase("Transportation")) {
            gujraticat = "પરિવહન";
        }
         else if(categoryname.equalsIgnoreCase("wallet")) {
             gujraticat = "વૉલેટ";
         }
        else if(categoryname.equalsIgnoreCase("Footware")) {
            gujraticat = "ફૂટવેર";
        }
        else if(categoryname.equalsIgnoreCase("Tobacco")) {
            gujraticat = "તમાકુ";
        }
        else if(categoryname.equalsIgnoreCase("Investment")) {
            gujraticat = "રોકાણ";
        }
        return gujraticat;
    }
    /**
     * Uses the same category names and order as gujraticat, so a name added to one needs adding to
     * the other; unknown names return "".
     */
    public String hindicat(String categoryname) {
        String hindicat = "";
        if (categoryname.equalsIgnoreCase("Beauty")) {
            hindicat = "सुंदरता";
        } else if (categoryname.equalsIgnoreCase("Cloths")) {
            hindicat = "\u0915\u092a\u0921\u093c\u0947";
        } else if (categoryname.equalsIgnoreCase("Education")) {
            hindicat = "शिक्षा";
        } else if (categoryname.equalsIgnoreCase("Entertainment")) {
            hindicat = "मनोरंजन";
        } else if (categoryname.equalsIgnoreCase("E-Wallet")) {
            hindicat = "ई-वॉलेट";
        } else if (categoryname.equalsIgnoreCase("Family Member")) {
            hindicat = "परिवार का सदस्य";
        } else if (categoryname.equalsIgnoreCase("Food")) {
            hindicat = "भोजन";
        } else if (categoryname.equalsIgnoreCase("Games")) {
            hindicat = "खेल";
        } else if (categoryname.equalsIgnoreCase("Health")) {
            hindicat = "स्वास्थ्य";
        } else if (categoryname.equalsIgnoreCase("Other")) {
            hindicat = "अन्य";
        } else if (categoryname.equalsIgnoreCase("Salary")) {
            hindicat = "वेतन";
        } else if (categoryname.equalsIgnoreCase("Transportation")) {
            hindicat = "परिवहन";
        }
        else if(categoryname.equalsIgnoreCase("wallet")) {
            hindicat = "बटुआ";
        }
        else if(categoryname.equalsIgnoreCase("Footware")) {
            hindicat = "जूते";
        }
        else if(categoryname.equalsIgnoreCase("Tobacco")) {
            hindicat = "तंबाकू";
        }
        else if(categoryname.equalsIgnoreCase("Investment")) {
            hindicat = "निवेश";
        }
        return hindicat;
    }

    //dashboard json kept in shared pref
    public boolean isDashbordJSONset(){
        SharedPreferences sharedPreferencesdash = context.getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE);
        if (sharedPreferencesdash.contains(DashbordJSON)) {
           return true;
        }
        return false;
    }
    /**
     * Returns "" both when the key is missing and when the stored value is itself empty, so
     * callers cannot tell those apart.
     */
    public String getDashJSON(){
        SharedPreferences sharedPreferencesdash = context.getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE);
        if (sharedPreferencesdash.contains(DashbordJSON)) {
            return sharedPreferencesdash.getString(DashbordJSON, "");
        }
        return "";
    }
    @SuppressLint("WrongConstant")
    public void setDashJSON(String json) {
        ClsCommon.printLogW("sharedprefset->", "Dashboard");
        SharedPreferences.Editor editordash = context.getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE).edit();
        editordash.putString(DashbordJSON, json);
        editordash.commit();
    }

    @SuppressLint("WrongConstant")
    public void callDashboardService(){
        UserService userService = APIUtils.getUserService(context);
        // A second Session over the same Context supplies the user map; it reads the same file as
        // this one.
        Session sessionclass = new Session(context);
        HashMap<String, String> user = sessionclass.getUserDetails();
        SharedPreferences sharedPreferencesdash = context.getSharedPreferences(DASHBOARD_PREF, Context.MODE_PRIVATE);
        JSONObject jsonObjectPara = new JSONObject();
        String jsonStringUser;
        try {
            // When logged out, userid is "" and is still sent.
            jsonObjectPara.put("userid", user.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonStringUser = jsonObjectPara.toString();
        ClsCommon.printLogW("SignUp", "" + jsonStringUser);
        // The body is the raw JSON text labelled as UTF-8 JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStringUser);
        Call<Object> call1 = userService.GetSummerizedReportData(requestBody);
        call1.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Started on every response, before the status or message is checked, so the
                // top-three cache refreshes even when this request fails on the server; a network
                // failure reaches onFailure instead and skips it.
                callTransactionServicetop();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonResponse = new JSONObject(new Gson().toJson(response
                                .body()));
                        ClsCommon.printLogW("Dashborad Service from Session Response: ", "" + jsonResponse);
                        String msg = jsonResponse.getString("Message");
                        // A message other than "Result Success!" replaces the cached dashboard
                        // with "" and stops without parsing.
                        if (!msg.equals("Result Success!")) {
                            setDashJSON("");
                            return;
                        }
                        JSONArray jsonArray = new JSONArray(jsonResponse.getJSONArray("Data").toString());
                        float income_total = 0;
                        float expence_total = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // Each row's Total is read as text and its braces removed.
                                // Example: "{\"I-income\":150,\"E-Food-expense\":40}" becomes
                                // pairs "I-income:150" and "E-Food-expense:40" once quotes are
                                // stripped.
                                String str = (jsonArray.getJSONObject(i).getString("Total")
                                        .replace("{", "")
                                        .replace("}", ""));
                                // Splitting on commas and then colons assumes no key or amount
                                // contains either character.
                                String stringArray[] = str.split(",");
                                for (int j = 0; j < stringArray.length; j++) {
                                    stringArray[j] = stringArray[j].replace("\"", "");
                                    String[] keyvalue = stringArray[j].split(":");
                                    String amount = keyvalue[1];
                                    // For "I-income" the type is "I" and the category its second
                                    // part "income", so 150 is added to income_total.
                                    String transaction_type = keyvalue[0].split("-")[0];
                                    String category_type = keyvalue[0].split("-")[1];
                                    if (transaction_type.equalsIgnoreCase("E")) {
                                        // For type "E" the last dash-separated part is taken
                                        // instead, so "E-Food-expense" yields "expense" and 40
                                        // goes to expence_total.
                                        category_type = keyvalue[0].split("-")[keyvalue[0].split("-").length - 1];
                                    }
                                    if (category_type.equalsIgnoreCase("income")) {
                                        // parseInt rejects decimals such as "12.5"; the exception
                                        // ends that row's remaining pairs, while amounts already
                                        // added stay counted.
                                        income_total = income_total + Integer.parseInt(amount);
                                    }
                                    if (category_type.equalsIgnoreCase("expense")) {
                                        expence_total = expence_total + Integer.parseInt(amount);
                                    }
                                    ClsCommon.printLogW("All income:", String.valueOf(income_total));
                                    ClsCommon.printLogW("all Expense:", String.valueOf(expence_total));
                                }
                            } catch (Exception exp) {
                                // Errors are caught per row, so one bad row does not stop the
                                // totals for the rows after it.
                                exp.printStackTrace();
                            }
                        }

                        //add total array
                        JSONArray newjson;
                        try {
                            // Builds a new array with a synthetic row
                            // {"Month":"All","Total":{"income":..,"expense":..}} first, followed
                            // by the server rows in their original order.
                            newjson = new JSONArray();
                            JSONObject newjsonObj = new JSONObject();
                            newjsonObj.put("Month", "All");
                            JSONObject newjsonIn = new JSONObject();
                            // The float sums are cast to int, dropping any fraction before
                            // storing.
                            newjsonIn.put("income", (int) income_total);
                            newjsonIn.put("expense", (int) expence_total);
                            newjsonObj.put("Total", newjsonIn);
                            newjson.put(newjsonObj);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                newjson.put(jsonArray.getJSONObject(i));
                            }
                            ClsCommon.printLogW("update data:", newjson.toString());
                        } catch (Exception npe) {
                            npe.printStackTrace();
                            // If building the new array fails, the unmodified server array is
                            // cached instead, without the "All" row.
                            newjson = jsonArray;
                        }
                        // Writes only when the key is absent or the stored text differs, ignoring
                        // case, from the new text.
                        if (sharedPreferencesdash.contains(DashbordJSON)) {
                            if (!sharedPreferencesdash.getString(DashbordJSON, "").equalsIgnoreCase(newjson.toString())){
                                setDashJSON(newjson.toString());
                                ClsCommon.printLogW("service called->", "Dashboard");
                            }
                        } else {
                            setDashJSON(newjson.toString());
                        }
                        ClsCommon.printLogW("ExpenseHistory REsponse:", "" + newjson.toString());
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {

            }
        });
    }

    @SuppressLint("WrongConstant")
    public void setMonthreportJson(String json) {
        SharedPreferences.Editor editormonthreport = context.getSharedPreferences(MONTH_REPORT_PREF, Context.MODE_PRIVATE).edit();
        editormonthreport.putString(MonthreportJson, json);
        editormonthreport.commit();
    }
    @SuppressLint("WrongConstant")
    public void CallMonthINEXService(){
        //Month Report Api Calling
        UserService userService = APIUtils.getUserService(context);
        Session sessionclass = new Session(context);
        HashMap<String ,String> user = sessionclass.getUserDetails();
        JSONObject jsonObjectPara = new JSONObject();
        String jsonStringUser;
        try {
            jsonObjectPara.put("userid", user.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonStringUser = jsonObjectPara.toString();
        // The body carries only the userid, which is "" when no one is logged in.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStringUser);
        Call<Object> call1 = userService.MonthlySumerizedData(requestBody);
        call1.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonResponse = new JSONObject(new Gson().toJson(response
                                .body()));
                        String msg = jsonResponse.getString("Message");
                        if (msg.equals("Result Success!")) {
                            JSONArray reportArray = new JSONArray(jsonResponse.getJSONArray("Data").toString());
                            ClsCommon.printLogW("Monthly_IN_EX_Report REsponse:", "" + reportArray.toString());
                            if (sharedPreferencesSession.contains(MONTH_REPORT_PREF)) {
                                if (!sharedPreferencesSession.getString(MonthreportJson, "").equalsIgnoreCase(reportArray.toString())) {
                                    setMonthreportJson(reportArray.toString());
                                }
                            } else {
                                setMonthreportJson(reportArray.toString());
                            }
                        }
                    } catch (Exception  exp) {
                        exp.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {

            }
        });
    }

    @SuppressLint("WrongConstant")
    public void setCatJSON(String json) {
        SharedPreferences.Editor editorINEX = context.getSharedPreferences(INEX_CAT_PREF, Context.MODE_PRIVATE).edit();
        editorINEX.putString(CategoryJSON, json);
        editorINEX.commit();
    }
    @SuppressLint("WrongConstant")
    public void setCatColorJson(String json) {
        SharedPreferences.Editor editorINEX = context.getSharedPreferences(INEX_CAT_PREF, Context.MODE_PRIVATE).edit();
        editorINEX.putString(CategoryColorJSON, json);
        editorINEX.commit();
    }
    @SuppressLint("WrongConstant")
    public void callCategoryListService(){
        UserService userService = APIUtils.getUserService(context);
        Session sessionclass = new Session(context);
        HashMap<String ,String> user = sessionclass.getUserDetails();
        JSONObject jsonObjectPara = new JSONObject();
        String jsonStringUser;
        try {
            jsonObjectPara.put("categoryid", "");
            jsonObjectPara.put("userid", user.get("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonStringUser = jsonObjectPara.toString();
        ClsCommon.printLogW("SignUp", "" + jsonStringUser);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStringUser);
        Call<Object> call1 = userService.GetCategoryList(requestBody);
        call1.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonResponse = new JSONObject(new Gson().toJson(response
                                .body()));
                        String msg = jsonResponse.getString("Message");
                        if (msg.equals("Result Success!")) {
                            JSONArray jsonArray = new JSONArray(jsonResponse.getJSONArray("Data").toString());
                            ClsCommon.printLogW("Getcategory REsponse:", "" + jsonArray.toString());
                            // Reduces each row to {categoryname, colorcode}, taking colorcode from
                            // the row's "color" field. A row missing either field throws before
                            // anything is written, so neither cache changes for that response.
                            JSONArray jsonArray2= new JSONArray();
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject js = new JSONObject();js.put("categoryname",jsonArray.getJSONObject(i).getString("categoryname"));
                                js.put("colorcode",jsonArray.getJSONObject(i).getString("color"));
                                jsonArray2.put(js);
                            }
                            // The color list is rewritten on every successful response, with no
                            // comparison against the old value.
                            setCatColorJson(jsonArray2.toString());
                            if (sharedPreferencesSession.contains(CategoryJSON)) {
                                if (!sharedPreferencesSession.getString(CategoryJSON, "").equalsIgnoreCase(jsonArray.toString())) {
                                        setCatJSON(jsonArray.toString());
                                    ClsCommon.printLogW("service called->", "Dashboard");
                                }
                            } else {
                                setCatJSON(jsonArray.toString());
                            }
                        }
                    } catch (JSONException exp) {
                        exp.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void setTransactionJSON(String json) {
        ClsCommon.printLogW("sharedprefset->", "Dashboard");
        SharedPreferences.Editor editorallTran = context.getSharedPreferences(ALLTRAN_PREF, Context.MODE_PRIVATE).edit();
        editorallTran.putString(TransactionJSON, json);
        editorallTran.commit();
    }

    @SuppressLint("WrongConstant")
    public void callTransactionService(){
        //show all transaction service call
        UserService userService = APIUtils.getUserService(context);
        Session sessionclass = new Session(context);
        HashMap<String ,String> user = sessionclass.getUserDetails();
        JSONObject jsonObjectPara=new JSONObject();
        try {
            jsonObjectPara.put("userid", user.get("userid"));
            jsonObjectPara.put("bookid", user.get("bookid"));
            jsonObjectPara.put("categoryid", "");
            jsonObjectPara.put("numberofrecords", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClsCommon.printLogW("jsonObjectPara",""+jsonObjectPara.toString());
        // The parameters are serialised straight into the request body as UTF-8 JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObjectPara.toString());
        Call<Object> call = userService.ShowAllTransaction(requestBody);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonResponse = new JSONObject(new Gson().toJson(response
                                .body()));
                        ClsCommon.printLogW("Response","" + jsonResponse);
                        String msg = jsonResponse.getString("Message");
                        if (msg.equals("Result Success!")) {
                            JSONArray transactionjson = new JSONArray(jsonResponse.getJSONArray("Data").toString());

                            //set json in shared pref
                            if (sharedPreferencesSession.contains(TransactionJSON)) {
                                if (!sharedPreferencesSession.getString(TransactionJSON, "").equalsIgnoreCase(transactionjson.toString())) {
                                    setTransactionJSON(transactionjson.toString());
                                    ClsCommon.printLogW("service called->", "all transaction");
                                }
                            } else {
                                setTransactionJSON(transactionjson.toString());
                            }
                            ClsCommon.printLogW("ALLTRANSACTION REsponse:", "" + transactionjson.toString());
                        } else {
                            // A non-success message empties the cached list, unlike the top-three
                            // call, which keeps its old value.
                            setTransactionJSON("");
                            ClsCommon.printLogW("ALLTRANSACTION REsponse:", "Failed");
                        }
                    } catch (JSONException exp) {
                        exp.printStackTrace();
                    }
                } else {
                    // An HTTP error status only logs and leaves the cache untouched.
                    ClsCommon.printLogW("ALLTRANSACTION REsponse:", "Failed");
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                ClsCommon.printLogW("fiailed:", throwable.getMessage());
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void setTransactionTop3JSON(String json) {
        ClsCommon.printLogW("sharedprefset->", "Dashboard");
        SharedPreferences.Editor editortop3Tran = context.getSharedPreferences(TOP3TRAN_PREF, Context.MODE_PRIVATE).edit();
        editortop3Tran.putString(TransactionTopJSON, json);
        editortop3Tran.commit();
    }

    @SuppressLint("WrongConstant")
    public void callTransactionServicetop(){
            //show top 3 transactions service call
            UserService userService = APIUtils.getUserService(context);
            Session sessionclass = new Session(context);
            HashMap<String ,String> user = sessionclass.getUserDetails();
            SharedPreferences sharedpreferencesAllTransaction = context.getSharedPreferences(TOP3TRAN_PREF, Context.MODE_PRIVATE);
            JSONObject jsonObjectPara=new JSONObject();
            try {
                jsonObjectPara.put("userid", user.get("userid"));
                jsonObjectPara.put("bookid", user.get("bookid"));
                jsonObjectPara.put("categoryid", "");
                // The limit is sent as the string "3", not a number.
                jsonObjectPara.put("numberofrecords", "3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ClsCommon.printLogW("jsonObjectPara",""+jsonObjectPara.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObjectPara.toString());
            Call<Object> call = userService.ShowAllTransaction(requestBody);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {

                            JSONObject jsonResponse = new JSONObject(new Gson().toJson(response
                                    .body()));
                            ClsCommon.printLogW("Response","" + jsonResponse);
                            String msg = jsonResponse.getString("Message");
                            if (msg.equals("Result Success!")) {
                                JSONArray transactionjson = new JSONArray(jsonResponse.getJSONArray("Data").toString());

                                //set json in shared pref
                                if (sharedpreferencesAllTransaction.contains(TransactionTopJSON)) {
                                    if (!sharedpreferencesAllTransaction.getString(TransactionTopJSON, "").equalsIgnoreCase(transactionjson.toString())) {
                                        setTransactionTop3JSON(transactionjson.toString());
                                        ClsCommon.printLogW("service called->", "all transaction");
                                    }
                                } else {
                                    setTransactionTop3JSON(transactionjson.toString());
                                }
                                ClsCommon.printLogW("TopTRANSACTION REsponse:", "" + transactionjson.toString());
                            } else {
                                // A non-success message only logs, so the previous top-three list
                                // stays cached.
                                ClsCommon.printLogW("ALLTRANSACTION REsponse:", "Failed");
                            }
                        } catch (JSONException exp) {
                            exp.printStackTrace();
                        }
                    } else {
                        ClsCommon.printLogW("ALLTRANSACTION REsponse:", "Failed");
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    ClsCommon.printLogW("fiailed:", throwable.getMessage());
                }
            });
        }

    /**
     * Maps exact, case-sensitive three-letter English month names to two-digit numbers, e.g. "Mar"
     * gives "03". Any other input, such as "mar" or "March", returns the one-character "0"; null
     * throws when the switch runs.
     */
    public String getmonthno(String month) {
        String monthno="0";
        switch (month){
            case "Jan":
                monthno="01";
                break;
            case "Feb":
                monthno="02";
                break;
            case "Mar":
                monthno="03";
                break;
            case "Apr":
                monthno="04";
                break;
            case "May":
                monthno="05";
                break;
            case "Jun":
                monthno="06";
                break;
            case "Jul":
                monthno="07";
                break;
            case "Aug":
                monthno="08";
                break;
            case "Sep":
                monthno="09";
                break;
            case "Oct":
                monthno="10";
                break;
            case "Nov":
                monthno="11";
                break;
            case "Dec":
                monthno="12";
                break;
        }
        return monthno;
    }

    /**
     * Without a stored userid it only sends the "WidgetReciverUpdate" broadcast. Otherwise it
     * fetches summarised data, sums the current month, saves the totals and then broadcasts a
     * widget update.
     */
    public void UpdateWidget() {
        Session sessionclass = new Session(context);
        //dashboard service call
        UserService userService = APIUtils.getUserService(context);
        HashMap<String, String> user = sessionclass.getUserDetails();

        // getUserDetails defaults to "", so this check never meets null.
        if (!user.get("userid").equalsIgnoreCase("")) {
            JSONObject jsonObjectPara = new JSONObject();
            String jsonStringUser;
            try {
                jsonObjectPara.put("userid", user.get("userid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonStringUser = jsonObjectPara.toString();
            ClsCommon.printLogW("SignUp", "" + jsonStringUser);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStringUser);
            Call<Object> call1 = userService.GetSummerizedReportData(requestBody);
            call1.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonResponse = new JSONObject(new Gson().toJson(response
                                    .body()));
                            ClsCommon.printLogW("LoginResponse", "" + jsonResponse);
                            String msg = jsonResponse.getString("Message");
                            if (msg.equals("Result Success!")) {
                                ClsCommon.printLogW("Service ","Called successfully");
                                JSONArray jsonArray = new JSONArray(jsonResponse.getJSONArray("Data").toString());
                                ClsCommon.printLogW("ExpenseHistory REsponse:", "" + jsonArray.toString());
                                Calendar cal = Calendar.getInstance();
                                Date todaysDate = cal.getTime();
                                // Formats the current month as two-digit month, a dash and
                                // four-digit year, which must equal a row's "Month" text, ignoring
                                // case, for that row to count.
                                String month = new SimpleDateFormat("MM-yyyy").format(todaysDate);
                                int total_income = 0, total_expense = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String rowMonth = jsonArray.getJSONObject(i).getString("Month");
                                    ClsCommon.printLogW("month:",rowMonth);
                                    // Rows for other months are skipped without parsing their
                                    // totals.
                                    if (!month.equalsIgnoreCase(rowMonth)) {
                                        continue;
                                    }
                                    // Parsed the same way as in callDashboardService: braces and
                                    // quotes removed, pairs split on commas and colons, category
                                    // from the second part, or from the last part when the type is
                                    // "E".
                                    String str = (jsonArray.getJSONObject(i).getString("Total")
                                            .replace("{", "")
                                            .replace("}", ""));
                                    String stringArray[] = str.split(",");
                                    for (int j = 0; j < stringArray.length; j++) {
                                        stringArray[j] = stringArray[j].replace("\"", "");
                                        String[] keyvalue = stringArray[j].split(":");
                                        String amount = keyvalue[1];
                                        String transaction_type = keyvalue[0].split("-")[0];
                                        String category_type = keyvalue[0].split("-")[1];
                                        if (transaction_type.equalsIgnoreCase("E")) {
                                            category_type = keyvalue[0].split("-")[keyvalue[0].split("-").length - 1];
                                        }

                                        if (category_type.equalsIgnoreCase("income")) {
                                            total_income = total_income + Integer.parseInt(amount);
                                        }
                                        if (category_type.equalsIgnoreCase("expense")) {
                                            total_expense = total_expense + Integer.parseInt(amount);
                                        }
                                    }
                                    // Only the first row matching this month is summed; later rows
                                    // with the same month are ignored.
                                    break;
                                }
                                // Integer arithmetic; e.g. income 500 and expense 200 give a
                                // balance of 300. With no matching row all three totals are stored
                                // as "0".
                                int total_bal = total_income - total_expense;
                                ClsCommon.printLogW("totalincome:", String.valueOf(total_income));
                                ClsCommon.printLogW("totalexpense:", String.valueOf(total_expense));
                                ClsCommon.printLogW("totalbalance:", String.valueOf(total_bal));
                                // Saved through the second Session, which reads and writes the
                                // same user file as this one.
                                sessionclass.setTotals(String.valueOf(total_expense), String.valueOf(total_income), String.valueOf(total_bal));

                                //call updater
                                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                                ComponentName thisWidget = new ComponentName(context, NewAppWidget.class);
                                // Collects the ids of every widget the NewAppWidget provider has
                                // placed, which go out in the broadcast.
                                int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);
                                Intent intent = new Intent();
                                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                                // The ids and a fixed marker string go as extras under custom
                                // keys, which the receiving side must read by these exact names.
                                intent.putExtra("mywidgetproviderwidgetids", ids);
                                intent.putExtra("mywidgetproviderwidgetdata", "mywidgetproviderwidgetdata");
                                context.sendBroadcast(intent);
                            }
                        } catch (Exception exp) {
                            // Any parse error here skips both the totals update and the broadcast.
                            exp.printStackTrace();
                        }

                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {

                }
            });
        } else {
            // Logged-out path: broadcasts a custom action with no extras and leaves the stored
            // totals unchanged.
            final Intent intent = new Intent("WidgetReciverUpdate");
            context.sendBroadcast(intent);
        }
    }
}
