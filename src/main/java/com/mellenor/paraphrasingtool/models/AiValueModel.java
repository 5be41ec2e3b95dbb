/*
 * Holds a text and a mode string fixed at construction and read back through getters.
 */
package com.mellenor.paraphrasingtool.models;

public class AiValueModel {
    private String mText;
    private String mMode;
    private String json_url;

    public AiValueModel(String mText, String mMode) {
        this.mText = mText;
        this.mMode = mMode;
    }

    public String getText() {
        return mText;
    }

    public String getMode() {
        return mMode;
    }
}
