/*
 * Drives AdMob interstitial and rewarded video ads for the game, and falls back to AppLovin for
 * rewarded video. One shared instance comes from getInstance, and init builds the ad request and
 * posts creation of both ad objects to the main handler, so the load and show calls rely on init
 * having run first. Closing an interstitial queues a single-player start on the menu, or leaves
 * that start to onResume when the ad took the user out of the app. A rewarded video that grants
 * its reward starts the charge roulette and saves the time. An account on the block list, or no
 * account at all, skips all loading and showing.
 */
package zennodex.mobile.gostop.ad.admob;

import android.util.Log;
import android.widget.Toast;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.ad.applovin.ApplovinManager;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.select.MenuSelect;
import zennodex.mobile.gostop.server.ServerController;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobManager implements RewardedVideoAdListener
{
    public String TAG = "AdmobManager";
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set by onRewarded and read and cleared by onRewardedVideoAdClosed, so the close callback
     * knows whether the video earned its reward.
     */
    public boolean bReward = false;
    /**
     * Set when the interstitial fails to load. showInterstitialAd reloads only when this is set,
     * and it clears the flag first, so one failure gives one retry.
     */
    public boolean bInterFaile = false;
    /**
     * Set when the interstitial takes the user out of the app. onAdClosed then skips startSingle,
     * and onResume runs it once when the user returns.
     */
    public boolean bInstall = false;
    private static AdmobManager admobManager;
    MainActivity activity;
    /**
     * The rewarded-video counterpart of bInterFaile. When it is set, showAd reloads and hands the
     * request to AppLovin instead of only asking the user to wait.
     */
    boolean bLoadError = false;
    public ApplovinManager applovinManager;

    public AdRequest adRequest = null;

    private AdmobManager(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns true when the signed-in account matches an entry of Define.adBlackList by equals,
     * and also when the account is null, so no ads load before login. Only a list match posts the
     * tester toast. Every load and show guard calls this method, so a listed account sees the
     * toast on each such call.
     */
    public boolean isBlackAccount()
    {
        boolean res = false;
        String userMail = ServerController.userInfo.userAccount;
        if(userMail != null)
        {
            for(int i=0; i<Define.adBlackList.size(); i++)
            {
                String blackMail = Define.adBlackList.get(i);
                if(userMail.equals(blackMail))
                {
                    res = true;
                    break;
                }
            }
            if(res)
            {
                MainActivity.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(activity, "광고를 볼 수 없는 테스터 계정입니다." ,Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return res;
        }
        return true;
    }

    public void init()
    {
        // AppLovin is set up before the block check, so it is initialised even for accounts that
        // get no AdMob ads.
        applovinManager = ApplovinManager.getInstance(activity);
        applovinManager.init();
        if(!isBlackAccount())
        {
            MobileAds.initialize(activity, Define.testAdAppID);
            if(checkDebug())
            {
                Log.i(TAG, "debug mode");
                adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            }
            else
            {
                Log.i(TAG, "release mode");
                adRequest = new AdRequest.Builder().build();
            }
            setInterstitialAd();
            setRewardAd();
            // Resets all three flags. The ad objects themselves are created later, when the posted
            // runnables run.
            bReward = bInterFaile = bInstall = false;
        }

    }

    public void setRewardAd()
    {
        MainActivity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Use an activity context to get the rewarded video instance.
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                // Registers the static singleton as the listener, so getInstance must already have
                // created it when this runnable runs.
                mRewardedVideoAd.setRewardedVideoAdListener(admobManager);
                loadRewardedVideoAd();
            }
        });
    }

    public void setInterstitialAd()
    {
        MainActivity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mInterstitialAd  = new InterstitialAd(activity);
                mInterstitialAd.setAdUnitId(Define.testAdUnitID);
                mInterstitialAd.setAdListener(new AdListener(){
                    @Override public void onAdLoaded() {  Log.i(TAG, "onAdLoaded");  }
                    @Override public void onAdFailedToLoad(int errorCode) { Log.e(TAG, "onAdFailedToLoad errorCode" + errorCode); bInterFaile = true; }
                    @Override public void onAdOpened() {  Log.i(TAG, "onAdOpened");  }
                    @Override public void onAdLeftApplication() {  Log.i(TAG, "onAdLeftApplication"); bInstall = true; }
                    // If the ad took the user out of the app, onResume starts the single game
                    // instead, so the game is not started twice.
                    @Override public void onAdClosed() {  Log.i(TAG, "onAdClosed"); if(!bInstall) startSingle(); }
                });
                loadInter();
            }
        });

    }

    public void showInterstitialAd()
    {
        if(checkDebug() || isBlackAccount()) return;
        MainActivity.handler.post(new Runnable()
        {
            @Override public void run()
            {
                if(mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                    // Queues a server report of the viewed ad on the menu's event list instead of
                    // sending it at once.
                    Act act = new Act()
                    {
                        @Override
                        public void run()
                        {
                            super.run();
                            ServerController.getInstance(null).updateAd(0L,"-1", "혼자하기 광고");
                        }
                    };
                    MenuController.getInstance(null).addEventToMenu(act);
                }
                else
                {
                    Toast.makeText(activity, "광고 로딩 실패. 잠시 후 재시도 바랍니다.", Toast.LENGTH_SHORT).show();
                    // A reload is requested only after a reported load failure. If the ad is still
                    // loading, the request already in flight is left alone.
                    if(bInterFaile)
                    {
                        bInterFaile = false;
                        loadInter();
                    }
                }
            }
        });
    }



    public void loadInter()
    {
        if(checkDebug() || isBlackAccount()) return;
        MainActivity.handler.post(new Runnable()
        {
            @Override public void run()
            {
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    public void showAd()
    {
        if(checkDebug() || isBlackAccount()) return;
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                if(mRewardedVideoAd.isLoaded())
                {
                    mRewardedVideoAd.show();
                }
                else
                {
                    // After a recorded failure, this retries AdMob in the background and plays an
                    // AppLovin video at once. Without a failure, the ad is taken to be still
                    // loading.
                    if(bLoadError)
                    {
                        bLoadError = false;
                        loadRewardedVideoAd();

                        Log.i(TAG, "광고 로딩 실패. applovin 실행 합니다.");

                        applovinManager.showAd();

                    }
                    else
                    {
                        Toast.makeText(activity, "광고를 불러오는 중입니다. 잠시 후 재시도 바랍니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Returns false, so every guard that tests it goes on to isBlackAccount, and init builds the
     * plain release request.
     */
    public boolean checkDebug()
    {
        return false;
    }

    private void loadRewardedVideoAd()
    {
        if(checkDebug() || isBlackAccount()) return;
        MainActivity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mRewardedVideoAd.loadAd(Define.admobUnitID, adRequest);
            }
        });

    }

    /**
     * The activity is used only on the first call. Later calls may pass null, as other classes do,
     * and get the same instance.
     */
    public static AdmobManager getInstance(MainActivity activity) {
        if(admobManager==null) admobManager = new AdmobManager(activity);
        return admobManager;
    }

    public void onPause() {
        if(mRewardedVideoAd != null) mRewardedVideoAd.pause(activity);
    }

    public void onResume()
    {
        if(mRewardedVideoAd != null) mRewardedVideoAd.resume(activity);
        // Runs the single-player start that onAdClosed skipped, then clears the flag so the start
        // happens only once.
        if(bInstall)
        {
            startSingle();
            bInstall = false;
        }
    }

    public void startSingle()
    {
        Act actStartSingle = new Act()
        {
            @Override
            public void run()
            {
                super.run();
                MenuSelect.getInstance(null).startSingle();
            }
        };
        MenuController.getInstance(null).addEventToMenu(actStartSingle);
        // Loads the next interstitial right away so one is ready for the next start.
        loadInter();
    }

    public void onDestroy() {  if(mRewardedVideoAd != null)  mRewardedVideoAd.destroy(activity);  }

    @Override public void onRewarded(RewardItem reward)
    {
        Log.i(TAG, "onRewarded");
        bReward = true;
    }

    @Override public void onRewardedVideoAdLeftApplication()
    {
        Log.i(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override public void onRewardedVideoAdClosed()
    {
        Log.i(TAG, "onRewardedVideoAdClosed");

        // After a rewarded video, this starts the roulette and saves the current epoch
        // milliseconds as a decimal string. Otherwise it makes the status bar tappable again.
        // Either way, a new video is requested afterwards.
        if(bReward)
        {
            MenuCharge.getInstance(null).startRoulette();
            bReward = false;

            String curTimeStr = "" + System.currentTimeMillis();
            FileHandler.getInstance(null).saveAdTime(curTimeStr);
        }
        else
        {
            MenuController.getInstance(null).statusBar.setSelectable(true);
        }

        loadRewardedVideoAd();
    }

    @Override public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        Log.i(TAG, "onRewardedVideoAdFailedToLoad");
        // showAd reads this to switch to AppLovin on the next request.
        bLoadError = true;
    }

    @Override public void onRewardedVideoAdLoaded()
    {
    }

    @Override public void onRewardedVideoAdOpened()
    {
        Log.i(TAG, "onRewardedVideoAdOpened");
    }

    @Override public void onRewardedVideoStarted()
    {
        Log.i(TAG, "onRewardedVideoStarted");
    }
}
