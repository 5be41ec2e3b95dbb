/*
 * Sends each launch to exactly one screen based on the saved flags. Privacy consent is checked
 * before login, so a logged-in user who has not consented still sees PrivacyActivity first.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.paraphrasingtool.models.extras.UtilsModel;

/**
 * Launcher with no layout: consent first, then login, then the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsModel utilsModel = UtilsModel.getInstance(this);

        if (!utilsModel.isPrivacyCheck()) {
            startActivity(new Intent(SplashActivity.this, PrivacyActivity.class));
        } else if (!utilsModel.getIsUserLogin()) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, IntroActivity.class));
        }
        // Finishing here means Back from the chosen screen never lands on this layout-less
        // activity.
        finish();
    }
}
