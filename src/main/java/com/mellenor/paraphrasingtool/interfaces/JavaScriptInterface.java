/*
 * Exposes an AiValueModel to WebView JavaScript: setValueModel stores the model, and the script
 * calls getValues to receive its text and mode as one JSON string.
 */
package com.mellenor.paraphrasingtool.interfaces;

import android.webkit.JavascriptInterface;

import com.mellenor.paraphrasingtool.models.AiValueModel;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
    private static final String TAG = "JavaScriptInterface";
    private AiValueModel valueModel;


    /* Setter function */

    public void setValueModel(AiValueModel valueModel) {
        this.valueModel = valueModel;
    }


    /* return the value to JavaScript from Android */

    @JavascriptInterface
    public String getValues() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // setValueModel must have run before the script calls getValues.
        jsonObject.put("text", this.valueModel.getText());
        // Integer.valueOf parses the mode string, so "2" is sent as the JSON number 2, and a
        // non-numeric mode throws NumberFormatException.
        jsonObject.put("mode", Integer.valueOf(this.valueModel.getMode()));
        return String.valueOf(jsonObject);
    }
}
