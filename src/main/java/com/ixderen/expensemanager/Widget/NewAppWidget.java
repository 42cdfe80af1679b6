/*
 * Home-screen widget that shows income, expense, balance and today's date from the Session user
 * details. A tap opens MainActivity for a logged-in user and SignIn otherwise. The system's update
 * call and broadcasts carrying widget ids both lead to update, which rebuilds the whole
 * RemoteViews for each id. The static fields are scratch state that every pass overwrites.
 */
package com.ixderen.expensemanager.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixderen.expensemanager.MainActivity;
import com.ixderen.expensemanager.R;
import com.ixderen.expensemanager.SignIn;
import com.ixderen.expensemanager.Utils.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {
    public Context context;
    /**
     * update reassigns the session, views, details and date string for every widget id, so nothing
     * carries over from one id to the next.
     */
    static Session sessionClass;
    static RemoteViews views;
    static HashMap<String, String> user = new HashMap<>();
    /**
     * Taken again at each update, so the widget shows the day of its last update.
     */
    static Date date = Calendar.getInstance().getTime();
    /**
     * Formats a two-digit day, the full month name in the default locale and a four-digit year.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
    static String currentDate;
    /**
     * Extra key for the int array of widget ids a broadcast wants refreshed; when present,
     * onReceive refreshes those ids itself.
     */
    public static final String WIDGET_IDS_KEY ="mywidgetproviderwidgetids";
    /**
     * Only its presence is checked, and both branches end in the same update call with null data.
     */
    public static final String WIDGET_DATA_KEY ="mywidgetproviderwidgetdata";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Update all.
        update(context, appWidgetManager, appWidgetIds,null);


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without the ids extra take the default handling, which dispatches the
        // standard widget actions such as onUpdate.
        if(intent.hasExtra(WIDGET_IDS_KEY)){
            int[] ids = intent.getExtras().getIntArray(WIDGET_IDS_KEY);
            if(intent.hasExtra(WIDGET_DATA_KEY+"")){
                update(context, AppWidgetManager.getInstance(context),ids,null);
            }else
                this.onUpdate(context, AppWidgetManager.getInstance(context),ids);
        }else
            super.onReceive(context, intent);
    }

    // the data argument is not used; values come from the session
    public void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,Object data){
        // Every id gets views built from scratch; an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            sessionClass = new Session(context);
            user = sessionClass.getUserDetails();
            date = Calendar.getInstance().getTime();
            currentDate = dateFormat.format(date);
            views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
            // All three values must be non-empty to show real figures; if any one is empty, every
            // figure reads 00.
            if(!user.get("total_expense").equals("") && !user.get("total_income").equals("") && !user.get("balance").equals("")){
            views.setTextViewText(R.id.tv_income, user.get("total_income"));
            views.setTextViewText(R.id.tv_expense, user.get("total_expense"));
            views.setTextViewText(R.id.tv_balance, user.get("balance"));
                views.setTextViewText(R.id.id_date, currentDate);

                if (sessionClass.isLoggedIn()) {
                    // Tapping the root layout opens the main screen for a logged-in user.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
                    views.setOnClickPendingIntent(R.id.setlayout, pendingIntent);
                } else {
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SignIn.class), 0);
                    views.setOnClickPendingIntent(R.id.setlayout, pendingIntent);
                }
            }else{
                views.setTextViewText(R.id.tv_income, "00");
                views.setTextViewText(R.id.tv_expense, "00");
                views.setTextViewText(R.id.tv_balance, "00");
                views.setTextViewText(R.id.id_date, currentDate);
                if (sessionClass.isLoggedIn()) {
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
                    views.setOnClickPendingIntent(R.id.setlayout, pendingIntent);
                } else {
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SignIn.class), 0);
                    views.setOnClickPendingIntent(R.id.setlayout, pendingIntent);
                }
            }

            Log.w("widget ","Updated");
              // Replaces the widget's whole view with the newly built one.
              appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
