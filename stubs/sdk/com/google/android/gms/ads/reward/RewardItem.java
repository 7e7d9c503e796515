/*
 * Stand-in for Google Mobile Ads (old API), stubs/ of this project: what a rewarded video pays.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem
{
    String getType();

    int getAmount();
}
