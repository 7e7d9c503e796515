/*
 * Runs the stage-select screen: it builds four mode buttons (solo play against the AI, grade
 * rooms, free room, play with friends) and a horizontal list of grade rooms, then draws and
 * updates them each frame through the inherited init/update/draw/onTouch cycle. Each button action
 * checks the user's gold against fixed amounts or a RoomDesign range before it hands a HashMap
 * bundle to MenuController.startMenu. The last bundle is kept in preFieldInfo so a later init can
 * replay it. The friend button sends a socket request and starts a 3-second timeout, and the reply
 * is read from the web client's queue in check() and onMessage. Popups swap the touch set with
 * saveTouch/restoreTouch.
 */
package zennodex.mobile.gostop.menu.select;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.ad.admob.AdmobManager;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.ScrollView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.Dealer;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.matching.MenuMatching;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RoomDesign;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.utility.DateHandler;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuSelect extends Layout {
    public static String TAG = "MenuSelect";
    /**
     * Created lazily by getInstance and held statically, so fields such as preFieldInfo and adCnt
     * keep their values when the menu is left and re-entered.
     */
    private static MenuSelect menuSelect;

    public MainActivity activity;
    public ServerController serverController;
    public WebClient webClient;
    public FileHandler fileHandler;
    public DateHandler dateHandler;
    public MenuController menuController;
    public Context context;
    public SoundController soundController;
    public AdmobManager admobManager;

    /**
     * Maps image file names to texture handles. loadUi fills it and recycleUi empties it, and
     * createBase and createButtons read from it.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<>();
    public String uiPath = "image/3_selectstage";
    public ArrayList<String> uiNames;

    public View title, roomTitle, curTitle;
    public View btnPrev;
    public SelectButton btnSingle, btnGrade, btnFree, btnWith;   // 현재 보여지고 있는 버튼
    public float scaleBtn = 1.f;
    public ArrayList<SelectText> selectTexts;
    public SelectText selectText01, selectText02, selectText03, selectText04;
    public SelectText curText;
    public ScrollView roomScroll;

    public WithPop withPop;
    public CreateWithPop createWithPop;

    /**
     * Static so that the createButtons call at the end of init reopens the grade list when the
     * menu is re-created after a game.
     */
    public static boolean bGradeScroll = false;       // 등급방 리스트 보여주기

    /**
     * Solo-play cooldown state: checkSingleTime sets gabSingleTime, remainTime and bSingle from
     * server time, and updateTime counts remainTime down once bServerTime is true.
     */
    public long msSingleDelay;              // 딜레이 시간
    public long msCur, msPre;
    public long gabSingleTime;                  // 게임종료 시간과 단판시작 시간 차이
    public boolean bSingle = false;
    public boolean bServerTime = false;
    public long remainTime;

    float gabX;
    float scaledGabX;

    /**
     * Read and incremented only by checkAd and reset only in the constructor, so it counts solo
     * presses across re-entries of this menu.
     */
    public int adCnt = 0;       // 광고수

    /**
     * Timeout state for the blacklist request. countTimeOut sets endTime to startTime plus
     * waitTime (3000 ms), and updateTimeOut compares the clock against it every frame.
     */
    public boolean bCountTimeOut;
    public long startTime, endTime, curTime, preTime;
    public long waitTime = 3000;

    // 게임 시작에 사용하는 멤버 변수
    public HashMap<String, Object> preFieldInfo;

    /**
     * Private, so instances come only from getInstance. adCnt is zeroed here and not in init.
     */
    private MenuSelect(MainActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        soundController = SoundController.getInstance(this.context);
        adCnt = 0;
    }

    @Override
    public void init(HashMap<String, Object> bundle) {
        super.init(bundle);
        logMenu(TAG);

        admobManager = AdmobManager.getInstance(activity);
        fileHandler = fileHandler.getInstance(context);
        dateHandler = DateHandler.getInstance();
        serverController = ServerController.getInstance(activity);
        webClient = WebClient.getInstance(context);
        menuController = MenuController.getInstance(activity);
        menuController.refreshUserView();

        bSingle = false;
        bServerTime = false;
        remainTime = 0;
        loadBitmaps();
        createBase();

        createButtons();

        msSingleDelay = Define.singleDelay;

        isRemained = true;

        menuController.statusBar.setMode(0);     // 자식 메뉴에서 모드 변경 필요시 처리

        // The optional bundle keys are "popReview" (a Boolean) and "retryOther" (any non-null
        // value).
        if (bundle != null) {
            checkPopReview(bundle.get("popReview"));
            checkRetry(bundle.get("retryOther"));
        }
    }

    // 이전 게임 정보로 다시 매칭 시작
    public void checkRetry(Object bRetry){
        // A retry needs both the request and a stored bundle. Without a retry request the stored
        // bundle is dropped, so a later retry does nothing until a new game is started.
        if(bRetry != null && preFieldInfo != null){
            menuController.startMenu(menuSelect, MenuMatching.getInstance(null), preFieldInfo);
        }else{
            preFieldInfo = null;
        }
    }
    // 플레이 스토어 이동 요청 창
    public void checkPopReview(Object popReview){
        // The value is cast to boolean, so any non-Boolean value under "popReview" throws
        // ClassCastException.
        if(popReview != null && (boolean)popReview){
            showRequestReview();
        }
    }

    public void showRequestReview(){
    }

    // 메뉴 이름 생성
    public void createBase() {
        title = new View(uiBitmaps.get("st_slogo.png"), 504, 137, 274, 82, context);
        roomTitle = new View(uiBitmaps.get("st_slogo2.png"), 406, 137, 471, 82, context);
        // onSelectGrade switches this to roomTitle, and the back button switches it back. drawBase
        // draws whichever is current.
        curTitle = title;
    }

    public void showRoomText() {
        for (int i = 0; i < selectTexts.size(); i++) {
            selectTexts.get(i).setVisible(true);
        }
    }

    // 딜레이시간 다되었는지 확인
    public void checkSingleTime() {
        // Runs as the callback of getServerTime. Its first tag holds the server's current time in
        // milliseconds.
        Act postAct = new Act() {
            @Override
            public void run() {
                super.run();
                // The reply can arrive after the user has moved to another menu. The button is
                // then left untouched.
                if (menuController.curMenu != menuSelect) {
                    Log.e(TAG, "메뉴 전환으로 text 변경 무시합니다.");
                }
                else {
                    long curTime = (long) pollTag();

                    // singleGameTime is a string of epoch milliseconds. Long.valueOf throws
                    // NumberFormatException if it is not numeric.
                    long preTime = Long.valueOf(ServerController.userInfo.data01.singleGameTime);
                    gabSingleTime = curTime - preTime;
                    // For example, a delay of 600000 ms and a gap of 240000 ms leave 360000 ms.
                    // Any gap at or beyond the delay gives zero or less and marks the solo game as
                    // open.
                    remainTime = Define.singleDelay - gabSingleTime;

                    Log.i(TAG, "updateTime : gab Time : " + dateHandler.changeToTime(gabSingleTime));
                    if (remainTime <= 0) {
                        bSingle = true;
                        btnSingle.time.setTextColor(Color.BLUE);
                        btnSingle.setTime("입장가능");
                    }
                    else {
                        bSingle = false;
                        btnSingle.time.setTextColor(Color.RED);
                    }
                    // Only after this flag is set does updateTime start counting remainTime down.
                    bServerTime = true;
                }
            }
        };
        serverController.getServerTime(postAct);
    }

    /**
     * Uses the device clock instead of server time. The test is strictly greater, so a gap exactly
     * equal to singleDelay still returns false.
     */
    public boolean enableSingleGame() {
        long preTime = Long.valueOf(ServerController.userInfo.data01.singleGameTime);
        long curTime = System.currentTimeMillis();
        long gabTime = curTime - preTime;
        boolean res = false;

        if (Define.singleDelay < gabTime) {
            res = true;
        }
        return res;
    }

    // 아무도 없습니다. 방 시작합니다.(AI 를 만듬)
    public void startSingle() {

        // Builds a fresh card set and a shuffled deck here and passes both to the field menu in
        // the bundle, together with gold per point, player 0 as first player and single mode.
        CardController cardController = CardController.getInstance(context);
        cardController.init();

        Dealer dealer = Dealer.getInstance(context);
        dealer.init();

        dealer.setShuffledList(dealer.shuffle(cardController.cardList));

        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("goldPoint", Define.singleGoldPoint);
        bundle.put("firstPlayer", 0);
        bundle.put("gameMode", MenuField.MODE_SINGLE);
        bundle.put("cardController", cardController);
        bundle.put("dealer", dealer);

        // Kept so checkRetry can replay it.
        preFieldInfo = bundle;
        menuController.startMenu(menuSelect, MenuField.getInstance(null), bundle);

        // The solo start time is recorded on the server after the field menu has been started.
        serverController.putSingleTime();
    }


    // 버튼 선택 되었을때 텍스트 설정
    public void setSelectText(SelectButton _btn) {
        // The button's position in btnList picks the matching entry in selectTexts, so both lists
        // must be filled in the same order.
        int btnIdx = btnList.indexOf(_btn);

        curText = selectTexts.get(btnIdx);
    }

    public void createButtons() {
        float startGameX = Define.virtualWidth / 2.f;
        float startGameY = 252;
        int baseBitmap = uiBitmaps.get("st_bt_default.png");
        // The four buttons sit 317 units apart (-6, 311, 628, 945) on the same row and share one
        // base image.
        btnSingle = new SelectButton(baseBitmap, -6, startGameY, 341, 364, context);
        btnSingle.setFocusBase(baseBitmap);
        btnSingle.setTitle("혼자하기");
        btnSingle.setDetail("1만냥 이상 입장",
                "( 점당 " + UtilFunc.parseKrGold(Define.singleGoldPoint) + " )");
        btnSingle.time.setTextColor(Color.BLACK);
        btnSingle.setTime("입장 가능");
        btnSingle.time.setTextColor(Color.BLUE);

        btnSingle.setScale(scaleBtn, btnSingle.centerX, btnSingle.centerY);
        btnSingle.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // Three gates in a row: checkLossGold, then the minimum gold in
                // checkEntranceSingle, then checkAd. When checkAd returns true, an interstitial ad
                // is shown instead of the game, and this action does not call startSingle.
                if (ServerController.userInfo.checkLossGold()) {
                    if (checkEntranceSingle()) {
                        if (checkAd()) {
                            admobManager.showInterstitialAd();
                        } else {
                            startSingle();
                        }
                    }
                }
            }
        });
        btnSingle.setExpandTouch(false);

        btnGrade = new SelectButton(baseBitmap, 311, startGameY, 341, 364, context);
        btnGrade.setFocusBase(baseBitmap);
        btnGrade.setTitle("등급방");
        btnGrade.setDetail("1만냥 이상 입장",
                "( 점당 1천냥 부터 )");
        btnGrade.setTime("입장가능");
        btnGrade.time.setTextColor(Color.BLUE);
        btnGrade.setScale(scaleBtn, btnGrade.centerX, btnGrade.centerY);
        btnGrade.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                if (ServerController.userInfo.checkLossGold()){
                    // Only the first grade design's entryGold is compared here. Each room is
                    // checked against its own range again when the scroll list is built.
                    if (JsonLoader.gradeRoomDesigns.get(0).entryGold <= ServerController.userInfo.data01.gold) {
                        onSelectGrade();
                    } else {
                        menuController.showMessage("1만냥 이상 보유자만 입장 할 수 있습니다.", null, 2000);
                    }
                }
            }
        });
        btnGrade.setExpandTouch(false);

        btnFree = new SelectButton(baseBitmap, 628, startGameY, 341, 364, context);
        btnFree.time.setTextColor(Color.BLUE);
        btnFree.setFocusBase(baseBitmap);
        btnFree.setTitle("자유방");
        btnFree.setDetail("20만냥 이상 입장",
                "( 점당 5천냥 )");
        btnFree.setTime("입장가능");
        btnFree.setScale(scaleBtn, btnFree.centerX, btnFree.centerY);
        btnFree.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                if (ServerController.userInfo.checkLossGold()){
                    // Needs gold between the free room's entryGold and maxGold, both inclusive.
                    // Failing either bound shows the same message.
                    if (checkEntranceGrade(JsonLoader.freeRoomDesign)) {
                        HashMap<String, Object> bundle = new HashMap<String, Object>();
                        // The bundle is stored before its key is added. Since it is the same
                        // object, preFieldInfo still ends up holding goldPoint.
                        preFieldInfo = bundle;
                        bundle.put("goldPoint", JsonLoader.freeRoomDesign.goldPoint);
                        menuController.startMenu(menuSelect, MenuMatching.getInstance(null), bundle);
                    } else {
                        menuController.showMessage("20만냥 이상 보유자만 입장 할 수 있습니다.", null, 2000);
                    }
                }
            }
        });
        btnFree.setExpandTouch(false);

        // touchList decides which buttons receive taps. btnList drives drawing, visibility and
        // setSelectText indexing.
        touchList.add(btnSingle);
        touchList.add(btnGrade);
        touchList.add(btnFree);

        btnList.add(btnSingle);
        btnList.add(btnGrade);
        btnList.add(btnFree);


        btnWith = new SelectButton(baseBitmap, 945, startGameY, 341, 364, context);
        btnWith.time.setTextColor(Color.BLUE);
        btnWith.setFocusBase(baseBitmap);
        btnWith.setTitle("친구와 한 판");
        btnWith.setDetail("새로운 방 만들기", "또는 입장하기");
        btnWith.setTime("입장가능");
        btnWith.setScale(scaleBtn, btnWith.centerX, btnWith.centerY);
        btnWith.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                if (ServerController.userInfo.checkLossGold()){
                    // Uses the free room's gold range as its gate, then asks the server about the
                    // blacklist. The answer arrives later in onMessage, which opens WithPop.
                    if (checkEntranceGrade(JsonLoader.freeRoomDesign)) {
                        checkBlackList();
                    } else {
                        menuController.showMessage("20만냥 이상 보유자만 입장 할 수 있습니다.", null, 2000);
                    }
                }

            }
        });
        btnWith.setExpandTouch(false);

        touchList.add(btnWith);
        btnList.add(btnWith);

        // Must run after all four buttons exist, because it writes the entry text on each of them.
        checkEntrance();

        btnPrev = new View(menuController.commonBitmaps.get("m_backbt.png"), 1210, 9, 60, 70, context);
        btnPrev.setFocusBase(menuController.commonBitmaps.get("m_backbt_f.png"));
        btnPrev.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // While the grade list is open, back closes it and restores the touch set saved by
                // onSelectGrade. Otherwise it returns to the main menu.
                if (roomScroll.visible) {
                    restoreTouch();
                    roomScroll.setVisible(false);
                    setVisibleButtons(true);
                    bGradeScroll = false;
                    curTitle = title;
                } else {
                    menuController.startMenu(menuSelect, MenuMain.getInstance(context), null);
                }
            }
        });
        addTouch(btnPrev);

        float scrollStartX = 117;
        float scrollStartY = 270;

        // 스크롤 가로길이
        gabX = 268;
        scaledGabX = gabX * Define.scaleX;
        // The width is four gaps (4 × 268 = 1072), so four rooms fit in view. The cast applies to
        // gabX before the multiplication.
        roomScroll = new ScrollView(scrollStartX, scrollStartY, (int) gabX * 4, 353, context, ScrollView.TYPE_SCROLL_HORIZONTAL, gabX, 0);
        roomScroll.setSlide(true);
        roomScroll.setMoveLimit(Define.scrollTouchValue * Define.scaleX);
        roomScroll.setVisible(false);
        roomScroll.setEnableGabX(true);

        ArrayList<RoomDesign> roomDesigns = JsonLoader.gradeRoomDesigns;
        for (int i = 0; i < roomDesigns.size(); i++) {

            // Item i is placed at 117 + i × 268. For example, i = 2 gives 653.
            float curScrollX = scrollStartX + i * gabX;

            final RoomDesign design = roomDesigns.get(i);
            RoomItem roomItem = new RoomItem(uiBitmaps.get("st_bt2_default.png"), curScrollX, scrollStartY, 243, 343, context);
            roomItem.setDesign(design);
            roomItem.setFocusBase(uiBitmaps.get("st_bt2_focus1.png"));
            roomItem.setFocusBorder(uiBitmaps.get("st_bt_line2.png"), -6, 36);

            // Entry is decided once, while the list is built. A room outside the user's gold range
            // gets no action and shows a no-entry overlay until the menu is built again.
            if (checkEntranceGrade(design)) {
                // The action reads its tags back with pollTag in the order addTag stored them,
                // design first and then index. Changing one order without the other breaks the
                // casts.
                final int idx = i;
                Act act = new Act() {
                    @Override
                    public void run() {
                        super.run();
                        RoomDesign design = (RoomDesign) pollTag();
                        int idx = (int) pollTag();

                        HashMap<String, Object> bundle = new HashMap<String, Object>();
                        bundle.put("goldPoint", design.goldPoint);
                        bundle.put("roomIdx", idx);
                        preFieldInfo = bundle;

                        menuController.startMenu(menuSelect, MenuMatching.getInstance(null), bundle);
                    }
                };
                act.addTag(design);
                act.addTag(idx);
                roomItem.setAct(act);

            } else {
                roomItem.setNoEntry(true);
            }
            roomScroll.addItem(roomItem);
        }

        // Reopens the grade list if it was open when the menu was last left.
        if (bGradeScroll){
            onSelectGrade();
        }
    }

    /**
     * Sends the user id on the friends socket. The reply "CHK_BLACK_LIST_FOR_GAME_REQ" is handled
     * in onMessage, which clears the timeout flag.
     */
    public void checkBlackList(){
        String receiver = "SERVER";
        String order = "CHK_BLACK_LIST_FOR_GAME";
        String data = ServerController.userInfo.id;

        webClient.sendMsg(webClient.friendsSocket, receiver, order, data);

        countTimeOut();
    }

    /**
     * Shows the loading indicator and sets a deadline 3000 ms from now. If no reply arrives by
     * then, updateTimeOut resets the connection.
     */
    public void countTimeOut() {
        MainActivity.showLoading();
        bCountTimeOut = true;
        startTime = System.currentTimeMillis();
        endTime = startTime + waitTime;
        preTime = 0;
    }

    public void showWithPop() {
        // The current touch set is saved before the popup replaces it, so hideWith's restoreTouch
        // brings the buttons back.
        saveTouch();
        withPop = new WithPop(uiBitmaps.get("m_common_popup3.png"), 339, 155, 602, 411, context);
        setTouchList(withPop);
    }

    public void hideWith() {
        restoreTouch();
        withPop = null;
    }


    public void showCreateWith() {
        createWithPop = new CreateWithPop(uiBitmaps.get("m_common_popup4.png"), 239, 155, 802, 411, context);
        saveTouch();
        setTouchList(createWithPop);
    }

    public void hideCreateWith() {
        restoreTouch();
        createWithPop = null;
    }

    public void checkEntrance() {
        // Below 10000 gold, all four buttons show as closed. From 10000 to 199999, only free and
        // friend rooms do. For example, 50000 gold closes two buttons. This changes only the
        // displayed text, since the real gates are in each button's action.
        if (ServerController.userInfo.data01.gold < 10000) {
            btnSingle.setTime("입장불가", 255, 0, 0);
            btnGrade.setTime("입장불가", 255, 0, 0);
            btnFree.setTime("입장불가", 255, 0, 0);
            btnWith.setTime("입장불가", 255, 0, 0);
        } else if (ServerController.userInfo.data01.gold < 200000) {
            btnFree.setTime("입장불가", 255, 0, 0);
            btnWith.setTime("입장불가", 255, 0, 0);
        }
    }


    // 현재 유저의 입장조건 boolean 리턴
    public boolean checkEntranceGrade(RoomDesign roomDesign) {
        boolean res = false;
        // Both bounds are inclusive. For example, with entryGold 200000, exactly 200000 gold is
        // allowed in.
        if (roomDesign.entryGold <= ServerController.userInfo.data01.gold && ServerController
                .userInfo.data01.gold <= roomDesign.maxGold) {
            res = true;
        }

        return res;
    }

    // 등급방 리스트 표시
    public void onSelectGrade() {
        // The touch set is saved and then reduced to btnPrev alone, so only the back button and
        // the scroll (through onTouch) respond while the list is shown.
        bGradeScroll = true;
        saveTouch();
        setTouch(btnPrev);
        setVisibleButtons(false);
        roomScroll.setVisible(true);
        curTitle = roomTitle;
        focusScroll();
    }

    // 등급방 재진입시 입장가능한 방에 포커스
    public void focusScroll() {
        RoomItem enable = null;
        for (int i = 0; i < roomScroll.itemList.size(); i++) {
            RoomItem roomItem = (RoomItem) roomScroll.itemList.get(i);
            // The first room whose no-entry overlay is hidden is the first one the user can enter.
            if (!roomItem.entryDisable.visible) {
                enable = roomItem;
                break;
            }
        }

        // If no room can be entered, enable stays null and moveScroll does nothing.
        moveScroll(enable);
    }

    public void moveScroll(RoomItem enable) {
        if (enable != null) {
            int itemIdx = roomScroll.itemList.indexOf(enable);
            int size = roomScroll.itemList.size();
            //마지막 item이 보여지도록
            RoomItem limitItem = (RoomItem) roomScroll.itemList.get(size - 4);
            int limitIdx = roomScroll.itemList.indexOf(limitItem);

            if (itemIdx >= limitIdx){
                itemIdx = limitIdx;
            }

            // Despite its name, this is a horizontal offset: 13 scaled units plus the target index
            // times the item width.
            float moveY = 13 * Define.scaleX + itemIdx * enable.width;
            roomScroll.setDistanceX(enable.x, -moveY, true);
        }
    }

    public void scrollItem(int pageIdx) {
        View leftItem = roomScroll.getStartItem();
        float width = leftItem.width;
        // The target is pageIdx scaled gaps, measured from the scroll view's own x. For example,
        // page 2 moves 2 × 268 × scaleX, less roomScroll.x.
        float moveX = pageIdx * (gabX * Define.scaleX) - roomScroll.x;
        float startX = leftItem.x;
        roomScroll.setDistanceX(startX, -moveX, true);
    }

    public void setVisibleButtons(boolean _b) {
        for (int i = 0; i < btnList.size(); i++) {
            btnList.get(i).setVisible(_b);
        }
    }

    public boolean checkEntranceSingle() {
        boolean res;
        // Uses less-than-or-equal, so gold exactly equal to singleLimitGold is refused.
        if (ServerController.userInfo.data01.gold <= Define.singleLimitGold) {
            MenuController.getInstance(activity).showMessage("최소 " + UtilFunc.parseKrGold(Define.singleLimitGold) + "이 필요합니다.", null);
            res = false;
        } else {
            res = true;
        }

        return res;
    }

    public boolean checkAd() {
        boolean res;
        // Calls one to three return false and the fourth returns true. The counter keeps rising
        // after that, so later calls return false.
        if (adCnt == 3) {
            res = true;
        } else {
            res = false;
        }
        adCnt++;
        return res;
    }

    @Override
    public void loadBitmaps() {
        loadUi();
    }

    @Override
    public void update() {
        // The room list is updated only while it is shown. The cloud animation and the network
        // timeout run every frame.
        if (roomScroll.visible) {
            roomScroll.update();
        }
        updateCloud();
        updateTimeOut();
    }

    public void updateCloud() {
        menuController.updateCloud();
    }

    public void updateTime() {
        if (bServerTime) {
            msCur = System.currentTimeMillis();
            long gab = msCur - msPre;
            // Once more than a second has passed since msPre, one second is taken off. For
            // example, 65000 ms is shown as 64000 ms on the next tick.
            if (gab > 1000) {
                remainTime -= 1000;
                btnSingle.setTime(dateHandler.changeToTime(remainTime), 255, 0, 0);
                msPre = msCur;
            }
        }
    }

    @Override
    public void draw(float[] mVPMatrix) {
        // Draw order sets the layering: background and title, then buttons, the room list and user
        // info, and popups last so their dim covers everything else.
        drawBase(mVPMatrix);
        drawButtons(mVPMatrix);
        roomScroll.draw(mVPMatrix);
        menuController.drawUserInfo(mVPMatrix);

        drawWith(mVPMatrix);
    }

    public void drawWith(float[] mVPMatrix) {
        // Only one popup is drawn, and withPop takes precedence when both are set.
        if (withPop != null) {
            menuController.drawBackDim(mVPMatrix);
            withPop.draw(mVPMatrix);
        } else if (createWithPop != null) {
            menuController.drawBackDim(mVPMatrix);
            createWithPop.draw(mVPMatrix);
        }
    }

    public void drawButtons(float[] mVPMatrix) {
        for (int i = 0; i < btnList.size(); i++) {
            btnList.get(i).draw(mVPMatrix);
        }
        btnPrev.draw(mVPMatrix);
    }

    public void drawBase(float[] mVPMatrix) {
        menuController.drawBase(mVPMatrix);
        curTitle.draw(mVPMatrix);
        menuController.drawLeftTitle(mVPMatrix);
    }

    @Override
    public void check() {
        // Handles at most one queued server message per frame.
        checkWebMsg();
    }


    /**
     * 터치가 있었는지 없었는지 반환한다.
     */
    @Override
    public boolean processEvent() {
        // The base class handles its part first, but only the scroll view's result is returned as
        // whether a touch happened.
        super.processEvent();
        boolean bTouched = false;
        if (roomScroll != null) {
            bTouched = roomScroll.processEvent();
        }
        return bTouched;
    }

    public void loadUi() {
        // The texture manager loads every image under uiPath and returns the map keyed by file
        // name.
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
    }

    @Override
    public boolean isPop() {
        boolean res = false;
        // Either popup counts as open.
        if (withPop != null || createWithPop != null) {
            res = true;
        }
        return res;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing both lists lets the next init's createButtons start from empty lists instead of
        // adding duplicate buttons. Textures are released separately by recycleBitmaps.
        touchList.clear();
        btnList.clear();
        System.gc();
        withPop = null;
        createWithPop = null;
    }

    /**
     * 터치된 object가 없으면 스크롤에 터치를 전달한다.
     *
     * @return 터치된 object가 있으면 객체 반환한다.
     */
    @Override
    public View onTouch(MotionEvent event) {
        View view = super.onTouch(event);
        // The scroll view gets the event only when no touchable object took it.
        if (view == null) {
            roomScroll.onTouch(event);
        }
        return view;
    }

    public void onNodeTimeOut() {
        // On timeout the web client is reinitialised and switched to socket index 0.
        webClient.init();
        webClient.changeSocket(0);
        bCountTimeOut = false;
    }

    public void updateTimeOut() {
        if (bCountTimeOut) {
            curTime = System.currentTimeMillis();
            // The deadline handling clears bCountTimeOut through onNodeTimeOut, so the message and
            // hideLoading run once per request.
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


    public void checkWebMsg() {
        String msg = null;
        if (!webClient.msgQueue.isEmpty()) {
            // The oldest message is taken from the front of the queue.
            msg = webClient.msgQueue.remove(0);
        }
        if (msg != null) {
            onMessage(msg);
        }
    }

    /**
     * 각 메뉴에서 받은 서버 메시지를 처리한다.
     */
    @Override
    public void onMessage(String msg) {
        super.onMessage(msg);
        // Messages have the form "ORDER:data". The handled cases read str[1], which must exist.
        String[] str = msg.split(":");
        switch (str[0]) {
            case "CHK_BLACK_LIST_FOR_GAME_REQ":
                bCountTimeOut = false;
                // "0" means the user is not blocked, so the friend popup opens. Any other value
                // means an auto-play game is still running.
                if(str[1].equals("0")) {
                    showWithPop();
                }else {
                    menuController.showMessage("현재 자동치기 중 입니다. 잠시 후 시도 바랍니다.", null, 3000);
                }
                MainActivity.hideLoading();
                break;

            case "BLACK_LIST_WAR_END":
                String sign = "+";
                // The amount is parsed as an int and widened to long. Zero or positive amounts
                // show "+".
                long gold = Integer.parseInt(str[1]);

                if(gold < 0){
                    sign = "-";
                }

                menuController.showMessage("비정상 종료 되어 자동치기가 진행 되었습니다. 결과 : " + sign + UtilFunc.parseKrGold(gold), null, 3000);

                // The result is applied to local gold first, then logged to history with type 0
                // and the updated ruby and gold totals.
                ServerController.userInfo.increaseGold(gold);
                ServerController serverController = ServerController.getInstance(null);
                serverController.putRubyGoldHistory(0, gold, "블랙리스트", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
                break;
        }
    }

    /**
     * 터치 키 이벤트를 처리한다.
     */
    @Override
    public void onBackPressed() {
        // The back key closes an open popup first. Otherwise it triggers the back button's own
        // action.
        if (withPop != null) {
            hideWith();
        } else if (createWithPop != null) {
            hideCreateWith();
        } else {
            btnPrev.activate();
        }
    }


    public void recycleBitmaps() {
        recycleUi();
    }

    public void recycleUi() {
        // The textures are deleted and the map is emptied, so the next loadUi reloads every image.
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    public static MenuSelect getInstance(MainActivity _activity) {
        // The activity is used only on the first call. Later calls ignore the argument, so passing
        // null works once an instance exists.
        if (menuSelect == null) {
            menuSelect = new MenuSelect(_activity);
        }

        return menuSelect;
    }

}
