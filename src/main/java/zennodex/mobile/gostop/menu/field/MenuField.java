/*
 * Runs the two-player card table screen from setup to the hand-off to the result menu. init reads
 * the stake, first player and game mode from a parameter map, builds the board views, players,
 * score badges and info panels, and then starts dealing (story mode after a short talk delay).
 * Each frame, update may drain one queued web message, tick delayed actions, and tick either the
 * open popup or the animations and dealer; check shows queued popups once animations finish and
 * tells the current player to continue. Turns alternate through switchTurn and readyTurn: in
 * single, story, bot or abandoned games a robot drives the opponent, and in PvP the opponent's
 * CLIENT messages do. The popups share the curPop and popQueue state and take over the touch list
 * while they are open.
 */
package zennodex.mobile.gostop.menu.field;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.ResourceManager;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.ButtonGroup;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.field.card.CardStack;
import zennodex.mobile.gostop.menu.field.effect.Effect;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.menu.field.entity.BombSet;
import zennodex.mobile.gostop.menu.field.entity.GoPop;
import zennodex.mobile.gostop.menu.field.entity.GugPop;
import zennodex.mobile.gostop.menu.field.entity.PopView;
import zennodex.mobile.gostop.menu.field.entity.SelectPop;
import zennodex.mobile.gostop.menu.field.entity.ShakePop;
import zennodex.mobile.gostop.menu.field.mission.MissionBoard;
import zennodex.mobile.gostop.menu.field.player.InfoView;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.menu.field.player.hand.HandSlot;
import zennodex.mobile.gostop.menu.field.player.own.OwnSlot;
import zennodex.mobile.gostop.menu.result.MenuResult;
import zennodex.mobile.gostop.menu.story.ItemLayer;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RoomDesign;
import zennodex.mobile.gostop.server.design.StoryDesign;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.CalDefine;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.AniSet;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Field screen layout; a single shared instance is reused from game to game through getInstance,
 * so fields not reset in init carry over between games.
 */
public class MenuField extends Layout{

    /**
     * Tag used for every log line written from this class.
     */
    public static String TAG = "MenuField";
    /**
     * Game modes: MODE_PVP and MODE_PVP_BOT both get turn counters and watchdog ticks, but only
     * MODE_PVP sends SELECT, MISSION_INFO and reserve-exit messages to the peer.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_PVP = 1;
    public static final int MODE_STORY = 2;
    public static final int MODE_PVP_BOT = 3;
    /**
     * Static and overwritten from paramMap on every init, so it always reflects the most recently
     * started game.
     */
    public static int gameMode;
    /**
     * Singleton set only by getInstance; callbacks such as createPopCounter and sendDelayMsg go
     * through it rather than this, so those paths need the instance to have been created through
     * getInstance.
     */
    private static MenuField menuField;
    public String texturePath = "image/2_game";
    /**
     * Maps texture file names to texture handles; loadBitmaps fills it only while empty, and
     * destroy and recycleUi clear it so the next game loads it again.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<>();
    public View btnWatchYard;
    public View preButton;
    /**
     * Gates hand touches in onTouch; readyTurn(0) and every popup being queued set it, and a
     * handled non-button touch with no popup open clears it.
     */
    public static boolean bTouch = false;
    /**
     * When true, onTouch refuses all non-reserve touches; init resets it to false.
     */
    public static boolean bBonusBlock = false;
    /**
     * Delay in milliseconds that sendDelayMsg waits before sending a SELECT message.
     */
    public static int msgDelay = 1600;
    /**
     * Set through setStopMsg; checkStopMsg then sends SELECT 1 once after the result menu starts
     * and clears it.
     */
    public static boolean bStopMsg = false;
    public Player myPlayer;
    /**
     * SelectPops waiting their turn; showSelectPop takes them in insertion order, one at a time.
     */
    ArrayList<SelectPop> selectViewList = new ArrayList<>();
    public int firstPlayer = -1;
    public ResourceManager resourceManager;

    public HashMap<String, Object> paramMap;
    /**
     * Stake per point, shown in vGoldPoint and used as the lookup key in getGradeProb.
     */
    public long goldPoint = 0;
    public WebClient webClient;
    public Player yourPlayer;
    public Player botPlayer;
    public View vGoldPoint;
    /**
     * Set when the robot puts a bonus card; startRobot(int, boolean) consumes it to give the robot
     * another put before my turn.
     */
    public boolean bPreBonus = false;
    public Bitmap bmpBack;
    public int bmpChar;
    public int bmpTalkBack;
    public UserInfo myUserInfo;
    public UserInfo yourUserInfo;
    /**
     * Non-null only while waiting on the opponent in PvP; its time-over handler treats the
     * opponent as having left.
     */
    public WatchDog watchDog;
    public ButtonGroup buttonGroup01;
    double afterTime;
    double preTime;

    /**
     * Delayed actions counted down by updatePostAct, which only runs them while no popup is open.
     */
    public ArrayList<Act> postList = new ArrayList<>();
    /**
     * Delayed bot decisions; unlike postList they are ticked every frame even while a popup is
     * open, so a bot can answer its own popup.
     */
    public ArrayList<Act> delayBotSelect;
    /**
     * Popups waiting to be shown; check pops the head only when isFinishAni reports the animations
     * have settled.
     */
    public ArrayList<PopView> popQueue = new ArrayList<>();
    /**
     * Player whose turn it is, compared by identity against myPlayer and yourPlayer throughout.
     */
    public static Player curTurn;
    /**
     * Milliseconds the robot waits before putting a card when no random delay is requested.
     */
    public long delayPutYour = 500;
    /**
     * Ensures switchTurn creates the mission board only once per game.
     */
    public boolean bCreatedMission;
    /**
     * Once the opponent leaves, the robot takes over their side and the SELECT sends are
     * suppressed.
     */
    public boolean bRoomMateOut;
    /**
     * Read by switchTurn, where true hands the next turn to the robot path.
     */
    public boolean bOnPause;
    public ArrayList<HandSlot> curHandSlots;
    public boolean bEndGame;
    public View backView;
    public StoryChar storyChar;
    public ItemLayer curLayer;
    boolean bWith = false;
    public boolean bReserveExit;
    public View btnReserveExit;
    public View btnReserveCancel;
    /**
     * While true, update pulls one web message per frame; readyTurn sets it for the opponent's
     * turn and clears it for mine.
     */
    public boolean bCheckMsg;
    /**
     * Together with preGoTime, updateGoPopCount uses this to reveal goPop after 2000 ms.
     */
    public boolean bStartGoCnt = false;
    public Counter myCounter;
    public Counter yourCounter;
    public StatusView yourStatusView;
    public StatusView myStatusView;
    /**
     * Running total of gold won across retries, added to by setGotGold.
     */
    public long gotGold;
    /**
     * preDeckTime 0 means the blink timer restarts on the next updateDeckFocus; deckFocusTime is
     * the blink half-period in milliseconds.
     */
    public long preDeckTime = 0;
    public long deckFocusTime = 800;
    public View curDeckFocus;
    public View myDeckFocus;
    public View yourDeckFocus;
    public View scoreMy;
    public View scoreYour;
    public View piCntYour;
    public View danScoreYour;
    public View aniScoreMy;
    public View aniScoreYour;
    public View kwScoreMy;
    public View kwScoreYour;
    public View kwBakMy;
    public View kwBakYour;
    public View piBakMy;
    public View piBakYour;
    public View piCntMy;
    public View danScoreMy;
    public InfoView myInfoView;
    public InfoView yourInfoView;

    public View resultView;
    /**
     * Pause and resume timestamps; bPausedLate marks a resume after at least
     * WatchDog.durationTime, which makes checkBlackList skip sending a report.
     */
    public long pauseTime = 0;
    public long resumeTime = 0;
    public boolean bPausedLate = false;
    public SelectPop selectPop;
    public GugPop gugPop;
    public GoPop goPop;
    /**
     * Popup that is showing and taking input; while set, postList and the dealer and animation
     * updates are frozen.
     */
    public PopView curPop;
    public ShakePop shakePop;

    public MenuController menuController = MenuController.getInstance(MainActivity.activity);
    public MissionBoard missionBoard;

    public Context context;
    public EffectController effectController;
    public CardController cardController;
    public Dealer dealer;
    public Yard yard;
    public SoundController soundController;

    public AnimationController aniController;

    /**
     * Takes the shared controllers; init later replaces cardController and dealer with the
     * instances passed in its parameter map.
     */
    public MenuField(Context context) {
        this.context = context;
        this.effectController = EffectController.getInstance(context);
        this.cardController = CardController.getInstance(context);
        this.dealer = Dealer.getInstance(context);
        this.yard = Yard.getInstance(context);
        this.soundController = SoundController.getInstance(context);
        this.resourceManager = ResourceManager.getInstance(context);
        this.aniController = AnimationController.getInstance(context);
    }

    @Override
    public void init(HashMap<String, Object> paramMap) {
        super.init(paramMap);

        logMenu(TAG);

        menuController.checkLoadTime("webClient");
        webClient = WebClient.getInstance(context);
        webClient.initData();
        menuController.checkLoadTime("webClient");

        bCheckMsg = false;
        bBonusBlock = false;
        this.paramMap = paramMap;
        soundController.stopBGM();

        // The unboxing casts need goldPoint as a Long and firstPlayer and gameMode as Integers; a
        // missing key throws NullPointerException here.
        goldPoint = (long) paramMap.get("goldPoint");
        firstPlayer = (int) paramMap.get("firstPlayer");
        gameMode = (int) paramMap.get("gameMode");
        // createBase runs after gameMode is read because it decides whether the reserve-exit
        // buttons exist.
        loadBitmaps();
        createBase();
        createUserInfo();
        createPlayer();
        createPiCnt();
        createDanScore();
        createAniScore();
        createKwScore();
        createTotalScore();
        createDeckFocus();

        // The card controller and dealer come from the caller, and dealer.setPlayer links the
        // freshly created players to them before yard.init.
        this.cardController = (CardController) paramMap.get("cardController");
        this.dealer = (Dealer) paramMap.get("dealer");
        dealer.setPlayer(myPlayer, yourPlayer);
        yard.init();

        initPlayer();
        setMode();
        isRemained = true;
        bTouch = true;
        // In story mode, dealing waits for setStoryTalk's delayed action; the other modes already
        // started dealing inside setMode.
        if (gameMode == MODE_STORY) {
            setStoryTalk();
        }
        bRoomMateOut = false;
        bEndGame = false;
        menuController.removeMessage();
        bCreatedMission = false;
        bReserveExit = false;
        // Needs myInfoView, which createUserInfo built above.
        setGotGold();
        setWatchYardBtn();

        // bWith is optional and stays at its previous value when absent; it is passed on to the
        // result menu.
        Object withObj = paramMap.get("bWith");
        if (withObj != null) {
            bWith = (boolean) withObj;
        }

        menuController.statusBar.setSelectable(false);

        // A fresh list drops any bot decisions still pending from the previous game.
        delayBotSelect = new ArrayList<>();
    }

    @Override
    public void loadBitmaps() {
        if (uiBitmaps.isEmpty()) {
            uiBitmaps = textureManager.getTextures(texturePath, uiBitmaps);
        }
    }

    public void setWatchYardBtn() {
        // The button is hidden until setPop shows it for one of my popups; positions are in the
        // same coordinate space as the 1280x720 backView.
        btnWatchYard = new View(uiBitmaps.get("m_gamecardviewicon.png"), 799, 371, 86, 72, context);
        btnWatchYard.setFocusBase(uiBitmaps.get("m_gamecardviewicon_f.png"));
        // Hold-to-peek: touch-down hides the current popup so the yard beneath can be seen, and
        // touch-up or the click act shows it again.
        btnWatchYard.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                curPop.setVisible(true);
            }
        });

        Act touchDownAct = new Act() {
            @Override
            public void run() {
                super.run();
                curPop.setVisible(false);
            }
        };
        btnWatchYard.setOnTouchDown(touchDownAct);

        Act touchUpAct = new Act() {
            @Override
            public void run() {
                super.run();
                curPop.setVisible(true);
            }
        };
        btnWatchYard.setOnTouchUp(touchUpAct);

        btnWatchYard.setVisible(false);
        addTouch(btnWatchYard);
    }

    /**
     * Absent bRetry resets only the display to 0; bRetry true adds the passed gotGold to the
     * running total, for example 1000 already won plus a passed 500 shows 1500; bRetry false
     * leaves both alone.
     */
    public void setGotGold() {
        Object object = paramMap.get("bRetry");
        if (object != null) {
            boolean bRetry = (boolean) object;
            if (bRetry) {
                gotGold += (long) paramMap.get("gotGold");
                myInfoView.setGotGold(gotGold);
            }
        } else {
            myInfoView.setGotGold(0);
        }
    }

    /**
     * A turn timer exists only in the two PvP modes; single and story turns never time out.
     */
    public void createMyCounter() {
        if (gameMode == MODE_PVP || gameMode == MODE_PVP_BOT) {
            myCounter = new Counter(0, 750, 350, 194, 169, context);

            // On timeout the counter is cleared before putMyCard so update and draw stop touching
            // it, then a card is put for me automatically.
            myCounter.setOnTimeOver(new Act() {
                @Override
                public void run() {
                    super.run();
                    myCounter = null;
                    putMyCard();
                }
            });

            myCounter.start();
        }
    }

    /**
     * The opponent's timer only clears itself on expiry; their card comes from the opponent's side
     * or the robot, not from here.
     */
    public void createYourCounter() {
        if (gameMode == MODE_PVP || gameMode == MODE_PVP_BOT) {
            yourCounter = new Counter(1, 750, 5, 194, 169, context);

            yourCounter.setOnTimeOver(new Act() {
                @Override
                public void run() {
                    super.run();
                    yourCounter = null;
                }
            });

            yourCounter.start();
        }
    }

    /**
     * Placed higher than the turn counter so that it sits over the popup; on expiry it picks
     * option 1 and reports SELECT 1 to the peer, which sendMsgSelect drops outside MODE_PVP or
     * after the opponent has left.
     */
    public void createPopCounter() {
        if (gameMode == MODE_PVP || gameMode == MODE_PVP_BOT) {
            myCounter = new Counter(0, 750, 190, 194, 169, context);

            myCounter.setOnTimeOver(new Act() {
                @Override
                public void run() {
                    super.run();
                    myCounter = null;
                    curPop.select(1);
                    menuField.sendMsgSelect(1);
                }
            });
            myCounter.start();
        }
    }

    @Override
    public void onMessage(String msg) {
        super.onMessage(msg);

        String[] tokens = msg.split(":");
        String receiver = tokens[0];
        Log.i(TAG, "onMessage :" + msg);

        switch (receiver) {
            case "CLIENT":
                // String.split drops trailing empty fields, so an order such as OUT_RESERVE sent
                // with empty data arrives with only three fields, which is fine because those
                // branches never read field 3.
                String order = tokens[2];
                String data;

                switch (order) {
                    case "SELECT":
                        data = tokens[3];
                        // A SELECT that arrives before its popup exists is pushed back to the head
                        // of the web client's queue and retried on the next frame; the watchdog is
                        // started so a popup that never appears ends in a roommate-out.
                        if (curPop == null) {
                            startWatchDog();
                            Log.i(TAG, "popup missing 아직 생성된 팝업창이 없습니다.");
                            webClient.pushHead(msg);
                        } else {
                            stopWatchDog();
                            int focusNum = Integer.parseInt(data);

                            // Any value other than 1 selects option 2.
                            if (focusNum == 1) {
                                curPop.select(1);
                            } else {
                                curPop.select(2);
                            }
                        }
                        break;

                    case "THROW":
                        data = tokens[3];
                        yourPlayer.putCard(Integer.parseInt(data));
                        break;

                    case "MISSION_INFO":
                        data = tokens[3];
                        // The peer that created the mission sends its focus number so that both
                        // sides build the same board.
                        int focusNum = Integer.parseInt(data);
                        createMission(focusNum);
                        break;

                    case "OUT_RESERVE":
                        yourStatusView.showReserve();
                        menuController.showMessageField("상대가 나가기를 예약 하였습니다.", 1500);
                        break;

                    case "OUT_CANCEL":
                        yourStatusView.setVisible(false);
                        menuController.showMessageField("상대가 나가기를 취소 하였습니다.", 1500);
                        break;
                }
                break;

            case "DISCONNECT":
                // Both disconnect and room-out messages are acted on only when they name the
                // roommate, and both take the same path.
                if (tokens[1].equals("ROOMMATE")) {
                    onRoomMateOut(false);
                }
                break;

            case "ROOMOUT":
                if (tokens[1].equals("ROOMMATE")) {
                    onRoomMateOut(false);
                }
                break;
        }
    }

    public void checkBlackList(boolean isWatchDog) {
        if (isWatchDog) {
            Log.e(TAG, "메시지 손실로 인해 블랙리스트 생략.");
        } else if (bPausedLate) {
            Log.e(TAG, "내가 홈화면으로 나간 후, 20초 이상되어 블랙리스트 생략");
        } else if (yourInfoView.userInfo != null && yourInfoView.userInfo.getPlatform() != null) {
            if (yourInfoView.userInfo.getPlatform().equals("TV")) {
                if (Define.bBlackTV) {
                    webClient.sendMsg("SERVER", "BLACK_LIST", yourUserInfo.id + "");
                }
            } else {
                webClient.sendMsg("SERVER", "BLACK_LIST", yourUserInfo.id + "");
            }
        }
    }

    /**
     * Ignored once the game has ended; otherwise the opponent becomes a robot, and if it is their
     * turn the robot either plays their card or answers their open popup with option 1.
     */
    public void onRoomMateOut(boolean isWatchDog) {
        if (bEndGame) {
            Log.e(TAG,"게임이 종료되었는데 상대방이 room out 발생, 블랙리스트 무시, 자동치기 무시");
        } else {
            menuController.showMessageField("상대방이 방을 나갔습니다.", 1000);
            yourStatusView.showAuto();
            webClient.sendRoomOut();
            checkBlackList(isWatchDog);

            bRoomMateOut = true;
            yourPlayer.setRobot(true, 0);

            if (curTurn == yourPlayer) {
                // bPutCard false means the opponent has not played yet this turn, so the robot
                // plays for them; otherwise the remaining step is the popup they left open.
                if (!yourPlayer.bPutCard) {
                    startRobot(false);
                } else if (curPop != null) {
                    if (curPop == gugPop) {
                        gugPop.select(1);
                    } else if (curPop == goPop) {
                        goPop.select(1);
                    } else if (curPop == selectPop) {
                        selectPop.select(1);
                    } else if (curPop == shakePop) {
                        shakePop.select(1);
                    }
                }
            }
        }
    }

    /**
     * The focus number travels as the act's tag, and the send goes through postList, so it fires
     * only after msgDelay ms have passed with no popup open.
     */
    public void sendDelayMsg(int focusNum) {
        if (MODE_PVP == gameMode && !menuField.bRoomMateOut) {
            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    int focusNum = (int) pollTag();
                    String receiver = "CLIENT";
                    String order = "SELECT";
                    String data = "" + focusNum;
                    webClient.sendMsg(receiver, order, data);
                }
            };
            act.addTag(focusNum);
            postAct(act, msgDelay);
        }
    }

    public void setStopMsg() {
        bStopMsg = true;
    }

    /**
     * Sends immediately, and only in MODE_PVP while the opponent is still present.
     */
    public void sendMsgSelect(int focusNum) {
        if (MODE_PVP == gameMode && !menuField.bRoomMateOut) {
            String receiver = "CLIENT";
            String order = "SELECT";
            String data = "" + focusNum;
            webClient.sendMsg(receiver, order, data);
        }
    }

    /**
     * The first-player icon goes to me only when firstPlayer is 0.
     */
    public void createUserInfo() {
        createMyInfo();
        createYourInfo();

        if (firstPlayer == 0) {
            myInfoView.imgFirst.setVisible(true);
        } else {
            yourInfoView.imgFirst.setVisible(true);
        }
    }

    /**
     * Each mode sets the board and the opponent's data source: single uses Define.singleProb, bot
     * looks up a probability by stake, and story uses the selected layer's trickValue and loads
     * the character textures before createStoryChar uses them.
     */
    public void setMode() {
        switch (gameMode) {
            case MODE_SINGLE:
                backView.setHandle(uiBitmaps.get("main_board.jpg"));
                yourPlayer.setTrickProb(Define.singleProb);
                createSingleUserInfo();
                startDealOut();
                break;
            case MODE_PVP:
                backView.setHandle(uiBitmaps.get("main_board.jpg"));
                createPvPUserInfo();
                startDealOut();
                break;
            case MODE_PVP_BOT:
                backView.setHandle(uiBitmaps.get("main_board.jpg"));
                createPvPUserInfo();
                double prob = getGradeProb(goldPoint);
                yourPlayer.setTrickProb(prob);
                startDealOut();
                break;
            case MODE_STORY:
                curLayer = (ItemLayer) paramMap.get("selectLayer");
                yourPlayer.setTrickProb(curLayer.trickValue);
                int layerNum = curLayer.layerNum;
                loadStory(layerNum);
                backView.setHandle(uiBitmaps.get("main_board.jpg"));
                createStoryUserInfo(layerNum);
                createStoryChar();
                break;
        }
        // Runs for every mode, after the opponent info is set, so both trophies see the final user
        // info.
        myPlayer.setUserInfo(ServerController.userInfo);
        myInfoView.setTrophy(myPlayer, ServerController.userInfo);
        yourInfoView.setTrophy(yourPlayer, yourUserInfo);
    }

    /**
     * Linear search for the grade room with this stake; the free-room check runs afterwards and
     * wins on a tie, and no match returns 0.
     */
    public double getGradeProb(long goldPoint) {
        double res = 0;
        for (int i = 0; i < JsonLoader.gradeRoomDesigns.size(); i++) {
            RoomDesign design = JsonLoader.gradeRoomDesigns.get(i);
            if (design.goldPoint == goldPoint) {
                res = design.prob;
                break;
            }
        }
        if (goldPoint == JsonLoader.freeRoomDesign.goldPoint) {
            res = JsonLoader.freeRoomDesign.prob;
        }
        return res;
    }

    /**
     * The opponent's info comes from WebClient.yourUserInfo, and its icon key is built from the
     * character number, so charNum 2 loads icon2.png.
     */
    public void createPvPUserInfo() {
        yourUserInfo = WebClient.yourUserInfo;
        yourInfoView.setUserInfo(yourUserInfo, yourPlayer);
        yourInfoView.setIcon(uiBitmaps.get("icon"+yourUserInfo.data01.charNum+".png"));
        yourPlayer.setUserInfo(yourUserInfo);
    }

    /**
     * layerNum is 1-based, so layer 1 reads storyDesigns index 0; the story opponent's displayed
     * gold is my remaining try gold for the story.
     */
    public void createStoryUserInfo(int layerNum) {
        int layerIdx = layerNum - 1;
        ArrayList<StoryDesign> storyDesigns = JsonLoader.storyDesigns;
        StoryDesign design = storyDesigns.get(layerIdx);

        yourUserInfo = new UserInfo(context, UserInfo.TYPE_STORY);
        yourUserInfo.userName = design.name;
        yourUserInfo.data01.level = design.charLevel;
        yourUserInfo.levelBg = CalDefine.get_bg_file_for_level(design.charLevel);
        yourUserInfo.levelTitle = CalDefine.get_title_for_level(design.charLevel);
        yourUserInfo.data01.charNum = layerNum;
        yourUserInfo.data01.gold = myUserInfo.storyInfo.tryRemainGold;

        yourInfoView.setUserInfo(yourUserInfo, yourPlayer);
        yourInfoView.setIcon(uiBitmaps.get("storymode_tower_char_icon_"+yourUserInfo.data01.charNum+".png"));
        yourPlayer.setUserInfo(yourUserInfo);
    }

	/**
	 * The single-mode robot is a fixed level-1 opponent with character 0 and Define.singleBotGold
	 * as its gold.
	 */
	public void createSingleUserInfo() {
        yourUserInfo = new UserInfo(context, UserInfo.TYPE_SINGLE);
        yourUserInfo.userName = resourceManager.getString(R.string.single_name_robot);
        yourUserInfo.data01.level = 1;
        yourUserInfo.levelBg = CalDefine.get_bg_file_for_level(1);
		yourUserInfo.levelTitle = CalDefine.get_title_for_level(1);
        yourUserInfo.data01.charNum = 0;
        yourUserInfo.data01.gold = Define.singleBotGold;
        yourInfoView.setUserInfo(yourUserInfo, yourPlayer);
        yourInfoView.setIcon(uiBitmaps.get("icon"+yourUserInfo.data01.charNum+".png"));
        yourPlayer.setUserInfo(yourUserInfo);
    }

    /**
     * Hands the deal off to dealer.stateStack, and the dealer's own update drives it from there.
     */
    public void startDealOut() {
        dealer.stateStack();
        log("startDealOut");
    }

    /**
     * Waits 500 ms through postList, then shows the opening talk line and starts dealing.
     */
    public void setStoryTalk() {
        Act msgPostAct = new Act() {
            @Override
            public void run() {
                super.run();
                storyChar.setTalkText(4, 50);
                startDealOut();
            }
        };
        postAct(msgPostAct, 500);
    }

    /**
     * A new pair of players is created for every game; createUserInfo ran just before and received
     * the previous game's myPlayer.
     */
    public void createPlayer() {
        this.myPlayer = new Player(context);
        this.yourPlayer = new Player(context);
    }

    /**
     * Index 0 is me and 1 the opponent; each player gets the other as its rival plus its own
     * badge, LED and focus views, so this must run after the create methods that build them.
     */
    public void initPlayer() {
        myPlayer.init(0, yourPlayer, piCntMy, danScoreMy, scoreMy, aniScoreMy, kwScoreMy,
                piBakMy, kwBakMy, myDeckFocus);
        yourPlayer.init(1, myPlayer, piCntYour, danScoreYour, scoreYour, aniScoreYour, kwScoreYour,
                piBakYour, kwBakYour, yourDeckFocus);
        myInfoView.setTrophy(myPlayer, ServerController.userInfo);
        yourInfoView.setTrophy(yourPlayer, yourUserInfo);
    }

    public void createStoryChar() {
        storyChar = new StoryChar(curLayer.layerNum, bmpChar, 847, 24, 433, 696, context);
        storyChar.setTalkBack(bmpTalkBack);
    }

    /**
     * The old focus is not hidden because drawDeckFocus only draws curDeckFocus; the blink timer
     * restarts with the new one visible.
     */
    public void setDeckFocus(View deckFocus) {
        preDeckTime = 0;
        curDeckFocus = deckFocus;
        curDeckFocus.setVisible(true);
    }

    /**
     * Clears mission marks on every card, then marks the chosen mission's cards; card numbers are
     * 1-based, so card 5 is oriList index 4, and whichever player holds one in hand shows the
     * marker on that slot.
     */
    public void createMission(int missionFocus) {
        missionBoard = new MissionBoard(uiBitmaps.get("mission.png"), 1023, 158, 260, 142, context);
        missionBoard.init(missionFocus);

        ArrayList<Card> oriList = cardController.oriList;
        for (int i = 0; i < oriList.size(); i++) {
            Card card = oriList.get(i);
            card.clearMission();
        }

        ArrayList<Card> missionCards = missionBoard.curMission.cardList;
        for (int i = 0; i < missionCards.size(); i++) {
            Card mCard = missionCards.get(i);
            int cardNum = mCard.number;
            Card card = oriList.get(cardNum - 1);
            card.markMission();

            HandSlot mySlot = myPlayer.handController.getHandSlot(card);
            if (mySlot != null) {
                mySlot.showMission(true);
            }

            HandSlot yourSlot = yourPlayer.handController.getHandSlot(card);
            if (yourSlot != null) {
                yourSlot.showMission(true);
            }
        }
    }

    public GugPop createGugPop(Player player, OwnSlot gugSlot) {
        GugPop gugPop = new GugPop(menuController.popBitmaps.get("popup1.png"),
                player, gugSlot, 243, 61, 542, 411, context);
        return gugPop;
    }

    public GoPop createGoStopPop(Player player) {
        GoPop boardGo = new GoPop(menuController.popBitmaps.get("popup1.png"),
                player, 243, 61, 542, 411, context);
        return boardGo;
    }

    /**
     * A go with goCnt above 0 updates the go icon and count, plays the effect named after the
     * count and a sound from SOUND_GO_ARR[goCnt-1], so 3 go uses index 2; a stop, or a go with a
     * count of 0, ends the game.
     */
    public void setGoStop(Player player, boolean isGo) {
        player.setGoStop(isGo);

        if (isGo && player.goCnt > 0) {
            InfoView curView = null;
            if (player.playerType == 0) {
                curView = myInfoView;
            } else {
                curView = yourInfoView;
            }

            if (!curView.iconGo.isFront()) {
                curView.iconGo.doSwitch();
            }
            curView.textGo.setTextCenter("" + player.goCnt, 22);
            effectController.startEffect(player.goCnt + "go", true);

            int soundId = UtilFunc.getRandomSound(SoundController.SOUND_GO_ARR[player.goCnt-1]);
            soundController.play(soundId);

            //9고일 경우 실시간 채팅창에 공지
            if (player.goCnt == 9) {
                String data = "ALL," + player.userInfo.userName+" 님께서 <font color=yellow>9고</font>를 외쳤습니다.";
                webClient.sendRealNotice(data);
            }

        } else {
            int gameResult;
            if (player == myPlayer) {
                gameResult = 6;
            } else {
                gameResult = 7;
            }
            endGame(player, gameResult, 3);
        }
    }

    /**
     * My highlight covers the lower band of the board from y 383 and the opponent's the top 150
     * pixels.
     */
    public void createDeckFocus() {
        myDeckFocus = new View(uiBitmaps.get("ga_myturn_focus.png"), 0, 383, 1280, 333, context);
        yourDeckFocus = new View(uiBitmaps.get("ga_yourturn_focus.png"), 0, 0, 1280, 150, context);
    }

    /**
     * Total scores start as "0" in yellow and sit above my rows and below the opponent's rows.
     */
    public void createTotalScore() {
        scoreMy = new View(null, 905, 386, 83, 52, context);
        scoreMy.setTextCenter("0", 29, Color.parseColor("#fff200"));
        scoreYour = new View(null, 905, 96, 83, 52, context);
        scoreYour.setTextCenter("0", 29, Color.parseColor("#fff200"));
    }

    /**
     * The pi badges sit at y 509 for me and 59 for the opponent; drawPiCnt draws them only once a
     * player owns any pi card, and the setRoundRect call at the end of this method comes last.
     */
    public void createPiCnt() {
        piCntMy = new View(null, 605, 509, 31, 20, context);
        piCntMy.setRoundRect(255, 255, 255);
        piCntYour = new View(null, 605, 59, 31, 20, context);
        piCntYour.setRoundRect(255, 255, 255);

        piCntMy.setTextColor(Color.BLACK);
        piCntYour.setTextColor(Color.BLACK);

        Paint border01 = new Paint();
        border01.setColor(Color.BLACK);
        border01.setStyle(Paint.Style.STROKE);
        border01.setStrokeWidth(2);
        border01.setAntiAlias(true);
        Paint base01 = new Paint();
        base01.setAntiAlias(true);
        base01.setColor(Color.WHITE);

        Paint border02 = new Paint();
        border02.setColor(Color.BLACK);
        border02.setStyle(Paint.Style.STROKE);
        border02.setStrokeWidth(2);
        border02.setAntiAlias(true);
        Paint base02 = new Paint();
        base02.setAntiAlias(true);
        base02.setColor(Color.WHITE);

        piCntMy.setRoundRect(0, 0, 0);
        piCntYour.setRoundRect(0, 0, 0);

    }

    /**
     * The dan badges are drawn only while the player's danScore is above 0, and the final
     * setRoundRect call in this method comes last.
     */
    public void createDanScore() {
        danScoreMy = new View(null, 0, 509, 31, 20, context);
        danScoreMy.setRoundRect(0, 0, 0);
        danScoreYour = new View(null, 0, 59, 31, 20, context);
        danScoreYour.setRoundRect(0, 0, 0);

        danScoreMy.setTextColor(Color.BLACK);
        danScoreYour.setTextColor(Color.BLACK);

        Paint border01 = new Paint();
        border01.setColor(Color.BLACK);
        border01.setStyle(Paint.Style.STROKE);
        border01.setStrokeWidth(2);
        border01.setAntiAlias(true);
        Paint base01 = new Paint();
        base01.setAntiAlias(true);
        base01.setColor(Color.YELLOW);

        Paint border02 = new Paint();
        border02.setColor(Color.BLACK);
        border02.setStyle(Paint.Style.STROKE);
        border02.setStrokeWidth(2);
        border02.setAntiAlias(true);
        Paint base02 = new Paint();
        base02.setAntiAlias(true);
        base02.setColor(Color.YELLOW);

        danScoreMy.setRoundRect(255, 255, 255);
        danScoreYour.setRoundRect(255, 255, 255);

    }


    /**
     * The animal-score badges are drawn only while aniScore is above 0.
     */
    public void createAniScore() {
        aniScoreMy = new View(null, 0, 509, 31, 20, context);
        aniScoreMy.setRoundRect(0, 0, 0);
        aniScoreYour = new View(null, 0, 59, 31, 20, context);
        aniScoreYour.setRoundRect(0, 0, 0);

        aniScoreMy.setTextColor(Color.BLACK);
        aniScoreYour.setTextColor(Color.BLACK);

        Paint border01 = new Paint();
        border01.setColor(Color.BLACK);
        border01.setStyle(Paint.Style.STROKE);
        border01.setStrokeWidth(2);
        border01.setAntiAlias(true);
        Paint base01 = new Paint();
        base01.setAntiAlias(true);
        base01.setColor(Color.YELLOW);

        Paint border02 = new Paint();
        border02.setColor(Color.BLACK);
        border02.setStyle(Paint.Style.STROKE);
        border02.setStrokeWidth(2);
        border02.setAntiAlias(true);
        Paint base02 = new Paint();
        base02.setAntiAlias(true);
        base02.setColor(Color.YELLOW);

        aniScoreMy.setRoundRect(255, 255, 255);
        aniScoreYour.setRoundRect(255, 255, 255);

    }


    /**
     * The kw badges are drawn only while kwScore is above 0.
     */
    public void createKwScore() {
        kwScoreMy = new View(null, 0, 509, 31, 20, context);
        kwScoreMy.setRoundRect(0, 0, 0);
        kwScoreYour = new View(null, 0, 59, 31, 20, context);
        kwScoreYour.setRoundRect(0, 0, 0);

        kwScoreMy.setTextColor(Color.BLACK);
        kwScoreYour.setTextColor(Color.BLACK);

        Paint border01 = new Paint();
        border01.setColor(Color.BLACK);
        border01.setStyle(Paint.Style.STROKE);
        border01.setStrokeWidth(2);
        border01.setAntiAlias(true);
        Paint base01 = new Paint();
        base01.setAntiAlias(true);
        base01.setColor(Color.YELLOW);

        Paint border02 = new Paint();
        border02.setColor(Color.BLACK);
        border02.setStyle(Paint.Style.STROKE);
        border02.setStrokeWidth(2);
        border02.setAntiAlias(true);
        Paint base02 = new Paint();
        base02.setAntiAlias(true);
        base02.setColor(Color.YELLOW);

        kwScoreMy.setRoundRect(255, 255, 255);
        kwScoreYour.setRoundRect(255, 255, 255);

    }

    /**
     * Queues a choice between two stacks; several can pile up and are shown one after another.
     */
    public void addSelectPop(Player player, CardStack cardStack01, CardStack cardStack02, Card card01, Card card02) {
        selectViewList.add(createSelectPop(player, cardStack01, cardStack02, card01, card02));
    }

    /**
     * Moves the next pending select into popQueue so that check shows it once animations settle;
     * an opponent's popup is hidden behind a message instead.
     */
    public void showSelectPop() {
        if (!selectViewList.isEmpty()) {
            selectPop = selectViewList.remove(0);

            popQueue.add(selectPop);
            bTouch = true;
            checkYourPop(selectPop.player, selectPop, "상대가 패를 선택 중 입니다.");
        }
    }

    /**
     * preButton is saved only when empty, so the button focused before the first popup is what
     * hidePop restores; all buttons are disabled and the popup's buttons added to touch.
     */
    public void setPop(PopView curPop) {
        if (preButton == null) {
            preButton = curButton;
        }
        curButton = curPop.curButton;
        enableAllBtn(false);
        for (int i = 0; i < curPop.btnList.size(); i++) {
            View btn = curPop.btnList.get(i);
            addTouch(btn);
        }
        if (curTurn.playerType == 0) {
            soundController.play(SoundController.SOUND_POPUP);
        }

        // For the four known popups, the current player is switched to its play state while the
        // popup decides.
        if (curPop == selectPop || curPop == shakePop || curPop == goPop || curPop == gugPop) {
            curTurn.statePlay();
        }

        if (curTurn.playerType == 0) {
            btnWatchYard.setVisible(true);
            btnWatchYard.selectable = true;
        }
    }

    /**
     * While more selects are pending, the next one is shown and collection waits; only after the
     * last does the current player take both stacks and the popup close.
     */
    public void hideSelectPop(CardStack cardStack01, CardStack cardStack02) {
        if (selectViewList.isEmpty()) {
            curTurn.startGet(cardStack01, cardStack02);
            hidePop(selectPop, ((SelectPop)selectPop).btnList);
            selectPop = null;
        } else {
            showSelectPop();
        }
    }

    public void showGugPop(Player player, OwnSlot gugSlot) {
        gugPop = createGugPop(player, gugSlot);
        popQueue.add(gugPop);
        bTouch = true;
        checkYourPop(player, gugPop, "상대가 국진 정렬 중입니다.");
    }

    public void hideGugPop() {
        hidePop(gugPop, ((GugPop)gugPop).btnList);
        gugPop = null;
    }

    /**
     * For a robot the buttons are hidden and the shake runs at once, with no choice to make; null
     * text means no message is shown for the opponent's popup.
     */
    public void showShakePop(Player player, BombSet bombSet, Act postAct, boolean robot) {
        shakePop = createShakeView(player, bombSet, postAct);
        popQueue.add(shakePop);
        bTouch = true;
        if (robot) {
            shakePop.btnOk.setVisible(false);
            shakePop.btnCancel.setVisible(false);
            shakePop.shake();
        }

        checkYourPop(player, shakePop, null);
    }

    public void hideShakePop() {
        hidePop(shakePop, ((ShakePop)shakePop).btnList);
        shakePop = null;
    }

    /**
     * In MODE_PVP_BOT the bot's answer is deferred by a random 1000 to 4000 ms through
     * delayBotSelect.
     */
    public void showGoPop(Player player, boolean bot) {
        goPop = createGoStopPop(player);
        popQueue.add(goPop);
        bTouch = true;
        checkYourPop(player, goPop, "상대가 Go/Stop을 선택 중입니다.");

        if (bot) {
            if (gameMode == MenuField.MODE_PVP_BOT) {
                Act act = new Act() {
                    @Override
                    public void run() {
                        super.run();
                        yourPlayer.botDelaySelect();
                    }
                };
                int timer = UtilFunc.getRandom(1000, 4000);
                delayBotSelect(act, timer);
            }
        }
    }

    public void hideGoPop() {
        hidePop(goPop, ((GoPop)goPop).btnList);
        goPop = null;
    }

    /**
     * countTime on the act decides when the set delay has elapsed; updateBotDelay runs it then.
     */
    public void delayBotSelect(Act act, long ms) {
        act.setDelayTime(ms);
        delayBotSelect.add(act);
    }

    /**
     * Called every frame in every mode; a finished act runs once and is removed.
     */
    public void updateBotDelay() {
        ArrayList<Act> finishList = new ArrayList<>();
        for (int i = 0; i < delayBotSelect.size(); i++) {
            Act act = delayBotSelect.get(i);
            if (act.countTime()) {
                act.run();
                delayBotSelect.remove(act);
                finishList.add(act);
            }
        }
        delayBotSelect.removeAll(finishList);
    }

    /**
     * An opponent's popup (playerType 1) stays invisible with a waiting message shown; my own
     * popup gets a pop counter in the PvP modes.
     */
    public void checkYourPop(Player player, PopView popView, String text) {
        if (player.playerType == 1) {
            popView.setVisible(false);
            if (text != null) {
                menuController.showMessageField(text, 0);
            }
        } else {
            createPopCounter();
        }
    }

    /**
     * Undoes setPop: the popup buttons leave touch, buttons and focus are restored, curPop and
     * bTouch are cleared, the turn player is told to resume, and the counter and watch-yard button
     * are removed; the caller then nulls its own popup field, which isPop checks.
     */
    public void hidePop(View pop, ArrayList<View> btnList) {
        for (int i = 0; i < btnList.size(); i++) {
            View btn = btnList.get(i);
            removeTouch(btn);
        }
        enableAllBtn(true);
        curButton = preButton;
        preButton = null;
        curPop = null;
        bTouch = false;

        curTurn.stateWaitNotify();
        hidePopCounter();
        btnWatchYard.setVisible(false);
    }

    /**
     * Stops the counter's sound before dropping it.
     */
    public void hidePopCounter() {
        if (myCounter != null) {
            myCounter.stopSound();
        }
        myCounter = null;
    }

    public void setTouch(ArrayList<HandSlot> handSlots) {
        touchList.addAll(handSlots);
    }

    public void removeTouchList(ArrayList<View> touchList) {
        this.touchList.removeAll(touchList);
    }

    /**
     * All popups share the same 542x411 frame at 243,61.
     */
    public ShakePop createShakeView(Player player, BombSet bombSet, Act postAct) {
        ShakePop shakePop = new ShakePop(player, bombSet, postAct,
                243, 61, 542, 411, context);
        return shakePop;
    }

    /**
     * The gold label shows the stake formatted by UtilFunc.parseKrGold; the reserve-exit controls
     * exist only in PvP, bot and story modes, which drawReserveExit also checks.
     */
    public void createBase() {
        backView = new View(uiBitmaps.get("main_board.jpg"), 0, 0, 1280, 720, context);

        vGoldPoint = new View(null, 43, 90, 139, 36, context);
        vGoldPoint.setTextColor(165, 255, 68);
        vGoldPoint.setTextCenter("점당 " + UtilFunc.parseKrGold(goldPoint), 18);

        if (gameMode == MODE_PVP || gameMode == MODE_PVP_BOT ||
                gameMode == MODE_STORY) {
            createReserveExit();
        }
    }

    /**
     * Exit and cancel share one spot and only one is visible at a time; each toggles the other,
     * sets bReserveExit and the status view, and only MODE_PVP tells the peer.
     */
    public void createReserveExit() {
        btnReserveExit = new View(uiBitmaps.get("m_gameexitbt1.png"),
                1057, 306, 190, 68, context);
        btnReserveExit.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                if (gameMode == MODE_PVP) {
                    webClient.sendMsg("CLIENT", "OUT_RESERVE", "");
                }
                myStatusView.setVisible(true);
                btnReserveCancel.setVisible(true);
                btnReserveExit.setVisible(false);
                bReserveExit = true;
                myStatusView.showReserve();
            }
        });
        addTouch(btnReserveExit);

        btnReserveCancel = new View(uiBitmaps.get("m_gameexitbt2.png"),
                1057, 306, 190, 68, context);
        btnReserveCancel.setVisible(false);
        btnReserveCancel.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                if (gameMode == MODE_PVP) {
                    webClient.sendMsg("CLIENT", "OUT_CANCEL", "");
                }
                myStatusView.setVisible(false);
                btnReserveCancel.setVisible(false);
                btnReserveExit.setVisible(true);
                bReserveExit = false;
                myStatusView.hideReserve();
            }
        });
        addTouch(btnReserveCancel);


        // The status views are created only here, so they exist only in the modes that build the
        // reserve-exit controls.
        yourStatusView = new StatusView(895, 141, 128, 28);
        yourStatusView.setVisible(false);
        myStatusView = new StatusView(895, 366, 128, 28);
        myStatusView.setVisible(false);
    }

    /**
     * My panel sits at the lower right and the opponent's at the upper right; the pi-bak and
     * kwang-bak LEDs start hidden.
     */
    public void createMyInfo() {
        myInfoView = new InfoView(1027, 385, 250, 162, context);
        piBakMy = new View(uiBitmaps.get("led_pibak.png"), 720, 469, 84, 45, context);
        piBakMy.visible = false;
        kwBakMy = new View(uiBitmaps.get("led_kwangbak.png"), 35, 469, 84, 45, context);
        kwBakMy.visible = false;

        myUserInfo = ServerController.userInfo;
        myInfoView.setUserInfo(myUserInfo, myPlayer);
        myInfoView.setIcon(uiBitmaps.get("icon"+myUserInfo.data01.charNum+".png"));
    }

    public void createYourInfo() {
        yourInfoView = new InfoView(1027, 6, 250, 162, context);
        piBakYour = new View(uiBitmaps.get("led_pibak.png"), 720, 19, 84, 45, context);
        piBakYour.visible = false;
        kwBakYour = new View(uiBitmaps.get("led_kwangbak.png"), 35, 19, 84, 45, context);
        kwBakYour.visible = false;
    }

    public SelectPop createSelectPop(Player player, CardStack cardStack01, CardStack cardStack02, Card card01, Card card02) {
        SelectPop boardSelect = new SelectPop(player, cardStack01, cardStack02, card01, card02, 243, 61, 542, 411, context);
        return boardSelect;
    }

    /**
     * playerType 0 selects me and 1 the opponent; any other value leaves curInfoView null and the
     * next line throws.
     */
    public void shake(int playerType) {
        InfoView curInfoView = null;
        Player curPlayer = null;

        switch (playerType) {
            case 0:
                curInfoView = myInfoView;
                curPlayer = myPlayer;
                break;
            case 1:
                curInfoView = yourInfoView;
                curPlayer = yourPlayer;
                break;
        }

        // doSwitch flips the icon only when it is not already front, so repeated shakes keep it
        // showing.
        if (!curInfoView.iconShake.isFront()) {
            curInfoView.iconShake.doSwitch();
        }

        curInfoView.textShake.setTextCenter(curPlayer.ownController.shakeStr, 22);
    }

    /**
     * Same 0 or 1 mapping as shake, updating the puk count on that panel.
     */
    public void setPuk(int playerType, int pukCnt) {
        InfoView curInfoView = null;
        switch (playerType) {
            case 0:
                curInfoView = myInfoView;
                break;
            case 1:
                curInfoView = yourInfoView;
                break;
        }
        curInfoView.setPuk(pukCnt);
    }

    @Override
    public void update() {
        if (bCheckMsg) {
            checkWebMsg();
        }

        if (gameMode == MODE_SINGLE) {
            updateSingle();
        } else if (gameMode == MODE_STORY) {
            updateStory();
        } else if (gameMode == MODE_PVP) {
            updatePvP();
            updateCounter();
            updateWatchDog();
        } else if (gameMode == MODE_PVP_BOT) {
            updatePvP();
            updateCounter();
            updateWatchDog();
        }

        updateDeckFocus();
        updateBotDelay();
    }

    public void updateWatchDog() {
        if (watchDog != null) {
            watchDog.update();
        }
    }

    public void updateCounter() {
        if (myCounter != null) {
            myCounter.update();
        }

        if (yourCounter != null) {
            yourCounter.update();
        }
    }

    /**
     * While a popup is open only it updates, which freezes card animations and the dealer; effects
     * keep running either way.
     */
    public void updatePvP() {
        updatePostAct();
        if (curPop != null) {
            updatePop();
        } else {
            aniController.update();
            dealer.update();
        }
        effectController.update();
    }

    public void updateSingle() {
        updatePostAct();
        if (curPop != null) {
            updatePop();
        } else {
            aniController.update();
            dealer.update();
        }
        effectController.update();
    }

    /**
     * Same as the other modes plus the story character's talk animation.
     */
    public void updateStory() {
        updatePostAct();
        if (curPop != null) {
            updatePop();
        } else {
            aniController.update();
            dealer.update();
        }
        effectController.update();
        updateStoryChar();
    }

    public long preGoTime;
    /**
     * Once bStartGoCnt is set, the first call records a start time and goPop becomes visible after
     * more than 2000 ms.
     */
    public void updateGoPopCount() {
        if (bStartGoCnt) {
            long curTime = System.currentTimeMillis();
            if (preGoTime == 0) {
                preGoTime = curTime;
            }
            long elapsedTime = curTime - preGoTime;
            if (elapsedTime > 2000) {
                bStartGoCnt = false;
                goPop.setVisible(true);
            }
        }
    }

    public void updateStoryChar() {
        if (storyChar.visible) {
            storyChar.update();
        }
    }

    /**
     * Runs due actions only while no popup is open, so a delayed robot move or message waits for
     * the popup to close.
     */
    public void updatePostAct() {
        if (curPop == null) {
            for (int i = 0; i < postList.size(); i++) {
                Act act = postList.get(i);
                if (act.countTime()) {
                    act.run();
                    postList.remove(act);
                }
            }
        }
    }

    public void updatePop() {
        if (curPop != null) {
            curPop.update();
        }
    }

    /**
     * The first call after setDeckFocus records the time, and the focus then toggles every time
     * more than 800 ms pass, for example hidden at about 801 ms and shown again at about 1602 ms.
     */
    public void updateDeckFocus() {
        if (curDeckFocus != null) {
            long curTime = System.currentTimeMillis();
            if (preDeckTime == 0) {
                preDeckTime = curTime;
            }

            long elapseTime = curTime - preDeckTime;

            if (elapseTime > deckFocusTime) {
                curDeckFocus.setVisible(!curDeckFocus.visible);
                preDeckTime = curTime;
            }
        }
    }

    /**
     * If either hand holds a bundle of four the game is already over; otherwise the first player
     * takes the initial pickup and play goes to the robot when the opponent starts in story,
     * single or bot mode, or after the opponent has left PvP.
     */
    public void startTurn() {
        bCheckMsg = true;
        boolean bBundleFour = checkBundleFour();
        if (!bBundleFour) {
            if (firstPlayer == 0) {
                curTurn = myPlayer;
            } else {
                curTurn = yourPlayer;
            }

            curTurn.startFirstGet();

            readyTurn(firstPlayer);
            if ((gameMode == MODE_STORY || gameMode == MODE_SINGLE) && firstPlayer == 1) {
                startRobot(false);
            } else if (gameMode == MODE_PVP && bRoomMateOut) {
                startRobot(false);
            } else if (gameMode == MODE_PVP_BOT && firstPlayer == 1) {
                startRobot(true);
            }
        }
    }

    /**
     * Returns true when the game was ended here: the only holder wins with result 6 or 7 and
     * endType 2, and when both hold a bundle the first player wins.
     */
    public boolean checkBundleFour() {
        boolean res = true;

        if (myPlayer.checkBundleFour() && !yourPlayer.checkBundleFour()) {
            endGame(myPlayer, 6, 2);
        } else if (!myPlayer.checkBundleFour() && yourPlayer.checkBundleFour()) {
            endGame(yourPlayer, 7, 2);
        } else if (myPlayer.checkBundleFour() && yourPlayer.checkBundleFour()) {
            if (firstPlayer == 0) {
                endGame(myPlayer, 6, 2);
            } else {
                endGame(yourPlayer, 7, 2);
            }
        } else {
            res = false;
        }
        return res;
    }

    /**
     * On my turn touch is enabled and incoming messages are not read; on the opponent's turn
     * messages are read so their THROW can arrive; the other player is blocked and a turn counter
     * starts in the PvP modes.
     */
    public void readyTurn(int playerType) {
        switch (playerType) {
            case 0:
                bTouch = true;
                curTurn = myPlayer;
                setDeckFocus(myDeckFocus);
                yourPlayer.stateBlock();
                bCheckMsg = false;
                curTurn.readyTurn();
                createMyCounter();
                break;
            case 1:
                curTurn = yourPlayer;
                setDeckFocus(yourDeckFocus);
                myPlayer.stateBlock();
                bCheckMsg = true;
                curTurn.readyTurn();
                createYourCounter();
                break;
        }
    }

    /**
     * At most one watchdog runs; on time-over the user data is uploaded and the opponent is
     * treated as gone, with isWatchDog true so no report is sent.
     */
    public void startWatchDog() {
        if (watchDog == null) {
            watchDog = new WatchDog(context);
            watchDog.setTimeOver(new Act(){
                @Override
                public void run() {
                    super.run();

                    Log.i(TAG, "WatchDog 에 의해서 방을 나갑니다.");
                    ServerController.getInstance(null).putUserData(null, "watchDog 발동");

                    onRoomMateOut(true);
                }
            });
            watchDog.start();
        }
    }

    /**
     * Dropping the reference is enough, since updateWatchDog only ticks a non-null watchdog.
     */
    public void stopWatchDog() {
        Log.i(TAG, "stopWatchDog");
        watchDog = null;
    }

    @Override
    public void onPause() {
        pauseTime = System.currentTimeMillis();
        Log.e(TAG, "onPause " + pauseTime);
    }

    /**
     * Compares the pause length with WatchDog.durationTime; for example a pause from 10,000 ms to
     * 35,000 ms lasts 25,000 ms and sets bPausedLate if that is at least the duration.
     */
    @Override
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        long elapseTime = resumeTime - pauseTime;
        Log.e(TAG, "onResume elapseTime:" + elapseTime);

        if (elapseTime >= WatchDog.durationTime) {
            Log.e(TAG, "내가 홈화면으로 나간 후, 20초 이상되었습니다.");
            bPausedLate = true;
        }
    }

    public void clearPausedLate() {
        pauseTime = 0;
        resumeTime = 0;
        bPausedLate = false;
    }

    /**
     * player is the one whose turn just ended; after both have played at least once the mission is
     * created, and in PvP only the room leader creates it and sends the number, while the other
     * side builds it on MISSION_INFO.
     */
    public void switchTurn(Player player) {
        if (!bCreatedMission && yourPlayer.turnCnt >= 1 && myPlayer.turnCnt >= 1) {
            bCreatedMission = true;
            if (gameMode == MODE_PVP) {
                if (webClient.bRoomLeader) {
                    int randIdx = UtilFunc.getRandom(0, 11);
                    // Offsets the random index by one so that focusNum starts at 1, matching the
                    // mission numbers createMission expects.
                    int focusNum = randIdx + 1;
                    createMission(focusNum);
                    webClient.sendMsg("CLIENT", "MISSION_INFO", focusNum + "");
                }
            } else {
                int randIdx = UtilFunc.getRandom(0, 11);
                int focusNum = randIdx + 1;
                createMission(focusNum);
            }
        }

        // Robot-driven games continue at once; in PvP, after my turn the watchdog watches for the
        // opponent's reply while their turn starts, and after theirs it is my turn.
        if (gameMode == MODE_SINGLE || gameMode == MODE_STORY || bRoomMateOut || bOnPause) {
            startRobot(player.playerType, false);
        } else if (gameMode == MODE_PVP_BOT) {
            startRobot(player.playerType, true);
        } else if (player.playerType == 0) {
            startWatchDog();
            readyTurn(1);
        } else {
            readyTurn(0);
        }
    }

    /**
     * Defers the robot's first move by delayPutYour through postList; the tag carries whether its
     * card is put with a random delay.
     */
    public void startRobot(boolean bRandDelay) {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();

                Log.i(TAG, "startRobot");

                boolean bRand = (boolean)pollTag();
                readyTurn(1);
                putYourCard(bRand);
            }
        };

        act.addTag(bRandDelay);
        postAct(act, delayPutYour);
    }


    /**
     * After my turn the robot plays; after the robot's turn it plays once more only when it just
     * put a bonus card, otherwise it is my turn.
     */
    public void startRobot(int playerType, boolean bRandDelay) {
        if (playerType == 0) {
            readyTurn(1);
            putYourCard(bRandDelay);
        } else {
            if (bPreBonus) {
                bPreBonus = false;
                readyTurn(1);
                putYourCard(bRandDelay);
            } else {
                readyTurn(0);
            }
        }
    }

    /**
     * The act is not run here; updatePostAct runs it once the delay has elapsed and no popup is
     * open.
     */
    public void postAct(Act act, long ms) {
        act.setDelayTime(ms);
        postList.add(act);
    }

    /**
     * endType 1, 2, 4 and 5 show a result message that runs the transition after 2000 ms; any
     * other type, such as 3 from setGoStop, is posted with the same delay; both counters stop at
     * once.
     */
    public void endGame(Player endPlayer, int gameResult, int endType) {
        Log.i(TAG, "endGame gameResult : " + gameResult + "endType : " + endType);

        bEndGame = true;

        String resultStr = null;

        switch (endType) {
            case 1:
                resultStr = resourceManager.getString(R.string.field_result_tripuk);
                break;

            case 2:
                if (endPlayer == myPlayer) {
                    resultStr = resourceManager.getString(R.string.field_result_bundle) + "승!";
                } else {
                    resultStr = resourceManager.getString(R.string.field_result_bundle) + "패!";
                }
                break;

            case 4:
                if (endPlayer == myPlayer) {
                    resultStr = "세번 '뻑' 승!";
                } else {
                    resultStr = "세번 '뻑' 패!";
                }
                break;

            case 5:
                resultStr = resourceManager.getString(R.string.field_result_draw);
                break;
        }

        effectController.startEffect("stop", true);
        int[] soundArr = new int[] {
            SoundController.SOUND_STOP_01,
            SoundController.SOUND_STOP_02
        };
        int soundId = UtilFunc.getRandomSound(soundArr);
        soundController.play(soundId);
        hideCounter(0);
        hideCounter(1);

        Act act = new Act() {
            @Override
            public void run() {
                super.run();

                // Winner, result code and end type arrive as tags, in the order of the params
                // array built below.
                Object[] inputParams = getTags();

                HashMap<String, Object> paramMap = new HashMap<>();

                paramMap.put("goldPoint", goldPoint);
                paramMap.put("myPlayer", myPlayer);
                paramMap.put("yourPlayer", yourPlayer);

                paramMap.put("winPlayer", inputParams[0]);
                paramMap.put("gameResult", inputParams[1]);
                paramMap.put("resultType", inputParams[2]);
                paramMap.put("yourUserInfo", yourUserInfo);
                paramMap.put("gameMode", gameMode);
                paramMap.put("selectLayer", curLayer);
                paramMap.put("firstPlayer", firstPlayer);
                paramMap.put("bRoomMateOut", bRoomMateOut);
                paramMap.put("bReserveExit", bReserveExit);
                paramMap.put("bWith", bWith);
                // The result menu gets its own map with both players, the opponent info and flags
                // such as bRoomMateOut and bReserveExit; a pending stop message is sent after the
                // switch.
                MenuController.startMenu(menuField, MenuResult.getInstance(context), paramMap);
                Log.i(TAG, "start MenuResult 에 진입");

                checkStopMsg();
            }
        };

        Object[] params = new Object[3];
        params[0] = endPlayer;
        params[1] = gameResult;
        params[2] = endType;

        act.setTags(params);

        if (resultStr != null) {
            MenuController.getInstance(null).showMessage(resultStr, act, 2000);
        } else {
            postAct(act, 2000);
        }
    }

    public void drawStoryChar(float[] canvas) {
        storyChar.draw(canvas);
    }

    /**
     * Painter's order: board, focus, panels, yard, deck, players and badges, then animations,
     * effects and popups last, so the popups cover everything.
     */
    public void drawSingle(float[] canvas) {
        drawBase(canvas);
        drawDeckFocus(canvas);
        drawInfo(canvas);
        yard.draw(canvas);
        dealer.draw(canvas);
        drawBak(canvas);
        drawTotalScore(canvas);
        myPlayer.draw(canvas);
        yourPlayer.draw(canvas);
        drawMission(canvas);
        drawScoreCnt(canvas);
        drawUpperFocus(canvas);

        aniController.draw(canvas);
        effectController.draw(canvas);
        drawPop(canvas);
    }

    /**
     * Story mode draws the character after the popup, so the character is on top.
     */
    public void drawStory(float[] canvas) {
        drawBase(canvas);
        drawDeckFocus(canvas);
        drawInfo(canvas);
        yard.draw(canvas);
        dealer.draw(canvas);
        drawBak(canvas);
        drawTotalScore(canvas);
        myPlayer.draw(canvas);
        yourPlayer.draw(canvas);
        drawScoreCnt(canvas);
        drawMission(canvas);
        drawUpperFocus(canvas);

        drawReserveExit(canvas);

        aniController.draw(canvas);
        effectController.draw(canvas);
        drawPop(canvas);
        drawStoryChar(canvas);
    }

    @Override
    public void draw(float[] canvas) {
        if (gameMode == MODE_SINGLE) {
            drawSingle(canvas);
        } else if (gameMode == MODE_STORY) {
            drawStory(canvas);
        } else if (gameMode == MODE_PVP) {
            drawPvP(canvas);
        } else if (gameMode == MODE_PVP_BOT) {
            drawPvP(canvas);
        }
        drawCounter(canvas);
    }

    public void drawReserveExit(float[] canvas) {
        if (gameMode == MODE_PVP || gameMode == MODE_PVP_BOT ||
                gameMode == MODE_STORY) {
            btnReserveExit.draw(canvas);
            btnReserveCancel.draw(canvas);
            yourStatusView.draw(canvas);
            myStatusView.draw(canvas);
        }
    }

    /**
     * playerType 0 clears my counter and stops its sound; any other value clears the opponent's.
     */
    public void hideCounter(int playerType) {
        if (playerType == 0) {
            if (myCounter != null) {
                myCounter.stopSound();
            }
            myCounter = null;
        } else {
            yourCounter = null;
        }
    }

    public void drawCounter(float[] canvas) {
        if (myCounter != null) {
            myCounter.draw(canvas);
        }
        if (yourCounter != null) {
            yourCounter.draw(canvas);
        }
    }

    /**
     * Unlike story mode, the reserve-exit controls are drawn under the players here.
     */
    public void drawPvP(float[] canvas) {
        drawBase(canvas);
        drawDeckFocus(canvas);
        drawInfo(canvas);
        yard.draw(canvas);
        dealer.draw(canvas);
        drawBak(canvas);
        drawTotalScore(canvas);
        drawReserveExit(canvas);
        myPlayer.draw(canvas);
        yourPlayer.draw(canvas);
        drawMission(canvas);
        drawScoreCnt(canvas);
        drawUpperFocus(canvas);

        aniController.draw(canvas);
        effectController.draw(canvas);
        drawPop(canvas);
    }

    public void drawInfo(float[] canvas) {
        myInfoView.draw(canvas);
        yourInfoView.draw(canvas);
    }

    public void drawDeckFocus(float[] canvas) {
        if (curDeckFocus != null) {
            curDeckFocus.draw(canvas);
        }
    }

    /**
     * My mission marks, card arrows and bomb-shake marks are drawn above the score badges.
     */
    public void drawUpperFocus(float[] canvas) {
        myPlayer.drawMissionMark(canvas);
        myPlayer.drawCardArrow(canvas);
        myPlayer.drawBombShake(canvas);
    }

    public void drawMission(float[] canvas) {
        if (missionBoard != null) {
            missionBoard.draw(canvas);
        }
    }

    public void drawBak(float[] canvas) {
        piBakMy.draw(canvas);
        kwBakMy.draw(canvas);

        piBakYour.draw(canvas);
        kwBakYour.draw(canvas);
    }

    public void drawBase(float[] canvas) {
        backView.draw(canvas);
        vGoldPoint.draw(canvas);
    }

    /**
     * Each badge is drawn only when its player has a nonzero count for it.
     */
    public void drawScoreCnt(float[] canvas) {
        drawPiCnt(canvas);
        drawDanCnt(canvas);
        drawAniCnt(canvas);
        drawKwCnt(canvas);
    }

    public void drawKwCnt(float[] canvas) {
        if (myPlayer.ownController.kwScore > 0) {
            kwScoreMy.draw(canvas);
        }
        if (yourPlayer.ownController.kwScore > 0) {
            kwScoreYour.draw(canvas);
        }
    }


    public void drawAniCnt(float[] canvas) {
        if (myPlayer.ownController.aniScore > 0) {
            aniScoreMy.draw(canvas);
        }
        if (yourPlayer.ownController.aniScore > 0) {
            aniScoreYour.draw(canvas);
        }
    }

    public void drawTotalScore(float[] canvas) {
        scoreMy.draw(canvas);
        scoreYour.draw(canvas);
    }

    public void drawDanCnt(float[] canvas) {
        if (myPlayer.ownController.danScore > 0) {
            danScoreMy.draw(canvas);
        }
        if (yourPlayer.ownController.danScore > 0) {
            danScoreYour.draw(canvas);
        }
    }

    public void drawPiCnt(float[] canvas) {
        if (myPlayer.ownController.piCardList.size() != 0) {
            piCntMy.draw(canvas);
        }
        if (yourPlayer.ownController.piCardList.size() != 0) {
            piCntYour.draw(canvas);
        }
    }

    /**
     * The watch-yard button is drawn only alongside a popup.
     */
    public void drawPop(float[] canvas) {
        if (curPop != null) {
            curPop.draw(canvas);
            btnWatchYard.draw(canvas);
        }
    }

    /**
     * At most one message is handled per call, so a burst of messages is spread over several
     * frames.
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

    @Override
    public void check() {
        if (isFinishAni() && !popQueue.isEmpty()) {
            curPop = popQueue.remove(0);
            setPop(curPop);
        } else {
            dealer.check();
            aniController.check();
            myPlayer.check();
            yourPlayer.check();
        }
        if (curTurn != null && isFinishAni() && !isPop()) {
            curTurn.notifyFinishAni();
        }
    }

    @Override
    public boolean isPop() {
        boolean res = false;
        if (gugPop != null || goPop != null || selectPop != null || shakePop != null) {
            res = true;
        }
        return res;
    }

    /**
     * True when no animation is running and either no effect is active or the only one is flagged
     * isSecondTak and almost over; the final expression is just bAni and bEffect.
     */
    public boolean isFinishAni() {
        boolean bAni;
        if (aniController.aniEmpty()) {
            bAni = true;
        } else {
            bAni = false;
        }

        boolean bEffect;
        if (!effectController.isEmpty()) {
            Effect effect = effectController.effectList.get(0);
            if (effectController.effectList.size() == 1 && effect.isSecondTak) {
                if (effect.almostEnd()) {
                    bEffect = true;
                } else {
                    bEffect = false;
                }
            } else {
                bEffect = false;
            }
        } else {
            bEffect = true;
        }
        return bAni ? bEffect ? true : false : false;
    }

    public void checkMission() {
        if (missionBoard != null) {
            ArrayList<Card> oriCard = cardController.oriList;
            ArrayList<Card> missionCards = missionBoard.curMission.cardList;

            for (int i = 0; i < missionCards.size(); i++) {
                Card missionCard = missionCards.get(i);
                Card card = oriCard.get(missionCard.number - 1);
                if (card.curGroup == 2) {
                    if (card.player.playerType == 0) {
                        missionBoard.arrowDown(i, card.number);
                    } else {
                        missionBoard.arrowUp(i, card.number);
                    }
                }
            }
            checkMissionSuccess();
            missionBoard.calCompleteValue(yourPlayer);
            missionBoard.calCompleteValue(myPlayer);
        }
    }

    /**
     * Queues an AniSet that spreads the completed cards across the screen center at 1.5 scale
     * behind a full-screen backdrop; only card numbers are kept, and new Card objects are built so
     * the owned cards stay in place.
     */
    public void animateCompleteOwn(ArrayList<Card> cardList, String effectName, int soundId) {
        AniSet aniSet = new AniSet() {
            @Override
            public void run() {
                super.run();

                duration = 40;

                Object[] params = getTags();
                int[] cardNumArr = (int[]) params[0];
                String effectName = (String) params[1];
                int soundId = (int) params[2];

                ArrayList<Card> newList = new ArrayList<>();

                float scale = 1.5f;
                int oriWidth = 122;
                int oriHeight = 180;

                // A 122x180 card at scale 1.5 is 183x270 before the surface scale factors, and
                // startX and startY center it on the surface.
                float scaleWidth = oriWidth * scale * Define.scaleX;
                float scaleHeight = oriHeight * scale * Define.scaleY;

                float startX = Define.surfaceWidthHalf - scaleWidth/2;
                float startY = Define.surfaceHeightHalf - scaleHeight/2;

                for (int i = 0; i < cardNumArr.length; i++) {
                    int i1 = cardNumArr[i];

                    Card card = new Card(i1, 0, 0, oriWidth, oriHeight, context);
                    card.setPosition(startX, startY);
                    card.setFrontSide();
                    card.setScale(scale);

                    newList.add(card);
                }

                // Three cards sit at offsets minus d, 0 and plus d with d of 180 times scaleX; any
                // other count takes the five-card layout, which reads indices 0 to 4.
                if (newList.size() == 3) {
                    float divide = 3f;
                    float distance = 180f * Define.scaleX;

                    Animation leftAni = new Animation(startX - distance, startY, duration,scale, divide, 0);
                    leftAni.speedChange = true;
                    aniController.addAnimation(newList.get(0), leftAni, null, false);

                    Animation centerAni = new Animation(startX, startY, duration, scale, divide,0);
                    centerAni.speedChange = true;
                    aniController.addAnimation(newList.get(1), centerAni, null, false);

                    Animation rightAni = new Animation(startX + distance, startY, duration, scale, divide,0);
                    rightAni.speedChange = true;
                    aniController.addAnimation(newList.get(2), rightAni, null, false);

                    View back = new View(uiBitmaps.get("dan_effect.png"), 2, 2,
                            1278, 718, context);
                    Animation backAni = new Animation(back.x, back.y, duration, 1, 0);
                    aniController.addAnimation(back, backAni, null, false);

                    effectController.startEffect(effectName, true);
                    soundController.play(soundId);
                } else {
                    float divide = 3f;
                    float distance01 = 180f * Define.scaleX;
                    float distance02 = distance01 * 2;

                    Animation leftAni02 = new Animation(startX - distance02, startY, duration, scale, divide, 0);
                    leftAni02.speedChange = true;
                    aniController.addAnimation(newList.get(0), leftAni02, null, false);

                    Animation leftAni = new Animation(startX - distance01, startY, duration, scale, divide, 0);
                    leftAni.speedChange = true;
                    aniController.addAnimation(newList.get(1), leftAni, null, false);

                    Animation centerAni = new Animation(startX, startY, duration, scale, divide, 0);
                    centerAni.speedChange = true;
                    aniController.addAnimation(newList.get(2), centerAni, null, false);

                    Animation rightAni = new Animation(startX + distance01, startY, duration, scale, divide, 0);
                    rightAni.speedChange = true;
                    aniController.addAnimation(newList.get(3), rightAni, null, false);

                    Animation rightAni02 = new Animation(startX + distance02, startY, duration, scale, divide, 0);
                    rightAni02.speedChange = true;
                    aniController.addAnimation(newList.get(4), rightAni02, null, false);

                    View back = new View(uiBitmaps.get("dan_effect.png"), 2, 2,
                            1278, 718, context);
                    Animation backAni = new Animation(back.x, back.y, duration, 1, 0);
                    aniController.addAnimation(back, backAni, null, false);

                    effectController.startEffect(effectName, true);
                    soundController.play(soundId);
                }
            }
        };

        // Card numbers go in as tags so the AniSet can rebuild the cards when it runs.
        int[] cardNumArr = new int[cardList.size()];

        for (int i = 0; i < cardNumArr.length; i++) {
            cardNumArr[i] = cardList.get(i).number;
        }

        Object[] params = new Object[]{cardNumArr, effectName, soundId};
        aniSet.setTags(params);
        aniController.aniSetQueue.add(aniSet);
    }

    /**
     * Only mission type 0 is judged: cards split between both players fail it, and one player
     * holding all cardCnt succeeds, so with cardCnt 3, a 3 to 0 split succeeds and 2 to 1 fails.
     */
    public void checkMissionSuccess() {
        int yourMissionCnt = yourPlayer.missionCards.size();
        int myMissionCnt = myPlayer.missionCards.size();
        int totalCnt = missionBoard.curMission.cardCnt;
        int missionType = missionBoard.curMission.type;

        if (missionType == 0) {
            if (yourMissionCnt > 0 && myMissionCnt > 0) {
                missionBoard.showFail();
            } else if (yourMissionCnt == totalCnt || myMissionCnt == totalCnt) {
                missionBoard.showSuccess();
            }
        }
    }

    /**
     * Story mode puts immediately; other modes defer through postList, either by delayPutYour or
     * by a random 0 to 4000 ms.
     */
    public void putYourCard(boolean bRandDelay) {
        Log.i(TAG, "putYourCard");
        if (gameMode == MODE_STORY) {
            putYourCard();
        } else {
            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    putYourCard();
                }
            };

            if (bRandDelay) {
                int time = UtilFunc.getRandom(0, 4000);
                postAct(act, time);
            } else {
                postAct(act, delayPutYour);
            }
        }
    }

    /**
     * The robot prefers the card getBlueGreyCard returns and otherwise asks trickPutCard; a bonus
     * card sets bPreBonus so the robot plays again.
     */
    public void putYourCard() {
        Card card = yourPlayer.handController.getBlueGreyCard();

        if (card == null) {
            card = trickPutCard();
        }

        if (card != null) {
            if (!card.isBonus()) {
                yourPlayer.putCard(card, false);
            } else {
                yourPlayer.putCard(card, false);
                bPreBonus = true;
            }
        }
    }

    /**
     * Used when my turn timer expires: it falls back to the first hand slot when getBlueGreyCard
     * returns none.
     */
    public void putMyCard() {
        Card card = myPlayer.handController.getBlueGreyCard();

        if (card == null) {
            card = myPlayer.handController.getHandSlots().get(0).card;
        }

        myPlayer.putCard(card, true);
    }

    /**
     * Draws 0 to 99 and triggers the trick when below putProb, so a putProb of 30 triggers on
     * draws 0 to 29; otherwise the first slot's card is played.
     */
    public Card trickPutCard() {
        HandSlot slot = yourPlayer.handController.getHandSlots().get(0);

        int value = UtilFunc.getRandom(0, 99);
        Card trickCard;
        if (value < yourPlayer.putProb) {
            Log.i(TAG, "put 발동");
            trickCard = getPutTrick(slot);
        } else {
            trickCard = slot.card;
        }
        return trickCard;
    }

    /**
     * With no series card found on the yard, or an empty yard list, the slot's own card is used;
     * an empty list returns null, which putYourCard skips.
     */
    public Card getPutTrick(HandSlot handSlot) {

        ArrayList<Card> cardList = yard.createCenterCard();
        Card trickCard = null;
        if (!cardList.isEmpty()) {
            trickCard = yard.getSeriesCard(cardList);
            if (trickCard == null) {
                Log.i(TAG, "put trick 패 없음");
                trickCard = handSlot.card;
            } else {
                Card handCard = handSlot.card;

                // swap the hand card with the matching yard card
                int trickIdx = yard.centerStack.indexOf(trickCard);
                float trickX = trickCard.x;
                float trickY = trickCard.y;
                handSlot.setCard(trickCard);

                handCard.setPosition(trickX, trickY);
                yard.centerStack.add(trickIdx, handCard);
                yard.centerStack.remove(trickCard);
                handCard.setScale(Define.SCALE_YARD);
            }
        }
        return trickCard;
    }

    /**
     * Scans from the end of touchList so the last view added, the one drawn on top, wins a touch
     * over overlapping views.
     */
    public View getTouchedView(MotionEvent motionEvent) {
        View touchedView = null;

        for (int i = touchList.size() - 1; i >= 0; i--) {
            View view = touchList.get(i);
            if (view.visible && view.selectable) {
                if (view.isTouched(motionEvent.getX(), motionEvent.getY())) {
                    touchedView = view;
                    Log.i("activate", "view:" + view);
                    break;
                }
            }
        }
        return touchedView;
    }

    @Override
    public View onTouch(MotionEvent motionEvent) {
        boolean enable = false;
        View view = null;
        View touchedView = getTouchedView(motionEvent);

        // Normal input is allowed only on my turn in curState 1 with my focus showing, bTouch set
        // and no bonus block; the reserve buttons work at any time.
        if (curTurn != null && curTurn.curState == 1
                && curDeckFocus == myDeckFocus && bTouch && !bBonusBlock) {
            enable = true;
        } else if (touchedView != null && (touchedView == btnReserveExit || touchedView == btnReserveCancel)) {
            enable = true;
        }
        if (enable) {
            view = super.onTouch(motionEvent);
        }

        // After a handled touch on a card with no popup open, bTouch is cleared so a second card
        // cannot be played before the turn returns; button touches keep it on.
        if (view != null) {
            if (view == btnReserveExit || view == btnReserveCancel || view == btnWatchYard) {
                bTouch = true;
            } else {
                if (curPop == null) {
                    bTouch = false;
                } else {
                    bTouch = true;
                }
            }
        }
        return view;
    }

    /**
     * Picks the character and dialogue textures from the already loaded texture map by layer
     * number.
     */
    public void loadStory(int layerNum) {
        bmpChar = textureManager.textureMap.get("stortmode_tower_selected_char_"+layerNum+".png");
        bmpTalkBack = textureManager.textureMap.get("stortmode_dialogue_ingame.png");
    }

    public static void log(String str) {
        Log.i(TAG, str);
    }

    @Override
    public void destroy() {
        super.destroy();

        aniController.clearAniList();
        effectController.clear();

        missionBoard = null;
        paramMap.clear();
        bPausedLate = false;
        uiBitmaps.clear();

        clearPausedLate();

        menuController.statusBar.setSelectable(true);
        stopWatchDog();

        System.gc();
    }

    /**
     * Sends the pending SELECT 1 once and clears the flag so it is not repeated.
     */
    public void checkStopMsg() {
        if (bStopMsg) {
            sendMsgSelect(1);
            bStopMsg = false;
        }
    }

    public void recycleUi() {
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    /**
     * Frees the UI textures, the story textures in story mode, and the card controller's
     * resources.
     */
    public void recycleBitmaps() {
        recycleUi();

        if (gameMode == MODE_STORY) {
            recycleStory();
        }
        cardController.destroy();
        System.gc();
    }

    public void recycleStory() {
        textureManager.deleteText(bmpChar);
        textureManager.deleteText(bmpTalkBack);
    }

    /**
     * Uses the application context so the shared instance does not keep an Activity alive.
     */
    public static MenuField getInstance(Context context) {
        if (menuField == null) {
            menuField = new MenuField(context.getApplicationContext());
        }
        return menuField;
    }
}
