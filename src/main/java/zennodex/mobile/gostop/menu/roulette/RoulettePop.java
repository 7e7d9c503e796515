/*
 * Builds the confirmation popup shown before a roulette spin. It also runs what happens when the
 * player accepts or declines. The cost row's layout and text depend on the design's payType: 2
 * shows gold, 1 shows ruby, and 0 reuses the ruby layout. The OK action hides the popup, checks
 * and deducts the currency where one applies, and writes a history entry through ServerController.
 * It then starts the spin through MenuRoulette and refreshes the user view. Cancel only hides the
 * popup.
 */
package zennodex.mobile.gostop.menu.roulette;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.UtilFunc;

public class RoulettePop extends View {

    public RouletteView rouletteView;
    public RouletteDesign design;
    public UserInfo userInfo;

    public View bgValue;

    public View txtTitle;
    public View txtType;
    public View txtValue;
    public View btnOk;
    public View btnCancel;
    public MenuRoulette menuRoulette;

    /**
     * The design is read from rouletteView here, so setDesign must already have been called on it.
     * All child positions are offsets from x and y.
     */
    public RoulettePop(int bt, RouletteView rouletteView, float x, float y, int sw, int sh, Context context) {
        super(bt, x, y, sw, sh, context);
        this.rouletteView = rouletteView;
        this.design = rouletteView.design;
        this.userInfo = ServerController.userInfo;
        menuRoulette = MenuRoulette.getInstance(context);
        txtTitle = new View(MenuController.commonBitmaps.get("po_scoretxtbox.png"), x + 12, y + 84, 519, 48, context);
        txtTitle.setTextCenter("룰렛 돌리기를 진행하시겠습니까?", 28, 68, 37, 9);
        addView(txtTitle);
        // Any payType other than 0, 1 or 2 adds no cost row and leaves bgValue, txtType and
        // txtValue null.
        if (design.payType == 2) {
            //gold
            bgValue = new View(MenuController.popBitmaps.get("po_gogoldbox.png"), x + 20, y + 210, 469, 96, context);
            addView(bgValue);
            // The text view is created before setTxtType because the setter writes into txtType.
            txtType = new View(null, x + 200, y + 160, 132, 42, context);
            setTxtType("필요금화");
            addView(txtType);
            txtValue = new View(null, x + 230, y + 238, 113, 42, context);
            // Gold is formatted through parseKrGold, while the ruby branches show the plain
            // integer.
            setTxtValue(UtilFunc.parseKrGold(design.needGold));
            addView(txtValue);
        } else if (design.payType == 1) {
            //ruby
            bgValue = new View(MenuController.popBitmaps.get("po_rubybar.png"), x + 274, y + 197, 143, 42, context);
            addView(bgValue);
            txtType = new View(null, x + 124, y + 197, 132, 42, context);
            setTxtType("필요루비");
            addView(txtType);
            txtValue = new View(null, x + 304, y + 197, 113, 42, context);
            setTxtValue("" + design.needRuby);
            addView(txtValue);
        } else if (design.payType == 0) {
            //free
            bgValue = new View(MenuController.popBitmaps.get("po_rubybar.png"), x + 274, y + 197, 143, 42, context);
            addView(bgValue);
            txtType = new View(null, x + 124, y + 197, 132, 42, context);
            setTxtType("필요루비");
            addView(txtType);
            txtValue = new View(null, x + 304, y + 197, 113, 42, context);
            setTxtValue("" + design.needRuby);
            addView(txtValue);
        }
        btnOk = new View(MenuController.popBitmaps.get("bt_normal.png"), x + 92, y + 305, 170, 83, context);
        btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
        btnOk.setTextCenter("예", 25, 68, 37, 9);
        addView(btnOk);
        btnCancel = new View(MenuController.popBitmaps.get("bt_normal.png"), x + 280, y + 305, 170, 83, context);
        btnCancel.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
        btnCancel.setTextCenter("아니오", 25, 68, 37, 9);
        addView(btnCancel);
        // The acts are attached after both buttons exist, because setOkAct and setCancelAct write
        // into btnOk and btnCancel.
        setOkAct(createOkAct());
        setCancelAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuRoulette.hideRoulettePop();
            }
        });

        // Only the two buttons are registered for touch, so touches elsewhere on the popup trigger
        // nothing here.
        addTouch(btnOk);
        addTouch(btnCancel);
    }

    /**
     * Builds the action for the OK button. It reads design and userInfo when it runs, not when it
     * is created.
     */
    public Act createOkAct() {
        Act okAct = new Act() {
            @Override
            public void run() {
                super.run();
                // The popup is hidden first, so the spin animation or the shortage message appears
                // without it.
                menuRoulette.hideRoulettePop();
                if (design.payType == 2) {
                    // The balance is checked before it is decreased. The history entry gets the
                    // negative delta and the balances read after the deduction; for example,
                    // needGold 1000 gives putRubyGoldHistory(0, -1000, ...).
                    if (userInfo.enableDecreaseGold(design.needGold)) {
                        userInfo.decreaseGold(design.needGold);
                        ServerController.getInstance(RoulettePop.this.activity).putRubyGoldHistory(0, -1 * design.needGold,
                                "룰렛(" + design.title + ")시도", userInfo.data01.ruby, userInfo.data01.gold);
                        menuRoulette.animateRoulette(rouletteView);
                    } else {
                        MenuController.getInstance(null)
                                .showMessage("금화가 부족합니다", null);
                    }
                } else if (design.payType == 1) {
                    // This is the same pattern as the gold branch, but with rubies: the ruby delta
                    // goes in the first argument and gold stays 0.
                    if (userInfo.enoughRuby(design.needRuby)) {
                        userInfo.decreaseRuby(design.needRuby);
                        ServerController.getInstance(RoulettePop.this.activity).putRubyGoldHistory(-1 * design.needRuby, 0,
                                "룰렛(" + design.title + ")시도", userInfo.data01.ruby, userInfo.data01.gold);
                        menuRoulette.animateRoulette(rouletteView);
                    } else {
                        MenuController.getInstance(null)
                                .showMessage("루비가 부족합니다", null);
                    }

                } else if (design.payType == 0) {
                    // No balance check or deduction happens in this branch. The spin starts before
                    // the history entry is written.
                    menuRoulette.animateRoulette(rouletteView);
                    ServerController.getInstance(RoulettePop.this.activity).putRubyGoldHistory(0, -1 * design.needGold,
                            "룰렛(" + design.title + ")시도", userInfo.data01.ruby, userInfo.data01.gold);

                }
                // This runs after every branch, including the shortage cases, so the displayed
                // balances are redrawn after each attempt.
                MenuController.getInstance(null)
                        .refreshUserView();
            }
        };
        return okAct;
    }

    public void setOkAct(Act act) {
        btnOk.setAct(act);
    }

    public void setCancelAct(Act act) {
        btnCancel.setAct(act);
    }

    /**
     * Uses the same size and colour as the title set in the constructor.
     */
    public void setTxtTitle(String text) {
        txtTitle.setTextCenter(text, 28, 68, 37, 9);
    }

    public void setTxtType(String text) {
        txtType.setTextCenter(text, 30, 68, 37, 9);
    }

    /**
     * The value is drawn in white (255, 255, 255), while the type label and title use the darker
     * colour 68, 37, 9.
     */
    public void setTxtValue(String text) {
        txtValue.setTextCenter(text, 30, 255, 255, 255);
    }
}
