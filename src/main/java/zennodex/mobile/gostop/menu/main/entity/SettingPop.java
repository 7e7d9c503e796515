/*
 * Builds the settings popup: a framed panel with sound and push-notification ON/OFF pairs, the
 * account line with a sign-out button, contact and version text, and three buttons that open help,
 * notices or the terms view. Textures from the popup's own asset folder are loaded first, because
 * the background handle and most child views look them up by file name. Each ON/OFF pair is wired
 * through setGroup and setButton, whose actions move the check mark and call activeBtn; activeBtn
 * writes the choice into userInfo.data01 and reports it to the server. checkBtns reads those same
 * fields to redraw the marks, and hideAgree and onBackPressed hand touch input between the terms
 * view and the main menu.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.help.MenuHelp;
import zennodex.mobile.gostop.menu.intro.AgreeView;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.user.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SettingPop extends View {
    public SettingPop(int handle, final float virtualX, final float virtualY, final int virtualWidth, final int virtualHeight, Context context) {
        super(handle, virtualX, virtualY, virtualWidth, virtualHeight, context);
        // Resets the static sign-out flag on MenuController each time a settings popup is built.
        MenuController.bBtnSignOut = false;

        menuController = MenuController.getInstance(MainActivity.activity);
        menuMain = MenuMain.getInstance(context);
        userInfo = ServerController.userInfo;

        // Must run before the setHandle call and every bitmaps.get lookup below, since the map is
        // empty until textureManager fills it.
        loadBitmaps();

        setHandle(bitmaps.get("m_common_popup2.png"));

        // All positions are offsets from the popup's own virtualX and virtualY, so the whole
        // layout moves with the popup's origin.
        btnClose = new View(MenuController.commonBitmaps.get("m_closebt.png"), virtualX + 808, virtualY + 21, 60, 64, context);
        btnClose.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
        btnClose.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                menuMain.hideSetting();
            }
        });
        addView(btnClose);
        addTouch(btnClose);

        View boxBG = new View(bitmaps.get("m_setting_box.png"), virtualX + 46, virtualY + 132, 800, 228, context);
        addView(boxBG);

        // 타이틀환경설정
        View title = new View(bitmaps.get("m_setting_title.png"), virtualX + 25, virtualY + 23, 157, 64, context);
        addView(title);

        checkBitmap = bitmaps.get("m_setting_checkbox.png");

        // 사운드
        View txt = new View(null, virtualX + 59, virtualY + 145, 145, 40, context);
        txt.setTextLeft("사운드", 30, Color.parseColor("#845d44"));
        addView(txt);

        View textOn = new View(null, virtualX + 249, virtualY + 145, 67, 40, context);
        textOn.setTextCenter("ON",30, Color.parseColor("#845d44"));
        addView(textOn);

        View textOff = new View(null, virtualX + 356, virtualY + 145, 67, 40, context);
        textOff.setTextCenter("OFF",30, Color.parseColor("#845d44"));
        addView(textOff);


        // v is the width of the ON label (67), so each toggle's hit area is v + 48 = 115 wide: the
        // 48-wide checkbox plus its label. For sound ON that spans virtualX+205 to virtualX+320,
        // covering the label at virtualX+249 to virtualX+316.
        int v = textOn.virtualWidth;

        btnSoundOn = new View(null, virtualX + 205, virtualY + 137, v + 48, 44, context);
        addView(btnSoundOn);
        // The check view starts with no image; it only shows a mark once checkBtns or a toggle
        // action gives it checkBitmap.
        checkSoundOn = new View(null, virtualX + 205, virtualY + 137, 48, 44, context);
        addView(checkSoundOn);

        btnSoundOff = new View(null, virtualX + 312, virtualY + 137, v + 48, 44, context);
        addView(btnSoundOff);
        checkSoundOff = new View(null, virtualX + 312, virtualY + 137, 48, 44, context);
        addView(checkSoundOff);

        // Makes ON and OFF a mutually exclusive pair, so pressing either one moves the single
        // check mark.
        setGroup(btnSoundOn, btnSoundOff, checkSoundOn, checkSoundOff);

        // 푸쉬알림
        txt = new View(null, virtualX + 469, virtualY + 145, 145, 40, context);
        txt.setTextLeft("푸쉬알림", 30, Color.parseColor("#845d44"));
        addView(txt);

        textOn = new View(null, virtualX + 659, virtualY + 145, 67, 40, context);
        textOn.setTextCenter("ON",30, Color.parseColor("#845d44"));
        addView(textOn);

        textOff = new View(null, virtualX + 766, virtualY + 145, 67, 40, context);
        textOff.setTextCenter("OFF",30, Color.parseColor("#845d44"));
        addView(textOff);

        v = textOn.virtualWidth;

        btnPushOn = new View(null, virtualX + 615, virtualY + 137, v + 48, 44, context);
        addView(btnPushOn);
        checkPushOn = new View(null, virtualX + 615, virtualY + 137, 48, 44, context);
        addView(checkPushOn);

        btnPushOff = new View(null, virtualX + 722, virtualY + 137, v + 48, 44, context);
        addView(btnPushOff);
        checkPushOff = new View(null, virtualX + 722, virtualY + 137, 48, 44, context);
        addView(checkPushOff);

        setGroup(btnPushOn, btnPushOff, checkPushOn, checkPushOff);

        // Runs only after all four check views exist, since it sets an image handle on each of
        // them.
        checkBtns();

        txt = new View(null, virtualX + 59, virtualY + 226, 219, 40, context);
        txt.setTextLeft("나의 계정", 30, Color.parseColor("#845d44"));
        addView(txt);

        View txtVar = new View(null, virtualX + 288, virtualY + 226, 393, 40, context);
        // The account text comes from ServerController.userInfo as captured when the popup was
        // built; later changes are not shown until it is rebuilt.
        txtVar.setTextLeft(userInfo.userAccount, 27, Color.parseColor("#b75411"));
        addView(txtVar);

        View btnOut = new View(bitmaps.get("m_common_bt2.png") , virtualX + 691, virtualY + 225, 142, 42, context);
        btnOut.setTextCenter("로그아웃",24, Color.parseColor("#ffffff"));
        btnOut.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                menuMain.hideSetting();

                // The popup is hidden before sign-out starts.
                menuController.signOut();
            }
        });
        addView(btnOut);
        addTouch(btnOut);

        txt = new View(null, virtualX + 59, virtualY + 307, 219, 40, context);
        txt.setTextLeft("문의&버그 신고", 30, Color.parseColor("#845d44"));
        addView(txt);

        txtVar = new View(null, virtualX + 659, virtualY + 307, 200, 40, context);
        txtVar.setTextCenter("ver " + Define.versionName, 27, Color.parseColor("#b75411"));
        addView(txtVar);

        txtVar = new View(null, virtualX + 288, virtualY + 307, 393, 40, context);
        txtVar.setTextLeft("support@mail.example",27, Color.parseColor("#b75411"));
        addView(txtVar);

        // 도움말 진행
        int hBase = bitmaps.get("m_common_bt3.png");
        int hFocus = bitmaps.get("m_common_bt3_f.png");

        View btnHelp = new View(hBase, virtualX + 46, virtualY + 379, 252, 69, context);
        btnHelp.setFocusBase(hFocus);
        btnHelp.setTextCenter("도움말", 30, 255, 255, 255);
        btnHelp.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                menuMain.hideSetting();
                // The popup is hidden before the help menu is started from menuMain.
                menuMain.remainSetting(true);

                menuController.startMenu(menuMain, MenuHelp.getInstance(null), null);
            }
        });
        addView(btnHelp);
        addTouch(btnHelp);

        // 공지사항 진행
        View btnNotice = new View(hBase, virtualX + 46 + 274, virtualY + 379, 252, 69, context);
        btnNotice.setFocusBase(hFocus);
        btnNotice.setTextCenter("공지사항", 30, 255, 255, 255);
        btnNotice.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                menuMain.showNoticeSimple();
            }
        });
        addView(btnNotice);
        addTouch(btnNotice);

        // 약관/정책 진행
        View btnAgree = new View(hBase, virtualX + 46 + 548, virtualY + 379, 252, 69, context);
        btnAgree.setFocusBase(hFocus);
        btnAgree.setTextCenter("약관/정책", 30, 255, 255, 255);
        btnAgree.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                // A new AgreeView is built and added as a child on every press. The current touch
                // list is saved and then replaced by the terms view alone, so nothing else reacts
                // to touches until hideAgree restores the list. The status bar, profile view and
                // cancel button are hidden while it is open.
                agreeView = new AgreeView(34, 27, 1212, 666, MainActivity.activity.getApplicationContext());
                addView(agreeView);

                menuMain.saveTouch();
                menuMain.setTouchList(agreeView);

                menuController.hideStatusBar();

                menuMain.profileView.setVisible(false);
                menuMain.btnCancel.setVisible(false);
            }
        });
        addView(btnAgree);
        addTouch(btnAgree);
    }

    public UserInfo userInfo;

    public int checkBitmap;

    public View btnClose;
    public View btnSoundOn;
    public View checkSoundOn;
    public View btnSoundOff;
    public View checkSoundOff;
    public View btnPushOn;
    public View checkPushOn;
    public View btnPushOff;
    public View checkPushOff;

    /**
     * Undoes the terms-button action: it restores the touch list saved there, removes and hides
     * the view, then clears agreeView so that onBackPressed falls back to notices or closing.
     * Calling it requires agreeView to be non-null.
     */
    public void hideAgree() {
        menuMain.restoreTouch();

        removeView(agreeView);
        agreeView.hide();
        agreeView = null;
    }

    // 현재 설정값에 맞춰 체크 표시 갱신
    public void checkBtns() {
        if(userInfo.data01.soundBgm == 1) {

            checkSoundOn.setHandle(checkBitmap);
            checkSoundOff.setHandle(-1);
        } else {

            checkSoundOff.setHandle(checkBitmap);
            checkSoundOn.setHandle(-1);
        }

        if(userInfo.data01.pushNotify == 1) {

            checkPushOn.setHandle(checkBitmap);
            checkPushOff.setHandle(-1);
        } else {

            checkPushOff.setHandle(checkBitmap);
            checkPushOn.setHandle(-1);
        }

        FileHandler.getInstance(context).savePushFlag();
    }

    /**
     * setButton is called twice with the roles swapped, so each button's action checks its own box
     * and clears its partner's. For example, pressing btnSoundOff checks checkSoundOff, clears
     * checkSoundOn and calls activeBtn(btnSoundOff). Only the two buttons get touch targets; the
     * check views only draw.
     */
    public void setGroup(View btn01, View btn02, View check01, View check02) {
        setButton(btn01, btn02, check01, check02);
        setButton(btn02, btn01, check02, check01);

        addTouch(btn01);
        addTouch(btn02);
    }

    public void setButton(View btn01, View btn02, View check01, View check02) {
        // The views travel in the Act's tags, and run reads them back by index 0 to 3. The addTag
        // calls below must therefore keep this order: pressed button, partner, own check view,
        // partner's check view.
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                View btn01 = (View)getTag(0);
                View btn02 = (View)getTag(1);
                View check01 = (View)getTag(2);
                View check02 = (View)getTag(3);

                check01.setHandle(checkBitmap);
                check02.setHandle(-1);
                activeBtn(btn01);
            }
        };
        act.addTag(btn01);
        act.addTag(btn02);
        act.addTag(check01);
        act.addTag(check02);
        btn01.setAct(act);
    }

    /**
     * Matches the pressed view by identity against the four toggle fields; any other view changes
     * nothing. Sound starts or stops the background music. Push also saves the flag to file. Each
     * branch sends the updated user data to the server with a short text label.
     */
    public void activeBtn(View btn) {
        if (btn == btnSoundOn) {
            userInfo.data01.soundBgm = 1;
            SoundController.getInstance(null).playBGM();
            ServerController.getInstance(null).putUserData(null, "사욷드 켬");
        } else if (btn == btnSoundOff) {
            userInfo.data01.soundBgm = 0;
            SoundController.getInstance(null).stopBGM();
            ServerController.getInstance(null).putUserData(null, "사욷드 끔");
        } else if (btn == btnPushOn) {
            userInfo.data01.pushNotify = 1;
            ServerController.getInstance(null).putUserData(null, "푸쉬 알람 켬");
            FileHandler.getInstance(context).savePushFlag();
        } else if (btn == btnPushOff) {
            userInfo.data01.pushNotify = 0;
            ServerController.getInstance(null).putUserData(null, "푸쉬 알람 끔");
            FileHandler.getInstance(context).savePushFlag();
        }
    }

    public MenuController menuController;
    public MenuMain menuMain;
    public AgreeView agreeView;

    /**
     * Back closes the innermost layer first: the open terms view, then the current notice through
     * its OK button, and otherwise the popup itself.
     */
    public void onBackPressed() {
        if (agreeView != null)
            agreeView.btnClose.activate();
        else if (menuMain.curNotice != null) {
            menuMain.curNotice.btnOk.activate();
        } else
            btnClose.activate();
    }

    public void destroy() {
    }

    public ArrayList<String> bitmapNames;
    public HashMap<String, Integer> bitmaps = new HashMap<>();
    public String uiPath = "image/22_setting";

    /**
     * textureManager fills the map keyed by file name from uiPath. bitmapNames is assigned only if
     * listing the asset folder succeeds, and on IOException the stack trace is printed.
     */
    public void loadBitmaps() {
        bitmaps = textureManager.getTextures(uiPath, bitmaps);

        try {
            String[] names = context.getAssets().list(uiPath);
            bitmapNames = new ArrayList<>(Arrays.asList(names));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the textures, then empties both collections, so any bitmaps.get lookup after this
     * returns null.
     */
    public void recycleBitmaps() {
        textureManager.deleteTexture(bitmaps);
        bitmapNames.clear();
        bitmaps.clear();
    }
}
