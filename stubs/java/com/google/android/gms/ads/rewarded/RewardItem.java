/* Stand-in for AdMob. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
