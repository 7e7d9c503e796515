/*
 * Shows AppLovin incentivized videos, used when an AdMob rewarded video has failed to load. init
 * must run before showAd, because it stores the main handler, builds the runnable that plays a
 * video, starts the SDK and preloads the first ad. A fully watched video starts the charge
 * roulette; otherwise the status bar becomes tappable again. A new ad is preloaded after each
 * close and whenever none is ready. The RewardedVideoAdListener callbacks only show a toast that
 * names the event.
 */
package zennodex.mobile.gostop.ad.applovin;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.server.ServerController;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class ApplovinManager implements RewardedVideoAdListener
{
    public static String TAG = "AdmobManager";
    private static ApplovinManager manager;
    public MainActivity activity;
    public ServerController serverController;
    /**
     * Static, so showAd posts the same runnable each time. It calls playRewarded with no view.
     */
    public static Runnable runnableShowAD;
    public Handler handler;
    public static RewardedVideoAd mAd;
    public AppLovinIncentivizedInterstitial myIncent;
    /**
     * Reset before each show and set from the playback listener's fullyWatched value, then read
     * when the ad is hidden.
     */
    private boolean videoCompleted;

    private ApplovinManager(MainActivity activity) { this.activity = activity; }

    public void init()
    {
        serverController = ServerController.getInstance(activity);
        handler = MainActivity.handler;
        runnableShowAD = new Runnable()
        {
            @Override
            public void run()
            {
                playRewarded(null);
            }
        };

        AppLovinSdk.initializeSdk( activity );
        myIncent = AppLovinIncentivizedInterstitial.create( activity );
        // Both load callbacks are empty. Readiness is checked later through isAdReadyToDisplay.
        myIncent.preload( new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd appLovinAd)
            {
            }

            @Override
            public void failedToReceiveAd(int i)
            {
            }
        } );
    }

    public void playRewarded(View view)
    {
        if ( myIncent.isAdReadyToDisplay() )
        {
            videoCompleted = false;
            myIncent.show( activity, null, new AppLovinAdVideoPlaybackListener()
            {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd)
                {
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched)
                {
                    // A video stopped early gives false here, so adHidden makes the status bar
                    // tappable instead of starting the roulette.
                    videoCompleted = fullyWatched;
                }
            }, new AppLovinAdDisplayListener()
            {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd)
                {
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd)
                {
                    // Preloads the next ad before starting the roulette. The roulette starts only
                    // when the video was fully watched; otherwise the status bar takes taps again.
                    myIncent.preload( null );
                    if ( videoCompleted )
                    {
                        MenuCharge.getInstance(null).startRoulette();
                    }
                    else
                    {
                        MenuController.getInstance(null).statusBar.setSelectable(true);
                    }
                }
            } );
        }
        else
        {
            // Nothing is shown in this branch. A preload starts so that a later call can find an
            // ad ready.
            myIncent.preload( null );
        }
    }

    /**
     * Posts to the main handler, so the video is shown on that handler's thread. Both the handler
     * and the runnable are set only once init has run.
     */
    public void showAd()
    {
        handler.post(runnableShowAD);
    }

    /**
     * Only the first call's activity is kept. AdmobManager.init passes its own activity here.
     */
    public static ApplovinManager getInstance(MainActivity activity) {
        if(manager==null) manager = new ApplovinManager(activity);
        return manager;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {

    }
    @Override public void onRewardedVideoAdLeftApplication()
    {
        Toast.makeText(activity, "onRewardedVideoAdLeftApplication",Toast.LENGTH_SHORT).show();
    }
    @Override public void onRewardedVideoAdClosed()
    {
        Toast.makeText(activity, "onRewardedVideoAdClosed",Toast.LENGTH_SHORT).show();
    }
    @Override public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        Toast.makeText(activity, "onRewardedVideoAdFailedToLoad code : " + errorCode,Toast.LENGTH_SHORT).show();
    }
    @Override public void onRewardedVideoAdLoaded()
    {
        Toast.makeText(activity, "onRewardedVideoAdLoaded",Toast.LENGTH_SHORT).show();
    }
    @Override public void onRewardedVideoAdOpened()
    {
        Toast.makeText(activity, "onRewardedVideoAdOpened",Toast.LENGTH_SHORT).show();
    }
    @Override public void onRewarded(RewardItem reward)
    {
        // The reward type fills %s and the amount fills %d. For example, type coins with amount 5
        // gives " onRewarded! currency: coins amount: 5".
        Toast.makeText(activity,
                String.format(" onRewarded! currency: %s amount: %d",
                reward.getType(), reward.getAmount()), Toast.LENGTH_SHORT).show();
    }
    @Override public void onRewardedVideoStarted()
    {
        Toast.makeText(activity, "onRewardedVideoStarted",Toast.LENGTH_SHORT).show();
    }
}
