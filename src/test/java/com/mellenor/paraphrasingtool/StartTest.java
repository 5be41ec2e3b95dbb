/*
 * Checks where SplashActivity sends the user at launch. launch() builds the splash screen, asserts
 * it finished and returns the intent it started. The route depends on two values kept through
 * UtilsModel: the privacy flag that PrivacyActivity sets and a saved user API key. The first test
 * expects the privacy screen first, goes through consent and relaunches. The second presets both
 * values and expects IntroActivity.
 */
package com.mellenor.paraphrasingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.mellenor.paraphrasingtool.activities.IntroActivity;
import com.mellenor.paraphrasingtool.activities.LoginActivity;
import com.mellenor.paraphrasingtool.activities.PrivacyActivity;
import com.mellenor.paraphrasingtool.activities.SplashActivity;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends PhoneTest {

    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must finish itself after routing rather than stay beneath the next screen.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void consentComesFirstAndAllFourRowsAreNeeded() {
        Intent first = launch();
        assertEquals(PrivacyActivity.class.getName(), first.getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, first).setup().get();
        // Only three of the four rows are ticked. Continue must show the plz_check_polices toast
        // and leave the screen open, which shows that every row is required.
        privacy.findViewById(R.id.privacy_one_ll).performClick();
        privacy.findViewById(R.id.privacy_two_ll).performClick();
        privacy.findViewById(R.id.privacy_three_ll).performClick();
        privacy.findViewById(R.id.privacy_continue_tv).performClick();
        assertEquals(privacy.getString(R.string.plz_check_polices), ShadowToast.getTextOfLatestToast());
        assertFalse(privacy.isFinishing());

        // Ticking the last row lets continue move on to LoginActivity and record the privacy flag.
        privacy.findViewById(R.id.privacy_four_ll).performClick();
        privacy.findViewById(R.id.privacy_continue_tv).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UtilsModel.getInstance(privacy).isPrivacyCheck());

        // A second launch reads the stored flag and skips the privacy screen.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aSavedLoginOpensHome() {
        // Both values are written straight into storage: the flag through UtilsModel, and the key
        // into the preferences file named by SPL_NAME. Mode 0 is MODE_PRIVATE. commit() writes
        // synchronously, so the key is stored before launch() reads it.
        UtilsModel.getInstance(RuntimeEnvironment.getApplication()).setPrivacyCheck(true);
        RuntimeEnvironment.getApplication().getSharedPreferences(UtilsModel.SPL_NAME, 0).edit()
                .putString(UtilsModel.SPL_USER_API_KEY, "key").commit();
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
    }
}
