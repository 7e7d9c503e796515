/*
 * Runs the game's main menu screen as a single shared Layout instance. init loads the menu
 * textures and builds the background, characters, profile, buttons and reward and notice popups,
 * then starts a worker that counts a run and checks the app version. Each frame, update pops one
 * queued web-socket message, checks the black-list reply timeout and refreshes the notify badges,
 * and draw paints the base screen first and each open popup over it. Every popup replaces the
 * active touch list, saved either with saveTouch/restoreTouch or with touchManager push/pop, and
 * each hide method must undo the same way its show method saved. Starting a game sends a
 * black-list query to the server and waits up to three seconds for the reply, which onMessage
 * handles.
 */
package zennodex.mobile.gostop.menu.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.GoogleAccountHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.ButtonGroup;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.NormalPop;
import zennodex.mobile.gostop.menu.entity.NoticeView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.intro.MenuIntro;
import zennodex.mobile.gostop.menu.main.entity.CouponPop;
import zennodex.mobile.gostop.menu.main.entity.EventAcc;
import zennodex.mobile.gostop.menu.main.entity.FinishPop;
import zennodex.mobile.gostop.menu.main.entity.LevelReward;
import zennodex.mobile.gostop.menu.main.entity.ProfileView;
import zennodex.mobile.gostop.menu.main.entity.RankingPop;
import zennodex.mobile.gostop.menu.main.entity.SettingPop;
import zennodex.mobile.gostop.menu.main.entity.UserDetail;
import zennodex.mobile.gostop.menu.main.entity.ValidationPop;
import zennodex.mobile.gostop.menu.quest.MenuQuest;
import zennodex.mobile.gostop.menu.quest.Quest;
import zennodex.mobile.gostop.menu.roulette.MenuRoulette;
import zennodex.mobile.gostop.menu.select.MenuSelect;
import zennodex.mobile.gostop.menu.story.MenuStory;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.utility.ActThread;
import zennodex.mobile.gostop.utility.ImageLoader;
import zennodex.mobile.gostop.utility.RootingChecker;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.AnimationController;
import zennodex.mobile.gostop.utility.frame.FrameController;
import zennodex.mobile.gostop.utility.frame.FrameView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MenuMain extends Layout {
    public static String TAG = "MenuMain";

    /**
     * The one instance, created lazily by getInstance. The anonymous Acts call through this field
     * rather than through an outer this.
     */
    private static MenuMain menuMain;
    /**
     * Maps an asset file name to the texture handle from textureManager. It is filled by loadUi,
     * emptied by recycleUi, and read by every create method, so it must be loaded before they run.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<>();
    /**
     * Handles for the background effect images, filled by loadBackEffect. createBlossom reads its
     * nineteen frames from this map.
     */
    public static HashMap<String, Integer> backBitmaps = new HashMap<>();
    public String uiPath = "image/1_mainmenu";
    public String backPath = "image/1_mainmenu_background";
    public ArrayList<String> uiNames;
    public ArrayList<String> backNames;
    /**
     * startTime, endTime and preTime describe the wait for the black-list reply. countTimeOut sets
     * them, and updateTimeOut compares curTime against endTime.
     */
    public long startTime;
    public long endTime;
    public long curTime;
    public long preTime;
    /**
     * Reply timeout in milliseconds, added to startTime to get endTime.
     */
    public long waitTime = 3000;
    /**
     * True only while a black-list reply is awaited. It is cleared by the reply in onMessage or by
     * onNodeTimeOut, so the timeout message fires once.
     */
    public boolean bCountTimeOut;
    /**
     * These three flags are set through the remain methods before init runs. checkRemainPop reads
     * and clears them to reopen a popup after returning to this menu.
     */
    public boolean bRemainUserDetail = false;
    public boolean bRemainRanking = false;
    public boolean bRemainSetting = false;
    /**
     * Remaining invite count shown in the invite popup, read from the saved invite file each time
     * the popup opens.
     */
    public int inviteCnt = 0;
    public int checkNodeCnt = 0;
    public int blackCnt;
    public ServerController serverController;
    public RootingChecker rootingChecker;
    public GoogleAccountHandler googleAccountHandler;
    public WebClient webClient;
    public FireBaseManager fireBaseManager;
    public FileHandler fileHandler;
    public MenuController menuController;
    public AnimationController aniController;
    public FrameController frameController;
    public SoundController soundController;
    public Context context;
    public View title;
    public View backMainTree;
    public ArrayList<View> charList;
    public View rouletteNotify;
    public View questNotify;
    public FrameView blossomFrame;
    public View btnGame;
    public View btnStory;
    public View btnHelp;
    public View btnRanking;
    public View btnCharge;
    public View btnQuest;
    public View btnRoulette;
    public View btnSetting;
    public View btnNotify;
    public View btnSound;
    public View btnCancel;
    public View btnInvite;
    public View logIn;
    public View logOut;
    public View coupon;
    public ProfileView profileView;
    public View fixedView;
    public View rotateView;
    public float rotateY;
    public EventAcc eventAcc;
    public NormalPop invitePop;
    public RankingPop rankingPop;
    public UserDetail userDetail;
    public LevelReward levelReward;
    public SettingPop settingPop;
    public FinishPop finishPop;
    public CouponPop couponPop;
    /**
     * Notice popup currently on screen. Notices are chained through nextView, and a non-null value
     * makes isPop true and draws a dim layer.
     */
    public NoticeView curNotice;
    public ArrayList<NoticeView> noticeList;
    public ValidationPop validationPop;
    public ButtonGroup buttonGroup;
    public static final int RC_INVITE = 9;

    /**
     * Private so the only way in is getInstance, which passes the application context rather than
     * an activity.
     */
    private MenuMain(Context context) {
        this.context = context;
    }

    @Override
    public void init(HashMap<String, Object> data) {
        // Resets the Layout state before anything is built. Then the blocks below run in a fixed
        // order.
        super.init(data);
        checkNodeCnt = 0;
        logMenu(TAG);
        // hideSystemUI is posted to MainActivity.handler so it runs on that handler's thread
        // instead of inline here.
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.hideSystemUI();
            }
        });
        fileHandler = FileHandler.getInstance(context);
        fireBaseManager = FireBaseManager.getInstance(context);
        aniController = AnimationController.getInstance(context);
        frameController = FrameController.getInstance();
        menuController = MenuController.getInstance(MainActivity.activity);
        soundController = SoundController.getInstance(context);
        serverController = ServerController.getInstance(MainActivity.activity);
        rootingChecker = RootingChecker.getInstance(MainActivity.activity);
        googleAccountHandler = GoogleAccountHandler.getInstance(null);
        soundController.playBGM();

        // Order matters here. loadBitmaps fills uiBitmaps, which createBase and createButtons read
        // for handles. checkRemainPop must come after both, because showUserDetail and showSetting
        // use profileView, btnCancel and coupon, which those calls create.
        loadBitmaps();
        createBase();
        createButtons();
        checkRemainPop();
        activeTwinkle();
        menuController.statusBar.setMode(1);
        // Notices open only when the caller passes a non-null "showNotice" entry; a null data map
        // skips them.
        if (data != null && data.get("showNotice") != null) {
            startNotice();
        }
        webClient = WebClient.getInstance(context);
        bCountTimeOut = false;
        isRemained = true;

        //음수현상 금전보정
        ServerController.userInfo.checkLossGold();

        checkRooted();

        // The run count update and the version request go to the server, so they run on an
        // ActThread worker instead of blocking init.
        ActThread actThread = new ActThread();
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                //플레이 수 증가
                ServerController.getInstance(MainActivity.activity).updateRunCount();
                //현재 버전 체크
                checkVersion();
            }
        };
        actThread.setAct(act);
        actThread.start();
    }


    /**
     * Runs on the ActThread worker. Only the exact reply "needUpdate" fails the check; a null
     * reply or any other string counts as valid. For example, "ok" leaves bValidation true, so no
     * popup opens.
     */
    public void checkVersion() {
        String result = serverController.requestVersionValidation();
        boolean bValidation = true;
        if (result != null) {
            if (result.equals("needUpdate")) {
                bValidation = false;
                Log.e(TAG, "network error : non validation");
                fireBaseManager.logError("network", "non validation");
            }
        }

        //버전 체크 실패시
        if (!bValidation) {
            // The popup is wrapped in an Act and queued with addEvent instead of being built
            // directly on the worker thread.
            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    showVersionValidation();
                }
            };
            addEvent(act);
        }
    }

    public void showVersionValidation() {
        // Pushes the menu's touch list onto touchManager, so only the popup's buttons receive
        // touches.
        touchManager.push(touchList);
        validationPop = new ValidationPop(MenuController.popBitmaps.get("po_bg.png"), 369, 155, 563, 350, context);
        setTouchList(validationPop.getTouchList());
    }

    public void hideValidation() {
        validationPop = null;
    }

    /**
     * Only restarts the background music; no user data is reloaded here.
     */
    public void refreshUserData() {
        soundController.playBGM();
    }

    /**
     * Returns true when at least one notice exists and the first one is shown. With no notices,
     * the reward request goes out at once. Otherwise it goes out after the last notice closes in
     * checkNextNotice, so both paths end in getReward.
     */
    public boolean startNotice() {
        boolean res = false;
        noticeList = menuController.noticeViewList;
        if (!noticeList.isEmpty()) {
            res = true;
            curNotice = noticeList.get(0);
            showNotice(curNotice);
        } else {
            serverController.getReward();
        }
        return res;
    }

    public void showNotice(NoticeView noticeView) {
        // saveTouch is paired with restoreTouch in hideNotice. Each showNotice needs exactly one
        // hideNotice to keep that pairing balanced.
        saveTouch();
        curNotice = noticeView;
        setTouchList(curNotice.getTouchList());
    }

    public void hideNotice() {
        restoreTouch();
        curNotice = null;
    }

    /**
     * Walks the nextView chain. For notices A then B then null: closing A hides A and shows B, and
     * closing B hides it and requests the reward. hideNotice runs before showNotice so the saved
     * touch list is restored before it is saved again.
     */
    public void checkNextNotice() {
        NoticeView nextView = curNotice.nextView;
        if (nextView != null) {
            hideNotice();
            showNotice(nextView);
        } else {
            hideNotice();
            serverController.getReward();
        }
    }

    /**
     * Shows the first notice whose type is "SIMPLE", or a message when there is none. This relies
     * on noticeList already being assigned by startNotice.
     */
    public void showNoticeSimple() {
        NoticeView target = null;
        for (int i = 0; i < noticeList.size(); i++) {
            NoticeView noticeView = noticeList.get(i);
            if (noticeView.notice.type.equals("SIMPLE")) {
                target = noticeView;
                break;
            }
        }
        if (target == null) {
            menuController.showMessage("공지사항이 없습니다.", null);
        } else {
            showNotice(target);
        }
    }


    /**
     * Positions are virtual screen coordinates (x, y, width, height). touchList decides which
     * buttons receive touches, and btnList decides which are drawn by drawButtons.
     */
    public void createButtons() {
        btnGame = new View(uiBitmaps.get("m_startbt.png"), 384, 597, 234, 97, context);
        btnGame.setFocusBase(uiBitmaps.get("m_startbt_f.png"));
        btnGame.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // The game starts only when checkLossGold returns true. Then the server black-list
                // check runs, and the menu change happens later in onMessage.
                boolean result = ServerController.userInfo.checkLossGold();
                if (result) {
                    checkBlackList();
                }
            }
        });

        btnStory = new View(uiBitmaps.get("m_storygamebt.png"), 662, 597, 234, 97, context);
        btnStory.setFocusBase(uiBitmaps.get("m_storygamebt_f.png"));
        btnStory.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                boolean result = ServerController.userInfo.checkLossGold();
                if (result) {
                    menuController.startMenu(menuMain, MenuStory.getInstance(null), null);
                }
            }
        });


        btnRanking = new View(uiBitmaps.get("m_bt_ranking.png"), 43, 126, 83, 99, context);
        btnRanking.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                showRanking();
            }
        });
        btnCharge = new View(uiBitmaps.get("m_bt_charge.png"), 32, 243, 105, 99, context);
        btnCharge.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(menuMain, MenuCharge.getInstance(null), null);
            }
        });

        btnRoulette = new View(uiBitmaps.get("m_bt_roullete.png"), 40, 359, 88, 104, context);
        btnRoulette.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(menuMain, MenuRoulette.getInstance(null), null);
            }
        });

        // The badge sits 11 units left of and 3 above the button origin. For the roulette button
        // at (40, 359), that is (29, 356). It starts hidden until updateNotify evaluates the
        // roulette timer on the next frame.
        rouletteNotify = new View(MenuController.commonBitmaps.get("m_noticeicon.png"), btnRoulette.virtualX - 11, btnRoulette.virtualY - 3, 38, 38, context);
        rouletteNotify.visible = false;
        btnRoulette.addView(rouletteNotify);

        btnQuest = new View(uiBitmaps.get("m_bt_quest.png"), 43, 483, 81, 99, context);
        btnQuest.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuController.startMenu(menuMain, MenuQuest.getInstance(context), null);
            }
        });

        // Same offset as the roulette badge, so for the quest button at (43, 483) it sits at (32,
        // 480). checkQuestNotify runs once here so the badge is right on the first frame.
        questNotify = new View(MenuController.commonBitmaps.get("m_noticeicon.png"), btnQuest.virtualX - 11, btnQuest.virtualY - 3, 38, 38, context);
        questNotify.visible = false;
        btnQuest.addView(questNotify);
        checkQuestNotify();

        btnSetting = new View(uiBitmaps.get("m_bt_setting.png"), 43, 604, 83, 98, context);
        btnSetting.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                showSetting();
            }
        });

        btnCancel = new View(MenuController.commonBitmaps.get("m_backbt.png"), 1210, 9, 60, 70, context);
        btnCancel.setFocusBase(MenuController.commonBitmaps.get("m_backbt_f.png"));
        // Routes the on-screen back button through the same path as the hardware back key.
        btnCancel.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                onBackPressed();
            }
        });

        btnInvite = new View(uiBitmaps.get("m_bt_invite.png"), 1141, 480, 108, 96, context);
        btnInvite.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                sendLink();
            }
        });


        touchList.add(btnGame);
        touchList.add(btnStory);
        touchList.add(btnRanking);
        touchList.add(btnCharge);
        touchList.add(btnRoulette);
        touchList.add(btnQuest);
        touchList.add(btnSetting);
        touchList.add(btnInvite);
        touchList.add(btnCancel);

        // The list is rebuilt on every init, so drawButtons sees only the buttons from the latest
        // createButtons call.
        btnList = new ArrayList<>();
        btnList.add(btnGame);
        btnList.add(btnStory);
        btnList.add(btnRanking);
        btnList.add(btnCharge);
        btnList.add(btnRoulette);
        btnList.add(btnQuest);
        btnList.add(btnSetting);
        btnList.add(btnInvite);
        btnList.add(btnCancel);

    }

    public void hideInvitePop() {
        restoreTouch();
        invitePop = null;
    }

    /**
     * An empty saved value leaves inviteCnt at its previous value, which starts at 0. Otherwise
     * the stored text is parsed as the count.
     */
    public void showInvitePop() {
        String res = fileHandler.loadValue(FileHandler.path_invite);
        if (!res.isEmpty()) {
            inviteCnt = Integer.valueOf(res);
        }
        invitePop = new NormalPop(true);
        invitePop.setTitle("친구를 초대하세요!");
        invitePop.setDes01("친구를 초대하시면 1회 5만냥을 드립니다!");
        invitePop.setDes02(inviteCnt + "회 남음");
        // The OK action shares the link first, then hideInvitePop restores the touch list saved
        // just below.
        invitePop.setOkAct(new Act() {
            @Override
            public void run() {
                super.run();
                sendLink();
                hideInvitePop();
            }
        });
        saveTouch();
        setTouchList(invitePop);
    }

    /**
     * Only logs the result code; the returned Intent is not read.
     */
    public void onInviteResult(int resultCode, Intent data) {
        Log.i(TAG, "resultCode" + resultCode + ", data");
    }

    /**
     * Resolves the activities that can take a text/plain ACTION_SEND and picks the first whose
     * package name or activity class name, lowercased, contains name. It returns an intent pinned
     * to that package with the subject and text, or null when nothing resolves or nothing matches.
     * name itself is not lowercased, so callers pass lowercase fragments such as "sms".
     */
    private Intent getShareIntent(String name, String subject, String text) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        PackageManager packageManager = MainActivity.activity.getPackageManager();
        // queryIntentActivities : 응용 프로그램 패키지를 통해서 정보를 획득해 옷
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(share, 0);
        if (resInfos != null && resInfos.size() != 0) {
            for (ResolveInfo info : resInfos) {
                // 포함문자 확인하여 해당 존재시 처리...
                if (info.activityInfo.packageName.toLowerCase().contains(name) || info.activityInfo.name.toLowerCase().contains(name)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return null;
            }
            return share;
        }
        return null;
    }

    /**
     * Builds one targeted share intent per fragment in appArr, skipping those with no installed
     * match. Only "android.gm" gets a subject line. The first match becomes the chooser's main
     * intent and is removed so it is not listed twice; the rest go into EXTRA_INITIAL_INTENTS. For
     * example, with "sms" and "mms" matched, the sms intent is the main one and the mms intent is
     * the only extra.
     */
    public void sendLink() {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, Define.inviteStr);

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        String title = "친구를 초대하세요!";
        String[] appArr = {"com.kakao.talk", "jp.naver.line.android", "android.gm", "sms", "mms"};
        Intent target = null;
        for (int i = 0; i < appArr.length; i++) {
            if (appArr[i].equals("android.gm")) {
                target = getShareIntent(appArr[i], "오광전 맞고 : TV와 맞고 한판!", Define.inviteStr);
            } else {
                target = getShareIntent(appArr[i], "", Define.inviteStr);
            }
            if (target != null) {
                targetedShareIntents.add(target);
            }
        }
        // 대상 앱이 없으면 기본 공유 인텐트 사용
        Intent firstIntent = targetedShareIntents.isEmpty() ? sendIntent : targetedShareIntents.remove(0);
        Intent chooserIntent = Intent.createChooser(firstIntent, title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        MainActivity.activity.startActivity(chooserIntent);
    }


    /**
     * Hides the menu controls and status bar, and also stops the background music.
     */
    public void hideUI() {
        menuController.statusBar.setVisible(false);
        btnRanking.setVisible(false);
        btnCharge.setVisible(false);
        btnRoulette.setVisible(false);
        btnQuest.setVisible(false);
        btnSetting.setVisible(false);
        profileView.setVisible(false);
        btnGame.setVisible(false);
        btnStory.setVisible(false);
        btnCancel.setVisible(false);
        eventAcc.setVisible(false);
        coupon.setVisible(false);
        soundController.stopBGM();
    }

    /**
     * Restores the controls hideUI hid, then re-runs checkQuestNotify so the quest badge reflects
     * the current missions.
     */
    public void showUI() {
        menuController.statusBar.setVisible(true);
        btnRanking.setVisible(true);
        btnCharge.setVisible(true);
        btnRoulette.setVisible(true);
        btnQuest.setVisible(true);
        btnSetting.setVisible(true);
        profileView.setVisible(true);
        btnGame.setVisible(true);
        btnStory.setVisible(true);
        btnCancel.setVisible(true);
        eventAcc.setVisible(true);
        coupon.setVisible(true);
        checkQuestNotify();
    }

    /**
     * At most one popup is reopened, in priority order: user detail, then ranking, then setting.
     * The ranking flag is only cleared.
     */
    public void checkRemainPop() {
        if (bRemainUserDetail) {
            showUserDetail();
            bRemainUserDetail = false;
        } else if (bRemainRanking) {
            bRemainRanking = false;
        } else if (bRemainSetting) {
            showSetting();
            bRemainSetting = false;
        }
    }

    public void remainUserDetail(boolean remain) {
        bRemainUserDetail = remain;
    }

    public void remainRanking(boolean remain) {
        bRemainRanking = remain;
    }

    public void remainSetting(boolean remain) {
        bRemainSetting = remain;
    }

    /**
     * Registers the gold, ruby and ticket twinkle animations with frameController so its update
     * and draw advance them.
     */
    public void activeTwinkle() {
        frameController.addFrameView(menuController.statusBar.goldItem.twinkleFrame, false);
        frameController.addFrameView(menuController.statusBar.rubyItem.twinkleFrame, false);
        frameController.addFrameView(menuController.statusBar.ticketItem.twinkleFrame, false);
    }

    /**
     * Collects frames blosom_1.png through blosom_19.png from backBitmaps into a looping FrameView
     * at (513, 196) sized 600 by 450. It is registered with frameController, which updates and
     * draws it.
     */
    public void createBlossom() {
        ArrayList<Integer> blossomList = new ArrayList<>();
        for (int i = 0; i < 19; i++) {
            blossomList.add(backBitmaps.get("blosom_" + (i + 1) + ".png"));
        }
        blossomFrame = new FrameView(blossomList, 513, 196, 600, 450, context);
        blossomFrame.setDestroy(true);
        blossomFrame.setLoop(true, 100);
        frameController.addFrameView(blossomFrame, false);
    }

    /**
     * blossomFrame is only set by createBlossom, so the null checks here and in showBlossom allow
     * these calls before the effect exists.
     */
    public void hideBlossom() {
        if (blossomFrame != null) {
            frameController.removeFrameView(blossomFrame);
        }
    }

    public void showBlossom() {
        if (blossomFrame != null) {
            frameController.addFrameView(blossomFrame, false);
        }
    }


    public void finish() {
        menuController.finish();
    }

    /**
     * Opens only when the controller has no notice on screen. The touch list is pushed onto
     * touchManager, so hideFinishPop must pop it rather than call restoreTouch.
     */
    public void showFinishPop() {
        if (menuController.curNoticeView == null) {
            touchManager.push(touchList);
            finishPop = new FinishPop(MenuController.popBitmaps.get("popup2.png"), 369, 155, 542, 411, context);
            finishPop.visible = true;
            setTouchList(finishPop.touchList);
        }
    }

    public void hideFinishPop() {
        finishPop.visible = false;
        finishPop = null;
        setTouchList(touchManager.pop());
    }

    /**
     * Uses touchManager push, matched by the pop in hideRanking. The status bar moves to its popup
     * layout, and the blossom, profile, back button and coupon button are hidden behind the
     * full-screen ranking view.
     */
    public void showRanking() {
        touchManager.push(touchList);
        rankingPop = new RankingPop(-1, 25, 23, 1212, 666, context);
        menuController.statusBar.relocatePop();
        hideBlossom();
        profileView.setVisible(false);
        btnCancel.setVisible(false);
        setTouchList(rankingPop.getTouchList());
        coupon.setVisible(false);
    }

    /**
     * The null guard lets destroy call this when no ranking is open without popping the touch
     * stack.
     */
    public void hideRanking() {
        if (rankingPop != null) {
            rankingPop.destroy();
            rankingPop = null;
            menuController.statusBar.relocateNormal();
            profileView.setVisible(true);
            btnCancel.setVisible(true);
            showBlossom();
            setTouchList(touchManager.pop());
            coupon.setVisible(true);
        }
    }

    /**
     * Sends order CHK_BLACK_LIST_FOR_GAME with the user id to receiver SERVER over the web socket.
     * The reply comes back through webClient.msgQueue as "CHK_BLACK_LIST_FOR_GAME_REQ:<flag>" and
     * is handled in onMessage, while countTimeOut limits the wait.
     */
    public void checkBlackList() {
        //서버에 비정상 플레이가 있는지 확인한다.
        String receiver = "SERVER";
        String order = "CHK_BLACK_LIST_FOR_GAME";
        String data = ServerController.userInfo.id;
        webClient.sendMsg(webClient.webSocket, receiver, order, data);
        countTimeOut();
    }

    /**
     * Starts the wait window and shows the loading indicator. With startTime 10,000 and waitTime
     * 3000, endTime is 13,000, so updateTimeOut gives up on the first frame at or after 13,000.
     */
    public void countTimeOut() {
        MainActivity.showLoading();
        bCountTimeOut = true;
        startTime = System.currentTimeMillis();
        endTime = startTime + waitTime;
        preTime = 0;
    }

    /**
     * Runs every frame through updateNotify. For each design with idx 0, the stored getCharTime01
     * string is parsed as a millisecond timestamp and design.delay is added. For example,
     * 1,000,000 plus a delay of 3,600,000 gives 4,600,000, and the badge shows once
     * currentTimeMillis reaches it. An empty design list returns false.
     */
    public boolean checkRouletteNotify() {
        boolean res = false;
        ArrayList<RouletteDesign> rouletteDesigns = JsonLoader.rouletteDesigns;
        for (int i = 0; i < rouletteDesigns.size(); i++) {
            RouletteDesign design = rouletteDesigns.get(i);
            if (design.idx == 0) {
                long startTime = Long.parseLong(ServerController.userInfo.data01.getCharTime01);
                long endTime = startTime + design.delay;
                long curTime = System.currentTimeMillis();
                if (curTime >= endTime) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Looks for any quest mission with arrive equal to 1 and stops both loops at the first hit.
     * This method only ever turns the badge on; it never hides it.
     */
    public void checkQuestNotify() {
        ArrayList<Quest> questList = ServerController.userInfo.data02.questList;
        boolean visible = false;

        for (int i = 0; i < questList.size(); i++) {
            Quest quest = questList.get(i);
            for (int j = 0; j < quest.questMissions.size(); j++) {
                Quest.QuestMission mission = quest.questMissions.get(j);
                if (mission.arrive == 1) {
                    visible = true;
                    break;
                }

            }

            if (visible) {
                break;
            }
        }
        if (visible) {
            questNotify.visible = true;
        }

    }


    /**
     * Points the controller's shared background views at the main-menu images, then builds the
     * tree, title, characters, profile, event box and coupon button. Each of these is added with
     * addTouch before createButtons appends its buttons to touchList.
     */
    public void createBase() {
        menuController.backBase.setHandle(MenuController.commonBitmaps.get("main_BG1.png"));
        menuController.backTree.setHandle(MenuController.commonBitmaps.get("st_bg.png"));
        backMainTree = new View(uiBitmaps.get("main_BG2.png"), 160, 0, 1120, 720, context);
        title = new View(uiBitmaps.get("m_smlogo.png"), 855, 105, 311, 91, context);
        title.setAct(new Act() {
            @Override
            public void run() {
                super.run();
            }
        });
        addTouch(title);
        createChars();
        createProfile();


        eventAcc = new EventAcc(uiBitmaps.get("mm_eventgoldbox.png"), 1033, 588, 214, 110, context);
        eventAcc.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // Shows the event description message, passing 1500 as the duration argument.
                menuController.showMessage(Define.eventAccStr, null, 1500);
            }
        });
        addTouch(eventAcc);
        //누적 금액 획득
        serverController.getEventAcc();

        coupon = new View(uiBitmaps.get("m_bt_coupon.png"), 177, 627, 111, 74);
        coupon.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                showCoupon();
            }
        });
        addTouch(coupon);
    }

    /**
     * Saves the touch list and disables status bar selection and twinkles while the coupon popup
     * is open. hideCoupon reverses each step and expects couponPop to be non-null.
     */
    public void showCoupon() {
        saveTouch();
        couponPop = new CouponPop(339, 100, 602, 261);
        hideBlossom();
        menuController.statusBar.hideTwinkle();
        menuController.statusBar.setSelectable(false);
        setTouchList(couponPop);
    }

    public void hideCoupon() {
        restoreTouch();
        couponPop.hide();
        couponPop = null;
        showBlossom();
        menuController.statusBar.showTwinkle();
        menuController.statusBar.setSelectable(true);
    }

    /**
     * If either rooting check reports true, a message is shown with an Act that calls finish, the
     * duration argument is 2000, and a log entry is sent to the server.
     */
    public void checkRooted() {
        if (rootingChecker.isDeviceRooted() || rootingChecker.isDeviceRooted2()) {
            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    finish();
                }
            };
            menuController.showMessage("비정상적인 실행이 감지되어, 앱을 종료합니다.", act, 2000);
            //서버에 로그 작성
            serverController.putUserData(null, "루팅 감지 종료");
        }
    }

    /**
     * Tapping the profile box opens the user detail popup.
     */
    public void createProfile() {
        profileView = new ProfileView(MenuController.commonBitmaps.get("co_userinfo.png"), 10, 12, 304, 96, context);
        profileView.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                showUserDetail();
            }
        });
        addTouch(profileView);
    }

    /**
     * Hides the status bar entirely instead of relocating it. On close, hideLevelReward restores
     * the touch list and calls showUserDetail, which reopens user detail only if userDetail is
     * null.
     */
    public void showLevelReward() {
        saveTouch();
        levelReward = new LevelReward(34, 27, 1212, 666, context);
        menuController.statusBar.setVisible(false);
        setTouchList(levelReward.getTouchList());
        menuMain.hideBlossom();
        profileView.setVisible(false);
        btnCancel.setVisible(false);
    }

    public void hideLevelReward() {
        if (levelReward != null) {
            levelReward.destroy();
            levelReward = null;
            menuController.statusBar.setVisible(true);
            restoreTouch();
            showUserDetail();
        }
    }

    /**
     * The null guard keeps a second call from saving the touch list twice and leaving restoreTouch
     * unbalanced.
     */
    public void showUserDetail() {
        if (userDetail == null) {
            saveTouch();
            userDetail = new UserDetail(-1, 34, 27, 1212, 666, context);
            menuController.statusBar.relocatePop();
            setTouchList(userDetail.getTouchList());
            menuMain.hideBlossom();
            profileView.setVisible(false);
            btnCancel.setVisible(false);
            coupon.setVisible(false);
        }
    }

    /**
     * Reverses showUserDetail step by step. The null guard also makes the call from destroy
     * harmless when the popup is closed.
     */
    public void hideUserDetail() {
        if (userDetail != null) {
            userDetail.destroy();
            userDetail = null;
            menuController.statusBar.relocateNormal();
            profileView.setVisible(true);
            btnCancel.setVisible(true);
            restoreTouch();
            menuMain.showBlossom();
            coupon.setVisible(true);
        }
    }

    /**
     * Character i takes its position from MenuIntro.mobilePosArr[i], its size from
     * MenuIntro.sizeArr[i], and the image character(i+1).png. sizeArr therefore needs at least as
     * many rows as mobilePosArr.
     */
    public void createChars() {
        charList = new ArrayList<>();
        int[][] posArr = MenuIntro.mobilePosArr;
        for (int i = 0; i < posArr.length; i++) {
            View charView = new View(uiBitmaps.get("character" + (i + 1) + ".png"), posArr[i][0], posArr[i][1], MenuIntro.sizeArr[i][0], MenuIntro.sizeArr[i][1], context);
            charList.add(charView);
        }
    }

    @Override
    public void loadBitmaps() {
        loadUi();
    }

    /**
     * Loads the background effect textures and lists their asset names. If listing fails, the
     * exception is printed and backNames keeps its earlier value. The blossom animation is then
     * rebuilt from the fresh handles.
     */
    public void loadBackEffect() {
        backBitmaps = textureManager.getTextures(backPath, backBitmaps);

        try {
            String[] images = context.getAssets().list(backPath);
            backNames = new ArrayList<>(Arrays.asList(images));
        } catch (IOException e) {
            e.printStackTrace();
        }

        createBlossom();
    }

    /**
     * The UI names come from textureManager.nameMap for uiPath. The background effects load first,
     * then the main UI textures.
     */
    public void loadUi() {
        String[] images = textureManager.nameMap.get(uiPath);
        uiNames = new ArrayList<>(Arrays.asList(images));

        loadBackEffect();

        //메인 이미지 로딩
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
        //인트로 이미지 체크
        if (MenuIntro.remainBitmaps.isEmpty()) {
            //인트로 이미지 로딩
            Bitmap bitmap = null;
            for (int i = 0; i < MenuIntro.remainNames.length; i++) {
                String filename = MenuIntro.remainNames[i];
                bitmap = ImageLoader.getAssetImage(context, MenuIntro.curLoadingPath + "/" + filename);
                int id = textureManager.handleMap.get(filename);
                if (bitmap != null) {
                    textureManager.bindTexture(id, bitmap);
                    uiBitmaps.put(filename, id);
                }
            }
        }
        // Either way, the intro images end up reachable through uiBitmaps, and their names are
        // added to uiNames.
        uiBitmaps.putAll(MenuIntro.remainBitmaps);
        uiNames.addAll(Arrays.asList(MenuIntro.remainNames));
    }

    /**
     * checkWebMsg runs before updateTimeOut, so a reply that arrives this frame clears
     * bCountTimeOut before the timeout check can fire.
     */
    public void updateMobile() {
        checkWebMsg();
        updateCloud();
        aniController.update();
        frameController.update();
        updateTimeOut();
        updateNotify();
        updateFocus();
    }

    @Override
    public void update() {
        updateMobile();
    }

    public void updateNotify() {
        if (checkRouletteNotify()) {
            rouletteNotify.setVisible(true);
        } else {
            rouletteNotify.setVisible(false);
        }
    }

    /**
     * Resets the web client, switches to socket 0 and stops the countdown, so updateTimeOut does
     * not repeat the timeout message.
     */
    public void onNodeTimeOut() {
        webClient.init();
        webClient.changeSocket(0);
        bCountTimeOut = false;
    }

    /**
     * Once curTime reaches endTime, the socket is reset, a retry message is shown and the loading
     * indicator is hidden. preTime advances at most once per 1000 ms.
     */
    public void updateTimeOut() {
        if (bCountTimeOut) {
            curTime = System.currentTimeMillis();
            if (curTime >= endTime) {
                onNodeTimeOut();
                menuController.showMessage("네트워크 상태가 불안정 합니다, 재시도 하시기 바랍니다.", null, 3000);
                MainActivity.hideLoading();
            }

            if (curTime - preTime >= 1000) {
                preTime = curTime;
            }
        }
    }


    /**
     * Takes at most one message per frame, the oldest in the queue, and passes it to onMessage.
     */
    public void checkWebMsg() {
        String msg = null;
        if (!webClient.msgQueue.isEmpty()) {
            msg = webClient.msgQueue.remove(0);
        }
        if (msg != null) {
            onMessage(msg);
        }
    }

    public void updateFocus() {
    }

    public void updateCloud() {
        menuController.updateCloud();
    }


    /**
     * Each popup draw method paints the controller's dim layer first, so the popup sits above a
     * darkened screen.
     */
    public void drawUserDetail(float[] m) {
        if (userDetail != null) {
            menuController.drawBackDim(m);
            userDetail.draw(m);
        }
    }

    /**
     * Calls run in paint order, so later calls draw on top. Notice, finish and validation popups
     * come after the frame animations, so they cover everything else.
     */
    @Override
    public void draw(float[] m) {
        drawBase(m);
        drawChars(m);
        drawButtons(m);
        drawCouponBtn(m);
        drawUserDetail(m);
        drawLevelReward(m);
        drawRanking(m);
        menuController.drawUserInfo(m);
        drawCoupon(m);
        drawSetting(m);
        drawInvitePop(m);
        frameController.draw(m);
        drawNotice(m);
        drawFinishPop(m);
        drawValidation(m);
    }

    public void drawNotice(float[] m) {
        if (curNotice != null) {
            menuController.drawBackDim(m);
            curNotice.draw(m);
        }
    }


    public void drawLevelReward(float[] m) {
        if (levelReward != null) {
            menuController.drawBackDim(m);
            levelReward.draw(m);
        }
    }

    public void drawValidation(float[] m) {
        if (validationPop != null) {
            menuController.drawBackDim(m);
            validationPop.draw(m);
        }
    }


    public void drawRanking(float[] m) {
        if (rankingPop != null) {
            menuController.drawBackDim(m);
            rankingPop.draw(m);
        }
    }

    public void drawTest(float[] m) {
        fixedView.draw(m);
        rotateView.rotateY(rotateY++);
        rotateView.draw(m);
    }

    public void drawFinishPop(float[] m) {
        if (finishPop != null) {
            menuController.drawBackDim(m);
            finishPop.draw(m);
        }
    }


    public void drawSetting(float[] m) {
        if (settingPop != null) {
            menuController.drawBackDim(m);
            settingPop.draw(m);
        }
    }


    /**
     * Draws the buttons in btnList order.
     */
    public void drawButtons(float[] m) {
        for (int i = 0; i < btnList.size(); i++) {
            btnList.get(i).draw(m);
        }
    }

    public void drawCoupon(float[] m) {
        if (couponPop != null) {
            menuController.drawBackDim(m);
            couponPop.draw(m);
        }
    }

    /**
     * The coupon button is drawn only while Define.bCoupon is true.
     */
    public void drawCouponBtn(float[] m) {
        if (coupon != null && Define.bCoupon) {
            coupon.draw(m);
        }
    }

    public void drawChars(float[] m) {
        for (int i = 0; i < charList.size(); i++) {
            charList.get(i).draw(m);
        }
    }

    /**
     * drawMainBase paints the shared background with backMainTree; the title, profile and event
     * box are drawn over it.
     */
    public void drawBase(float[] m) {
        menuController.drawMainBase(m, backMainTree);
        title.draw(m);
        profileView.draw(m);
        eventAcc.draw(m);
    }

    public void drawInvitePop(float[] m) {
        if (invitePop != null) {
            invitePop.draw(m);
        }
    }

    @Override
    public void check() {
        // Forwards the per-frame check to the animation and frame controllers.
        aniController.check();
        frameController.check();

    }

    /**
     * Clears the frame list, which holds the blossom and twinkle animations registered in init.
     * Then hideRanking and hideUserDetail release any open popup and put the status bar back in
     * its normal layout.
     */
    @Override
    public void destroy() {
        super.destroy();
        finishPop = null;
        charList.clear();
        frameController.clearFrameList();
        aniController.clearAniList();
        hideRanking();
        hideUserDetail();
        System.gc();
    }

    /**
     * Deletes the menu's textures and clears the name lists and handle maps. Clearing
     * MenuIntro.remainBitmaps makes the next loadUi reload the intro images from assets.
     */
    public void recycleBitmaps() {
        recycleUi();
        recycleBackBitmaps();
    }

    public void recycleBackBitmaps() {
        textureManager.deleteTexture(backBitmaps);
        backNames.clear();
        backBitmaps.clear();
    }

    public void recycleUi() {
        textureManager.deleteTexture(uiBitmaps);
        uiNames.clear();
        uiBitmaps.clear();
        MenuIntro.remainBitmaps.clear();
    }

    @Override
    public void onMessage(String msg) {
        super.onMessage(msg);
        // Messages have the form "command:value", split on ':'. The first field selects the case,
        // and commands not listed here are ignored after super.onMessage.
        String[] strArr = msg.split(":");
        String cmd = strArr[0];

        switch (cmd) {
            // Reply to checkBlackList, for example "CHK_BLACK_LIST_FOR_GAME_REQ:0". Any reply
            // stops the timeout. "0" opens the game select menu with loading still shown; any
            // other value shows a wait message and hides loading.
            case "CHK_BLACK_LIST_FOR_GAME_REQ": {
                bCountTimeOut = false;
                MainActivity.showLoading();
                if (strArr[1].equals("0")) {
                    menuController.startMenu(menuMain, MenuSelect.getInstance(null), null);
                } else {
                    //자동 치기가 진행 중임, 재시간 알림
                    menuController.showMessage("현재 자동치기 중 입니다. 잠시 후 시도 바랍니다.", null, 3000);
                    MainActivity.hideLoading();
                }
                break;
            }
            case "BLACK_LIST_WAR_END": {
                // The amount is parsed as an int and widened to long. Its sign only chooses the
                // "+" or "-" shown before the formatted amount.
                long gold = Integer.parseInt(strArr[1]);
                String symbol = "+";
                if (gold < 0) {
                    symbol = "-";
                }
                menuController.showMessage("비정상 종료 되어 자동치기가 진행 되었습니다. 결과 : " + symbol + UtilFunc.parseKrGold(gold), null, 3000);
                // The signed amount goes to increaseGold as is. The history entry then records the
                // ruby and gold values read after that change.
                ServerController.userInfo.increaseGold(gold);
                ServerController.getInstance(null).putRubyGoldHistory(0, gold, "블랙리스트", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
                break;
            }
        }
    }

    /**
     * True when any of the listed popups is open or the Google sign-in view is visible.
     * onBackPressed uses it to decide between opening the finish popup and closing an open one.
     */
    @Override
    public boolean isPop() {
        boolean res = false;
        if (rankingPop != null || finishPop != null || userDetail != null || settingPop != null || validationPop != null || curNotice != null || couponPop != null
                || googleAccountHandler.isSignVisible() || levelReward != null) {
            res = true;
        }
        return res;
    }

    /**
     * The validation popup always wins, and its OK button is activated. With nothing open
     * anywhere, the finish popup opens. Otherwise one popup is closed by this fixed precedence:
     * setting, ranking, user detail, finish, level reward, coupon, notice.
     */
    @Override
    public void onBackPressed() {
        if (validationPop != null) {
            validationPop.btnOk.activate();
        } else if (menuController.isPop() == false && isPop() == false) {
            showFinishPop();
        } else {
            if (settingPop != null) {
                settingPop.onBackPressed();
            } else if (rankingPop != null) {
                rankingPop.btnClose.activate();
            } else if (userDetail != null) {
                userDetail.onBackPressed();
            } else if (finishPop != null) {
                finishPop.btnCancel.activate();
            } else if (levelReward != null) {
                hideLevelReward();
            } else if (couponPop != null) {
                hideCoupon();
            } else if (curNotice != null) {
                curNotice.btnOk.activate();
            }
        }
    }

    /**
     * If user detail is open, its name editor is hidden through MainActivity.handler.
     */
    @Override
    public void onPause() {
        if (userDetail != null) {
            MainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    userDetail.hideEditName();
                }
            });
        }
    }

    /**
     * The null guard keeps a second call from saving the touch list twice. While open, the profile
     * box and status bar can't be selected, and hideSetting restores both.
     */
    public void showSetting() {
        if (settingPop == null) {
            saveTouch();
            settingPop = new SettingPop(-1, 194, 108, 892, 504, context);
            setTouchList(settingPop.getTouchList());
            hideBlossom();
            hideTwinkle();
            profileView.selectable = false;
            menuController.statusBar.setSelectable(false);
        }
    }

    public void hideTwinkle() {
        menuController.statusBar.hideTwinkle();
    }

    public void showTwinkle() {
        menuController.statusBar.showTwinkle();
    }

    public void hideSetting() {
        if (settingPop != null) {
            settingPop.destroy();
            settingPop = null;
            restoreTouch();
            showBlossom();
            profileView.selectable = true;
            showTwinkle();
            menuController.statusBar.setSelectable(true);
        }
    }

    /**
     * The first call must pass a non-null context, because its application context is stored.
     * Later calls return the same instance and ignore the argument, which is why getInstance(null)
     * works elsewhere.
     */
    public static MenuMain getInstance(Context context) {
        if (menuMain == null) {
            menuMain = new MenuMain(context.getApplicationContext());
        }
        return menuMain;
    }
}
