/*
 * Hosts the app's Robolectric tests. Before each test it gives the application a device ANDROID_ID
 * and a package signature, then starts a fresh StubServer on the port of the api_base_url
 * resource, which is stopped after the test. Static helpers drive screens as a user would:
 * launching, typing, clicking and following started activities. Each action that may reach the
 * server ends in settle, which waits until the HTTP dispatcher and the main looper are both quiet.
 * Other helpers call the server directly through UserService to seed users and transactions before
 * a screen opens.
 */
package com.ixderen.expensemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderen.expensemanager.Utils.APIUtils;
import com.ixderen.expensemanager.Utils.RetrofitClient;
import com.ixderen.expensemanager.Utils.Session;
import com.ixderen.expensemanager.Utils.UserService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host for the app's tests: Robolectric with a signed package, and the stub server on the
 * port of the app's api_base_url setting, new for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;
    protected StubServer server;

    /**
     * Runs before each test. maintenance() picks the server's mode, so a subclass returning true
     * gets a server started with working false.
     */
    @Before
    public void startHost() throws IOException {
        context = RuntimeEnvironment.getApplication();
        host(context);
        startServer(!maintenance());
    }

    /** The stub server on the port of the app's api_base_url setting. */
    protected void startServer(boolean working) throws IOException {
        // Uri.getPort returns the port written in the url, or -1 when the url has none.
        server = new StubServer(Uri.parse(context.getString(R.string.api_base_url)).getPort(), working);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Defaults to false; an override returning true starts each test's server with working false.
     */
    protected boolean maintenance() {
        return false;
    }

    /** As on a device, the installed package carries a signature and the device an ANDROID_ID. */
    static void host(Context context) {
        // Written into the secure settings so that code reading ANDROID_ID under Robolectric finds
        // a value.
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Replaces the installed package's signatures with one fixed signature, so that code
        // reading the signing certificate gets a value.
        info.signatures = new Signature[]{new Signature("3082")};
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    static void await(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds of wall time. Each pass runs the main looper's due tasks,
        // tests the condition, then sleeps 5 ms so that network threads can deliver their results.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, so the loop ends here once the deadline has passed.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, not a silent retry.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no call to the server is running and the main looper has nothing left to do. */
    static void settle() {
        Context app = RuntimeEnvironment.getApplication();
        // Takes the OkHttpClient behind the Retrofit instance that RetrofitClient returns for the
        // app's base url, so that its dispatcher can report calls still in flight.
        OkHttpClient client = (OkHttpClient) RetrofitClient.getRetrofit(app.getString(R.string.api_base_url), app).callFactory();
        // Both must hold at a single check: no call running and nothing queued on the looper. A
        // response that lands after the count drops is caught by the isIdle test on a later pass.
        await("the server's answers", () -> client.dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        // One more idle runs anything posted between the successful check and now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible. Any
        // server calls started during these steps are then awaited.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** The screen the activity started last, launched as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next intent the activity started from Robolectric's queue, so a second call
        // sees the intent after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Launches with that same intent so the new screen receives the extras it was sent.
        return launch(expected, next);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static SignIn signIn(String mobile, String password) {
        SignIn signIn = launch(SignIn.class);
        type(signIn, R.id.ed_mobile_no, mobile);
        type(signIn, R.id.ed_password, password);
        click(signIn, R.id.btn_sign_in);
        return signIn;
    }

    /** The list's row at the position, as the list shows it. */
    static View row(ListView list, int position) {
        // populateItems makes the ListView create row views from its adapter without a layout
        // pass; getChildAt then indexes those views.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    static void clickRow(ListView list, int position) {
        // The position doubles as the row id.
        list.performItemClick(row(list, position), position, position);
        settle();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measuring with zero specs and laying out at 1000 by 2000 gives the RecyclerView a size,
        // so it binds the rows that fit. getChildCount then counts only those rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** The message of the alert shown last (dialog_red/green/blue, one_button_dialogue_view). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown or the latest one was dismissed, so a test can
        // tell that no new alert appeared.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.lbl_alert_msg)).getText().toString();
    }

    static JSONObject call(Call<Object> call) throws Exception {
        // Runs the call synchronously on the test thread, turns the body into JSON text with Gson,
        // then parses that text for field access.
        return new JSONObject(new com.google.gson.Gson().toJson(call.execute().body()));
    }

    static RequestBody body(Object... keysAndValues) throws Exception {
        JSONObject object = new JSONObject();
        // Arguments alternate key and value, so keys must be Strings and the count even. For
        // example, body("mobile", m, "password", p) gives {"mobile":m,"password":p}.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
    }

    protected UserService api() {
        return APIUtils.getUserService(context);
    }

    /** Registers and verifies a user on the server; the login answer's Data. */
    protected JSONArray verifiedUser(String name, String mobile, String password) throws Exception {
        // Registers with userid 0 and an email built from the mobile number.
        call(api().RegisterUser(body("userid", "0", "username", name, "mobile", mobile, "email", mobile + "@mail.example",
                "password", password, "deviceid", "", "devicename", "android", "createddate", "2026-01-01 10:00:00", "isactive", 1)));
        // The first login only serves to learn the userid the server assigned.
        JSONArray data = call(api().LoginUser(body("mobile", mobile, "password", password))).getJSONArray("Data");
        call(api().VerifiedUser(body("userid", data.getJSONObject(0).getString("userid"))));
        // Logs in again so the returned Data reflects the user after verification.
        return call(api().LoginUser(body("mobile", mobile, "password", password))).getJSONArray("Data");
    }

    /** A verified user, logged in on this device as SignIn leaves it. */
    protected JSONArray loggedIn() throws Exception {
        JSONArray data = verifiedUser("Asha Patel", "9876543210", "secret1");
        Session session = new Session(context);
        // Stores the login Data in the Session the way SignIn does, then marks the session as
        // logged in.
        session.createLoginSession(data);
        session.setLogin(true);
        return data;
    }

    /** A transaction stored on the server for the user; date as "yyyy-MM-dd HH:mm:ss". */
    protected void transaction(JSONArray user, String categoryid, String type, String amount, String date) throws Exception {
        JSONObject u = user.getJSONObject(0);
        // Checks the server's Message, so a rejected insert fails the test at once rather than at
        // a later count.
        assertEquals("Result Success!", call(api().InsertIncomExpense(body("expenseid", "0", "userid", u.getString("userid"),
                "bookid", u.getString("bookid"), "categoryid", categoryid, "type", type, "amount", amount,
                "remarks", "", "createddate", date))).getString("Message"));
    }
}
