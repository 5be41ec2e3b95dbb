/*
 * Shows four agreement checkboxes and lets the user continue to login only when all four are
 * ticked. Tapping a row flips its box. Continue saves the accepted-privacy flag through
 * UtilsModel, opens LoginActivity and finishes this screen; otherwise a toast asks the user to
 * tick the policies. The policy link opens a web page.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;

public class PrivacyActivity extends AppCompatActivity implements View.OnClickListener {

    private CheckBox one_cb, two_cb, three_cb, four_cb;
    private UtilsModel utilsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        init();
    }

    private void init() {
        utilsModel = UtilsModel.getInstance(PrivacyActivity.this);

        one_cb = findViewById(R.id.privacy_one_cb);
        two_cb = findViewById(R.id.privacy_two_cb);
        three_cb = findViewById(R.id.privacy_three_cb);
        four_cb = findViewById(R.id.privacy_four_cb);

        TextView continue_tv = findViewById(R.id.privacy_continue_tv);
        TextView policy_tv = findViewById(R.id.privacy_policy_tv);

        continue_tv.setOnClickListener(this);
        policy_tv.setOnClickListener(this);

        findViewById(R.id.privacy_one_ll).setOnClickListener(this);
        findViewById(R.id.privacy_two_ll).setOnClickListener(this);
        findViewById(R.id.privacy_three_ll).setOnClickListener(this);
        findViewById(R.id.privacy_four_ll).setOnClickListener(this);
    }

    /**
     * The listeners sit on the row layouts, so a tap anywhere on a row flips its box in code.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.privacy_one_ll) {
            one_cb.setChecked(!one_cb.isChecked());
            getCheckBoxValue();
        } else if (id == R.id.privacy_two_ll) {
            two_cb.setChecked(!two_cb.isChecked());
            getCheckBoxValue();
        } else if (id == R.id.privacy_three_ll) {
            three_cb.setChecked(!three_cb.isChecked());
            getCheckBoxValue();
        } else if (id == R.id.privacy_four_ll) {
            four_cb.setChecked(!four_cb.isChecked());
            getCheckBoxValue();
        } else if (id == R.id.privacy_continue_tv) {
            if (getCheckBoxValue()) {
                utilsModel.setPrivacyCheck(true);
                startActivity(new Intent(PrivacyActivity.this, LoginActivity.class));
                finish();
            } else {
                utilsModel.callShortToast(getResources().getString(R.string.plz_check_polices));
            }
        } else if (id == R.id.privacy_policy_tv) {
            openPrivacyPolicy();
        }
    }

    /**
     * True only when all four boxes are checked; continue uses it as its gate.
     */
    private boolean getCheckBoxValue() {
        return one_cb.isChecked() && two_cb.isChecked() && three_cb.isChecked() && four_cb.isChecked();
    }

    /**
     * ACTION_VIEW lets whatever app handles web links open the page. startActivity throws
     * ActivityNotFoundException if no app does.
     */
    private void openPrivacyPolicy() {

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.sample-vendor.example/privacy-policy"));
        startActivity(i);
    }
}
