/*
 * Sends a password-reset request for an entered email and blocks repeat requests for 20 seconds. A
 * click on the send label passes a minimal email check, shows the progress bar and posts the email
 * with a key string. The server's code field picks the outcome: "101" shows the server's error
 * text, and "102" shows its success text, disables the send label and starts a countdown that
 * re-enables it. An error status, an empty body or a network failure shows a toast instead.
 * onClick sends both views that init registers to one handler, which tells them apart by id.
 */
package com.mellenor.paraphrasingtool.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.RetroForgotPasswordModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText email_et;
    private ProgressBar progressBar;
    private TextView sendPassword_tv,counter_tv;
    private UtilsModel utilsModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back icon and the send label share this listener, so the view id decides the action.
        if (id == R.id.fpa_back_iv) {
            onBackPressed();
        } else if (id == R.id.fpa_send_tv) {
            forgotPassword();
        }

    }

    private void init() {
        utilsModel=UtilsModel.getInstance(this);
        email_et=findViewById(R.id.fpa_email_et);
        progressBar=findViewById(R.id.fpa_pb);
        sendPassword_tv=findViewById(R.id.fpa_send_tv);
        sendPassword_tv.setOnClickListener(this);
        findViewById(R.id.fpa_back_iv).setOnClickListener(this);
        counter_tv=findViewById(R.id.fpa_counter_tv);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    private void forgotPassword() {

        String email=email_et.getText().toString().trim();
        if (email.isEmpty() || !email.contains("@") || !email.contains(".")){
            utilsModel.callShortToast(getResources().getString(R.string.email_format_not_valid));
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
            StandardApiClient.getInstance().getApi().forgotPassword(email,"YOUR_FORGOT_PASSWORD_API_KEY").enqueue(new Callback<RetroForgotPasswordModel>() {
                @Override
                public void onResponse(Call<RetroForgotPasswordModel> call, Response<RetroForgotPasswordModel> response) {
                    // An error status is handled first, so the body is read only for successful
                    // responses.
                    if (!response.isSuccessful()){
                        utilsModel.callShortToast(getResources().getString(R.string.server_not_responding));
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    else if (response.body()!=null){
                        RetroForgotPasswordModel retroForgotPasswordModel=response.body();
                        // The server reports its outcome through this string code rather than the
                        // HTTP status, and each code carries its own message text.
                        if (retroForgotPasswordModel.getCode().equals("101")){
                            utilsModel.callShortToast(retroForgotPasswordModel.getError());
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                        else if (retroForgotPasswordModel.getCode().equals("102")){
                            utilsModel.callShortToast(retroForgotPasswordModel.getSuccess());
                            progressBar.setVisibility(View.INVISIBLE);
                            // Disabling the label stops a second request until the countdown's
                            // onFinish enables it again.
                            sendPassword_tv.setEnabled(false);
                            countDownTimer();
                        }
                    }
                    else {
                        // Reached for a successful status with no body.
                        utilsModel.callShortToast(getResources().getString(R.string.server_not_responding));
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<RetroForgotPasswordModel> call, Throwable t) {
                    utilsModel.callShortToast("Failed to send password");
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
    private void countDownTimer(){
        // Runs for 20000 ms and ticks every 1000 ms; each tick shows the whole seconds left by
        // integer division, so 14700 ms left displays 14.
        new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The counter stays hidden until the first tick and is shown again on each tick.
                counter_tv.setVisibility(View.VISIBLE);
                counter_tv.setText(getResources().getString(R.string.resend_pass)+" " + millisUntilFinished/1000);
            }

            public void onFinish() {
                // GONE also removes the counter's space from the layout until the next countdown.
                counter_tv.setVisibility(View.GONE);
                sendPassword_tv.setEnabled(true);
            }

        }.start();
    }
}
