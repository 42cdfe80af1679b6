/*
 * Drives the money screens end to end against the stub server. Each test seeds transactions
 * through UserService, launches a screen, acts on it, then compares what the screen shows, or what
 * the server then holds, with totals worked out from the seed. Most tests start from
 * userWithTwoMonths, whose amounts fix every expected figure. date and label place transactions
 * and month captions relative to the current month, so the results don't depend on when the tests
 * run. Reflection helpers read the pie chart's data and centre text, and server stops and restarts
 * exercise the offline and maintenance paths.
 */
package com.ixderen.expensemanager;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Widget.NewAppWidget;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dashboard, adding, transactions, reports, sharing and the widget. */
public class MoneyJobsTest extends AppTestBase {
    /**
     * Category ids sent with seeded transactions. The screens show them by name: SALARY as Salary,
     * FOOD as Food, TRANSPORT as Transportation and E_WALLET as E-wallet.
     */
    static final String SALARY = "1", INVESTMENT = "2", E_WALLET = "8", FOOD = "10", TRANSPORT = "13";

    /** yyyy-MM-dd HH:mm:ss of the given day, months back from now */
    static String date(int monthsBack, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsBack);
        // The month is moved before the day is set, so the day must exist in that month; the seed
        // only uses days 1 to 20.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // HH:00:00 writes minutes and seconds as literal zeros. For example, date(1, 12, 9) gives
        // day 12 of last month at 09:00:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(calendar.getTime());
    }

    static String label(int monthsBack, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsBack);
        // Formats in the default locale, the same form the screens' month captions are compared
        // against.
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /** This month: income 5000, expense 1850; last month: income 1000, expense 1580. */
    private JSONArray userWithTwoMonths() throws Exception {
        // Worked sums: last month has income 1000 and expenses 800 + 300 + 480 = 1580. This month
        // has income 5000 and expenses 650 + 1200 = 1850. Across both months that is 6000 and
        // 3430, a balance of 2570.
        JSONArray user = loggedIn();
        transaction(user, INVESTMENT, "income", "1000", date(1, 10, 9));
        transaction(user, FOOD, "expense", "800", date(1, 12, 9));
        transaction(user, TRANSPORT, "expense", "300", date(1, 15, 9));
        transaction(user, E_WALLET, "expense", "480", date(1, 20, 9));
        transaction(user, SALARY, "income", "5000", date(0, 1, 9));
        // Hour 0 makes this the earliest of this month's three; Food at 10:00 is the latest, and
        // the dashboard shows it.
        transaction(user, E_WALLET, "expense", "650", date(0, 1, 0));
        transaction(user, FOOD, "expense", "1200", date(0, 1, 10));
        return user;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by the object's own runtime class, not
        // inherited ones; setAccessible opens private fields.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static List<String> slices(PieChart chart) throws Exception {
        List<String> slices = new ArrayList<>();
        for (PieEntry entry : ((PieData) field(chart, "data")).getDataSet().getEntries()) {
            // The label is trimmed and the value cast to int, giving entries like Income=5000.
            slices.add(entry.getLabel().trim() + "=" + (int) entry.getValue());
        }
        return slices;
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    @Test
    public void dashboardShowsTheMonthsTotalsAveragesBalanceAndLatestTransaction() throws Exception {
        userWithTwoMonths();
        MainActivity main = launch(MainActivity.class);
        Spinner months = main.findViewById(R.id.spMonth);
        PieChart chart = main.findViewById(R.id.pie_chart);
        String thisMonth = label(0, "MMM-yyyy"), lastMonth = label(1, "MMM-yyyy");
        // The spinner holds All, then the months newest first, and it opens on the current month.
        assertEquals(Arrays.asList("All", thisMonth, lastMonth), items(months));
        assertEquals(thisMonth, months.getSelectedItem());
        assertEquals(Arrays.asList("Income=5000", "Expense=1850"), slices(chart));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The daily average divides by today's day of the month; on the 10th, 5000 / 10 gives
        // 500.00. %.02f uses the default locale.
        assertEquals(String.format("%.02f", 5000f / today), text(main, R.id.tvdailyin));
        assertEquals(String.format("%.02f", 1850f / today), text(main, R.id.tvdailyex));
        // The centre shows the balance over all months, 6000 - 3430 = 2570, not the selected
        // month's 5000 - 1850.
        assertEquals("Currant Balance\n2570", field(chart, "centerText").toString());
        // The latest transaction is Food 1200, stored at 10:00 on the 1st.
        assertEquals("₹1200", text(main, R.id.tv_amount));
        assertEquals("Food", text(main, R.id.tv_category_name));

        // Index 2 is last month. Its average divides by that month's full length, e.g. 1580 / 30
        // gives 52.67 for a 30-day month.
        months.setSelection(2);
        settle();
        assertEquals(Arrays.asList("Income=1000", "Expense=1580"), slices(chart));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        int days = last.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(String.format("%.02f", 1580f / days), text(main, R.id.tvdailyex));

        months.setSelection(0);
        settle();
        // Index 0 is All, which sums both months: 5000 + 1000 and 1850 + 1580.
        assertEquals(Arrays.asList("Income=6000", "Expense=3430"), slices(chart));
    }

    @Test
    public void launcherSendsANewUserToSignInAndShowsMaintenance() throws Exception {
        // With no session yet, MainActivity finishes and starts SignIn.
        MainActivity first = launch(MainActivity.class);
        assertTrue(first.isFinishing());
        assertEquals(SignIn.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        server.stop();
        // With the server down, the progress container is hidden once the call fails.
        assertEquals(View.GONE, launch(MainActivity.class).findViewById(R.id.progress_container).getVisibility());
        // A working server hides the maintenance view, and one started with working false shows
        // it. Each new server is started only after the previous one has been stopped.
        startServer(true);
        assertEquals(View.GONE, launch(MainActivity.class).findViewById(R.id.rl_workinprogress).getVisibility());
        server.stop();
        startServer(false);
        assertEquals(View.VISIBLE, launch(MainActivity.class).findViewById(R.id.rl_workinprogress).getVisibility());
    }

    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.tv_category_name));
        }
        return names;
    }

    @Test
    public void addIncomeFromTheDashboardCard() throws Exception {
        userWithTwoMonths();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.card_income);
        Income income = follow(main, Income.class);
        RecyclerView grid = laidOut(income.findViewById(R.id.rv_category));
        // The income grid lists only the three income categories, in this order; index 0 is
        // Salary.
        assertEquals(Arrays.asList("Salary", "Investment", "Wallet"), names(grid));
        grid.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, income.findViewById(R.id.rl_popupView).getVisibility());
        type(income, R.id.edAmount, "700");
        // The remark has leading, trailing and repeated spaces; the server later holds it trimmed,
        // with the inner run collapsed to one space.
        type(income, R.id.edRemark, "  Diwali   bonus ");
        click(income, R.id.btn_submit);
        assertEquals("Income Inserted Successfully.", dialogMessage());

        // This month's income becomes 5000 + 700 = 5700, while expenses stay unchanged.
        assertEquals(Arrays.asList("Income=5700", "Expense=1850"), slices(launch(MainActivity.class).findViewById(R.id.pie_chart)));
        // numberofrecords 1 asks for only the newest record, which is expected to be the one just
        // added. Ids 1 are used for the single user this test registers.
        JSONObject latest = call(api().ShowAllTransaction(body("userid", "1", "bookid", "1", "categoryid", "", "numberofrecords", "1")))
                .getJSONArray("Data").getJSONObject(0);
        assertEquals("Salary", latest.getString("categoryname"));
        assertEquals("Diwali bonus", latest.getString("remarks"));
    }

    @Test
    public void addingNeedsAnAmountAndANetwork() throws Exception {
        userWithTwoMonths();
        MainActivity main = launch(MainActivity.class);
        // The expense card opens the same Income class, which now lists the 13 expense categories.
        click(main, R.id.card_expense);
        Income expense = follow(main, Income.class);
        RecyclerView grid = laidOut(expense.findViewById(R.id.rv_category));
        assertEquals(13, grid.getChildCount());
        grid.getChildAt(0).performClick();
        click(expense, R.id.btn_submit);
        // getError returns a CharSequence; String.valueOf makes it a String so that equality with
        // the expected text holds, and a missing error reads as "null".
        assertEquals("Please Enter Amount.", String.valueOf(error(expense, R.id.edAmount)));

        type(expense, R.id.edAmount, "90");
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The real network infos are kept so they can be restored after the offline attempt.
        NetworkInfo[] online = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        for (NetworkInfo info : online) {
            // Each network type is replaced by a disconnected info of the same type.
            network.setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        click(expense, R.id.btn_submit);
        assertEquals("No Internet Connection.", dialogMessage());
        for (NetworkInfo info : online) {
            network.setNetworkInfo(info.getType(), info);
        }
        // Still the seven seeded transactions, so neither the empty submit nor the offline submit
        // reached the server.
        assertEquals(7, call(api().ShowAllTransaction(body("userid", "1", "bookid", "1", "categoryid", "", "numberofrecords", "")))
                .getJSONArray("Data").length());
    }

    @Test
    public void transactionsShowTabsAndAreEditedAndDeleted() throws Exception {
        userWithTwoMonths();
        // The open extra "all" starts the screen on the All tab.
        AllTransactions screen = launch(AllTransactions.class, new Intent(context, AllTransactions.class).putExtra("open", "all"));
        ListView list = screen.findViewById(R.id.lv);
        assertEquals(7, list.getAdapter().getCount());
        click(screen, R.id.rl_income);
        // The income tab holds the 2 incomes; the expense tab holds the 5 expenses, its first row
        // being 1200.
        assertEquals(2, list.getAdapter().getCount());
        click(screen, R.id.rl_expense);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1200", text(row(list, 0), R.id.tv_amount));

        row(list, 0).findViewById(R.id.btn_edit).performClick();
        // The row's edit button opens Income with the transaction's amount filled in.
        Income edit = follow(screen, Income.class);
        assertEquals("1200", text(edit, R.id.edAmount));
        type(edit, R.id.edAmount, "1500");
        click(edit, R.id.btn_submit);
        assertEquals("Updated Successfully!", dialogMessage());
        // Confirming the success alert starts AllTransactions again, and follow launches it
        // afresh, so the list must be looked up on the new screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        screen = follow(edit, AllTransactions.class);
        list = screen.findViewById(R.id.lv);
        // The new screen opens on the expense tab with 5 rows, and the first row now shows 1500,
        // still Food.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1500", text(row(list, 0), R.id.tv_amount));
        assertEquals("Food", text(row(list, 0), R.id.tv_category_name));

        // The amount is kept before deleting. The expense amounts 1500, 800, 300, 480 and 650
        // differ from each other and from both incomes, so its absence on the server identifies
        // the deleted row.
        String deleted = text(row(list, 1), R.id.tv_amount);
        row(list, 1).findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals("Expense Deleted", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        settle();
        click(screen, R.id.rl_all_transaction);
        // After confirming the delete, the All tab shows 7 - 1 = 6 rows.
        assertEquals(6, list.getAdapter().getCount());
        JSONArray left = call(api().ShowAllTransaction(body("userid", "1", "bookid", "1", "categoryid", "", "numberofrecords", ""))).getJSONArray("Data");
        assertEquals(6, left.length());
        assertFalse(left.toString().contains("\"amount\":\"" + deleted + "\""));
    }

    @Test
    public void transactionsShowNoDataAndFailedDeletes() throws Exception {
        JSONArray user = loggedIn();
        AllTransactions empty = launch(AllTransactions.class, new Intent(context, AllTransactions.class).putExtra("open", "all"));
        // A fresh user with no transactions sees the no-data view and no progress.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.progress_container).getVisibility());

        transaction(user, FOOD, "expense", "100", date(0, 1, 9));
        transaction(user, FOOD, "expense", "200", date(0, 1, 10));
        AllTransactions screen = launch(AllTransactions.class, new Intent(context, AllTransactions.class).putExtra("open", "all"));
        ListView list = screen.findViewById(R.id.lv);
        // deleted on another device first, so the server no longer knows it
        call(api().DeleteExpense(body("expenseid", ((JSONObject) list.getAdapter().getItem(0)).getString("expenseid"))));
        // On the first pass the server is up but the expense is gone; on the second the server is
        // stopped. Both passes must show the same error and leave progress hidden.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                server.stop();
            }
            row(list, i).findViewById(R.id.btn_delete).performClick();
            settle();
            assertEquals("Something Went Wrong. Try Again!", dialogMessage());
            assertFalse(screen.findViewById(R.id.progress_container).isShown());
            // Dismissed so that the next pass's dialogMessage reads a new alert, not this one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A fresh server so that the @After stop has a running server to stop.
        startServer(true);
    }

    static void tap(View view, float x, float y) {
        // A down event and then an up event at one point, both at time 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void chartSlicesAndCardsOpenTheMatchingTab() throws Exception {
        userWithTwoMonths();
        String[][] taps = {{"45", "income"}, {"-30", "expense"}};
        for (String[] t : taps) {
            MainActivity main = launch(MainActivity.class);
            PieChart chart = main.findViewById(R.id.pie_chart);
            // The tap lands a third of the smaller side away from the centre, at the given angle.
            // Screen y grows downwards, so 45 degrees is below and right of centre and -30 is
            // above and right. For a 300 by 300 chart: radius 100, and 45 degrees gives x = 150 +
            // 70.7 and y = 4 + 148 + 70.7.
            float radius = Math.min(chart.getWidth(), chart.getHeight()) / 3f;
            double angle = Math.toRadians(Double.parseDouble(t[0]));
            tap(chart, chart.getWidth() / 2f + (float) (radius * Math.cos(angle)), 4 + (chart.getHeight() - 4) / 2f + (float) (radius * Math.sin(angle)));
            AllTransactions screen = follow(main, AllTransactions.class);
            // The slice that was hit decides the tab: the open extra, and a row count of 2 incomes
            // or 5 expenses.
            assertEquals(t[1], screen.getIntent().getStringExtra("open"));
            assertEquals(t[1].equals("income") ? 2 : 5, ((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount());
        }
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.card_transactions);
        // The transactions card opens the All tab.
        assertEquals("all", follow(main, AllTransactions.class).getIntent().getStringExtra("open"));
    }

    @Test
    public void reportsMatchTheTransactions() throws Exception {
        userWithTwoMonths();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.card_report);
        Reports reports = follow(main, Reports.class);

        // Row 0 of the report list opens DetailedReport.
        clickRow(reports.findViewById(R.id.lv), 0);
        DetailedReport detailed = follow(reports, DetailedReport.class);
        assertEquals(View.GONE, detailed.findViewById(R.id.progress_container).getVisibility());
        ListView months = detailed.findViewById(R.id.lv);
        // One row per month that has transactions: this month and last month.
        assertEquals(2, months.getAdapter().getCount());
        View month = row(months, 0);
        assertEquals(label(0, "MMM yyyy"), text(month, R.id.tv_month));
        RecyclerView rows = laidOut(month.findViewById(R.id.rv));
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            categories.add(text(rows.getChildAt(i), R.id.tv_category) + " " + text(rows.getChildAt(i), R.id.tv_amount));
        }
        // This month's three transactions, in order of time, newest first: Food at 10:00, Salary
        // at 9:00 and E-wallet at 0:00.
        assertEquals(Arrays.asList("Food 1200", "Salary 5000", "E-wallet 650"), categories);

        detailed.onBackPressed();
        // Back starts Reports again, and follow launches it.
        reports = follow(detailed, Reports.class);
        clickRow(reports.findViewById(R.id.lv), 1);
        Monthly_Report monthly = follow(reports, Monthly_Report.class);
        Spinner spinner = monthly.findViewById(R.id.spMonth);
        assertEquals(Arrays.asList(label(0, "MMM yyyy"), label(1, "MMM yyyy")), items(spinner));
        // Index 1 is last month.
        spinner.setSelection(1);
        settle();
        RecyclerView bars = laidOut(monthly.findViewById(R.id.rv_progreesschart));
        List<String> expenses = new ArrayList<>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            ProgressBar bar = bars.getChildAt(i).findViewById(R.id.progress_bar);
            // Rows whose rl_main has height 0 are left out; the rows kept are last month's
            // expenses.
            if (bars.getChildAt(i).findViewById(R.id.rl_main).getLayoutParams().height != 0) {
                expenses.add(text(bars.getChildAt(i), R.id.tvTitle) + " " + bar.getProgress() + "/" + bar.getMax());
            }
        }
        // Each bar's progress is the category's amount, and its max is the month's expense total,
        // 480 + 300 + 800 = 1580.
        assertEquals(Arrays.asList("E-wallet 480/1580", "Transportation 300/1580", "Food 800/1580"), expenses);

        monthly.onBackPressed();
        reports = follow(monthly, Reports.class);
        clickRow(reports.findViewById(R.id.lv), 2);
        Monthly_IN_EX_Report inEx = follow(reports, Monthly_IN_EX_Report.class);
        RecyclerView perMonth = laidOut(inEx.findViewById(R.id.rv_monthdata));
        // One row per month. The first is this month's 5000 and 1850, and the totals add both
        // months: 6000, 3430 and a balance of 2570.
        assertEquals(2, perMonth.getChildCount());
        assertEquals("5000 1850", text(perMonth.getChildAt(0), R.id.tvincome) + " " + text(perMonth.getChildAt(0), R.id.tvexpense));
        assertEquals("6000 3430 Balance:2570", text(inEx, R.id.tvincometotal) + " " + text(inEx, R.id.tvexpensetotal) + " " + text(inEx, R.id.tvbalance));
    }

    @Test
    public void reportsShowNoDataToANewUser() throws Exception {
        loggedIn();
        server.stop();
        // With the server stopped, each report must end with the no-data view shown and progress
        // hidden.
        for (Class<? extends Activity> report : Arrays.asList(DetailedReport.class, Monthly_Report.class, Monthly_IN_EX_Report.class)) {
            Activity offline = launch(report);
            assertEquals(report.getSimpleName(), View.VISIBLE, offline.findViewById(R.id.rl_nodata).getVisibility());
            assertEquals(report.getSimpleName(), View.GONE, offline.findViewById(R.id.progress_container).getVisibility());
        }
        startServer(true);
        // With a working server and no transactions, each report shows no data as well.
        for (Class<? extends Activity> report : Arrays.asList(DetailedReport.class, Monthly_Report.class, Monthly_IN_EX_Report.class)) {
            assertEquals(report.getSimpleName(), View.VISIBLE, launch(report).findViewById(R.id.rl_nodata).getVisibility());
        }
    }

    @Test
    public void shareCardOffersTheStoreLink() throws Exception {
        loggedIn();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.card_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share intent is wrapped in a chooser. Its EXTRA_INTENT is an ACTION_SEND whose text
        // must end with the store address built from the package name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.ixderen.expensemanager"));
    }

    @Test
    public void widgetShowsThisMonthsTotalsAndOpensTheApp() throws Exception {
        userWithTwoMonths();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget);
        // The widget's views are read after MainActivity has run on the seeded data.
        launch(MainActivity.class);
        View widget = widgets.getViewFor(id);
        // These are this month's figures, with a balance of 5000 - 1850 = 3150, unlike the
        // dashboard centre's all-months 2570.
        assertEquals("5000 1850 3150", text(widget, R.id.tv_income) + " " + text(widget, R.id.tv_expense) + " " + text(widget, R.id.tv_balance));
        widget.findViewById(R.id.setlayout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // After logging out and sending an update broadcast for this widget id, the widget's click
        // must start SignIn.
        new Session(context).setLogin(false);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(NewAppWidget.WIDGET_IDS_KEY, new int[]{id}));
        settle();
        widgets.getViewFor(id).findViewById(R.id.setlayout).performClick();
        assertEquals(SignIn.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
