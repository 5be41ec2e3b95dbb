/* Stand-in for Google Play Billing. */
package com.android.billingclient.api;

public class SkuDetails {
}
