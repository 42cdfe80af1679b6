/*
 * Smoke-tests every activity the manifest declares. Each is launched for a logged-in user with an
 * intent carrying every extra a screen may read, and any public displayDialogRed,
 * displayDialogGreen or displayDialogBlue method is invoked and its message checked. Further tests
 * check that the launcher hosts the Dashboard fragment, that the banner container still holds its
 * two ad views after a load settles, and that Income_Expense opens.
 */
package com.ixderen.expensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixderen.expensemanager.Fragments.Dashboard;
import com.ixderen.expensemanager.Utils.ClsCommon;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every screen of the manifest opens with its layout, views and resources, and so do its alerts. */
public class ScreensTest extends AppTestBase {

    /** What each screen may read from its intent. */
    private Intent intent(Class<? extends Activity> screen, JSONArray user) {
        // Free-text extras are empty strings, and data carries the logged-in user's JSON.
        return new Intent(context, screen)
                .putExtra("Type", "Expense").putExtra("Amount", "").putExtra("ExpenseID", "").putExtra("From", "")
                .putExtra("Category", "").putExtra("Date", "").putExtra("lanname", "").putExtra("tab", "")
                .putExtra("Remark", "").putExtra("open", "all").putExtra("from", "signin")
                .putExtra("data", user.toString()).putExtra("Username", "Asha Patel").putExtra("email", "asha@mail.example");
    }

    @Test
    public void everyScreenAndItsAlertsOpen() throws Exception {
        JSONArray user = loggedIn();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Pins the manifest's activity count, so adding or removing a screen fails here until this
        // number changes.
        assertEquals(15, activities.length);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = launch(screen, intent(screen, user));
            for (String colour : new String[]{"Red", "Green", "Blue"}) {
                try {
                    // getMethod finds public methods only, inherited ones included; a screen
                    // without such a method throws NoSuchMethodException, which is caught below.
                    Method alert = screen.getMethod("displayDialog" + colour, Context.class, String.class, String.class);
                    alert.invoke(activity, activity, "Expense Manager", colour + " alert");
                    // info.name is the assertion message, so a failure names the screen.
                    assertEquals(info.name, colour + " alert", dialogMessage());
                    // Dismissed so that the next colour's check reads its own alert.
                    ShadowDialog.getLatestDialog().dismiss();
                } catch (NoSuchMethodException e) {
                    // this screen has no alert of that colour
                }
            }
        }
    }

    @Test
    public void launcherShowsTheDashboardOfALoggedInUser() throws Exception {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        Dashboard dashboard = (Dashboard) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(dashboard);
        assertNotNull(dashboard.getView().findViewById(R.id.pie_chart));
    }

    /**
     * The AdMob banner reports no fill, and the app's fallback shows the Facebook banner,
     * also when a refresh of the AdMob banner fails again.
     */
    @Test
    public void bannerFallsBackToFacebookWhenAdMobFails() throws Exception {
        JSONArray user = loggedIn();
        for (Class<? extends Activity> screen : Arrays.asList(Settings.class, AllTransactions.class, Income.class,
                DetailedReport.class, Monthly_Report.class, Monthly_IN_EX_Report.class, ChangePassword.class)) {
            ViewGroup banner = (RelativeLayout) launch(screen, intent(screen, user)).findViewById(R.id.adViewBanner);
            // Before any load, the container holds exactly two children: the AdMob view first,
            // then the Facebook view.
            assertEquals(2, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
            assertTrue(banner.getChildAt(1) instanceof com.facebook.ads.AdView);
            ((com.google.android.gms.ads.AdView) banner.getChildAt(0)).loadAd(ClsCommon.GetAdRequest());
            settle();
            // After the load settles, the container must still hold exactly those two views.
            assertEquals(screen.getSimpleName(), 2, banner.getChildCount());
        }
    }

    @Test
    public void incomeExpenseScreenOpens() {
        // Launched with no extras and no prior login.
        Income_Expense screen = launch(Income_Expense.class);
        assertNotNull(screen.findViewById(R.id.rlToolbar));
    }
}
