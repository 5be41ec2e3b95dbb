/* Stand-in for Play in-app update. */
package com.google.android.play.core.install.model;

public interface AppUpdateType {
    int FLEXIBLE = 0;
}
