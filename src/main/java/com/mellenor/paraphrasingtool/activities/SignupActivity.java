/*
 * Registers or signs in a user with a Google account chosen on the device. When a connection
 * exists, the Google button opens the system account picker through activityLauncher. The chosen
 * account name goes to callLoginUsingGoogle, which derives a user name and calls the
 * registerUserV2 endpoint. A response code of 1 saves the account details through UtilsModel and
 * opens IntroActivity, while code 0, an HTTP error or a network failure shows a toast. The back
 * arrow, the login link and the back key all lead to LoginActivity, and part of the policy text is
 * a red clickable span that opens the privacy page.
 */
package com.mellenor.paraphrasingtool.activities;

import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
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

public class SignupActivity extends AppCompatActivity implements View.OnClickListener {


    /*
    @code activityLauncher is a launcher for activity result
    contracts
    * */
    protected final launchActivityResult<Intent, ActivityResult> activityLauncher =
            launchActivityResult.registerActivityForResult(this);


    private UtilsModel utilsModel;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // initializing UI objects
        init();
    }

    /**
     * Called once from onCreate after setContentView, because findViewById needs the inflated
     * layout.
     */
    private void init() {

        utilsModel= UtilsModel.getInstance(this);

        // textview and imageview here
        findViewById(R.id.sa_back_iv).setOnClickListener(this);
        findViewById(R.id.sa_login_ll).setOnClickListener(this);
        findViewById(R.id.sa_google_ll).setOnClickListener(this);

        progressBar=findViewById(R.id.sa_pb);

        // setting clickable span
        setClickAbleSpan();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.sa_back_iv) {
            onBackPressed();

        } else if (id == R.id.sa_login_ll) {
            // The login link reuses back navigation, which leads to LoginActivity.
            onBackPressed();


        // Google button clicked
        } else if (id == R.id.sa_google_ll) {

            // calling login using google to allow user to login using google
            getListOfEmailsFromMobile();

        }
    }

    /**
     * Both the back arrow and the login link route here; after starting LoginActivity, finish
     * removes this screen so back from login does not return to it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // passing intent
        startActivity(new Intent(SignupActivity.this,LoginActivity.class));
        finish();
    }

    /*
    Setting colour for other string
    * */
    private void setClickAbleSpan() {
        // actual text
        String privacyPolicy=getResources().getString(R.string.signup_policy);

        // The clickable part is set below at characters 32 up to but not including 46, which is 14
        // characters. The signup_policy text in every language must therefore be at least 46
        // characters long, with the policy words at those offsets; a shorter text makes setSpan
        // throw IndexOutOfBoundsException.
        SpannableString spannableString=new SpannableString(privacyPolicy);


        // making clickAble span for privacy policy
        ClickableSpan privacySpan=new ClickableSpan() {
            // Taps on this span reach onClick only because the TextView later gets
            // LinkMovementMethod; updateDrawState keeps the default link style and recolours just
            // this span red.
            @Override
            public void onClick(@NonNull View view) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
            }
        };

        // setting span at specific indexes
        spannableString.setSpan(privacySpan,32, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // changing span to textview
        TextView privacy_tv = findViewById(R.id.sa_privacy_tv);

        // adding span text
        privacy_tv.setText(spannableString);

        // implementing movement method
        privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void getListOfEmailsFromMobile() {
        // Check there is any internet connection or not
        if (NetworkModel.getConnectivityStatusString(this)){


            // Restricts the picker to accounts of the Google type, so the returned account name is
            // a Google account address.
            Intent googleIntent=
                    AccountPicker
                    .newChooseAccountIntent(new AccountPicker.AccountChooserOptions
                            .Builder()
                            .setAllowableAccountsTypes(Collections
                                    .singletonList("com.google"))
                            .build());

            // starting activity for result
            activityLauncher.launch(googleIntent, result -> {
                // checking result data is not null
                if (result.getData()!=null) {

                    // The account name from the picker result is used below as the email address.
                    String emailAddress = result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                    // calling login using google method
                    callLoginUsingGoogle(emailAddress);
                }



            });

            // This runs as soon as launch returns, before the picker gives a result, so the bar is
            // hidden here and shown again by callLoginUsingGoogle once a request starts.
            progressBar.setVisibility(View.INVISIBLE);


        }else {
            // there is no internet connection

            utilsModel.callShortToast(getString(R.string.no_internet_connection));

        }

    }

    private void callLoginUsingGoogle(@NonNull String googleEmailAddress) {


        progressBar.setVisibility(View.VISIBLE);


        // The user name is the text before the first '@', e.g. 'abc@xyz' gives 'abc'; a name
        // without '@' is used whole.
        String userName = googleEmailAddress.split("@")[0];

        // calling retrofit interface
        Call<AccountDetailModel> loginCall=StandardApiClient.getInstance()
                            .getApi().registerUserV2(userName,
                googleEmailAddress, "1", "Android");

        // performing call on call back method
        loginCall.enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(@NonNull Call<AccountDetailModel> call, @NonNull Response<AccountDetailModel> response) {

                // Both a successful status and a non-null body are needed; otherwise the HTTP
                // status message is shown as a toast.
                if (response.body() != null && response.isSuccessful()) {

                    // Code 0 means no account could be signed in; any code other than 0 or 1
                    // leaves the progress bar showing and stays on this screen.
                    AccountDetailModel authResponse = response.body();

                    // response 0 mean no user found with this gmail account
                    if (authResponse.getResponse()==0){

                        utilsModel.callShortToast(getResources().getString(R.string.unable_to_login));

                        progressBar.setVisibility(View.INVISIBLE);

                        // response 1 mean there is user with email address
                    } else if (authResponse.getResponse()==1){

                        // saving user information to shared preferences
                        utilsModel.saveUserInformationToSp(authResponse);

                        progressBar.setVisibility(View.INVISIBLE);

                        // passing intent
                        startActivity(new Intent(SignupActivity.this,IntroActivity.class));
                        // finish removes the signup screen so back from IntroActivity does not
                        // return here.
                        finish();
                    }
                }else {
                    utilsModel.callShortToast(response.message());

                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<AccountDetailModel> call, @NonNull Throwable t) {
                // Network or parsing failures show the same message as code 0.
                utilsModel.callShortToast(getResources().getString(R.string.unable_to_login));

                progressBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    //method for clickable span
    private void openPrivacyPolicy(){
        // ACTION_VIEW with an https URI lets any installed browser open the policy page;
        // startActivity throws ActivityNotFoundException if no app can handle it.
        Intent intent=new Intent(Intent.ACTION_VIEW);
        String url="https://www.paraphrase-site.example/privacy-policy";
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

}
