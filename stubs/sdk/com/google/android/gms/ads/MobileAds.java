/*
 * Stand-in for Google Mobile Ads (old API), stubs/ of this project: no ad network is reached.
 * Ads "load" and "play" on the main looper and report to the listeners the game gives them.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds
{
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationId)
    {
    }

    /** One rewarded video instance for the process, as the SDK hands out. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context)
    {
        if (rewardedVideoAd == null)
            rewardedVideoAd = new RewardedVideoAd();
        return rewardedVideoAd;
    }
}
