/*
 * Tests AiParaActivity's attempt accounting and the values it hands to the WebView bridge. open()
 * builds the screen, types the text, checks a mode radio button and taps paraphrase. page()
 * returns the WebView, whose shadow records the last loaded URL and the bridge registered as
 * "Android". The expected URL is taken from the ai.base.url system property.
 */
package com.mellenor.paraphrasingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.mellenor.paraphrasingtool.activities.AiParaActivity;
import com.mellenor.paraphrasingtool.activities.IntroActivity;
import com.mellenor.paraphrasingtool.interfaces.JavaScriptInterface;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AiParaTest extends PhoneTest {
    /**
     * Longer than 20 characters, so it passes the length check.
     */
    private static final String TEXT = "The quick brown fox jumped over the lazy dog.";

    private Map<String, String> user;

    @Before
    public void setUp() throws Exception {
        // Copies the server's record per test, so setting is_ai later changes only what this test
        // logs in with.
        user = new HashMap<>(server.user("demo@example.com"));
    }

    private static AiParaActivity open(String text, int mode) {
        AiParaActivity ai = Robolectric.buildActivity(AiParaActivity.class).setup().get();
        ((EditText) ai.findViewById(R.id.ai_content_et)).setText(text);
        ai.findViewById(mode).performClick();
        ai.findViewById(R.id.ai_paraphrase_tv).performClick();
        return ai;
    }

    private static WebView page(AiParaActivity ai) {
        return ai.findViewById(R.id.ai_webview);
    }

    @Test
    public void theAiCardSendsTextAndModeToTheAiPageForOneAttempt() throws Exception {
        Phone.login(user);
        // Gives 3 attempts. One run should leave 3 - 1 = 2, as checked at the end.
        UtilsModel.getInstance(RuntimeEnvironment.getApplication()).addRewardPoints(3);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Tapping the AI card on the home screen has to start AiParaActivity.
        intro.findViewById(R.id.intro_ai_cv).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(AiParaActivity.class.getName(), next.getComponent().getClassName());

        AiParaActivity ai = open(TEXT, R.id.ai_mode_two_rb);
        assertEquals(System.getProperty("ai.base.url"), shadowOf(page(ai)).getLastLoadedUrl());
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page(ai)).getJavascriptInterface("Android");
        // getValues returns the stored model as JSON. Choosing mode two must give mode 2 and the
        // text unchanged.
        JSONObject values = new JSONObject(bridge.getValues());
        assertEquals(TEXT, values.getString("text"));
        assertEquals(2, values.getInt("mode"));
        assertEquals(2, UtilsModel.getInstance(ai).getRewardPoints());
    }

    @Test
    public void attemptsShortTextAndPremium() throws Exception {
        Phone.login(user);
        // Logged in with no points, the run is refused and no URL is ever loaded, so the last
        // loaded URL is null.
        AiParaActivity none = open(TEXT, R.id.ai_mode_one_rb);
        assertEquals(none.getString(R.string.no_attempts_left), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page(none)).getLastLoadedUrl());

        UtilsModel.getInstance(none).addRewardPoints(1);
        // With 1 point, the 18-character text is refused before any point is spent, so the count
        // stays at 1.
        AiParaActivity shortText = open("Too short to send.", R.id.ai_mode_one_rb);
        assertEquals(shortText.getString(R.string.small_content), ShadowToast.getTextOfLatestToast());
        assertEquals(1, UtilsModel.getInstance(shortText).getRewardPoints());

        // With is_ai set to "1" on a new login, the account counts as premium. The page loads and
        // the single point stays unspent.
        user.put("is_ai", "1");
        Phone.login(user);
        AiParaActivity premium = open(TEXT, R.id.ai_mode_three_rb);
        assertEquals(System.getProperty("ai.base.url"), shadowOf(page(premium)).getLastLoadedUrl());
        assertEquals(1, UtilsModel.getInstance(premium).getRewardPoints());
    }
}
