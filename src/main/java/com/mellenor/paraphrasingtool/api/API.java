/*
 * Declares each server call as a form-encoded POST. Each @Field name is the key the server reads,
 * and Retrofit fills it from the matching argument. Every method returns a Call, and no request is
 * sent until the caller executes or enqueues it.
 */
package com.mellenor.paraphrasingtool.api;

import com.mellenor.paraphrasingtool.models.retrofit.AccountDetailModel;
import com.mellenor.paraphrasingtool.models.retrofit.CancelSubModel;
import com.mellenor.paraphrasingtool.models.retrofit.FeedbackModel;
import com.mellenor.paraphrasingtool.models.retrofit.HomeModel;
import com.mellenor.paraphrasingtool.models.retrofit.RetroForgotPasswordModel;
import com.mellenor.paraphrasingtool.models.retrofit.UpgradeModel;
import com.mellenor.paraphrasingtool.models.retrofit.VersionModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit interface of the app's servers. Paths are relative, so each client's base URL decides
 * the host: account calls go to StandardApiClient, getParaphrase to StandardApiClientNew.getApi()
 * and checkCurrentVersion to StandardApiClientNew.getApiVersion().
 */
public interface API {

    /**
     * loginUser, registerUserV2 and getAccountDetails all reply with AccountDetailModel, so one
     * reply type carries the account for each of them.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<AccountDetailModel> loginUser(@Field("email") String email, @Field("password") String password,
                                       @Field("key") String apiKey);

    /**
     * Registration sends no password. verified and platform go as plain strings, like every field
     * here.
     */
    @FormUrlEncoded
    @POST("api/register_v2")
    Call<AccountDetailModel> registerUserV2(@Field("user_name") String userName, @Field("email") String email,
                                            @Field("verified") String verified, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("api/account_details")
    Call<AccountDetailModel> getAccountDetails(@Field("api_key") String apiKey);

    @FormUrlEncoded
    @POST("api/forgot_password")
    Call<RetroForgotPasswordModel> forgotPassword(@Field("email") String email, @Field("key") String apiKey);

    /**
     * The reply is an empty FeedbackModel, so callers can only learn whether the call succeeded.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Call<FeedbackModel> sendUserFeedback(@Field("subject") String subject, @Field("is_app") String isApp,
                                         @Field("message") String message, @Field("status") String status,
                                         @Field("email") String email);

    /**
     * Forwards purchase details to the server as strings, including purchase_time and
     * purchase_state.
     */
    @FormUrlEncoded
    @POST("api/upgrade")
    Call<UpgradeModel> upgradeUser(@Field("api_key") String apiKey, @Field("purchase_token") String purchaseToken,
                                   @Field("purchase_state") String purchaseState, @Field("purchase_time") String purchaseTime,
                                   @Field("package_name") String packageName, @Field("product_id") String productId,
                                   @Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("api/cancel_subscription")
    Call<CancelSubModel> cancelUserSubscription(@Field("api_key") String apiKey, @Field("payment_id") String paymentId);

    /**
     * The only call that replies with a JSON array, hence List<HomeModel>. All the others reply
     * with a single object.
     */
    @FormUrlEncoded
    @POST("paraphrase")
    Call<List<HomeModel>> getParaphrase(@Field("text") String text, @Field("lang") String language);

    /**
     * The version is sent as a string together with the app name and platform.
     */
    @FormUrlEncoded
    @POST("check_version")
    Call<VersionModel> checkCurrentVersion(@Field("key") String apiKey, @Field("app_name") String appName,
                                           @Field("platform") String platform, @Field("version") String version);
}
