/*
 * Holds an account-detail JSON reply that Gson fills by reflection, matching each field to the key
 * in its SerializedName annotation. There are no setters, so the getters give read-only access to
 * what the server sent.
 */
package com.mellenor.paraphrasingtool.models.retrofit;

import com.google.gson.annotations.SerializedName;

public class AccountDetailModel {

    @SerializedName("api_key")
    private String mApiKey;

    /**
     * A missing response key leaves this at 0, and a missing string key leaves its field null, so
     * callers must not treat null or 0 as a server value.
     */
    @SerializedName("response")
    private int mResponse;

    @SerializedName("user_name")
    private String mUserName;

    /**
     * Kept as text, so flags such as verified, success and is_ai reach callers as strings, not
     * booleans.
     */
    @SerializedName("verified")
    private String mVerified;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("error")
    private String mError;

    @SerializedName("success")
    private String mSuccess;

    @SerializedName("user_email")
    private String mUserEmail;

    @SerializedName("is_ai")
    private String mIsAi;

    public String getUserId() {
        return userId;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public String getVerified() {
        return mVerified;
    }

    public String getIsAi() {
        return mIsAi;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getError() {
        return mError;
    }

    public String getSuccess() {
        return mSuccess;
    }
}
