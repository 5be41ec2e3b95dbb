/*
 * Drives the store, support-ticket and reward screens under Robolectric against the server field
 * from PhoneTest, checking both what the screens show and what the server records. The billing
 * stub's static test purchase decides the store's answers. With none set, a purchase flow comes
 * back USER_CANCELED and purchase queries come back empty. With monthly() set, both report that
 * one purchase. Phone.waitFor is used where a result arrives later; explicit main-looper idling is
 * used where only posted work must run.
 */
package com.mellenor.paraphrasingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mellenor.paraphrasingtool.activities.IntroActivity;
import com.mellenor.paraphrasingtool.activities.PaymentIssueActivity;
import com.mellenor.paraphrasingtool.activities.ProductActivity;
import com.mellenor.paraphrasingtool.activities.RefreshActivity;
import com.mellenor.paraphrasingtool.activities.RewardAdActivity;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends PhoneTest {
    /**
     * The same product ID appears in the monthly() JSON and in the SKU field that the ticket test
     * checks.
     */
    private static final String MONTHLY = "com.mellenor.paraphrasing.monthly.basic.ai";

    /** What the store hands back once the user has paid for the monthly plan. */
    private static Purchase monthly() throws Exception {
        // purchaseState 1 equals the stub's Purchase.PurchaseState.PURCHASED, and acknowledged
        // starts false. The stub's constructor ignores the signature string. The order ID and
        // purchaseTime come back word for word in the ticket text below.
        return new Purchase("{\"orderId\":\"GPA.3312-5521-0042\",\"packageName\":\"com.mellenor.paraphrasingtool\","
                + "\"productId\":\"" + MONTHLY + "\",\"purchaseTime\":1765960000000,\"purchaseState\":1,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("intent coming from", "intro activity")).setup().get();
    }

    /**
     * The cast also works for the EditText fields, since EditText extends TextView. An id with no
     * view gives null and a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingTheMonthlyPlanMakesTheUserPremium() throws Exception {
        Map<String, String> buyer = Phone.newUser("buyer@example.com");
        Phone.login(buyer);
        ProductActivity product = open(ProductActivity.class);
        // The stub's ProductDetails always reports "$4.99" and "USD", so the expected label is the
        // buy string plus " $4.99 USD".
        String price = product.getString(R.string.buy) + " $4.99 USD";
        // Product details arrive through callbacks posted to the main looper, so the label is
        // polled rather than read at once.
        Phone.waitFor(() -> price.equals(text(product, R.id.product_continue_tv)));

        product.findViewById(R.id.product_continue_tv).performClick();
        // The stub posts USER_CANCELED with a null list when it holds no purchase. Idling runs
        // that callback, after which the label and the server's is_ai "0" must be unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(price, text(product, R.id.product_continue_tv));
        assertEquals("0", server.user("buyer@example.com").get("is_ai"));

        // Now the flow reports OK with the monthly purchase. The screen must start
        // RefreshActivity, and the server's is_ai must turn to "1".
        BillingClient.setTestPurchase(monthly());
        product.findViewById(R.id.product_continue_tv).performClick();
        Phone.waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
        Intent refresh = shadowOf(product).getNextStartedActivity();
        assertEquals(RefreshActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals("1", server.user("buyer@example.com").get("is_ai"));

        RefreshActivity refreshing = Robolectric.buildActivity(RefreshActivity.class, refresh).setup().get();
        // Only after RefreshActivity finishes does a new IntroActivity see the premium flag and
        // hide its ad layout.
        Phone.waitFor(refreshing::isFinishing);
        IntroActivity home = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(UtilsModel.getInstance(home).getIsUserPremium());
        assertEquals(View.GONE, home.findViewById(R.id.intro_ad_ll).getVisibility());
    }

    @Test
    public void paymentIssueTicketCarriesTheStorePurchase() throws Exception {
        Phone.login(server.user("demo@example.com"));
        PaymentIssueActivity unpaid = open(PaymentIssueActivity.class);
        // With no store purchase, the order field shows the literal text "NULL".
        Phone.waitFor(() -> "NULL".equals(text(unpaid, R.id.pia_oderId_et)));
        ((EditText) unpaid.findViewById(R.id.pia_email_et)).setText("payer@example.com");
        unpaid.findViewById(R.id.pia_submit_tv).performClick();
        // Submitting with only an email is rejected with the invalid_user_data toast.
        assertEquals(unpaid.getString(R.string.invalid_user_data), ShadowToast.getTextOfLatestToast());

        BillingClient.setTestPurchase(monthly());
        // A new screen is opened after setting the purchase, so its fields are filled from the
        // purchase the stub now reports.
        PaymentIssueActivity paid = open(PaymentIssueActivity.class);
        Phone.waitFor(() -> "GPA.3312-5521-0042".equals(text(paid, R.id.pia_oderId_et)));
        assertEquals(MONTHLY, text(paid, R.id.pia_skuId_et));
        ((EditText) paid.findViewById(R.id.pia_email_et)).setText("payer@example.com");
        ((EditText) paid.findViewById(R.id.pia_desc_et)).setText("Charged but still free.");
        paid.findViewById(R.id.pia_submit_tv).performClick();

        // The toast text is awaited before reading the server's last feedback entry. Each field is
        // written as "Label:value," on its own line, but the PlayStore Email line has no trailing
        // comma before the description.
        Phone.waitFor(() -> "Submitted to Northwind Team we will contact you soon".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Order Id:GPA.3312-5521-0042,\nPurchase State:1,\nPurchase Time:1765960000000,"
                + "\nPackage Name:com.mellenor.paraphrasingtool,\nSku Id:" + MONTHLY + ",\nPlayStore Email:payer@example.com"
                + "\nDescription:Charged but still free.", server.feedback().get(server.feedback().size() - 1));
    }

    @Test
    public void aPremiumFlagWithoutAStoreSubscriptionIsCancelled() throws Exception {
        Map<String, String> lapsed = Phone.newUser("lapsed@example.com");
        // Marks the user premium directly through the API, so no store purchase lies behind the
        // flag.
        StandardApiClient.getInstance().getApi().upgradeUser(lapsed.get("api_key"), "token-0", "1", "0",
                "com.mellenor.paraphrasingtool", MONTHLY, "GPA.0").execute();
        Phone.login(server.user("lapsed@example.com"));
        // Right after login the app still reports the user as premium.
        assertTrue(UtilsModel.getInstance(Robolectric.buildActivity(IntroActivity.class).setup().get()).getIsUserPremium());

        // The server's is_ai is polled until it drops back to "0".
        Phone.waitFor(() -> "0".equals(server.user("lapsed@example.com").get("is_ai")));
    }

    /** Opens the reward screen and watches its ad to the end. */
    private static RewardAdActivity watchAd() {
        RewardAdActivity reward = Robolectric.buildActivity(RewardAdActivity.class).setup().get();
        // Idling before the click lets the screen's posted start-up work run first. Idling after
        // it runs the posted reward work.
        shadowOf(Looper.getMainLooper()).idle();
        reward.findViewById(R.id.reward_ad_view_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return reward;
    }

    @Test
    public void watchingTheRewardAdAddsFiveAttempts() throws Exception {
        Phone.login(server.user("demo@example.com"));
        RewardAdActivity reward = watchAd();
        // One watched ad gives 5 points, and the screen stays open for now.
        assertEquals(5, UtilsModel.getInstance(reward).getRewardPoints());
        assertFalse(reward.isFinishing());

        // idleFor moves the main looper's clock 5 seconds. The screen then finishes and starts the
        // home intent, which shows "5 Attempts".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(reward.isFinishing());
        Intent home = shadowOf(reward).getNextStartedActivity();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, home).setup().get();
        assertEquals("5 Attempts", text(intro, R.id.intro_attempts_tv));

        // Back before the dialog's five seconds are up leads home once, not twice.
        RewardAdActivity left = watchAd();
        ShadowDialog.getLatestDialog().cancel();
        left.onBackPressed();
        // getNextStartedActivity removes the intent it returns. The assertNull after a further 5
        // seconds therefore shows that the delayed step started no second activity.
        assertEquals(IntroActivity.class.getName(), shadowOf(left).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
