/*
 * Checks the typed text and the user's attempts, then stores the text and mode in the WebView
 * bridge before loading the page. The page reads them by calling back through the name "Android".
 * paraphrase() is the one place here that spends a point or loads a URL, and every refusal returns
 * before doing either.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.interfaces.JavaScriptInterface;
import com.mellenor.paraphrasingtool.models.AiValueModel;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.AIApiClient;

/**
 * AI paraphrasing. The text and the chosen mode reach the AI page through the WebView's
 * JavaScriptInterface, and the page shows the paraphrase. A free user spends one attempt a run.
 */
public class AiParaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created with the activity and registered once in onCreate. paraphrase() replaces its value
     * model on each run, so the page always reads the latest text and mode from this same object.
     */
    private final JavaScriptInterface javaScriptInterface = new JavaScriptInterface();
    private EditText content_et;
    private RadioGroup mode_rg;
    private WebView webView;
    private UtilsModel utilsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_para);

        utilsModel = UtilsModel.getInstance(this);
        content_et = findViewById(R.id.ai_content_et);
        mode_rg = findViewById(R.id.ai_mode_rg);
        webView = findViewById(R.id.ai_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page needs JavaScript turned on to run, and it finds the bridge only under the name
        // "Android".
        webView.addJavascriptInterface(javaScriptInterface, "Android");

        findViewById(R.id.ai_paraphrase_tv).setOnClickListener(this);
        findViewById(R.id.ai_back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ai_paraphrase_tv) {
            paraphrase();
        } else if (id == R.id.ai_back_iv) {
            onBackPressed();
        }
    }

    private void paraphrase() {
        String content = content_et.getText().toString();
        // Text of 20 characters or fewer is refused before any attempt is spent. "Too short to
        // send." has 18 characters, so it gets the small_content toast and the points stay as they
        // were.
        if (content.length() <= 20) {
            utilsModel.callShortToast(getString(R.string.small_content));
            return;
        }
        // Premium users skip the count. A free user with 0 points is refused; otherwise one point
        // is taken before the page loads, so 3 points become 2.
        if (!utilsModel.getIsUserPremium()) {
            if (utilsModel.getRewardPoints() <= 0) {
                utilsModel.callShortToast(getString(R.string.no_attempts_left));
                return;
            }
            utilsModel.minusRewardPoints(1);
        }
        // Each mode button carries its mode number as its tag.
        String mode = (String) findViewById(mode_rg.getCheckedRadioButtonId()).getTag();
        // Set before loadUrl so that the loaded page reads this run's values, not those of the
        // previous run.
        javaScriptInterface.setValueModel(new AiValueModel(content, mode));
        webView.loadUrl(AIApiClient.BASE_URL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back opens a fresh IntroActivity instead of only returning to the screen that opened
        // this one.
        startActivity(new Intent(AiParaActivity.this, IntroActivity.class));
        finish();
    }
}
