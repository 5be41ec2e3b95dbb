/*
 * Collects a feedback form (an email, free text and two three-choice radio sets) and posts it to
 * the server through the shared Retrofit client. On send, the checked radio buttons are turned
 * into fixed phrases kept in fields, joined with the free text into one newline-separated message,
 * and sent asynchronously. The progress bar shown before the call is hidden again in each
 * callback. A successful response shows a toast and closes the screen, while an error response or
 * a network failure shows a toast and leaves the form open for another try. init must run before
 * the click handlers fire, because they use the views it looks up.
 */
package com.mellenor.paraphrasingtool.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.FeedbackModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {
    private static final String TAG = "FeedbackActivity";

    private EditText email_et, feedback_et;
    private RadioButton help_yes, help_no, help_maybe, diff_yes, diff_no, diff_avg;
    /**
     * Both start empty and change only when a matching button is checked, so an unanswered set
     * sends an empty line; a value set by an earlier send in the same activity is kept.
     */
    private String isHelp = "", isDiff = "";
    UtilsModel utilsModel;
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(getString(R.string.feedback));

        init();
        findViewById(R.id.feedback_back_iv).setOnClickListener(view -> {
            onBackPressed();
        });

        findViewById(R.id.fb_send_tv).setOnClickListener(view -> {
            pb.setVisibility(View.VISIBLE);
            // These must run before the message is built, because they fill isHelp and isDiff.
            getIsDiff();
            getIsHelpful();
            String email = email_et.getText().toString().trim();
            String feedback = feedback_et.getText().toString().trim();
            // Example: "Yes Helpful", "Easy to use" and feedback "Nice" give "Yes Helpful\nEasy to
            // use\nNice", which is sent as one message field.
            String isH_isD = isHelp.concat("\n").concat(isDiff).concat("\n").concat(feedback);

            // Only the message and email vary; the other three arguments are fixed literals.
            // Retrofit delivers these callbacks on Android's main thread, so the views can be
            // changed directly.
            StandardApiClient.getInstance().getApi().sendUserFeedback("paraphrasing tool app", "1", isH_isD, "1", email).enqueue(new Callback<FeedbackModel>() {
                @Override
                public void onResponse(Call<FeedbackModel> call, Response<FeedbackModel> response) {
                    if (response.isSuccessful()) {
                        utilsModel.callShortToast(getResources().getString(R.string.feedback_submitted));
                        pb.setVisibility(View.INVISIBLE);
                        // Leaving the screen follows the toast, so the user sees the confirmation
                        // after the form closes.
                        onBackPressed();
                    }
                    // This is the exact opposite of the check above, so each response takes
                    // exactly one of the two branches.
                    if (!response.isSuccessful()) {
                        utilsModel.callLongToast(getResources().getString(R.string.server_not_responding));
                        pb.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<FeedbackModel> call, Throwable t) {
                    utilsModel.callLongToast(getResources().getString(R.string.something_wrong));
                    pb.setVisibility(View.INVISIBLE);
                }
            });
        });

    }

    private void init() {
        utilsModel = UtilsModel.getInstance(this);

        email_et = findViewById(R.id.fb_email_et);
        feedback_et = findViewById(R.id.fb_feedback_et);

        help_yes = findViewById(R.id.fb_helpful_yes_rb);
        help_no = findViewById(R.id.fb_helpful_no_rb);
        help_maybe = findViewById(R.id.fb_helpful_maybe_rb);

        diff_yes = findViewById(R.id.fb_diff_yes_rb);
        diff_no = findViewById(R.id.fb_diff_no_rb);
        diff_avg = findViewById(R.id.fb_diff_avg_rb);
        pb = findViewById(R.id.fb_pb);

    }

    /**
     * Each button is tested in turn, so if more than one were checked, the later test would win.
     */
    private void getIsHelpful() {
        if (help_yes.isChecked())
            isHelp = "Yes Helpful";
        if (help_no.isChecked())
            isHelp = "Not Helpful";
        if (help_maybe.isChecked())
            isHelp = "Maybe Helpful";

    }

    private void getIsDiff() {
        if (diff_yes.isChecked())
            isDiff = "Difficult to use";
        if (diff_no.isChecked())
            isDiff = "Easy to use";
        if (diff_avg.isChecked())
            isDiff = "Average to use";

    }

    /**
     * Used both by the back icon and after a successful send.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
