/*
 * Keeps an on/off keyboard setting in the "keyboard" preferences file under "setKeyboardValue",
 * defaulting to off, and can hide the soft keyboard. Every getInstance call replaces the shared
 * static context, so all methods act on the context passed most recently; closeKeyBoard, and the
 * disable branch of the toggle that calls it, need that context to be an Activity.
 */
package com.mellenor.paraphrasingtool.models.extras;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {

    public static Keyboard single_instance = new Keyboard();
    private static Context mContext;

    public static Keyboard getInstance(Context context) {
        mContext = context;
        if (single_instance == null)
            single_instance = new Keyboard();
        return single_instance;
    }


    public void setKeyboardHideOrVisible(boolean keyboardVisible) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("keyboard", Context.MODE_PRIVATE).edit();
        editor.putBoolean("setKeyboardValue", keyboardVisible);
        editor.apply();
    }

    public void setIsKeyboardHideOrVisible() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("keyboard", Context.MODE_PRIVATE);
        // Toggle: a missing or false value becomes true with an "enabled" toast; true becomes
        // false, shows "disabled" and hides the keyboard.
        if (sharedPreferences.getBoolean("setKeyboardValue", false)) {
            setKeyboardHideOrVisible(false);
            UtilsModel.getInstance(mContext).callShortToast("Keyboard disabled");
            closeKeyBoard();
        } else {
            setKeyboardHideOrVisible(true);
            UtilsModel.getInstance(mContext).callShortToast("Keyboard enabled");
        }

    }


    public boolean isKeyboardEnabled() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("keyboard", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("setKeyboardValue", false);
    }

    public void closeKeyBoard() {
        Activity activity = (Activity) mContext;

        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
