/*
 * Stand-in for the AppLovin SDK, stubs/ of this project. preload makes an ad ready on the main
 * looper; show plays it at once and whole: displayed, played to its end, then hidden. No network.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppLovinAd readyAd;

    public static AppLovinIncentivizedInterstitial create(Context context)
    {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Loading never fails here; the SDK calls failedToReceiveAd when no ad comes.
                readyAd = new AppLovinAd() {};
                if (listener != null) listener.adReceived(readyAd);
            }
        });
    }

    public boolean isAdReadyToDisplay()
    {
        return readyAd != null;
    }

    /**
     * The reward listener goes unused in this stub, while the SDK reports reward verification to
     * it.
     */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener)
    {
        final AppLovinAd ad = readyAd;
        if (ad == null) return;
        readyAd = null;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (displayListener != null) displayListener.adDisplayed(ad);
                if (playbackListener != null)
                {
                    playbackListener.videoPlaybackBegan(ad);
                    playbackListener.videoPlaybackEnded(ad, 100, true);
                }
                if (displayListener != null) displayListener.adHidden(ad);
            }
        });
    }
}
