/*
 * Robolectric tests of the home screen (IntroActivity), run against the local test server. Each
 * test logs a user in through Phone, seeds reward points and builds the activity. It then clicks
 * views and checks which activity, link or dialog comes next. State carries between steps through
 * the server (its latest version and stored feedback), UtilsModel's singleton and its static
 * consent flag. PhoneTest starts the server before each test, and Phone.reset clears the database
 * and consent after it. Pages are checked by popping started intents in order, so each check
 * consumes exactly one intent.
 */
package com.mellenor.paraphrasingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.mellenor.paraphrasingtool.activities.FeedbackActivity;
import com.mellenor.paraphrasingtool.activities.HistoryActivity;
import com.mellenor.paraphrasingtool.activities.IntroActivity;
import com.mellenor.paraphrasingtool.activities.PaymentIssueActivity;
import com.mellenor.paraphrasingtool.activities.ProductActivity;
import com.mellenor.paraphrasingtool.activities.ProfileActivity;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends PhoneTest {
    /**
     * Puts the server's latest version back after every test. anOldVersionGetsTheUpdateDialog
     * raises it, and the same server object serves every test in the process.
     */
    @After
    public void tearDown() {
        server.setLatestVersion("1.6.47");
    }

    /**
     * Builds a logged-in home screen. The is_ai value is put on a copy, so the map returned by the
     * server is not changed. That copy is saved as the login, and reward points are added. The
     * main looper is then idled so that work posted during setup runs before the test reads any
     * views.
     */
    private IntroActivity home(String isAi, int points) throws InterruptedException {
        Map<String, String> user = new HashMap<>(server.user("demo@example.com"));
        user.put("is_ai", isAi);
        Phone.login(user);
        UtilsModel.getInstance(RuntimeEnvironment.getApplication()).addRewardPoints(points);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return intro;
    }

    /**
     * Pops the next started intent and returns its target class name, or its data URI when it has
     * no explicit component. This lets activity starts and opened links be compared as one string.
     * If nothing was started the intent is null and the test fails here.
     */
    private static String opened(IntroActivity intro) {
        Intent intent = shadowOf(intro).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /**
     * Expected result of each quick-access row and each drawer item, in the same order. It holds
     * three activity class names, the marker "feedback" for the feedback dialog (which starts no
     * activity), and a link URL. The index is both the adapter position and the index into the
     * drawer ids.
     */
    private static final String[] PAGES = {ProfileActivity.class.getName(), PaymentIssueActivity.class.getName(),
            HistoryActivity.class.getName(), "feedback", "https://www.appmakers.example/privacy-policy"};

    /**
     * The feedback entry is checked by its dialog's like icon. That dialog is dismissed so the
     * next check sees a fresh latest dialog. Every other entry must be the very next started
     * intent.
     */
    private static void assertOpened(IntroActivity intro, String page) {
        if (page.equals("feedback")) {
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dig_feedback_like_iv));
            ShadowDialog.getLatestDialog().dismiss();
        } else {
            assertEquals(page, opened(intro));
        }
    }

    @Test
    public void quickAccessAndDrawerOpenTheirPages() throws Exception {
        IntroActivity intro = home("0", 0);
        RecyclerView quick = intro.findViewById(R.id.quickAccess_rv);
        // Measures the list and lays it out in a wide box so every row gets a view holder.
        // findViewHolderForAdapterPosition returns null for rows that were not laid out.
        quick.measure(0, 0);
        quick.layout(0, 0, 3000, 300);
        int[] drawer = {R.id.intro_nav_profile, R.id.intro_nav_order_issue, R.id.intro_nav_history,
                R.id.intro_nav_feedback, R.id.intro_nav_privacy};
        for (int i = 0; i < PAGES.length; i++) {
            // Each page is opened twice, from its quick-access row and from the drawer. Each
            // assertOpened pops one intent, so a stray extra start would shift every later check.
            quick.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertOpened(intro, PAGES[i]);
            Phone.pickDrawerItem(intro, drawer[i]);
            assertOpened(intro, PAGES[i]);
        }
        // The order-issue drawer item tags its intent with an extra saying where it came from;
        // this reads that extra from the intent it just queued.
        Phone.pickDrawerItem(intro, R.id.intro_nav_order_issue);
        assertEquals("intro activity", shadowOf(intro).getNextStartedActivity().getStringExtra("intent coming from"));
    }

    @Test
    public void attemptsAiCardPlanCardAndExitDialog() throws Exception {
        // Three reward points show as "3 Attempts", make the AI card visible and hide the plan
        // card.
        IntroActivity withAttempts = home("0", 3);
        assertEquals("3 Attempts", ((TextView) withAttempts.findViewById(R.id.intro_attempts_tv)).getText().toString());
        assertEquals(View.VISIBLE, withAttempts.findViewById(R.id.intro_ai_cv).getVisibility());
        assertEquals(View.GONE, withAttempts.findViewById(R.id.intro_ai_plan_cv).getVisibility());

        // Removing the points and building a fresh activity shows that the cards are chosen at
        // creation from the stored points. With zero points the AI card is gone. The plan card
        // then leads, through its dialog's details link, to ProductActivity tagged as coming from
        // the intro activity.
        UtilsModel.getInstance(withAttempts).minusRewardPoints(3);
        IntroActivity without = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(View.GONE, without.findViewById(R.id.intro_ai_cv).getVisibility());
        without.findViewById(R.id.intro_ai_plan_cv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_see_details_tv).performClick();
        Intent product = shadowOf(without).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("intro activity", product.getStringExtra("intent coming from"));

        // Back opens an exit dialog instead of leaving at once, and that dialog's exit button
        // closes it.
        without.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.exit_btn).performClick();
        assertFalse(exit.isShowing());
    }

    /**
     * Clicks the first clickable span in the view's text, as a tap on the link would. The text
     * must be Spanned and hold at least one such span, or the cast or the index fails.
     */
    private static void tapSpan(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void updateLinkAndContactMail() throws Exception {
        IntroActivity intro = home("0", 0);
        TextView update = intro.findViewById(R.id.intro_note_tv2);
        Spanned text = (Spanned) update.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // Checks that the link covers exactly the word "Update" by slicing the text between the
        // span's start and end.
        assertEquals("Update", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        tapSpan(update);
        assertEquals("https://play.google.com/store/apps/details?id=com.mellenor.paraphrasingtool", opened(intro));

        // The contact note's link builds an ACTION_SENDTO mail intent whose recipient list starts
        // with the support address.
        tapSpan(intro.findViewById(R.id.intro_note_tv3));
        Intent mail = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("help@appmakers.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void anOldVersionGetsTheUpdateDialog() throws Exception {
        // With the latest version equal to the tearDown value, 1.5 seconds of looper time pass and
        // no shown dialog has an update button.
        server.setLatestVersion("1.6.47");
        home("0", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.update_btn) != null));

        // A higher latest version must bring up the update dialog.
        server.setLatestVersion("1.6.48");
        // A home screen left before the dialog's 1.5 seconds shows none.
        Robolectric.buildActivity(IntroActivity.class).setup().get().findViewById(R.id.intro_standard_cv).performClick();
        // This second home screen stays open. The loop advances the looper in 100 ms steps until
        // the latest dialog carries an update button, waiting on the version reply from the
        // server.
        Robolectric.buildActivity(IntroActivity.class).setup();
        Phone.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_btn) != null;
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After a real pause for late replies and another 1.5 s of looper time, exactly one shown
        // dialog has an update button. The screen that was left shows none, and the screen that
        // stayed shows it once.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.update_btn) != null).count());
    }

    @Test
    public void feedbackLikeOpensTheReviewAndDislikeSendsTheForm() throws Exception {
        IntroActivity intro = home("0", 0);
        // Like on the feedback dialog ends in a thank-you toast. It is polled with waitFor, which
        // idles the looper each round.
        Phone.pickDrawerItem(intro, R.id.intro_nav_feedback);
        ShadowDialog.getLatestDialog().findViewById(R.id.dig_feedback_like_iv).performClick();
        Phone.waitFor(() -> "Thanks for rating the app".equals(ShadowToast.getTextOfLatestToast()));

        Phone.pickDrawerItem(intro, R.id.intro_nav_feedback);
        // Dislike queues a start of FeedbackActivity. That intent is used to build the form, since
        // Robolectric does not launch started activities by itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.dig_feedback_dislike_iv).performClick();
        Intent form = shadowOf(intro).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, form).setup().get();
        ((EditText) feedback.findViewById(R.id.fb_email_et)).setText("demo@example.com");
        // The two radio answers and the text are joined by newlines. Helpful-yes becomes "Yes
        // Helpful" and difficult-no becomes "Easy to use", followed by the free text, as the last
        // assertion expects.
        feedback.findViewById(R.id.fb_helpful_yes_rb).performClick();
        feedback.findViewById(R.id.fb_diff_no_rb).performClick();
        ((EditText) feedback.findViewById(R.id.fb_feedback_et)).setText("More modes, please.");
        feedback.findViewById(R.id.fb_send_tv).performClick();

        // Sending finishes the form once the server answers. The newest entry in the server's
        // feedback list must then hold the joined answers.
        Phone.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_submitted), ShadowToast.getTextOfLatestToast());
        assertEquals("Yes Helpful\nEasy to use\nMore modes, please.", server.feedback().get(server.feedback().size() - 1));
    }

    @Test
    public void aFreeUserGetsTheBannerOnceConsentIsSettledAndPremiumNone() throws Exception {
        // A free user's ad container gets an AdView child only after consent is recorded in
        // UtilsModel.isConsented. Phone.reset sets that flag back to false after each test.
        IntroActivity free = home("0", 0);
        FrameLayout container = free.findViewById(R.id.intro_ad_view_container);
        Phone.waitFor(() -> container.getChildCount() > 0);
        assertTrue(UtilsModel.isConsented);
        assertTrue(container.getChildAt(0) instanceof AdView);

        // is_ai "1" marks a premium user: both the whole ad row and the premium badge are GONE.
        IntroActivity premium = home("1", 0);
        assertEquals(View.GONE, premium.findViewById(R.id.intro_ad_ll).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.intro_premium_iv).getVisibility());
    }
}
