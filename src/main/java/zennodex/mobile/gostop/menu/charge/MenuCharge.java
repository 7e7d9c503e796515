/*
 * Runs the charge menu as a singleton screen with three charge buttons: free refill, gold exchange
 * and a reward ad. init loads textures into the shared handleMap, builds the buttons and a hidden
 * roulette, then asks the server for its time to work out the ad window. Watching an ad leads
 * through startRoulette to onRouletteStop, which opens the reward popup, plays the coin animation
 * and reports the new ad count. update and draw run every frame; popups swap the touch list
 * through paired saveTouch and restoreTouch calls.
 */
package zennodex.mobile.gostop.menu.charge;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.ad.admob.AdmobManager;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.gold.MenuGold;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Gacha;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.roulette.CenterRoulette;
import zennodex.mobile.gostop.menu.roulette.RewardPop;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.DateHandler;
import zennodex.mobile.gostop.utility.frame.FrameController;
import zennodex.mobile.gostop.utility.frame.FrameView;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuCharge extends Layout implements Gacha {

    public static String TAG = MenuCharge.class.getSimpleName();
    /**
     * Shared by every instance and refilled by loadUi, mapping texture file names under uiPath and
     * roulettePath to handles; loadUi and recycleUi clear it.
     */
    public static HashMap<String, Integer> handleMap = new HashMap<>();
    private static MenuCharge menuCharge;
    public View back01, back02;
    public View viewTitle;
    public View titleAd;
    public View btnPrev;
    public AdPop adPop;
    public ChargeItem freeCharge, goldCharge, rubyCharge, adCharge;
    public FileHandler fileHandler;
    public UserInfo userInfo;
    public DateHandler dateHandler;
    public ServerController serverController;
    public Context context;
    public MenuController menuController;
    public View curTitle;
    public CenterRoulette centerRoulette;
    public ArrayList<RouletteDesign> designs;
    public String roulettePath = "image/6_gacha";
    public RewardPop rewardPop;
    public FrameController frameController;
    public FrameView goldFrame;
    /**
     * Set only when the daily ad limit is used up inside the current window; while set,
     * updateAdTime counts down adEndTime.
     */
    public boolean bAdRemainTime;
    /**
     * Device-clock end of the ad window, derived from server time in checkAdTime so the frame loop
     * can count down without asking the server again.
     */
    public long adEndTime;
    public long adRemainTime;
    public long preTime;
    public ArrayList<String> uiNames;
    public String uiPath = "image/10_charge";

    private MenuCharge(MainActivity mainActivity) {
        context = mainActivity.getApplicationContext();
    }

    /**
     * Only the first call builds the instance, so later calls keep the application context of the
     * first activity passed.
     */
    public static MenuCharge getInstance(MainActivity mainActivity) {
        if (menuCharge == null) {
            menuCharge = new MenuCharge(mainActivity);
        }

        return menuCharge;
    }

    /**
     * Textures must be loaded before createBase and createCenterRoulette, because both read
     * handles from handleMap.
     */
    @Override
    public void init(HashMap<String, Object> param) {
        super.init(param);
        logMenu(TAG);
        fileHandler = FileHandler.getInstance(context);
        serverController = ServerController.getInstance(MainActivity.activity);
        dateHandler = DateHandler.getInstance();
        userInfo = ServerController.userInfo;
        menuController = MenuController.getInstance(MainActivity.activity);
        menuController.refreshUserView();
        frameController = FrameController.getInstance();
        loadBitmaps();
        createBase();
        createCenterRoulette();
        isRemained = true;
        bAdRemainTime = false;
        menuController.statusBar.setMode(0);
        // A non-null "allin" entry in the parameters opens the ad popup straight away.
        if (param != null && param.get("allin") != null) {
            showAdPop();
        }
    }

    public void createCenterRoulette() {
        designs = JsonLoader.rouletteDesigns;
        // The roulette is built hidden and only shown by startRoulette.
        centerRoulette = new CenterRoulette(menuCharge, 424, 204, 432, 450, context);
        centerRoulette.visible = false;
    }

    public void createBase() {
        // The three charge buttons are spaced gab (400) apart around the centre x minus halfWidth;
        // for a width value of 640, free sits at 70, gold at 470 and ad at 870.
        float width = Define.virtualWidth / 2;
        float gab = 25 * 16;
        float startY = 252;
        int halfWidth = 170;

        viewTitle = new View(handleMap.get("ch_slogo.png"), 501, 137, 280, 82, context);
        addTouch(viewTitle);
        curTitle = viewTitle;
        titleAd = new View(handleMap.get("m_ch_slogo4.png"), 375, 137, 533, 82, context);

        freeCharge = new ChargeItem(handleMap.get("m_ch_menubt.png"), width - halfWidth - gab, startY, 341, 364, context);
        freeCharge.setFocusBase(handleMap.get("m_ch_menubt.png"));
        freeCharge.setTitle("무료 충전");
        freeCharge.setDescription("소지금 10만냥 미만 시", "하루 2회 가능");
        // When checkChargeDate returns true, the free charge count and date are reset here before
        // the count is shown, so a stale count is not displayed.
        if (userInfo.data01.checkChargeDate()) {
            userInfo.data01.rechargeCnt = 0;
            userInfo.data01.rechargeDate = DateHandler.getInstance().getCurDate();
        }
        freeCharge.setCount("" + userInfo.data01.rechargeCnt);
        freeCharge.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                checkFreeCharge();
            }
        });
        addTouch(freeCharge);

        goldCharge = new ChargeItem(handleMap.get("m_ch_menubt.png"), width - halfWidth, startY, 341, 364, context);
        goldCharge.setFocusBase(handleMap.get("m_ch_menubt.png"));
        goldCharge.setTitle("금화 환전");
        goldCharge.setImgCenter(handleMap.get("m_ch_menubt_gold.png"));
        goldCharge.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                MenuController.startMenu(menuCharge, MenuGold.getInstance(context), null);
            }
        });
        addTouch(goldCharge);

        adCharge = new ChargeItem(handleMap.get("m_ch_menubt.png"), width - halfWidth + gab, startY, 341, 364, context);
        adCharge.setFocusBase(handleMap.get("m_ch_menubt.png"));
        adCharge.setTitle("광고 보상");
        adCharge.setDescription("최대 1000만냥 획득!", "하루 " + Define.MAX_AD_COUNT + "회 가능");
        // "--" is only a placeholder until the server-time callback from checkAdTime sets the real
        // count.
        adCharge.setCount("--");
        adCharge.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                showAdPop();
            }
        });
        addTouch(adCharge);

        btnPrev = new View(MenuController.commonBitmaps.get("m_backbt.png"), 1210, 9, 60, 70, context);
        btnPrev.setFocusBase(MenuController.commonBitmaps.get("m_backbt_f.png"));
        btnPrev.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // Back is ignored while the roulette is spinning, so a reward in progress is not
                // left behind.
                if (!centerRoulette.visible) {
                    MenuController.startMenu(menuCharge, MenuMain.getInstance(context), null);
                }
            }
        });
        addTouch(btnPrev);
        // Called with false, so the callback only refreshes the count and countdown state and
        // never starts an ad.
        checkAdTime(false);
    }

    /**
     * saveTouch must come before setTouchList so that hideAdPop can give the earlier touch targets
     * back.
     */
    public void showAdPop() {
        int bitmap = MenuController.popBitmaps.get("popup2.png");
        saveTouch();
        adPop = new AdPop(bitmap, 210 + 159, 155, 542, 411);
        setTouchList(adPop);
    }

    public void hideAdPop() {
        restoreTouch();
        adPop = null;
    }

    /**
     * Asks the server for its time and decides inside the callback. isShow says whether to
     * actually start an ad or only refresh the display.
     */
    public void checkAdTime(boolean isShow) {
        // With no recorded ad time there is no window to check yet; when showing, the second tag
        // is stored as adViewTime to open a new window.
        if (userInfo.data01.adViewTime == 0) {
            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    // The callback reads the tags in order: first isShow, then the long time
                    // value.
                    boolean tmpIsShow = (boolean) pollTag();
                    adCharge.setCount("" + userInfo.data01.adViewCount);
                    if (tmpIsShow) {
                        userInfo.data01.adViewTime = (long) pollTag();
                        AdmobManager.getInstance(null).showAd();
                    }
                }
            };
            act.addTag(isShow);
            serverController.getServerTime(act);
            return;
        }

        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                boolean tmpIsShow = (boolean) pollTag();
                long curTime = (long) pollTag();

                // The server answer can arrive after the user has left this menu; updating views
                // then is skipped.
                if (MenuController.curMenu != menuCharge) {
                    Log.e(TAG, "메뉴 전환으로 text 변경 무시합니다.");
                    return;
                }

                // Server-relative end converted to the device clock. Example: adViewTime 1000,
                // DELAY_AD 5000, server time 4000 gives 2000 ms left, so adEndTime becomes the
                // local time now plus 2000.
                long adEndTime = userInfo.data01.adViewTime + Define.DELAY_AD;
                long adRemainTime = adEndTime - curTime;
                MenuCharge.this.adEndTime = System.currentTimeMillis() + adRemainTime;
                MenuCharge.this.adRemainTime = adRemainTime;

                // Once the window has passed, a maxed count starts again at zero, and showing an
                // ad stamps curTime as the start of a new window.
                if (adEndTime <= curTime) {
                    if (userInfo.data01.adViewCount >= Define.MAX_AD_COUNT) {
                        userInfo.data01.adViewCount = 0;
                    }
                    adCharge.setCount("" + userInfo.data01.adViewCount);

                    if (tmpIsShow) {
                        // checkIntervalAd returns 0 only when enough time has passed since the
                        // last ad; otherwise a message is shown and the status bar is made
                        // selectable again.
                        if (checkIntervalAd() == 0) {
                            userInfo.data01.adViewTime = curTime;
                            AdmobManager.getInstance(null).showAd();
                        } else {
                            menuController.showMessage("광고를 본 후 " + Define.adIntervalTime / 1000 + "초가 지나야 합니다.", null, 2000L);
                            MenuController.getInstance(null).statusBar.setSelectable(true);
                        }
                    }
                } else {
                    // Inside a window with the limit reached, no ad is shown, and bAdRemainTime
                    // starts the countdown in updateAdTime.
                    if (userInfo.data01.adViewCount >= Define.MAX_AD_COUNT) {
                        if (tmpIsShow) {
                            dateHandler.changeToTime(adRemainTime);
                            menuController.showMessage("하루 " + Define.MAX_AD_COUNT + "회 모두 사용하였습니다. 남은시간을 확인하세요.", null, 2000L);
                            MenuController.getInstance(null).statusBar.setSelectable(true);
                        }
                        bAdRemainTime = true;
                    } else {
                        if (tmpIsShow) {
                            // Inside a window with ads left, the ad is shown without moving
                            // adViewTime, so the window keeps its original start.
                            if (checkIntervalAd() == 0) {
                                AdmobManager.getInstance(null).showAd();
                            } else {
                                menuController.showMessage("광고를 본 후 " + Define.adIntervalTime / 1000 + "초가 지나야 합니다.", null, 2000L);
                                MenuController.getInstance(null).statusBar.setSelectable(true);
                            }
                        }
                    }

                    adCharge.setCount("" + userInfo.data01.adViewCount);
                }
            }
        };
        act.setTag("menu", this);
        act.addTag(isShow);
        serverController.getServerTime(act);
    }

    /**
     * Returns the milliseconds still to wait since the stored previous ad time, or 0 when an ad
     * may be shown. Example: interval 30000 and 10000 ms elapsed gives 20000.
     */
    public long checkIntervalAd() {
        long tmpPreTime = 0;
        String strPreTime = fileHandler.loadPreAdTime();

        // A missing or empty stored value counts as time 0, so the difference is large and the
        // result is 0. Text that is not a number makes Long.valueOf throw.
        if (strPreTime == null || strPreTime.isEmpty() == true) {
            tmpPreTime = 0;
        } else {
            tmpPreTime = Long.valueOf(strPreTime);
        }

        long curTime = System.currentTimeMillis();
        long diff = curTime - tmpPreTime;
        long ret = 0;

        if (diff >= Define.adIntervalTime) {
            ret = 0;
        } else {
            ret = Define.adIntervalTime - diff;
        }

        return ret;
    }

    /**
     * Hides all three charge items and swaps in the ad title so that only the roulette can be seen
     * and touched.
     */
    public void startRoulette() {
        curTitle = titleAd;
        freeCharge.visible = false;
        goldCharge.setVisible(false);
        adCharge.visible = false;
        // Picks the roulette layout from the loaded designs by the adRewardRoulette index.
        centerRoulette.setDesign(designs.get(Define.adRewardRoulette));
        centerRoulette.visible = true;
        centerRoulette.start();
    }

    public void startRewardAni() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        // Collects frames coins_1.png to coins_11.png in order; a missing name would add a null
        // handle to the list.
        for (int i = 0; i < 11; i++) {
            arrayList.add(handleMap.get("coins_" + (i + 1) + ".png"));
        }

        goldFrame = new FrameView(arrayList, 310, 30, 640, 480, context);
        // The frame view is set to destroy itself after playing, so repeated rewards do not pile
        // up views.
        goldFrame.setDestroy(true);
        goldFrame.setDelay(1);
        frameController.addFrameView(goldFrame, false);
    }

    public void showRewardPop(RouletteDesign.RouletteItem rouletteItem) {
        int bitmap = handleMap.get("m_roulette_resultbg.png");
        rewardPop = new RewardPop(this, bitmap, rouletteItem, 398, 128, 487, 431, context);
        saveTouch();
        setTouchList(rewardPop);
    }

    @Override
    public void onRewardOk() {
        hideRewardPop();
        centerRoulette.visible = false;
        freeCharge.visible = true;
        goldCharge.setVisible(true);
        adCharge.visible = true;
        curTitle = viewTitle;
        menuController.statusBar.setSelectable(true);
    }

    /**
     * The roulette result drives the rest in a fixed order: reward popup, coin animation, then the
     * ad count.
     */
    @Override
    public void onRouletteStop(RouletteDesign.RouletteItem rouletteItem) {
        // 공통 처리
        showRewardPop(rouletteItem);
        startRewardAni();
        setAdTime(rouletteItem);
    }

    public void setAdTime(RouletteDesign.RouletteItem rouletteItem) {
        // 광고 관련
        userInfo.data01.adViewCount++;
        adCharge.setCount("" + userInfo.data01.adViewCount);
        serverController.putAdInfo(rouletteItem, "" + userInfo.data01.adViewCount);
    }

    /**
     * The OK button is removed before restoreTouch brings back the touch list saved by
     * showRewardPop.
     */
    public void hideRewardPop() {
        removeTouch(rewardPop.btnOk);
        restoreTouch();
        centerRoulette.visible = false;
        rewardPop = null;
    }

    public void checkFreeCharge() {
        boolean isSuccess = true;
        String msg = null;

        // Refused when gold is 100000 or more, or when checkChargeCnt reports the daily free
        // charges used; the gold check wins when both apply.
        if (userInfo.data01.gold >= 100000L) {
            msg = "10만냥 미만일 때만 충전됩니다.";
            isSuccess = false;
        } else if (userInfo.data01.checkChargeCnt() == false) {
            msg = "하루 충전 회수(" + Define.freeChargeMax + "회)를 모두사용했습니다.";
            isSuccess = false;
        }

        if (isSuccess == true) {
            msg = "10만냥이 충전 됩니다.";
            // countCharge updates the stored charge data, and the shown count is refreshed from
            // rechargeCnt.
            userInfo.data01.countCharge();
            freeCharge.setCount("" + userInfo.data01.rechargeCnt);
        }

        menuController.showMessage(msg, null);
        menuController.refreshUserView();
        // Success or failure is reported with the message text to both the server and Firebase.
        ServerController.getInstance(MainActivity.activity).putUserData(null, "무료 충전 " + isSuccess + msg);
        FireBaseManager.getInstance(context).logAct("무료 충전 " + isSuccess + msg);
    }

    @Override
    public void update() {
        menuController.updateCloud();
        centerRoulette.update();
        frameController.update();
        updateAdTime();
    }

    /**
     * Runs every frame but only while bAdRemainTime is set, and the 1000 ms check against preTime
     * gates each refresh.
     */
    public void updateAdTime() {
        if (bAdRemainTime) {
            long curTime = System.currentTimeMillis();

            if (curTime - preTime >= 1000) {
                adRemainTime = adEndTime - curTime;

                // When the countdown ends, the ad count is reset locally and the countdown stops.
                if (adRemainTime <= 0) {
                    userInfo.data01.adViewCount = 0;
                    adCharge.setCount("" + userInfo.data01.adViewCount);
                    bAdRemainTime = false;
                } else {
                    adCharge.setTime(dateHandler.changeToTime(adRemainTime));
                }
            }
        }
    }

    /**
     * Drawn back to front: popups come last so the dim layer covers the menu behind them.
     */
    @Override
    public void draw(float[] m) {
        drawBase(m);
        drawItems(m);
        drawButtons(m);
        menuController.drawUserInfo(m);
        drawRoulette(m);
        drawReward(m);
        drawAdPop(m);
    }

    public void drawAdPop(float[] m) {
        if (adPop != null) {
            menuController.drawBackDim(m);
            adPop.draw(m);
        }
    }

    public void drawRoulette(float[] m) {
        centerRoulette.draw(m);
    }

    public void drawReward(float[] m) {
        if (rewardPop != null) {
            menuController.drawBackDim(m);
            rewardPop.draw(m);
        }

        // The coin frames are drawn after the reward popup so the animation appears over it.
        frameController.draw(m);
    }

    public void drawButtons(float[] m) {
        btnPrev.draw(m);
    }

    public void drawItems(float[] m) {
        freeCharge.draw(m);
        goldCharge.draw(m);
        adCharge.draw(m);
    }

    public void drawBase(float[] m) {
        menuController.drawBase(m);
        curTitle.draw(m);
        menuController.drawLeftTitle(m);
    }

    @Override
    public void check() {
        frameController.check();
    }

    /**
     * Back closes the ad popup first, then confirms the reward popup, and otherwise acts as the
     * back button.
     */
    @Override
    public void onBackPressed() {
        if (adPop != null) {
            hideAdPop();
        } else if (rewardPop != null) {
            rewardPop.btnOk.activate();
        } else {
            btnPrev.activate();
        }
    }

    @Override
    public void loadBitmaps() {
        loadUi();
    }

    /**
     * Both texture folders are merged into the same cleared map, so file names must not clash
     * between them.
     */
    public void loadUi() {
        handleMap.clear();
        handleMap = textureManager.getTextures(uiPath, handleMap);
        handleMap = textureManager.getTextures(roulettePath, handleMap);
    }

    /**
     * True while either popup is open.
     */
    @Override
    public boolean isPop() {
        boolean ret = false;

        if (rewardPop != null || adPop != null) {
            ret = true;
        }

        return ret;
    }

    /**
     * True while the roulette is showing, from startRoulette until a reward is confirmed.
     */
    public boolean isAnimation() {
        boolean ret = false;

        if (centerRoulette != null && centerRoulette.visible) {
            ret = true;
        }

        return ret;
    }

    @Override
    public void destroy() {
        super.destroy();
        // System.gc only requests a collection after the base class cleanup.
        System.gc();
    }

    public void recycleBitmaps() {
        recycleUi();
    }

    /**
     * Textures are deleted before the map is cleared, because clearing first would lose the
     * handles.
     */
    public void recycleUi() {
        textureManager.deleteTexture(handleMap);
        handleMap.clear();
    }
}
