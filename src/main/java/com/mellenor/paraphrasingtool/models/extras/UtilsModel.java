/*
 * Process-wide helper that shows toasts and keeps user state in SharedPreferences: login details,
 * the premium flag and privacy consent in "login_sp", and reward points in "reward_sp". Every
 * getInstance call replaces the static context that all instance methods use, so callers pass a
 * context each time before calling a method. It also holds the preference keys, purchase id and
 * intent identifiers shared across the app.
 */
package com.mellenor.paraphrasingtool.models.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.mellenor.paraphrasingtool.models.retrofit.AccountDetailModel;

/* used for saving data with sharedPreferences */

public class UtilsModel {
    private static final String TAG = "UtilsModel";

    /* singleton declare and initialization */
    private static UtilsModel single_instance = new UtilsModel();
    private static Context mContext;

    public static UtilsModel getInstance(Context context) {
        mContext = context;
        if (single_instance == null)
            single_instance = new UtilsModel();
        return single_instance;
    }

    public void callShortToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public void callLongToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    /* initialize login shared preferences */
    private SharedPreferences intiLoginSP() {
        return mContext.getSharedPreferences(SPL_NAME, Context.MODE_PRIVATE);
    }


    /* saving value in shared preferences */
    public void saveUserInformationToSp(AccountDetailModel accountDetailModel) {
        // Writes all login fields through one editor and applies them together asynchronously; the
        // stored API key is what later marks the user as logged in.
        SharedPreferences.Editor editor = intiLoginSP().edit();
        editor.putString(SPL_USER_ID, accountDetailModel.getUserId());
        editor.putString(SPL_USER_API_KEY, accountDetailModel.getApiKey());
        editor.putString(SPL_USER_NAME, accountDetailModel.getUserName());
        editor.putString(SPL_USER_EMAIL, accountDetailModel.getUserEmail());
        editor.putString(SPL_USER_VERIFIED, accountDetailModel.getVerified());
        editor.putString(SPL_USER_ISAI, accountDetailModel.getIsAi());
        editor.putInt(SPL_USER_RESPONSE, accountDetailModel.getResponse());
        editor.apply();
    }

    /* clear information from shared preferences */
    public void clearUserInformationFromSp() {
        // Clears every key in login_sp, including the privacy-check flag kept in the same file.
        intiLoginSP().edit().clear().apply();
    }


    /* isLogin */
    public boolean getIsUserLogin() {
        // Logged in means a non-empty stored API key; a missing key reads as "" and gives false.
        String userApi = intiLoginSP().getString(SPL_USER_API_KEY, "");
        return !userApi.isEmpty();
    }

    /* get user api */
    public String getUserAPIKey() {
        return intiLoginSP().getString(SPL_USER_API_KEY, "");
    }

    /* isUser Premium */
    public boolean getIsUserPremium() {
        // True only when the stored value is exactly "1"; a missing key or any other value such as
        // "0" gives false.
        String isAi = intiLoginSP().getString(SPL_USER_ISAI, "");
        return !isAi.equals("") && isAi.equals("1");
    }

    /* get User Email*/
    public String getUserEmail() {
        // A fallback address is returned when no email has been saved.
        return intiLoginSP().getString(SPL_USER_EMAIL, "request@mail.example");
    }

    /* get User Name */
    public String getUserName() {
        return intiLoginSP().getString(SPL_USER_NAME, "");
    }

    /* points reward sp */
    public int getRewardPoints() {
        // Reads 0 when no points have been stored yet.
        return mContext.getSharedPreferences(SPR_NAME, Context.MODE_PRIVATE).getInt(SPR_POINTS, 0);
    }

    public void addRewardPoints(int addPoint) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SPR_NAME, Context.MODE_PRIVATE);
        // Read, add and write back: 10 stored plus 5 stores 15, and a negative argument lowers the
        // total.
        int increasePoint = addPoint + sharedPreferences.getInt(SPR_POINTS, 0);
        sharedPreferences.edit().putInt(SPR_POINTS, increasePoint).apply();
    }

    public void minusRewardPoints(int addPoint) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SPR_NAME, Context.MODE_PRIVATE);
        // No floor is applied: 3 stored minus 5 stores -2.
        int decreasePoint = sharedPreferences.getInt(SPR_POINTS, 0) - addPoint;
        sharedPreferences.edit().putInt(SPR_POINTS, decreasePoint).apply();
    }

    public boolean isPrivacyCheck() {
        return intiLoginSP().getBoolean(SPL_PRIVACY_CHECK, false);
    }

    public void setPrivacyCheck(boolean c) {
        intiLoginSP().edit().putBoolean(SPL_PRIVACY_CHECK, c).apply();
    }


    /*
     * ----------------------------------------------
     * -                                            |
     * -          Static veriables                  |
     * -                                            |
     * ----------------------------------------------
     * */

    /* in app purchase id*/
    public static final String skuMonthly = "com.mellenor.paraphrasing.monthly.basic.ai";
    public static final String PRODUCT_ACTIVITY = "product activity";
    public static final String STANDARD_ACTIVITY = "standard activity";

    /* user shared preferences */
    public static final String SPL_NAME = "login_sp";
    public static final String SPL_USER_ID = "user_id";
    public static final String SPL_USER_API_KEY = "api_key";
    public static final String SPL_USER_VERIFIED = "user_verified";
    public static final String SPL_USER_NAME = "user_name";
    public static final String SPL_USER_EMAIL = "user_email";
    public static final String SPL_USER_ISAI = "user_ai";
    public static final String SPL_USER_RESPONSE = "response";
    public static final String SPL_PRIVACY_CHECK = "privacy check";

    /* Reward points shared preferences */
    public final String SPR_NAME = "reward_sp";
    /**
     * These two reward keys are instance fields, not static, so they are reachable only through an
     * instance such as the one getInstance returns.
     */
    public final String SPR_POINTS = "points_sp";

    /* content shared preferences*/
    public static final String SPC_NAME = "content_sp";
    public static final String SPC_VALUE = "sp_value";


    /**
     * Static and mutable, so one value is shared by every reader in the process; it starts false.
     */
    public static boolean isConsented = false;

    /* Extra intents id */
    public static final String EXTRA_INTENT_COMING_FROM = "intent coming from";
    /**
     * Same string as EXTRA_INTENT_COMING_FROM, so both names address the same intent extra.
     */
    public static final String EXTRACT_INTENT_COMING_FROM = "intent coming from";
    public static final String INTRO_ACTIVITY = "intro activity";
    public static final String PROFILE_ACTIVITY = "profile activity";


}
