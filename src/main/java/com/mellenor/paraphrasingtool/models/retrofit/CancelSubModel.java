/*
 * Carries a subscription-cancel reply. Gson fills it through the no-argument constructor, while
 * the three-argument one lets code build a result by hand.
 */
package com.mellenor.paraphrasingtool.models.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelSubModel {

    @Expose
    @SerializedName("msg")
    private String mSuccessMsg;
    @Expose
    @SerializedName("response")
    private int mResponse;
    @Expose
    @SerializedName("error")
    private String mResponseError;

    public CancelSubModel() {
    }

    /**
     * Arguments come as response, error, msg, unlike the field order, so swapping the two strings
     * still compiles but files the message as the error.
     */
    public CancelSubModel(int response, String error, String msg) {
        this.mResponse = response;
        this.mResponseError = error;
        this.mSuccessMsg = msg;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getResponseError() {
        return mResponseError;
    }

    public String getSuccessMsg() {
        return mSuccessMsg;
    }

}
