/*
 * Drives account flows through the real screens: each test launches an activity, types into views,
 * clicks, and follows the started intent to the next screen. It then checks what the user sees
 * (field errors, dialog messages, labels) and the state behind it, read straight from the session,
 * shared preferences or a direct API call. otp() reads the server's current code so a test knows
 * both the right answer and a wrong one. The language helpers switch language in Settings and read
 * labels from freshly launched screens.
 */
package com.ixderen.expensemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.ixderen.expensemanager.Utils.Session;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OTP, Google, Facebook, password, profile, language and support links. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The first Data row of the login reply carries the current otp. Called after a resend, it
     * returns the new code.
     */
    private String otp(String mobile, String password) throws Exception {
        return call(api().LoginUser(body("mobile", mobile, "password", password))).getJSONArray("Data").getJSONObject(0).getString("otp");
    }

    @Test
    public void otpVerificationChecksResendsAndLogsIn() throws Exception {
        // userid "0" registers a new user, whose first sign-in is routed to OTP_Verification.
        call(api().RegisterUser(body("userid", "0", "username", "Kiran Rao", "mobile", "9000000001", "email", "kiran@mail.example",
                "password", "pw1", "deviceid", "", "devicename", "android", "createddate", "2026-01-01 10:00:00", "isactive", 1)));
        String first = otp("9000000001", "pw1");
        OTP_Verification screen = follow(signIn("9000000001", "pw1"), OTP_Verification.class);

        // Types a code that must differ from the real one: "222222" if the real code is "111111",
        // otherwise "111111".
        type(screen, R.id.ed_otp, first.equals("111111") ? "222222" : "111111");
        click(screen, R.id.btn_verify);
        assertEquals("Enter Valid OTP", String.valueOf(error(screen, R.id.ed_otp)));

        // After the resend the screen holds the new row, so the first code is now refused even
        // though it was correct before.
        click(screen, R.id.tv_resend);
        String second = otp("9000000001", "pw1");
        assertNotEquals(first, second);
        type(screen, R.id.ed_otp, first);
        click(screen, R.id.btn_verify);
        assertEquals("Enter Valid OTP", String.valueOf(error(screen, R.id.ed_otp)));

        type(screen, R.id.ed_otp, second);
        click(screen, R.id.btn_verify);
        follow(screen, MainActivity.class);
        assertTrue(new Session(context).isLoggedIn());
        // A second sign-in of the same user goes straight to MainActivity, without
        // OTP_Verification.
        follow(signIn("9000000001", "pw1"), MainActivity.class);
    }

    @Test
    public void googleSignInFinishesRegistrationAndLogsIn() {
        SignIn signIn = launch(SignIn.class);
        click(signIn, R.id.btnGoogle);
        // The Google button must start the sign-in intent for a result. The fake result supplies
        // the display name and email that the next screen prefills.
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Meera Joshi").putExtra(GoogleSignIn.EXTRA_EMAIL, "Meera.Joshi@mail-box.example.co.in"));
        Google_Verification verification = follow(signIn, Google_Verification.class);
        assertEquals("Meera Joshi", text(verification, R.id.ed_user_name));
        assertEquals("Meera.Joshi@mail-box.example.co.in", text(verification, R.id.ed_email_id));
        // The account email is shown but not focusable, and the name icon carries the colorIcon
        // tint in SRC_ATOP mode.
        assertFalse(verification.findViewById(R.id.ed_email_id).isFocusable());
        assertEquals(new PorterDuffColorFilter(context.getColor(R.color.colorIcon), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) verification.findViewById(R.id.iv_user_name)).getColorFilter());

        type(verification, R.id.ed_mobile_no, "9000000002");
        type(verification, R.id.ed_password, " pw2 ");
        click(verification, R.id.btn_submit);
        follow(verification, MainActivity.class);
        assertEquals("Meera Joshi", new Session(context).getUserDetails().get(Session.username));
    }

    @Test
    public void googleResultWithoutAnAccountStaysOnSignIn() {
        SignIn signIn = launch(SignIn.class);
        click(signIn, R.id.btnGoogle);
        Intent request = shadowOf(signIn).getNextStartedActivity();
        // A cancelled result with no data must leave SignIn open and start no other screen.
        shadowOf(signIn).receiveResult(request, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(signIn.isFinishing());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void facebookLoginOpensVerificationWithTheProfile() {
        SignIn signIn = launch(SignIn.class);
        click(signIn, R.id.btnFacebook);
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(LoginButton.ACTION_LOGIN, request.intent.getAction());
        // The screen shows first_name and last_name joined by one space in the name box.
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("id", "4711")
                .putExtra("first_name", "Dev").putExtra("last_name", "Mehta").putExtra("email", "dev@mail.example"));
        settle();
        Google_Verification verification = follow(signIn, Google_Verification.class);
        assertEquals("Dev Mehta", text(verification, R.id.ed_user_name));
        assertEquals("dev@mail.example", text(verification, R.id.ed_email_id));
    }

    @Test
    public void changePasswordLogsOutAndOnlyTheNewPasswordSignsIn() throws Exception {
        // One transaction makes MainActivity fill TRANSACTION_TOP. A RememberMe user name is also
        // stored, so the logout that follows can be shown to clear both.
        transaction(loggedIn(), "1", "income", "500", MoneyJobsTest.date(0, 1, 9));
        launch(MainActivity.class);
        assertFalse(context.getSharedPreferences("TRANSACTION_TOP", 0).getAll().isEmpty());
        context.getSharedPreferences("RememberMe", 0).edit().putString("UserName", "9876543210").commit();
        Settings settings = launch(Settings.class);
        clickRow((ListView) settings.findViewById(R.id.lv), 0);
        ChangePassword change = follow(settings, ChangePassword.class);
        assertEquals("", text(change, R.id.ed_old_password));

        type(change, R.id.ed_old_password, "guess");
        type(change, R.id.ed_new_password, "newpass");
        type(change, R.id.ed_confirm_password, "newpass");
        click(change, R.id.btn_change_password);
        // A wrong old password is reported in a dialog. Once the old password is right, a
        // mismatched confirmation shows up as a field error instead.
        assertEquals("Password not matched!", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        type(change, R.id.ed_old_password, "secret1");
        type(change, R.id.ed_new_password, "newpass");
        type(change, R.id.ed_confirm_password, "other");
        click(change, R.id.btn_change_password);
        assertEquals("New password and confirm password doesn't matching", String.valueOf(error(change, R.id.ed_confirm_password)));

        type(change, R.id.ed_confirm_password, "newpass");
        click(change, R.id.btn_change_password);
        assertEquals("Your password has been changed successfully!", dialogMessage());
        // Confirming the success dialog logs out: the session ends, RememberMe loses UserName,
        // TRANSACTION_TOP is emptied and SignIn opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        follow(change, SignIn.class);
        assertFalse(new Session(context).isLoggedIn());
        assertFalse(context.getSharedPreferences("RememberMe", 0).contains("UserName"));
        assertTrue(context.getSharedPreferences("TRANSACTION_TOP", 0).getAll().isEmpty());

        // After the change only the new password signs in; the old one gets the
        // invalid-credentials dialog.
        signIn("9876543210", "secret1");
        assertEquals("Enter Valid User Name & Password!", dialogMessage());
        follow(signIn("9876543210", "newpass"), MainActivity.class);
    }

    @Test
    public void editProfileSavesTheNameOnTheServerAndInTheSession() throws Exception {
        loggedIn();
        Settings settings = launch(Settings.class);
        // Settings rows by position: 0 opens ChangePassword, 1 opens UpdateProfile, 2 opens the
        // language dialog.
        clickRow((ListView) settings.findViewById(R.id.lv), 1);
        UpdateProfile profile = follow(settings, UpdateProfile.class);
        assertEquals("9876543210", text(profile, R.id.ed_mobile_no));

        // A single space is empty after trimming, so submit stops at the field error.
        type(profile, R.id.ed_user_name, " ");
        click(profile, R.id.btn_submit);
        assertEquals("Enter User Name", String.valueOf(error(profile, R.id.ed_user_name)));

        type(profile, R.id.ed_user_name, "Asha P Mehta");
        click(profile, R.id.btn_submit);
        assertEquals("Profile Updated Successfully!", dialogMessage());
        assertEquals("Asha P Mehta", new Session(context).getUserDetails().get(Session.username));
        // Reading the user back through LoginUser shows the server stored the name, not just the
        // session.
        JSONArray login = call(api().LoginUser(body("mobile", "9876543210", "password", "secret1"))).getJSONArray("Data");
        assertEquals("Asha P Mehta", login.getJSONObject(0).getString("username"));
    }

    /**
     * Ticks the given radio in the language dialog and confirms. A changed language starts
     * Settings again, and the helper follows that restart; when nothing is started it returns the
     * same screen.
     */
    private Settings chooseLanguage(Settings settings, int radio) {
        clickRow((ListView) settings.findViewById(R.id.lv), 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent restart = shadowOf(settings).peekNextStartedActivity();
        return restart == null ? settings : follow(settings, Settings.class);
    }

    private String languageRow(Settings settings) {
        return text(row((ListView) settings.findViewById(R.id.lv), 2), R.id.tv_currant_lang);
    }

    private String dashboardIncomeLabel() {
        MainActivity main = launch(MainActivity.class);
        return text(main, R.id.tvincome);
    }

    private String firstIncomeCategory() {
        Income income = launch(Income.class, new Intent(context, Income.class).putExtra("Type", "Income").putExtra("Amount", "")
                .putExtra("ExpenseID", "").putExtra("From", "").putExtra("Category", "").putExtra("Date", "")
                .putExtra("lanname", "").putExtra("tab", "").putExtra("Remark", ""));
        // laidOut forces the category list to lay out, so its first child row exists before it is
        // read.
        return text(laidOut(income.findViewById(R.id.rv_category)).getChildAt(0), R.id.tv_category_name);
    }

    @Test
    public void languageChangesTheStoredLanguageAndTheLabels() throws Exception {
        transaction(loggedIn(), "1", "income", "500", MoneyJobsTest.date(0, 1, 9));
        Session session = new Session(context);
        Settings settings = chooseLanguage(launch(Settings.class), R.id.rbhindi);
        assertEquals("hi", session.getLanguage());
        assertEquals("हिंदी", languageRow(settings));
        assertEquals("(आय)", dashboardIncomeLabel());
        MainActivity again = launch(MainActivity.class);
        ((Spinner) again.findViewById(R.id.spMonth)).setSelection(0);
        settle();
        assertEquals(Arrays.asList("Income(आय)=500"), MoneyJobsTest.slices(again.findViewById(R.id.pie_chart)));
        assertEquals("Salary\n(वेतन)", firstIncomeCategory());

        settings = chooseLanguage(settings, R.id.rbgujrati);
        assertEquals("gu", session.getLanguage());
        assertEquals("ગુજરાતી", languageRow(settings));
        assertEquals("(આવક)", dashboardIncomeLabel());
        assertEquals("Salary\n(પગાર)", firstIncomeCategory());

        settings = chooseLanguage(settings, R.id.rbenglish);
        assertEquals("en", session.getLanguage());
        assertEquals("English", languageRow(settings));
        assertEquals("Salary", firstIncomeCategory());

        // Choosing the current language again starts nothing and only shows a toast.
        chooseLanguage(settings, R.id.rbenglish);
        assertEquals("Language already selected!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportLabelsCallAfterConfirmingAndOpenTheWebsite() {
        Class<?>[] screens = {SignIn.class, SignUp.class, Google_Verification.class};
        // SignIn's expected number is written out literally, while the other two screens are
        // checked against their own constants.
        String[] numbers = {"tel:+91 0000000000", "tel:" + SignUp.CopyrightContactNumber, "tel:" + Google_Verification.CopyrightContactNumber};
        String[] sites = {SignIn.CopyrightWebsite, SignUp.CopyrightWebsite, Google_Verification.CopyrightWebsite};
        for (int i = 0; i < screens.length; i++) {
            // The permission is denied again on each pass because the previous pass granted it.
            // While it is denied, a tap only requests CALL_PHONE; once it is granted, the tap
            // opens the dialog whose call row starts ACTION_CALL.
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
            Activity screen = launch(screens[i].asSubclass(Activity.class));
            click(screen, R.id.lbl_contact_number);
            assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            click(screen, R.id.lbl_contact_number);
            ShadowDialog.getLatestDialog().findViewById(R.id.rl_call).performClick();
            Intent call = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[i], call.getData().toString());

            click(screen, R.id.lbl_website_redirect);
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(sites[i], web.getData().toString());
        }
    }
}
