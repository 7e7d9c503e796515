/*
 * Builds the top bar of three currency slots (gold, ruby, ticket). Each slot is a StatusItem with
 * a big normal layout and a small pop layout. Each slot and its big charge button open a shop or
 * roulette menu through MenuController. The constructor snapshots the user's record and currencies
 * from UserInfo, then createItems places the slots and registers them for touch. refreshData
 * rereads UserInfo to redraw the values, the animate methods start a count effect, and update must
 * be called every frame to advance it. relocateNormal and relocatePop switch all three slots
 * between layouts together.
 */
package zennodex.mobile.gostop.menu.main.entity.status;

import android.app.Activity;
import android.content.Context;

import zennodex.mobile.gostop.GoogleAccountHandler;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.gold.MenuGold;
import zennodex.mobile.gostop.menu.charge.payment.MenuPayment;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.roulette.MenuRoulette;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.CalDefine;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.frame.FrameView;

import java.util.HashMap;

public class StatusBar extends View {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_MAIN = 1;

    public View imgGold, imgRuby, imgTicket;
    public FrameView twinkleGold, twinkleRuby, twinkleTicket;
    public View textGold, textRuby, textTicket;
    public View chargeGold, chargeRuby, chargeTicket;

    /**
     * Filled in createItems from commonBitmaps by file name; each small/big pair is handed to
     * StatusItem.setHandle.
     */
    public int goldHandle, goldBigHandle;
    public int rubyHandle, rubyBigHandle;
    public int ticketHandle, ticketBigHandle;

    public int chargeHandle, chargeFocusHandle;
    public int chargeBigHandle, chargeBigFocusHandle;

    /**
     * Set by the animate methods and checked in update, but never cleared in this class, so after
     * the first animation update keeps forwarding; StatusItem.update checks its own bAni, so a
     * finished slot keeps its text.
     */
    public boolean bAniGold, bAniRuby, bAniTicket;
    public long srcGold, dstGold, curGold;
    public long srcRuby, dstRuby, curRuby;
    public long srcTicket, dstTicket, curTicket;

    public double distanceGold, distanceRuby, distanceTicket;
    public double ratioGold = 0.1f, ratioRuby = 0.1f, ratioTicket = 0.1f;
    public double speedGold, speedRuby, speedTicket;

    public UserInfo userInfo;
    public MenuController menuController;

    public GoogleAccountHandler googleAccountHandler;
    public HashMap<String, Integer> uiBitmaps;

    public StatusItem goldItem, rubyItem, ticketItem;
    public Activity activity;

    /**
     * Snapshot taken in the constructor; refreshData reads into locals of the same names, so these
     * fields keep their constructor values.
     */
    long gold;
    long ruby;
    int level;
    long exp;
    int winCnt, totalCnt;

    /**
     * userInfo.data01 is read here and userInfo.storyInfo in createItems, so both must be filled
     * before construction, and MenuController.commonBitmaps must already hold the bar images.
     */
    public StatusBar(UserInfo userInfo, float v_x, float v_y, int v_width, int v_height, Context context) {
        super(null, v_x, v_y, v_width, v_height, context);
        googleAccountHandler = GoogleAccountHandler.getInstance(null);
        this.uiBitmaps = MenuMain.uiBitmaps;
        this.userInfo = userInfo;
        this.menuController = MenuController.getInstance(null);

        winCnt = userInfo.data01.recordWin;
        totalCnt = userInfo.data01.recordTotal;

        gold = userInfo.data01.gold;
        ruby = userInfo.data01.ruby;
        level = userInfo.data01.level;
        exp = userInfo.data01.exp;

        // Runs last because it needs menuController and the gold and ruby snapshot taken above.
        createItems();
    }

    public void createItems() {
        goldHandle = menuController.commonBitmaps.get("m_goldbar.png");
        goldBigHandle = menuController.commonBitmaps.get("m_goldbar_big.png");
        rubyHandle = menuController.commonBitmaps.get("m_rubybar.png");
        rubyBigHandle = menuController.commonBitmaps.get("m_rubybar_big.png");
        ticketHandle = menuController.commonBitmaps.get("m_ticketbar.png");
        ticketBigHandle = menuController.commonBitmaps.get("m_ticketbar_big.png");

        // Every slot is built in the same order: sizes and positions first, createText before
        // setValue (setValue draws into textValue), and setCharge before setAct on chargeBigBtn.
        // For gold the normal layout is at (330,9) with size 331x70 and the pop layout at (295,53)
        // with size 344x59.
        goldItem = new StatusItem(330, 9, 331, 70);
        goldItem.setSmallSize(344, 59);
        goldItem.setSmallPosition(295, 53);
        goldItem.setBigSize(331, 70);
        goldItem.createText(66, 12, 61, 10, 212, 42);
        goldItem.setCharge(276, 6, 297, 4);
        goldItem.setHandle(goldHandle, goldBigHandle);
        // Gold gets no postfix, so its text comes only from parseKrGold.
        goldItem.setValue(UtilFunc.parseKrGold(gold));
        addView(goldItem);

        rubyItem = new StatusItem(676, 9, 249, 70);
        rubyItem.setSmallSize(234, 59);
        rubyItem.setSmallPosition(655, 53);
        rubyItem.setBigSize(249, 70);
        rubyItem.createText(63, 12, 60, 10, 133, 42);
        rubyItem.setCharge(194, 6, 187, 4);
        rubyItem.setHandle(rubyHandle, rubyBigHandle);
        rubyItem.setPostFix("개");
        addView(rubyItem);
        // Values longer than five characters are replaced by "+9999": 123456 becomes "+9999개",
        // while 99999 is shown as is.
        String rubyTxt = "" + ruby;
        if (rubyTxt.length() > 5)
            rubyTxt="+9999";
        rubyItem.setValue(rubyTxt);

        ticketItem = new StatusItem(940, 9, 254, 70);
        ticketItem.setSmallSize(229, 59);
        ticketItem.setSmallPosition(905, 53);
        ticketItem.setBigSize(254, 70);
        ticketItem.createText(82, 12, 74, 10, 119, 42);
        ticketItem.setCharge(199, 6, 182, 4);
        ticketItem.setHandle(ticketHandle, ticketBigHandle);
        ticketItem.setPostFix("장");
        addView(ticketItem);
        String ticketTxt = ""+userInfo.storyInfo.ticketCnt;
        if (ticketTxt.length() > 5)
            ticketTxt="+9999";
        ticketItem.setValue(ticketTxt);

        // The slot body and its big charge button share this Act, so both taps behave the same.
        // checkEnablePop can veto the tap; otherwise the gold menu is started from the current
        // menu and a message is shown for 1500.
        Act goldAct = new Act() {
            @Override
            public void run() {
                super.run();
                if (checkEnablePop() == false) {
                    return;
                }
                menuController.startMenu(menuController.curMenu, MenuGold.getInstance(null), null);
                menuController.showMessage("충전소에서 금화를 환전하세요.", null, 1500);
            }
        };
        goldItem.setAct(goldAct);
        goldItem.chargeBigBtn.setAct(goldAct);

        // Only the slot and its big charge button are registered for touch; the small charge
        // button gets no Act here.
        menuController.addTouch(goldItem);
        menuController.addTouch(goldItem.chargeBigBtn);

        Act rubyAct = new Act() {
            @Override
            public void run() {
                super.run();
                if (checkEnablePop() == false) {
                    return;
                }
                menuController.startMenu(menuController.curMenu, MenuPayment.getInstance(null), null);
                menuController.showMessage("충전소에서 루비를 구매하세요.", null, 1500);
            }
        };
        rubyItem.setAct(rubyAct);
        rubyItem.chargeBigBtn.setAct(rubyAct);

        menuController.addTouch(rubyItem);
        menuController.addTouch(rubyItem.chargeBigBtn);

        Act ticketAct = new Act() {
            @Override
            public void run() {
                super.run();
                if (checkEnablePop() == false) {
                    return;
                }
                menuController.startMenu(menuController.curMenu, MenuRoulette.getInstance(null), null);
                menuController.showMessage("룰렛을 돌려서 티켓을 획득하세요.", null, 1500);
            }
        };
        ticketItem.setAct(ticketAct);
        ticketItem.chargeBigBtn.setAct(ticketAct);

        menuController.addTouch(ticketItem);
        menuController.addTouch(ticketItem.chargeBigBtn);
    }

    /**
     * Covers each slot and its big charge button; the small charge buttons are left to
     * relocatePop, which makes them non-selectable.
     */
    public void setSelectable(boolean set) {
        goldItem.setSelectable(set);
        goldItem.chargeBigBtn.setSelectable(set);
        rubyItem.setSelectable(set);
        rubyItem.chargeBigBtn.setSelectable(set);
        ticketItem.setSelectable(set);
        ticketItem.chargeBigBtn.setSelectable(set);
    }

    /**
     * Returns true when the current menu is not in pop state. During a pop it returns true only if
     * the current menu is MenuMain with rankingPop or userDetail open. For example, MenuMain
     * showing the ranking pop allows the tap, but any pop on another menu blocks it.
     */
    public boolean checkEnablePop() {
        if (menuController.curMenu.isPop() == true) {
            if (menuController.curMenu instanceof MenuMain) {
                if (((MenuMain)menuController.curMenu).rankingPop != null
                    || ((MenuMain)menuController.curMenu).userDetail != null) {

                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Both cases are empty, so the mode has no effect.
     */
    public void setMode(int mode) {
        switch (mode) {
            case MODE_NORMAL:
                break;
            case MODE_MAIN:
                break;
        }
    }

    public void relocateNormal() {
        goldItem.relocateNormal();
        rubyItem.relocateNormal();
        ticketItem.relocateNormal();
    }

    public void relocatePop() {
        goldItem.relocatePop();
        rubyItem.relocatePop();
        ticketItem.relocatePop();
    }

    /**
     * These touch only the twinkle frames; relocatePop and relocateNormal also set their
     * visibility.
     */
    public void hideTwinkle() {
        goldItem.twinkleFrame.setVisible(false);
        rubyItem.twinkleFrame.setVisible(false);
        ticketItem.twinkleFrame.setVisible(false);
    }

    public void showTwinkle() {
        goldItem.twinkleFrame.setVisible(true);
        rubyItem.twinkleFrame.setVisible(true);
        ticketItem.twinkleFrame.setVisible(true);
    }

    /**
     * Rereads UserInfo and also derives the level title, icon and background from the level
     * through CalDefine. Ruby and ticket use the same five-character cap as createItems.
     */
    public void refreshData() {
        int winCnt = userInfo.data01.recordWin;
        int totalCnt = userInfo.data01.recordTotal;
        long gold = userInfo.data01.gold;
        long ruby = userInfo.data01.ruby;
        int level = userInfo.data01.level;
        long exp = userInfo.data01.exp;

        userInfo.levelTitle = CalDefine.get_title_for_level(level);
        userInfo.levelIcon = CalDefine.get_m_icon_for_level(level);
        userInfo.levelBg = CalDefine.get_bg_file_for_level(level);

        goldItem.setValue(UtilFunc.parseKrGold(gold));
        String rubyValue = ""+ruby;
        if (rubyValue.length() > 5)
            rubyValue="+9999";
        rubyItem.setValue(rubyValue);

        String ticketValue = ""+userInfo.storyInfo.ticketCnt;
        if (ticketValue.length() > 5)
            ticketValue="+9999";
        ticketItem.setValue(ticketValue);

        // The body is empty, so the clear count changes nothing here.
        if (userInfo.storyInfo.allClearCnt > 0) {
        }
    }

    /**
     * If src equals dst, StatusItem.animate returns at once, but bAniGold is still set.
     */
    public void animateGold(long src, long dst) {
        goldItem.animate(src, dst);
        bAniGold = true;
    }

    public void animateRuby(long src, long dst) {
        rubyItem.animate(src, dst);
        bAniRuby = true;
    }

    public void animateTicket(long src, long dst) {
        ticketItem.animate(src, dst);
        bAniTicket = true;
    }

    /**
     * Call once per frame; each slot steps its number only while its own animation is running.
     */
    public void update() {
        if (bAniGold == true) {
            goldItem.update();
        }
        if (bAniRuby == true) {
            rubyItem.update();
        }
        if (bAniTicket == true) {
            ticketItem.update();
        }
    }
}
