/*
 * Stand-in for Google Mobile Ads (old API), stubs/ of this project. loadAd makes an ad ready on the
 * main looper; show plays it at once: opened, then closed. No network is used.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (adUnitId == null)
                {
                    if (listener != null) listener.onAdFailedToLoad(1);
                    return;
                }
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (!loaded) return;
        loaded = false;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            }
        });
    }
}
