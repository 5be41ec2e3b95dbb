package com.mellenor.paraphrasingtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.mellenor.paraphrasingtool.database.database;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays the phone's part for the tests: the stand-in server on this machine, Retrofit's
 * main-thread callbacks, and waiting for replies on the main looper.
 */
public final class Phone {
    private static StubServer server;

    private Phone() {
    }

    /** Starts the stand-in server once and points the app's base URLs at it. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            // Retrofit calls back on the main thread only on Dalvik, as a phone does.
            System.setProperty("java.vm.name", "Dalvik");
            server = StubServer.start(0);
            String base = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("api.base.url", base);
            System.setProperty("api.new.base.url", base);
            System.setProperty("api.version.url", base + "app/");
            System.setProperty("ai.base.url", base);
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Opens home's drawer from its menu button and picks an item. No frames are drawn here, so the
     * drawer's slide is finished at once.
     */
    public static void pickDrawerItem(Activity intro, int itemId) {
        intro.findViewById(R.id.intro_drawer_menu).performClick();
        ((DrawerLayout) intro.findViewById(R.id.intro_drawer_layout)).openDrawer(GravityCompat.END, false);
        ((NavigationView) intro.findViewById(R.id.intro_nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    /** Signs a new Google account up on the stand-in server and returns its fields. */
    public static Map<String, String> newUser(String email) throws Exception {
        StandardApiClient.getInstance().getApi().registerUserV2(email.split("@")[0], email, "1", "Android").execute();
        return server().user(email);
    }

    /** Saves a logged-in account, as the app does after a login, and the consent flag. */
    public static void login(Map<String, String> user) {
        Context context = RuntimeEnvironment.getApplication();
        UtilsModel utils = UtilsModel.getInstance(context);
        utils.setPrivacyCheck(true);
        context.getSharedPreferences(UtilsModel.SPL_NAME, Context.MODE_PRIVATE).edit()
                .putString(UtilsModel.SPL_USER_API_KEY, user.get("api_key"))
                .putString(UtilsModel.SPL_USER_EMAIL, user.get("user_email"))
                .putString(UtilsModel.SPL_USER_NAME, user.get("user_name"))
                .putString(UtilsModel.SPL_USER_ISAI, user.get("is_ai"))
                .commit();
    }

    /** Clears what outlives one test in this process: the database, consent and the store. */
    public static void reset() throws Exception {
        Field instance = database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        database db = (database) instance.get(null);
        if (db != null) {
            db.close();
            instance.set(null, null);
        }
        UtilsModel.isConsented = false;
        BillingClient.setTestPurchase(null);
    }
}
