/*
 * Refreshes the signed-in user's account details from the server and then sends the user back to
 * IntroActivity. onCreate reads the stored API key and name through UtilsModel, starts the fetch,
 * and picks a status message from the launching Intent's extras. A response code of 1 saves the
 * returned details to shared preferences and leaves through onBackPressed. A failed request, code
 * 0, or no connection instead shows refresh_tv and keeps the user on this screen.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.NetworkModel;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.AccountDetailModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshActivity extends AppCompatActivity{
    private static final String TAG = "RefreshActivity";

    //TextViews
    private TextView back_tv;
    private TextView userName_tv;
    private TextView displayMessage_tv;
    TextView refresh_tv;

    //Strings
    private String request_coming_from;

    /**
     * Singleton helper from UtilsModel.getInstance, used for the stored API key and user name, for
     * toasts and for saving account details.
     */
    UtilsModel utilsModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        setTitle(getResources().getString(R.string.updating_info));
        utilsModel=UtilsModel.getInstance(this);

        refresh_tv=findViewById(R.id.refresh_tv);
        userName_tv = findViewById(R.id.refresh_userName_tv);
        displayMessage_tv = findViewById(R.id.refresh_displayMsg_tv);

        // The request runs asynchronously, so the greeting and message below are set before any
        // result arrives.
        updateUserDetails(utilsModel.getUserAPIKey());

        userName_tv.setText(getResources().getString(R.string.hey)+ utilsModel.getUserName());

        Intent intent = getIntent();
        // When both subscription extras are present, the second check runs last, so the upgrading
        // message replaces the cancel message.
        if (intent.hasExtra("cancel_sub")){
            displayMessage_tv.setText(getResources().getString(R.string.cancel_sub));
        }
        if (intent.hasExtra("subscribe_sub")){
            displayMessage_tv.setText(getResources().getString(R.string.upgrading_premium));
        }
        if (intent.hasExtra("request_coming_from")){
            request_coming_from = intent.getStringExtra("request_coming_from");
        }
    }

    private void updateUserDetails(String userApiKey) {
        // Check there is any internet connection or not
        if (NetworkModel.getConnectivityStatusString(this)){
            // The thread only builds and enqueues the call; enqueue runs the request in the
            // background, and Retrofit on Android delivers onResponse and onFailure on the main
            // thread, which is why they can change views.
            new Thread(() -> {

                // calling retrofit interface
                Call<AccountDetailModel> call= StandardApiClient.getInstance()
                        .getApi().getAccountDetails(userApiKey);

                // performing call on call back method
                call.enqueue(new Callback<AccountDetailModel>() {
                    @Override
                    public void onResponse(@NonNull Call<AccountDetailModel> call,@NonNull Response<AccountDetailModel> response) {

                        // An HTTP error status shows refresh_tv and skips the body entirely.
                        if(!response.isSuccessful()){

                            refresh_tv.setVisibility(View.VISIBLE);
                            return;

                        }

                        AccountDetailModel AcDetailsModel=response.body();

                        // A null body, or a code other than 0 or 1, changes nothing on screen.
                        if(AcDetailsModel!=null) {

                            // response 0 mean there is no user
                            if (AcDetailsModel.getResponse() == 0) {
                                refresh_tv.setVisibility(View.VISIBLE);

                                // response 1 mean there is user
                            } else if (AcDetailsModel.getResponse() == 1) {

                                // storing retrieved values to share preferences
                                utilsModel.saveUserInformationToSp(AcDetailsModel);

                                // Leaves through the overridden onBackPressed, which opens
                                // IntroActivity and finishes this screen.
                                onBackPressed();
                            }

                        }

                    }
                    @Override
                    public void onFailure(@NonNull Call<AccountDetailModel> call,@NonNull Throwable t) {
                        Log.d(TAG, "onFailure: failed to connect");

                        refresh_tv.setVisibility(View.VISIBLE);

                    }
                });
            }
            ).start();
        }else {

            // there is no internet connection
            utilsModel.callShortToast(getString(R.string.no_internet_connection));
            refresh_tv.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Every exit, by the back key or after a successful refresh, lands on IntroActivity rather
     * than the previous screen, and finish removes this activity so back from there does not
     * return here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(RefreshActivity.this,IntroActivity.class));
        finish();
    }

}
