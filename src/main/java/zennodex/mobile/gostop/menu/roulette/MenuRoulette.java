/*
 * Runs the roulette menu as a single shared Layout. It builds a title, a back button, a horizontal
 * scroll of five roulette views and a hidden center roulette. Tapping a roulette shows a message
 * or opens RoulettePop. animateRoulette fades out copies of the other roulettes, slides a copy of
 * the chosen one to the screen center and scales it up, then spins the center roulette and stores
 * the server time. When the spin ends, the Gacha callbacks show RewardPop and coin frames, and OK
 * reverses the animation. bAniRoulette, roulettePop and rewardPop together decide touch routing,
 * back handling and isPop.
 */
package zennodex.mobile.gostop.menu.roulette;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Gacha;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.ScrollView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.utility.DateHandler;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;
import zennodex.mobile.gostop.utility.frame.FrameController;
import zennodex.mobile.gostop.utility.frame.FrameView;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuRoulette extends Layout implements Gacha{
    /**
     * Created once by getInstance. createCenterRoulette and the anonymous Acts refer to this
     * static rather than this, so getInstance must have assigned it before init runs.
     */
    private static MenuRoulette menuRoulette;

    public static String TAG = "MenuRoulette";
    public Context context;

    public ServerController serverController;
    public MenuController menuController;

    public FrameController frameController;
    public AnimationController animationController;

    // design
    public ArrayList<RouletteDesign> rouletteDesigns;
    // bitmap
    public static HashMap<String, Integer> uiBitmaps = new HashMap<String, Integer>();
    public ArrayList<String> uiNames;
    public String uiPath = "image/6_gacha";
    // ui
    public View backBase;
    public View backTree;
    public View title;
    public View leftItem;
    public View rightItem;
    public View btnPrev;
    // 롤렛 스크롤 뷰
    public ScrollView scrollView;
    /**
     * The scroll item being spun. animateRestore reads its position as the return target, and the
     * restore's final Act clears it.
     */
    public RouletteView selectedRoulette;
    // 가운데 룰렛
    public CenterRoulette centerRoulette;

    /**
     * Set by animateRoulette and cleared only when the restore move finishes. While set, onTouch
     * skips the scroll view and isPop reports true, which covers the whole time the reward popup
     * is shown.
     */
    public boolean bAniRoulette = false;

    /**
     * Animated copy of the selected roulette. The scroll item itself stays hidden and unmoved.
     */
    public RouletteView aniRoulette;
    public FrameView goldFrame;

    // pop
    public RoulettePop roulettePop;
    public RewardPop rewardPop;

    /**
     * Private so that getInstance is the only way to obtain the menu.
     */
    private MenuRoulette(Context context) {
        this.context = context;
    }

    @Override
    public void init(HashMap<String, Object> dataMap) {
        super.init(dataMap);
        logMenu(TAG);

        // createScroll reads indices 0 to 4, so the loaded designs must hold at least five
        // entries.
        rouletteDesigns = JsonLoader.rouletteDesigns;

        animationController = AnimationController.getInstance(context);
        frameController = FrameController.getInstance();

        menuController = MenuController.getInstance(MainActivity.activity);
        serverController = ServerController.getInstance(MainActivity.activity);

        // Textures are loaded before createBase and createScroll, which look up handles in
        // uiBitmaps by file name.
        loadBitmaps();

        createBase();
        createScroll();
        createCenterRoulette();

        isRemained = true;

        menuController.statusBar.setMode(0);
    }

    public void showRoulettePop(RouletteView roulette) {
        // Saves the current touch targets so hideRoulettePop can bring them back after the popup's
        // buttons have taken over.
        saveTouch();

        // 그래픽
        roulettePop = new RoulettePop(MenuController.popBitmaps.get("popup2.png"), roulette, 369, 155, 542, 411, context);
        // 터치
        setTouchList(roulettePop);
    }

    /**
     * Removes both popup buttons before restoring the saved touch list. Setting the field to null
     * stops drawRoulettePop and lets onTouch reach the scroll view again.
     */
    public void hideRoulettePop() {
        removeTouch(roulettePop.btnOk);
        removeTouch(roulettePop.btnCancel);
        restoreTouch();
        roulettePop = null;
    }

    public void showRewardPop(RouletteDesign.RouletteItem e) {
        // Touch is saved here, but hideRewardPop does not restore it. restoreTouch runs only when
        // the move started by animateRestore finishes.
        saveTouch();
        rewardPop = new RewardPop(this, uiBitmaps.get("m_roulette_resultbg.png"), e, 398, 128, 487, 431, context);
        setTouchList(rewardPop);
    }

    @Override
    public void onRewardOk() {
        // The popup is removed first, and animateRestore then hands touch back once its move
        // animation ends.
        hideRewardPop();
        animateRestore();
    }

    @Override
    public void onRouletteStop(RouletteDesign.RouletteItem e) {
        // 보상표시 팝업
        showRewardPop(e);
        // 골드 애니메이션
        startRewardAni();
        showUI();
    }

    public void hideRewardPop() {
        removeTouch(rewardPop.btnOk);
        // Because it is hidden only here, the center roulette stays drawn under the reward popup
        // until OK is pressed.
        centerRoulette.visible = false;
        rewardPop = null;
    }

    public void createCenterRoulette() {
        // The static instance is passed as the callback target for the spin's end.
        centerRoulette = new CenterRoulette(menuRoulette, 424, 204, 432, 450, context);
        centerRoulette.visible = false;
    }

    public void startRoulette(RouletteDesign design) {
        // The design is set before the roulette is made visible and started, so the first drawn
        // frame already shows it.
        centerRoulette.setDesign(design);
        centerRoulette.visible = true;
        centerRoulette.start();
    }

    // 스크롤  생성
    public void createScroll() {
        // Item i is placed at 87 + 380*i. Item 0 sits at 87 and item 4 at 1607, beyond the
        // 1140-wide view, so the row has to scroll. Each item is 346 wide, which leaves a 34-unit
        // gap between items.
        float startX = 87;
        float startY = 252 ;
        int width = 346;
        int height = 358;
        int gabX = 380;
        // 스크롤 뷰
        scrollView = new ScrollView(startX, startY, 1140, height, context, ScrollView.TYPE_SCROLL_HORIZONTAL, gabX, 0);
        scrollView.setSlide(true);
        scrollView.setMoveLimit(Define.scrollTouchValue * Define.scaleX);

        RouletteView roulette;
        Act act;
        // The count is fixed at five, so five designs and the images ro_roulette_smlcon1.png to
        // ro_roulette_smlcon5.png must exist.
        for(int i = 0 ; i < 5 ; i++) {
            // roulette item
            roulette = new RouletteView(uiBitmaps.get("ro_roulette_smlcon" + (i+1) + ".png"), startX + gabX*i, startY, width, height, Define.scaleX, Define.scaleX);
            roulette.setDesign(rouletteDesigns.get(i));
            // action
            act = new Act() {
                @Override
                public void run() {
                    super.run();
                    RouletteView roulette = (RouletteView) getTag();

                    if(!checkTime(roulette)) {
                        // 아직 시간이 남았습니다.
                        menuController.showMessage("아직 시간이 남았습니다.", null);
                    } else {
                        if (ServerController.userInfo.checkLossGold()) {
                                showRoulettePop(roulette);
                        }
                    }
                }
            };
            act.setTag(roulette);

            roulette.setAct(act);
            scrollView.addItem(roulette);
        }
    }

    // 동작
    public boolean checkTime(RouletteView roulette) {
        // Reads a flag cached on the view. setRouletteTime refreshes it through roulette.checkTime
        // after storing a new time.
        return roulette.bTimeEnable;
    }

    public void startRewardAni() {
        ArrayList<Integer> iList = new ArrayList<Integer>();

        // Frames coins_1.png through coins_11.png are played as a 640x480 frame animation placed
        // at (310, 30).
        for(int i = 0 ; i < 11 ; i++) {
            iList.add(uiBitmaps.get("coins_" + (i+1) + ".png"));
        }
        int width = 640;
        int height = 480;

        goldFrame = new FrameView(iList, 310,30, width, height, context);
        goldFrame.setDestroy(true);
        goldFrame.setDelay(1);

        frameController.addFrameView(goldFrame, false);
    }

    // 애니메이션 용 변수
    ArrayList<RouletteView> aniViews = new ArrayList<RouletteView>();
    public void animateRoulette(RouletteView roulette) {
        bAniRoulette = true;
        hideUI();

        // 선택한 룰렛 변수
        selectedRoulette = roulette;
        // 돌아오면 원위치를 위해
        aniViews = new ArrayList<RouletteView>();

        // 다른 룰렛들은 숨긴다.
        for(int i = 0 ; i < scrollView.itemList.size() ; i++) {
            RouletteView oriView = (RouletteView) scrollView.itemList.get(i);
            // 보이기 설정
            oriView.visible = false;

            if(oriView != selectedRoulette) {
                // The copy takes the texture, virtual box and text, and the current screen
                // position includes the scroll offset.
                RouletteView aniView = new RouletteView(oriView.texHandle, oriView.virtualX, oriView.virtualY, oriView.virtualWidth, oriView.virtualHeight, Define.scaleX, Define.scaleX);
                if(oriView.centerStr != null) {
                    aniView.setText(oriView.centerStr);
                } else {
                    aniView.setText(oriView.topStr, oriView.bottomStr);
                }
                aniView.setPosition(oriView.x, oriView.y);
                aniViews.add(aniView);
                // 애니메이션
                Animation alphaAni = new Animation(aniView.x, aniView.y, 10, 1, 0);
                alphaAni.setAlpha(1, 0);
                animationController.addAnimation(aniView, alphaAni, null, false);
            }
        }

        // copy value
        aniRoulette = new RouletteView(roulette.texHandle, roulette.virtualX, roulette.virtualY, roulette.virtualWidth, roulette.virtualHeight, Define.scaleX, Define.scaleX);
        if(roulette.centerStr != null) {
            aniRoulette.setText(roulette.centerStr);
        } else {
            aniRoulette.setText(roulette.topStr, roulette.bottomStr);
        }
        aniRoulette.setPosition(roulette.x, roulette.y);

        // 가운데로 이동 애니메이션
        float xPos = Define.surfaceWidthHalf - aniRoulette.width/2.0f;
        float yPos = aniRoulette.y;

        Animation moveAni = new Animation(xPos, yPos, 20, 1, 2, 0);
        moveAni.speedChange = true;

        animationController.addAnimation(aniRoulette, moveAni, null, true);

        // 스케일 애니메이션 postAct
        Act postAct = new Act() {
            @Override
            public void run() {
                super.run();
                RouletteView roulette = (RouletteView) getTag();
                // 룰렛 시작
                startRoulette(roulette.design);
                // 시간 갱신
                if(roulette.design.delay != 0) {
                    setRouletteTime(roulette);
                }
            }
        };
        postAct.setTag(roulette);


        // A pivot at the center makes the 1.2485 scale grow evenly around the centered position.
        aniRoulette.setScalePivot(aniRoulette.centerX, aniRoulette.centerY);
        // 스케일
        Animation scaleAni = new Animation(xPos, yPos, 10, 1.2485f, 0);
        animationController.addAnimation(aniRoulette, scaleAni, postAct, true);
    }

    // 서버에 룰렛 시간 갱신
    public void setRouletteTime(RouletteView roulette) {
        // The server time arrives asynchronously. run() polls the roulette first and then a long
        // delay, so its tag queue must hold them in that order. Only the roulette is added here.
        Act post = new Act() {
            @Override
            public void run() {
                super.run();
                RouletteView roulette = (RouletteView) pollTag();
                long delay = (long) pollTag();

                // 현재 메뉴가 룰렛이 아님
                if(MenuController.curMenu != menuRoulette) {
                    Log.e(TAG, "메뉴 전환으로 text 변경 무시합니다.");
                } else {
                    // 서버 시간으로 설정
                    ServerController.userInfo.setRouletteTime(roulette.design.idx, delay);
                    String delayDate = DateHandler.getInstance().changeToDate(String.valueOf(delay));
                    String log = roulette.design.idx + "번 룰렛 시간 설정" + delayDate;
                    serverController.putUserData(null, log);
                    FireBaseManager.getInstance(context).logAct(log);
                    roulette.checkTime();
                }
            }
        };
        post.addTag(roulette);

        serverController.getServerTime(post);
    }

    /**
     * Must follow animateRoulette, since it reads aniRoulette and selectedRoulette. The copy
     * shrinks back to scale 1 and then fades the other copies in, while a separate move carries it
     * back. Touch returns only at the end of that move.
     */
    public void animateRestore() {
        // 스케일 post
        Act postAct = new Act() {
            @Override
            public void run() {
                super.run();
                // 페이드 인 애니메이션
                for(int i = 0 ; i < aniViews.size() ; i++) {
                    RouletteView aniView = aniViews.get(i);
                    // 페이드 애니메이션
                    Animation alphaAni = new Animation(aniView.x, aniView.y, 20, 1, 0);
                    alphaAni.setAlpha(0, 1);
                    animationController.addAnimation(aniView, alphaAni, null, false);
                }
            }
        };

        // 축소 애니메이션
        Animation scaleAni = new Animation(aniRoulette.x, aniRoulette.y, 10, 1, 0);
        animationController.addAnimation(aniRoulette, scaleAni, postAct, true);

        // restore action
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                // 터치 복원
                restoreTouch();
                bAniRoulette = false;
                selectedRoulette = null;
                visibleOtherRoulette();
            }
        };

        // The target is the selected item's current position, taken when the restore starts.
        float xPos = selectedRoulette.x;
        float yPos = selectedRoulette.y;
        Animation moveAni = new Animation(xPos, yPos, 20, 1, 2, 0);
        moveAni.speedChange = true;

        animationController.addAnimation(aniRoulette, moveAni, act, true);
    }

    /**
     * Shows every scroll item again, including the one that was spun.
     */
    public void visibleOtherRoulette() {
        // 다른 룰렛들 보여준다.
        for(int i = 0 ; i < scrollView.itemList.size() ; i++) {
            // roulette item
            RouletteView roulette = (RouletteView) scrollView.itemList.get(i);
            roulette.visible = true;
        }
    }

    public void createBase() {
        int width = 274;
        int height = 82;
        // 타이틀
        title = new View(uiBitmaps.get("ro_slogo.png"), 510, 137, width, height, context);

        // 이전
        btnPrev = new View(MenuController.commonBitmaps.get("m_backbt.png"), 1210, 9, 60, 70, context);
        btnPrev.setFocusBase(MenuController.commonBitmaps.get("m_backbt_f.png"));
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                // Returns to the main menu.
                MenuController.startMenu(menuRoulette, MenuMain.getInstance(context), null);
            }
        };
        btnPrev.setAct(act);
        addTouch(btnPrev);
    }

    public void hideUI() {
        btnPrev.setVisible(false);
        // Raises the title by 30 scaled units and hides the back button during the spin.
        title.setPositionY(107 * Define.scaleY);
    }

    public void showUI() {
        btnPrev.setVisible(true);
        title.setPositionY(137 * Define.scaleY);
    }

    @Override
    public void update() {
        // Advances the scroll, the spin, the animated copies, the frame animations and the clouds
        // once per tick.
        scrollView.update();
        centerRoulette.update();

        animationController.update();
        frameController.update();

        menuController.updateCloud();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Drawn back to front: base, scroll, user info, center roulette, dimmed popups, then
        // animated copies and coin frames on top of everything.
        drawBase(mvpMatrix);
        scrollView.draw(mvpMatrix);
        menuController.drawUserInfo(mvpMatrix);
        drawCenterRoulette(mvpMatrix);

        // 팝업
        drawRoulettePop(mvpMatrix);
        drawRewardPop(mvpMatrix);

        animationController.draw(mvpMatrix);
        frameController.draw(mvpMatrix);
    }

    public void drawRoulettePop(float[] mvpMatrix) {
        if(roulettePop != null) {
            menuController.drawBackDim(mvpMatrix);
            roulettePop.draw(mvpMatrix);
        }
    }

    public void drawRewardPop(float[] mvpMatrix) {
        if(rewardPop != null) {
            menuController.drawBackDim(mvpMatrix);
            rewardPop.draw(mvpMatrix);
        }
    }

    public void drawCenterRoulette(float[] mvpMatrix) {
        centerRoulette.draw(mvpMatrix);
    }

    public void drawBase(float[] mvpMatrix) {
        menuController.drawBase(mvpMatrix);
        title.draw(mvpMatrix);
        btnPrev.draw(mvpMatrix);

        menuController.drawLeftTitle(mvpMatrix);
    }

    @Override
    public boolean processEvent() {
        // Only the scroll view's result is returned as the touch flag.
        super.processEvent();

        boolean bTouch = false;
        if(scrollView != null) {
            bTouch = scrollView.processEvent();
        }

        return bTouch;
    }

    @Override
    public void check() {
        // 애니메이션 체크
        animationController.check();
        // 프레임 체크
        frameController.check();
    }

    @Override
    public void onBackPressed() {
        // Back closes the roulette popup. For the reward popup it activates OK, so the same path
        // as a tap runs. Otherwise it acts as the back button.
        if(roulettePop != null) {
            hideRoulettePop();
        } else if(rewardPop != null) {
            rewardPop.btnOk.activate();
        } else {
            btnPrev.activate();
        }
    }

    @Override
    public boolean isPop() {
        boolean res = false;
        // The reward popup is not checked, because bAniRoulette is still true while it is shown.
        if(bAniRoulette || roulettePop != null) res = true;

        return res;
    }

    @Override
    public View onTouch(MotionEvent event) {
        // The base layout handles touch first, and the scroll view gets the event only when
        // nothing is spinning and no roulette popup is open.
        View onTouchView = super.onTouch(event);

        if(!bAniRoulette && roulettePop == null) scrollView.onTouch(event);

        return onTouchView;
    }

    @Override
    public void loadBitmaps() {
        loadUi();
    }

    /**
     * Same load as loadUi.
     */
    public void loadMatchedUi() {
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
    }

    public void loadUi() {
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyPop();
        animationController.clearAniList();
        frameController.clearFrameList();

        bAniRoulette = false;
        System.gc();
    }

    public void destroyPop() {
        roulettePop = null;
        rewardPop = null;
    }

    public void recycleBitmaps() {
        recycleUi();
    }

    /**
     * Deletes the textures, then empties the shared static map. loadBitmaps must run again before
     * this menu or RewardPop looks up handles.
     */
    public void recycleUi() {
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    /**
     * Keeps the application context, so the single instance does not hold on to an Activity.
     */
    public static MenuRoulette getInstance(Context context) {
        if(menuRoulette == null) {
            menuRoulette = new MenuRoulette(context.getApplicationContext());
        }
        return menuRoulette;
    }
}
