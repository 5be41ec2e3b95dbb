/*
 * Tells whether the device has a connected network.
 */
package com.mellenor.paraphrasingtool.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkModel {

    /**
     * True when the device has a connected network.
     */
    public static boolean getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, so callers get false instead of a null
        // error.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
