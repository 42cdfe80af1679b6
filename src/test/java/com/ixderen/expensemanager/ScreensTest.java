package com.ixderen.expensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixderen.expensemanager.Fragments.Dashboard;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every screen of the manifest opens with its layout, views and resources, and so do its alerts. */
public class ScreensTest extends AppTestBase {

    @Test
    public void everyScreenAndItsAlertsOpen() throws Exception {
        JSONArray user = loggedIn();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(15, activities.length);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(context, screen)
                    .putExtra("Type", "Expense").putExtra("Amount", "").putExtra("ExpenseID", "").putExtra("From", "")
                    .putExtra("Category", "").putExtra("Date", "").putExtra("lanname", "").putExtra("tab", "")
                    .putExtra("Remark", "").putExtra("open", "all").putExtra("from", "signin")
                    .putExtra("data", user.toString()).putExtra("Username", "Asha Patel").putExtra("email", "asha@mail.example");
            Activity activity = launch(screen, intent);
            for (String colour : new String[]{"Red", "Green", "Blue"}) {
                try {
                    Method alert = screen.getMethod("displayDialog" + colour, Context.class, String.class, String.class);
                    alert.invoke(activity, activity, "Expense Manager", colour + " alert");
                    assertEquals(info.name, colour + " alert", dialogMessage());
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

    /** J16: the AdMob banner reports no fill, and the app's fallback shows the Facebook banner. */
    @Test
    public void bannerFallsBackToFacebookWhenAdMobFails() throws Exception {
        loggedIn();
        Settings settings = launch(Settings.class);
        ViewGroup banner = (RelativeLayout) settings.findViewById(R.id.adViewBanner);
        assertEquals(2, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner.getChildAt(1) instanceof com.facebook.ads.AdView);
    }

    /** J17 */
    @Test
    public void incomeExpenseScreenOpens() {
        Income_Expense screen = launch(Income_Expense.class);
        assertNotNull(screen.findViewById(R.id.rlToolbar));
    }
}
