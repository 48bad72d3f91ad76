// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no reward is ever
// earned with the stand-in.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
