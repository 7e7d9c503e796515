/*
 * Stand-in for Google Mobile Ads (old API), stubs/ of this project. loadAd makes a video ready on the
 * main looper; show plays it through to the end: opened, started, rewarded, closed. No network.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener == null) return;
                if (adUnitId == null)
                {
                    listener.onRewardedVideoAdFailedToLoad(1);
                    return;
                }
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (!loaded || listener == null) return;
        loaded = false;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                // The reward is fixed here at type "reward" and amount 1, where the SDK pays what
                // the ad unit is set to give.
                listener.onRewarded(new RewardItem()
                {
                    @Override
                    public String getType()
                    {
                        return "reward";
                    }

                    @Override
                    public int getAmount()
                    {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Empty in this stub; the SDK pauses the ad here.
     */
    public void pause(Context context)
    {
    }

    public void resume(Context context)
    {
    }

    public void destroy(Context context)
    {
        loaded = false;
        listener = null;
    }
}
