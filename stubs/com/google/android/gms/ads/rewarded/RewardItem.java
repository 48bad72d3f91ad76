// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the stand-in never
// grants one.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
