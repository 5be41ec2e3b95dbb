/*
 * Read-only holder for an alert's heading, detail message and two boolean flags; it declares no
 * setters or constructor arguments, so it exposes getters alone.
 */
package com.mellenor.paraphrasingtool.models;

public class AlertModel {

    private boolean checkMessageStatus;
    private boolean enableContinue;

    private String messageHeading;
    private String detailMessage;

    public boolean isCheckMessageStatus() {
        return checkMessageStatus;
    }

    public boolean isEnableContinue() {
        return enableContinue;
    }

    public String getMessageHeading() {
        return messageHeading;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
