/*
 * Robolectric tests of the login, signup, forgot-password, profile, refresh and logout screens,
 * run against the server from PhoneTest. Each test builds an activity, types into fields, clicks,
 * and then checks the next started activity, the toasts and the values UtilsModel saved. Results
 * that follow a server reply are awaited with Phone.waitFor. Checks made before any request, such
 * as the empty-field toast, are asserted straight away.
 */
package com.mellenor.paraphrasingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mellenor.paraphrasingtool.activities.ForgotPasswordActivity;
import com.mellenor.paraphrasingtool.activities.IntroActivity;
import com.mellenor.paraphrasingtool.activities.LoginActivity;
import com.mellenor.paraphrasingtool.activities.PaymentIssueActivity;
import com.mellenor.paraphrasingtool.activities.ProductActivity;
import com.mellenor.paraphrasingtool.activities.ProfileActivity;
import com.mellenor.paraphrasingtool.activities.RefreshActivity;
import com.mellenor.paraphrasingtool.activities.SignupActivity;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends PhoneTest {
    /**
     * The cast fails if the id does not belong to an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits until some activity has been started, then removes it from the queue and returns its
     * class name. Each call consumes one start, so a second call waits for the next one.
     */
    private static String next(Activity activity) throws InterruptedException {
        // Peeks rather than takes, so the wait does not consume the intent it is waiting for.
        Phone.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Only the latest toast is compared, so an earlier toast with the same text does not count
     * once a newer one has replaced it.
     */
    private static void waitForToast(String text) throws InterruptedException {
        Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The saved key must equal the api_key the server stores for this email. This proves the login
     * reply, not the typed input, was saved, together with the server's name.
     */
    @Test
    public void emailLoginOpensHomeWithTheAccountSaved() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.la_email_et, "demo@example.com");
        type(login, R.id.la_password_et, "demo1234");
        login.findViewById(R.id.la_login_tv).performClick();

        assertEquals(IntroActivity.class.getName(), next(login));
        UtilsModel utils = UtilsModel.getInstance(login);
        assertEquals(server.user("demo@example.com").get("api_key"), utils.getUserAPIKey());
        assertEquals("Demo User", utils.getUserName());
    }

    @Test
    public void emailLoginRejectsEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.la_email_et, "demo@example.com");
        login.findViewById(R.id.la_login_tv).performClick();
        // Asserted at once because the empty password is rejected locally, with this exact text,
        // before any request is made.
        assertEquals("Please Enter Email or Password !", ShadowToast.getTextOfLatestToast());

        type(login, R.id.la_password_et, "wrong");
        login.findViewById(R.id.la_login_tv).performClick();
        // A wrong password reaches the server, so the toast has to be awaited.
        waitForToast(login.getString(R.string.unable_to_login));
        assertFalse(UtilsModel.getInstance(login).getIsUserLogin());
        // Returns null because no screen was started after the failed login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Picks a Google account in the account picker that the screen opened, as the phone would. */
    private static void pickAccount(Activity activity, String email) {
        // The picker is started for a result and has to target the Google Play services package.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms", picker.intent.getPackage());
        // The same start is also queued as a plain started activity. It is discarded here so that
        // next() later returns the screen opened after sign-in, not the picker.
        shadowOf(activity).getNextStartedActivity();
        // Answers RESULT_OK with the chosen account name in KEY_ACCOUNT_NAME, as a real picker
        // returns it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
    }

    /**
     * Signing in with a new Google account registers it. The server records the part of the
     * address before the @ as the user name, and the phone saves the server's key.
     */
    @Test
    public void googleSignInOnTheLoginScreenOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.la_google_ll).performClick();
        pickAccount(login, "ann.lee@gmail.example");

        assertEquals(IntroActivity.class.getName(), next(login));
        assertEquals("ann.lee", server.user("ann.lee@gmail.example").get("user_name"));
        assertEquals(server.user("ann.lee@gmail.example").get("api_key"), UtilsModel.getInstance(login).getUserAPIKey());
    }

    /**
     * The same Google flow, started from the signup screen's own button.
     */
    @Test
    public void googleSignInOnTheSignupScreenOpensHome() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.sa_google_ll).performClick();
        pickAccount(signup, "bo@gmail.example");

        assertEquals(IntroActivity.class.getName(), next(signup));
        assertEquals(server.user("bo@gmail.example").get("api_key"), UtilsModel.getInstance(signup).getUserAPIKey());
    }

    @Test
    public void forgotPasswordShowsTheServersTextAndLocksTheButtonFor20Seconds() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextView send = forgot.findViewById(R.id.fpa_send_tv);
        type(forgot, R.id.fpa_email_et, "demo@example.com");
        // The server replies with its own message, including the email, and the toast shows that
        // text.
        send.performClick();

        waitForToast("A new password has been sent to demo@example.com");
        // Right after success the send button is disabled, so the request cannot be repeated.
        assertFalse(send.isEnabled());
        // Advances the main looper's clock by 20 seconds so the delayed re-enable runs. With a
        // shorter wait the button would still be disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(send.isEnabled());
    }

    @Test
    public void forgotPasswordRejectsABadFormatAndAnUnknownEmail() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.fpa_email_et, "demo-at-example");
        forgot.findViewById(R.id.fpa_send_tv).performClick();
        // The format check happens before any request, so the toast is already showing.
        assertEquals(forgot.getString(R.string.email_format_not_valid), ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.fpa_email_et, "nobody@example.com");
        forgot.findViewById(R.id.fpa_send_tv).performClick();
        // An unknown email reaches the server, and its message is shown.
        waitForToast("No account found for this email");
        // A failed request leaves the button enabled, so the 20-second lock follows only a
        // successful send.
        assertTrue(forgot.findViewById(R.id.fpa_send_tv).isEnabled());
    }

    @Test
    public void profileShowsTheAccountFromTheServer() throws Exception {
        Map<String, String> demo = server.user("demo@example.com");
        // Saves the account as logged in before the screen opens, so the profile has a key to load
        // with.
        Phone.login(demo);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView name = profile.findViewById(R.id.profile_name_tv);

        // The name and the verified label are filled after the account loads, so both are awaited;
        // the email, key and free state are read directly.
        Phone.waitFor(() -> "Demo User".contentEquals(name.getText()));
        assertEquals("demo@example.com", ((TextView) profile.findViewById(R.id.profile_email_tv)).getText().toString());
        assertEquals(demo.get("api_key"), ((EditText) profile.findViewById(R.id.profile_api_et)).getText().toString());
        assertEquals(profile.getString(R.string.free), ((TextView) profile.findViewById(R.id.profile_premium_tv)).getText().toString());
        Phone.waitFor(() -> profile.getString(R.string.verified)
                .contentEquals(((TextView) profile.findViewById(R.id.profile_PlayStoreVerified_tv)).getText()));

        profile.findViewById(R.id.profile_buy_premium_tv).performClick();
        // Taken directly because the click starts ProductActivity synchronously. The extra tells
        // that screen where the user came from.
        Intent buy = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("profile activity", buy.getStringExtra("intent coming from"));
        profile.findViewById(R.id.profile_webVerifiedContact_tv).performClick();
        assertEquals(PaymentIssueActivity.class.getName(), next(profile));
    }

    @Test
    public void refreshSavesTheAccountAndReturnsHome() throws Exception {
        // Copies the server's map so that changing user_name here does not alter the server's own
        // record.
        Map<String, String> stale = new HashMap<>(server.user("demo@example.com"));
        stale.put("user_name", "Old Name");
        Phone.login(stale);
        RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class).setup().get();

        // RefreshActivity reloads the account, saves the server's "Demo User" over "Old Name",
        // opens home and finishes itself.
        assertEquals(IntroActivity.class.getName(), next(refresh));
        assertTrue(refresh.isFinishing());
        assertEquals("Demo User", UtilsModel.getInstance(refresh).getUserName());
    }

    @Test
    public void logoutFromHomeClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        Phone.login(server.user("demo@example.com"));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Opens the drawer's logout item, which shows a confirmation dialog. Its logout button
        // clears the login flag and opens the login screen.
        Phone.pickDrawerItem(intro, R.id.intro_nav_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.diag_logout_logout_tv).performClick();

        assertFalse(UtilsModel.getInstance(intro).getIsUserLogin());
        assertEquals(LoginActivity.class.getName(), next(intro));
    }
}
