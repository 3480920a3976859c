// Stand-in for the AdMob SDK's reward of a rewarded video ad.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
