/*
 * Holds an upgrade reply, with Gson leaving response at 0 and error null when those keys are
 * absent.
 */
package com.mellenor.paraphrasingtool.models.retrofit;

public class UpgradeModel {
    private int response;
    private String error;

    public int getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }
}
