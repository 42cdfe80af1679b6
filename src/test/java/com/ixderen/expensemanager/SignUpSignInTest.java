/*
 * Drives the sign-up and sign-in screens as a user would, against the stub server. Each test opens
 * an activity, types into its fields, taps a button and then checks one of three things: the
 * activity it moves on to, the error on a field, or the dialog it shows. After a successful
 * sign-up or sign-in, the test reads the Session to check that the user is logged in. Sign-up also
 * needs the OTP step: the code is read back from the server's record for that mobile number.
 */
package com.ixderen.expensemanager;

import com.ixderen.expensemanager.Utils.Session;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up and sign in, through the app against the stub server. */
public class SignUpSignInTest extends AppTestBase {

    /**
     * Opens a new SignUp screen, fills all four fields, taps submit and returns the activity. The
     * caller can then follow it to the next screen or read a field error from it.
     */
    private SignUp fillSignUp(String name, String email, String mobile, String password) {
        SignUp signUp = launch(SignUp.class);
        type(signUp, R.id.ed_user_name, name);
        type(signUp, R.id.ed_email_id, email);
        type(signUp, R.id.ed_mobile_no, mobile);
        type(signUp, R.id.ed_password, password);
        click(signUp, R.id.btn_submit);
        return signUp;
    }

    @Test
    public void signUpRegistersVerifiesAndLogsIn() throws Exception {
        SignUp signUp = fillSignUp("Ravi Shah", "Ravi.Shah@mail-box.example.co.in", "9123456780", "pass123");
        OTP_Verification otp = follow(signUp, OTP_Verification.class);
        // The OTP to type comes from the user row the login call returns for this mobile. That row
        // must still have isverify "false", because the OTP has not been entered yet.
        JSONObject row = call(api().LoginUser(body("mobile", "9123456780", "password", "pass123"))).getJSONArray("Data").getJSONObject(0);
        assertEquals("false", row.getString("isverify"));
        type(otp, R.id.ed_otp, row.getString("otp"));
        click(otp, R.id.btn_verify);
        follow(otp, MainActivity.class);
        Session session = new Session(context);
        assertTrue(session.isLoggedIn());
        assertEquals("Ravi Shah", session.getUserDetails().get(Session.username));

        // A second sign-up reuses the mobile number but changes the name and email. It must still
        // be refused, so the duplicate check covers the mobile number.
        fillSignUp("Ravi S", "other@mail.example", "9123456780", "pass123");
        assertEquals("User Already Exist!", dialogMessage());
    }

    @Test
    public void signUpShowsTheFirstFieldError() {
        // Each row changes one field of a valid entry, and row i goes with fields[i]. For example,
        // the third row has a nine-digit mobile number, and its error is read from ed_mobile_no.
        String[][] cases = {
                {"", "ravi@mail.example", "9123456780", "pass123", "Enter User Name"},
                {"Ravi", "ravi@mail", "9123456780", "pass123", "Enter Valid Email ID"},
                {"Ravi", "ravi@mail.example", "912345678", "pass123", "Enter Valid Mobile No."},
                {"Ravi", "ravi@mail.example", "9123456780", "", "Enter Password"}};
        int[] fields = {R.id.ed_user_name, R.id.ed_email_id, R.id.ed_mobile_no, R.id.ed_password};
        for (int i = 0; i < cases.length; i++) {
            SignUp signUp = fillSignUp(cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            assertEquals(cases[i][4], String.valueOf(error(signUp, fields[i])));
            // No activity starts, which shows that submit stopped at validation and did not go on
            // to OTP.
            assertNull(shadowOf(signUp).getNextStartedActivity());
        }
    }

    @Test
    public void signInOpensTheDashboardAndRemembersTheUser() throws Exception {
        verifiedUser("Asha Patel", "9876543210", "secret1");
        SignIn signIn = launch(SignIn.class);
        type(signIn, R.id.ed_mobile_no, "9876543210");
        type(signIn, R.id.ed_password, "secret1");
        // Tapping the unchecked remember-me icon turns remembering on before sign-in.
        signIn.findViewById(R.id.iv_remember_me_not).performClick();
        click(signIn, R.id.btn_sign_in);
        follow(signIn, MainActivity.class);
        assertTrue(new Session(context).isLoggedIn());

        // A later launch fills in the remembered mobile number but leaves the password empty.
        SignIn next = launch(SignIn.class);
        assertEquals("9876543210", text(next, R.id.ed_mobile_no));
        assertEquals("", text(next, R.id.ed_password));
        // Neither the RememberMe nor the user preference file may hold the password as a stored
        // value.
        for (String file : new String[]{"RememberMe", "user"}) {
            assertFalse(context.getSharedPreferences(file, 0).getAll().containsValue("secret1"));
        }
    }

    @Test
    public void signInRefusesAWrongPasswordAndBadFields() throws Exception {
        verifiedUser("Asha Patel", "9876543210", "secret1");
        SignIn signIn = signIn("9876543210", "wrong");
        assertEquals("Enter Valid User Name & Password!", dialogMessage());
        // A rejected sign-in clears the password field and does not log the user in.
        assertEquals("", text(signIn, R.id.ed_password));
        assertFalse(new Session(context).isLoggedIn());

        // The field checks cover an empty mobile number, a five-digit mobile number and an empty
        // password.
        assertEquals("Enter Mobile No.", String.valueOf(error(signIn("", "secret1"), R.id.ed_mobile_no)));
        assertEquals("Enter Valid Mobile No.", String.valueOf(error(signIn("98765", "secret1"), R.id.ed_mobile_no)));
        assertEquals("Enter Password", String.valueOf(error(signIn("9876543210", ""), R.id.ed_password)));
    }
}
