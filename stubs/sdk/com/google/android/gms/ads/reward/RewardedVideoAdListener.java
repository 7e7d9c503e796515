/*
 * Stand-in for Google Mobile Ads (old API), stubs/ of this project: the seven callbacks the game
 * implements (no onRewardedVideoCompleted, which later versions added).
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener
{
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();
}
