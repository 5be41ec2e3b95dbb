/*
 * Holds three public string constants, bannerId, interId and rewardId, used as the app's ad unit
 * ids.
 */
package com.mellenor.paraphrasingtool.adIds;

public class AdIds {
    public static final String bannerId = "YOUR_BANNER_AD_UNIT_ID";
    public static final String interId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String rewardId = "YOUR_REWARDED_AD_UNIT_ID";
}
