/*
 * Holds a forgot-password reply. With no annotations, Gson matches the JSON keys code, error and
 * success to these field names exactly.
 */
package com.mellenor.paraphrasingtool.models.retrofit;

public class RetroForgotPasswordModel {

    private String code;
    private String error;
    private String success;

    public String getError() {
        return error;
    }

    public String getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
