/*
 * Holds a version-check reply, mapping JSON response to resVer and error to errorMSg. Unlike the
 * other models here, it has setters, so code can change values after parsing.
 */
package com.mellenor.paraphrasingtool.models.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionModel {

    @Expose
    @SerializedName("response")
    private int resVer;
    @Expose
    @SerializedName("error")
    private String errorMSg;

    public String getErrorMSg() {
        return errorMSg;
    }

    public void setErrorMSg(String errorMSg) {
        this.errorMSg = errorMSg;
    }

    public int getResVer() {
        return resVer;
    }

    public void setResVer(int resVer) {
        this.resVer = resVer;
    }
}
