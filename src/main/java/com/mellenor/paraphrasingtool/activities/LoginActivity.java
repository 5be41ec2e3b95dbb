/*
 * Signs a user in either with email and password or by picking a Google account on the device, and
 * on success stores the account details and opens IntroActivity. One onClick handles every
 * clickable view by id. It also opens signup, which closes this screen, and forgot-password, which
 * keeps it on the back stack, and it switches the password field between masked and plain text.
 * Both sign-in paths first check connectivity and then post to the server. The numeric response
 * field decides the result: 1 saves the account through UtilsModel and moves on, 0 shows a failure
 * toast. The Google path registers the picked account name, with a username taken from the part
 * before "@".
 */
package com.mellenor.paraphrasingtool.activities;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.AccountPicker;
import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.NetworkModel;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.extras.launchActivityResult;
import com.mellenor.paraphrasingtool.models.retrofit.AccountDetailModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private EditText email_et, password_et;
    private ProgressBar login_pb;
    /**
     * Created as a field initializer, so it is registered during construction; androidx requires
     * result launchers to be registered before the activity is started.
     */
    protected final launchActivityResult<Intent, ActivityResult> activityLauncher =
            launchActivityResult.registerActivityForResult(this);
    private UtilsModel utilsModel;
    private ImageView showHidePass_iv;
    /**
     * 0 means the password is masked and 1 means it is shown; init sets it to 0 to match the
     * field's starting state.
     */
    private int showHideStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        findViewById(R.id.la_google_ll).setOnClickListener(this);
        findViewById(R.id.la_login_tv).setOnClickListener(this);
        findViewById(R.id.la_forgotPassword_tv).setOnClickListener(this);
        findViewById(R.id.la_signup_ll).setOnClickListener(this);
        showHidePass_iv = findViewById(R.id.la_showHide_pass_iv);
        showHidePass_iv.setOnClickListener(this);
        email_et = findViewById(R.id.la_email_et);
        password_et = findViewById(R.id.la_password_et);
        login_pb = findViewById(R.id.la_pb);
        utilsModel = UtilsModel.getInstance(this);
        showHideStatus = 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.la_google_ll) {
            getListOfEmailsFromMobile();
        } else if (id == R.id.la_login_tv) {

            if (NetworkModel.getConnectivityStatusString(LoginActivity.this)) {
                // Both values are trimmed, so input made only of spaces counts as empty, and the
                // trimmed password is what gets sent.
                if (email_et.getText().toString().trim().isEmpty() || password_et.getText().toString().trim().isEmpty()) {
                    utilsModel.callShortToast("Please Enter Email or Password !");
                } else {
                    emailSignInMethod(email_et.getText().toString().trim(), password_et.getText().toString().trim());
                }

            } else {
                utilsModel.callShortToast(getString(R.string.no_internet_connection));
            }

        } else if (id == R.id.la_signup_ll) {
            startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            // This screen is finished, so pressing back on the signup screen does not return here.
            finish();
        } else if (id == R.id.la_forgotPassword_tv) {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
        } else if (id == R.id.la_showHide_pass_iv) {
            // From 0, a click shows the password as typed, because a null transformation displays
            // raw characters, and sets 1; the next click masks it again and sets 0.
            if (showHideStatus == 1) {
                showHidePass_iv.setImageResource(R.drawable.ic_vec_hide_pass);
                showHideStatus = 0;
                password_et.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                showHidePass_iv.setImageResource(R.drawable.ic_vec_show_pass);
                showHideStatus = 1;
                password_et.setTransformationMethod(null);
            }
        }
    }

    private void emailSignInMethod(String email, String pass) {
        login_pb.setVisibility(View.VISIBLE);
        StandardApiClient.getInstance().getApi().loginUser(email, pass, "YOUR_LOGIN_API_KEY").enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(Call<AccountDetailModel> call, Response<AccountDetailModel> response) {
                // Only a successful status with a body reaches the response check; within it, 0
                // means the login was refused and 1 means it succeeded.
                if (response.body() != null && response.isSuccessful()) {
                    AccountDetailModel accountDetailModel = response.body();
                    if (accountDetailModel != null) {
                        if (accountDetailModel.getResponse() == 0) {
                            utilsModel.callShortToast(getResources().getString(R.string.unable_to_login));
                            login_pb.setVisibility(View.INVISIBLE);
                        } else if (accountDetailModel.getResponse() == 1) {
                            utilsModel.saveUserInformationToSp(accountDetailModel);
                            startActivity(new Intent(LoginActivity.this, IntroActivity.class));
                            // Finishing removes the login screen, so back from IntroActivity does
                            // not return to it.
                            finish();
                        }
                    }
                    // Returning here keeps a handled body from also showing the
                    // server-not-responding toast below.
                    return;
                }
                // Reached for an error status or an empty body.
                utilsModel.callShortToast(getResources().getString(R.string.server_not_responding));
                login_pb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<AccountDetailModel> call, Throwable t) {
                utilsModel.callShortToast(getResources().getString(R.string.unable_to_login));
                login_pb.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void getListOfEmailsFromMobile() {
        if (NetworkModel.getConnectivityStatusString(LoginActivity.this)) {
            AccountPicker.AccountChooserOptions options = new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Collections.singletonList("com.google")).build();
            Intent intent = AccountPicker.newChooseAccountIntent(options);
            // The picked account name arrives in the result's extras; when the result has no data,
            // nothing further happens.
            activityLauncher.launch(intent, result -> {
                if (result.getData() != null) {
                    String googleAccount = result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    callLoginUsingGoogle(googleAccount);
                }
            });
            login_pb.setVisibility(View.INVISIBLE);
        } else {
            utilsModel.callShortToast(getString(R.string.no_internet_connection));
        }

    }

    private void callLoginUsingGoogle(String email) {
        login_pb.setVisibility(View.VISIBLE);
        // The username is the text before the first "@": "name@host" gives "name"; the full
        // account name is still sent as the email.
        String[] username = email.split("@");
        StandardApiClient.getInstance().getApi().registerUserV2(username[0], email, "1", "Android").enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(Call<AccountDetailModel> call, Response<AccountDetailModel> response) {
                if (response.body() != null && response.isSuccessful()) {
                    AccountDetailModel accountDetailModel = response.body();
                    if (accountDetailModel.getResponse() == 0) {
                        utilsModel.callShortToast(getResources().getString(R.string.unable_to_login));
                        login_pb.setVisibility(View.INVISIBLE);
                    } else if (accountDetailModel.getResponse() == 1) {
                        utilsModel.saveUserInformationToSp(accountDetailModel);
                        login_pb.setVisibility(View.INVISIBLE);
                        startActivity(new Intent(LoginActivity.this, IntroActivity.class));
                        finish();
                    }
                    return;
                }
                // Shows the HTTP status message of a failed or empty response rather than a fixed
                // string.
                utilsModel.callShortToast(response.message());
                login_pb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<AccountDetailModel> call, Throwable t) {
                utilsModel.callShortToast(getResources().getString(R.string.unable_to_login));
                login_pb.setVisibility(View.INVISIBLE);
            }
        });
    }

}
