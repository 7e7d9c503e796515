/*
 * Runs the screen shown after a go-stop round ends. init reads the finished round from the
 * parameter map, moves gold between the two players and records history, quests, experience and
 * ranking, then builds a win/lose or draw popup. The layout framework calls update, draw and check
 * each frame; update branches by game mode, handling network messages, the watchdog and the
 * countdown counter in PvP modes, or the story character and reward view in story mode. The player
 * then either leaves through onBtnExit to a story, select or charge menu, or plays again: in
 * network play both sides exchange RETRY, the room leader shuffles and sends a card order, and
 * both sides rebuild the deal with parseShuffledCard before startField reopens the field. One
 * shared instance comes from getInstance, so flags such as bOnExit and bRetryStart carry over
 * between rounds until init or destroy resets them.
 */
package zennodex.mobile.gostop.menu.result;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.Counter;
import zennodex.mobile.gostop.menu.field.Dealer;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.StoryChar;
import zennodex.mobile.gostop.menu.field.WatchDog;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.menu.order.MenuOrder;
import zennodex.mobile.gostop.menu.quest.Quest;
import zennodex.mobile.gostop.menu.result.entity.DrawPop;
import zennodex.mobile.gostop.menu.result.entity.ResultPop;
import zennodex.mobile.gostop.menu.result.entity.RewardAdvance;
import zennodex.mobile.gostop.menu.result.entity.RewardTrophy;
import zennodex.mobile.gostop.menu.result.entity.RewardView;
import zennodex.mobile.gostop.menu.result.entity.WinLosePop;
import zennodex.mobile.gostop.menu.select.MenuSelect;
import zennodex.mobile.gostop.menu.story.ItemLayer;
import zennodex.mobile.gostop.menu.story.MenuStory;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.StoryDesign;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.user.Data02;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.CalDefine;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Result layout handed out as a lazily created singleton; init must run before update or draw,
 * because curResult, gold and the players are only assigned there.
 */
public class MenuResult extends Layout {

	public static String TAG = "MenuResult";
	
	public MenuController menuController;
	public SoundController soundController;
	public AnimationController aniController;
	ServerController serverController;
	public FireBaseManager fireBaseManager;

	public int gameResult;
	public UserInfo myUserInfo;
	public UserInfo yourUserInfo;
	public CardController cardController;
	public WinLosePop boardResult;
	public DrawPop resultEqual;
	public ResultPop curResult;
	public Dealer dealer;
	public Player myPlayer;
	public Player yourPlayer;
	public Player winPlayer;
	public long goldPoint;
	public long gold;
	public long acquireGold; // 이벤트 적립분을 뺀 실제 획득 금화
	public WebClient webClient;
	
	/**
	 * Static texture-id maps keyed by file name: uiBitmaps is filled by loadBitmaps and emptied by
	 * destroy and recycleUi, storyBitmaps is filled by loadStoryBitmaps and emptied by
	 * recycleStory.
	 */
	public static HashMap<String, Integer> uiBitmaps = new HashMap<>();
	public static HashMap<String, Integer> storyBitmaps = new HashMap<>();
	public HashMap<String,Integer> popBitmaps; // 팝업
	public String uiPath = "image/5_gameresult";
	public String storyPath = "image/5_gameresult_story";
	public ArrayList<String> uiNames;
	public ArrayList<String> storyNames;
	public RewardTrophy rewardTrophy;
	public RewardAdvance rewardAdvance;
	public RewardView rewardView;
	public ItemLayer tryLayer;
	public StoryChar storyChar;
	public int bmpChar;
	public int bmpTalkBack;
	public Counter counter;
	public int gameMode;
	public WatchDog watchDog;
	public UserInfo userInfo;
	public Data02 questData;
	public StoryDesign storyDesign;
	/**
	 * Frames the story character has been updated while visible; once it reaches charShowMax,
	 * updateStoryChar hides the character and resets this to zero.
	 */
	public int charShowCnt;
	public int charShowMax = 40;
	public boolean bDrawReward = false;
	public boolean bStoryClear = false;
	public boolean bStoryAllClear = false;
	public boolean bRoomMateOut;
	/**
	 * Read from the parameter map and only logged within this class.
	 */
	public int resultType;
	public int firstPlayer;
	public int retryFirst = -1; // 다시하기 시 선 플레이어
	/**
	 * Delayed actions that check runs once countTime reports their delay has passed; finishActList
	 * collects the ones that ran so they are removed after the index loop rather than during it.
	 */
	public ArrayList<Act> postActList = new ArrayList<>();
	public ArrayList<Act> finishActList = new ArrayList<>();
	public boolean bReserveExit;
	public boolean bOnExit = false; // 나가기 처리 중
	public boolean bRetryStart = false;
	public boolean bMyGoldEmpty; // 나의 골드가 올인되었는지 체크
	public Context context;
	/**
	 * Built by onRoomOut; once the opponent has left, it replaces the retry button's action and
	 * opens the select menu with retryOther set.
	 */
	public Act retryOtherUser;
	public boolean bRetryYour; 	// 상대의 리트라이 요청을 받았는지
	public boolean bRetryMy; 	// 본인이 리트라이를 요청했는지

	public static final int TYPE_RESULT_TRIPUK_CONN = 1;
    public static final int TYPE_RESULT_BUNDLE = 2;
    public static final int TYPE_RESULT_STOP = 3;
    public static final int TYPE_RESULT_TRIPUK = 4;
	
	/**
	 * Values of gameResult; createBase treats every value other than DRAW as a win/lose board, and
	 * setQuest counts every value other than WIN or LOSE under the draw quest.
	 */
	public static final int GAME_RESULT_DRAW = 5;
	public static final int GAME_RESULT_WIN = 6;
	public static final int GAME_RESULT_LOSE = 7;
	public HashMap<String, Object> paramMap;
	/**
	 * Shared instance returned by both getInstance overloads, and passed as the menu being left
	 * whenever this class calls MenuController.startMenu.
	 */
	private static MenuResult menuResult;
	
	/**
	 * Only stores the context; all other setup waits for init.
	 */
	public MenuResult(Context context) {
		this.context = context;
	}

	@Override
	public void init(HashMap<String, Object> paramMap) {
		super.init(paramMap);
		logMenu(TAG);
		this.paramMap = paramMap;
		// The singleton survives between rounds, so the story, all-in and exit flags from the
		// previous result are cleared here.
		bStoryClear = false; bStoryAllClear = false; bMyGoldEmpty = false;
		bOnExit = false;

		userInfo = ServerController.userInfo;
		questData = userInfo.data02;

        menuController = MenuController.getInstance(null);
        soundController = SoundController.getInstance(null);
		serverController = ServerController.getInstance(null);
		aniController = AnimationController.getInstance(null);
		webClient = WebClient.getInstance(context);
		cardController = CardController.getInstance(context);
		// The shared card controller and dealer are re-initialized on every result screen, before
		// any retry deal is built from them.
		cardController.init();
		dealer = Dealer.getInstance(context);
		dealer.init();			

		popBitmaps = MenuController.popBitmaps;
		
		goldPoint = (long)paramMap.get("goldPoint");
		myPlayer = (Player) paramMap.get("myPlayer");
		yourPlayer = (Player) paramMap.get("yourPlayer");
		winPlayer = (Player) paramMap.get("winPlayer");
		gameResult = (int) paramMap.get("gameResult");
		resultType = (int) paramMap.get("resultType");
		firstPlayer = (int)paramMap.get("firstPlayer");
		myUserInfo = ServerController.userInfo;
		yourUserInfo = (UserInfo) paramMap.get("yourUserInfo");
		gameMode = (int) paramMap.get("gameMode");
		bRoomMateOut = (boolean)paramMap.get("bRoomMateOut");
		bReserveExit = (boolean)paramMap.get("bReserveExit");

		// The steps that follow depend on their order: gold must be computed before createBase,
		// which shows it, and createBase must run before checkDayLossGold and checkEmptyGold,
		// which change buttons on curResult.
		Log.i(TAG, "Result code : " + resultType );

		// 결과별 사운드 재생
		playSound(gameResult);
		
		// 비트맵 Load
		loadBitmaps();

		// 획득골드 계산
		gold = calResultGold();
		
		// 베이스 생성
		createBase(gameResult);
		
		// 일 금화 초과 검사
		checkDayLossGold();
		
		// 스토리 정보 캐릭터 생성 및 비트맵 로딩
		if(yourUserInfo.userType == UserInfo.TYPE_STORY){
			// 층수에 따른 적 NPC 데이터 생성
			tryLayer = (ItemLayer) paramMap.get("selectLayer");
			// createStoryChar has to run before setStoryResult, because setStoryResult sets the
			// character's talk text.
			storyDesign = JsonLoader.storyDesigns.get(tryLayer.layerIdx);
			loadStoryBitmaps();
			createStoryChar();
			setStoryResult(gold);
			serverController.putStoryInfo();
			
			if(bStoryClear){
				// The layer number sent is one above the index, so clearing layerIdx 2 reports
				// layer 3.
				int layerNum = tryLayer.layerIdx + 1;
				serverController.putStoryClearInfo(layerNum);
			}
		}

        // Quests are checked before checkEmptyGold, which adds the all-in quest progress of its
        // own.
        setQuest(myPlayer);

        // 본인 및 상대가 올인되었는지 체크
        checkEmptyGold();
		
		// 구글 파이어베이스에 로그 남기기
		logResult();
		isRemained = true;
		// Retry flags are cleared after the gold checks and before setBotRetry, which may set
		// bRetryYour straight away.
		bRetryMy = false; bRetryYour = false;
		
		// 경험치 계산
		calExp();

		// 랭킹갱신 
		updateRanking();

		// 카운터 생성
		createCounter();

		// Runs after calResultGold so that acquireGold and gold already hold this round's amounts.
		updateFireHistory();

		// A bot that still has gold decides here at once whether to leave or ask for another
		// round.
		if(gameMode == MenuField.MODE_PVP_BOT){
			if(!yourUserInfo.isEmptyGold()){
				setBotRetry();
			}
		}
	}

	/**
	 * getRandom(0, 1) gives two outcomes: 0 makes the bot leave through onRoomOut, which also
	 * sends ROOMOUT to the server, and 1 marks a retry request from the opponent and shows it.
	 */
	public void setBotRetry() {
		// 0.5 확률로 방나가기 or 한번더
		int val = UtilFunc.getRandom(0, 1);
		if(val == 0) {			
			
			bRetryYour = false;
			onRoomOut("ROOMMATE");
		} else {
			bRetryYour = true;
			menuController.showMessage("상대가 한판더 치기를 요청 하였습니다", null, 3000L);
		}
	}

	@Override
	public void addTouch(View view) {
		// Keeps the touch list free of duplicate entries.
		if(!touchList.contains(view))
			touchList.add(view);
	}

	@Override
	public void removeTouch(View view) {
		// Removes the view only when it is present; the list is unchanged otherwise.
		if(touchList.contains(view))
			touchList.remove(view);
	}

	/**
	 * Maps mode numbers 0 to 3 to labels for the fire history; any other number returns null.
	 */
	public String parseMode(int mode) {
		String res = null;
		switch(mode){
		case 0:
			res = "STANDALONE";
			break;
		case 1:
			res = "NETWORK";
			break;
		case 2:
			res = "STORY";
			break;
		case 3:
			res = "NETWORK_BOT";
			break;
		}
		
		return res;
	}
	
	
	/**
	 * The opponent id comes from MenuField's yourUserInfo and the mode from MenuField's static
	 * gameMode, not from this class's fields. A win reports acquireGold, the amount kept after the
	 * event deduction, while a loss or draw reports gold, the amount moved; both send the balance
	 * after the change.
	 */
	public void updateFireHistory() {
		MenuField menuField = MenuField.getInstance(context);
		UserInfo yourUserInfo = menuField.yourUserInfo;
		String mode = parseMode(MenuField.gameMode);
		String gameRes = parseResultString(gameResult);
		if(gameResult == MenuResult.GAME_RESULT_WIN){
			serverController.putFireHistory(userInfo.id, yourUserInfo.id, mode, UtilFunc.parseKrGold(goldPoint), gameRes, acquireGold+"", userInfo.data01.gold+"");			
		} else {
			serverController.putFireHistory(userInfo.id, yourUserInfo.id, mode, UtilFunc.parseKrGold(goldPoint), gameRes, gold+"", userInfo.data01.gold+"");			
		}
		
	}

	/**
	 * Turns a GAME_RESULT value into the text stored in the fire history; unknown values give
	 * null.
	 */
	public String parseResultString(int gameResult) {
		String res = null;
		switch(gameResult){
		case GAME_RESULT_DRAW:
			res = "DRAW";
			break;
		case GAME_RESULT_WIN:
			res = "WIN";
			break;
		case GAME_RESULT_LOSE:
			res = "LOSE";
			break;
		}
		return res;
	}

	/**
	 * Needs curResult, so it must follow createBase.
	 */
	public void checkDayLossGold() {
		// 일일 패배금화 초과되면 나가기만 보여줌
		if(!userInfo.checkLossGold()){
			curResult.showOnlyExit();
		}
	}

	/**
	 * The counter's time-over exits the screen. The per-second handler polls two tags in order, a
	 * time-over flag and then the remaining milliseconds, and once seven seconds or fewer remain
	 * with bRetryMy set it sends RETRY and clears itself, so RETRY goes out at most once per
	 * counter. For example, 7000 ms remaining sends it, while 7001 ms waits for the next tick.
	 */
	public void createCounter() {
		counter = new Counter(0, 12, 350, 194, 169, context);
		counter.setOnTimeOver(new Act(){
			@Override
			public void run() {
				super.run();
				onBtnExit();
			}
		});
		
		counter.setOnTimeSec(new Act(){
			@Override
			public void run() {
				super.run();
				boolean bTimeOver = (boolean) pollTag();
				long remainTime = (long) pollTag();
				
				// 시간이 7초 이하로 떨어지면 한번더를 누른 경우 리트라이 1회 보냄
				if(!bTimeOver){
					if(remainTime <= 7000){
						if(bRetryMy){
							Log.i(TAG, "retry 메시지 감");
							sendMsgRetry();
							if(counter != null) counter.setOnTimeSec(null);
						}
					}
				}
			}
		});
		
		counter.start();
	}

	/**
	 * Creates and starts a watchdog only when none exists; when it times out, the screen exits and
	 * the reference is dropped.
	 */
	public void startWatchDog() {
		if(watchDog == null){
			watchDog = new WatchDog(context); 
			watchDog.setTimeOver(new Act(){
				@Override
				public void run() {
					super.run();
					// 와치독 때문에 죽음
					Log.i(TAG, "WatchDog 에 의해서 방을 나갑니다.");
					onBtnExit();
					stopWatchDog();
				}
			});
			watchDog.start();
		}
	}

	/**
	 * Dropping the reference stops updateWatchDog from ticking it and lets a later startWatchDog
	 * create a new one.
	 */
	public void stopWatchDog() {
		Log.i(TAG, "stopWatchDog");
		watchDog = null;
	}

	/**
	 * With counter null, updateCounter and drawCounter skip it, so its time-over and per-second
	 * handlers stop firing for this screen.
	 */
	public void hideCounter() {
		if(counter != null) counter.stopSound();
		counter = null;
	}

	/**
	 * Experience is added only for a win or a loss.
	 */
	public void calExp() {
		// 비기면 아무런 변화 없음
		if(gameResult == GAME_RESULT_WIN){
			userInfo.addExp(CalDefine.getWinExp());
		} else if(gameResult == GAME_RESULT_LOSE){
			userInfo.addExp(CalDefine.getLoseExp());
		}
	}

	/**
	 * On a win, maxMoney takes the current gold, which calResultGold has already raised, and
	 * weekMaxScore keeps the higher of the old value and the winner's total score. The total and
	 * weekly game counts rise for every result. getRanking is passed as the post action of the
	 * user-data upload rather than called directly.
	 */
	public void updateRanking() {
		// 승 패 전체 다 업데이트
		// 랭킹에 최고점수 등록
		if(gameResult == GAME_RESULT_WIN){
			userInfo.data01.maxMoney = userInfo.data01.gold;
			int score = winPlayer.getTotalScore();
			if(userInfo.data01.weekMaxScore < score) userInfo.data01.weekMaxScore = score;
			userInfo.data01.recordWin++;
			userInfo.data01.weekWinCnt++;
		} else if(gameResult == GAME_RESULT_LOSE){
			userInfo.data01.recordLose++;
		} else if(gameResult == GAME_RESULT_DRAW){
			userInfo.data01.recordEven++;
		}
		userInfo.data01.recordTotal++;
		userInfo.data01.weekGameCnt++;
		Act postAct = new Act(){
			@Override
			public void run() {
				super.run();
				serverController.getRanking();
			}
		};
		serverController.putUserData(postAct, "랭킹 업데이트");
		FireBaseManager.getInstance(context).logAct("랭킹 업데이트");
	}
	
	/**
	 * Mode numbers outside 0 to 2 leave modeStr null, which string concatenation writes as null;
	 * gold is the amount moved, as returned by calResultGold.
	 */
	public void logResult() {
		String modeStr = null;
		switch(gameMode){
		case 0:
			modeStr = "single";
			break;
		case 1:
			modeStr = "pvp";
			break;
		case 2:
			modeStr = "story";
			break;		
		}
		String gameWinLoseDraw = null;
		switch(gameResult){
		case GAME_RESULT_DRAW:
			gameWinLoseDraw = "무승부";
			break;
		case GAME_RESULT_WIN:
			gameWinLoseDraw = "승";
			break;
		case GAME_RESULT_LOSE:
			gameWinLoseDraw = "패";
			break;
		}
		String result = "게임 결과 :" + modeStr + ":" + gameWinLoseDraw + ":" + gold;
		
		serverController.putUserData(null, result);
		FireBaseManager.getInstance(context).logAct(result);
	}

	/**
	 * Quest 0 keeps the highest go count seen. The checkArrive calls fall into two groups by their
	 * last argument: the first three pass running totals with false, and the rest pass this game's
	 * counts, or 1 for an event that happened, with true.
	 */
	public void setQuest(Player myPlayer){
		Quest quest = questData.questList.get(0);
		if(quest.status < myPlayer.goCnt) quest.status = myPlayer.goCnt;
		questData.checkArrive(myPlayer.goCnt, 0, false);
		questData.checkArrive(userInfo.data01.weekMaxScore, 13, false);
		questData.checkArrive(userInfo.data01.gold, 18, false);

		questData.checkArrive(myPlayer.zzokCnt, 1, true);
		if(myPlayer.ownController.is5Kw()) questData.checkArrive(1L, 2, true);
		questData.checkArrive(myPlayer.pukCnt, 3, true);
		questData.checkArrive(myPlayer.selfPuk, 4, true);
		if(myPlayer.getHongScore() > 0) questData.checkArrive(1L, 5, true);
		if(myPlayer.getChungScore() > 0) questData.checkArrive(1L, 6, true);
		if(myPlayer.getChoScore() > 0) questData.checkArrive(1L, 7, true);
		if(myPlayer.getTriBirdScore() > 0) questData.checkArrive(1L, 8, true);
		questData.checkArrive(myPlayer.bombCnt, 9, true);
		questData.checkArrive(myPlayer.tadakCnt, 10, true);
		questData.checkArrive(myPlayer.cleanCnt, 11, true);
		questData.checkArrive(myPlayer.shakeCnt, 12, true);

		if(gameResult == MenuResult.GAME_RESULT_WIN) questData.checkArrive(1L, 14, true);
		else if(gameResult == MenuResult.GAME_RESULT_LOSE) questData.checkArrive(1L, 15, true);
		else questData.checkArrive(1L, 16, true);

		if(myPlayer.getMissionValue() > 1) questData.checkArrive(1L, 17, true);
		questData.checkArrive(1L, 19, true);
	}

	/**
	 * The exit button is hidden at once, even when the request is then ignored because an exit is
	 * running or a retry was already made. In network play this only marks bRetryMy; the RETRY
	 * message leaves from the counter callback. In bot mode, if the bot has already asked, the
	 * deal is shuffled and the field starts here.
	 */
	public void onBtnRetryPvP() {
		// 패배팝업, 승리 팝업등에서 재대결 눌렀을 떄

		curResult.btnExit.setVisible(false);

		if(bOnExit){
			Log.i(TAG, "내가 나가졌으므로 한번더는 무시");
			return;
		} else {
			if(bRetryMy){ // 내가 이미 날렸음
				Log.i(TAG, "이미 RETRY 보냄 그래서 무시");
				return;
			} else {
				// 위의 모든 조건을 통과했으면 retry 전송
				if(bRetryYour){
					// 이미 상대가 보낸 경우
					menuController.showMessage("요청을 수락 하였습니다.", null, 2000L);
				} else {
					menuController.showMessage("상대방에게 '한판 더' 요청을 보냈습니다.", null, 2000L);
				}
				
				// 퍼스트 플레이어 설정
				if(gameResult == MenuResult.GAME_RESULT_DRAW){
					retryFirst = firstPlayer;
				} else {
					if(winPlayer.playerType == 0) retryFirst = 0;
					else retryFirst = 1;
				}
				
				if(gameMode == MenuField.MODE_PVP_BOT){
					if(bRetryYour){
						String data = recreateCard();
						parseShuffledCard(data);
						startField();
					}
				}
				bRetryMy = true;
			}
		}
	}

	/**
	 * After sending RETRY, a room leader that already holds the opponent's RETRY shuffles, sends
	 * the card order and starts the field. A non-leader waits for CARD_COMBINE_RETRY in onMessage
	 * instead.
	 */
	public void sendMsgRetry() {
		webClient.sendMsg("CLIENT", "RETRY", "");
		if(webClient.bRoomLeader){
			if(bRetryYour){
				// 패를 나눔
				String data = recreateCard();
				webClient.sendMsg("CLIENT", "CARD_COMBINE_RETRY", data);
				parseShuffledCard(data);
				startField();
			}
		}
	}

	/**
	 * Spends one entry ticket and restarts the same tower layer with a fresh shuffle; without a
	 * ticket only a message is shown.
	 */
	public void onBtnRetryStory(){
		// 1. 입장티켓 있는지 검사
		if(!userInfo.enoughTicket(1)){
			menuController.showMessage("입장 티켓이 부족합니다.", null);
		} else {
			// 2. 있으면 차감
			userInfo.decreaseTicket(1);
			curResult.txtTicket.setTextCenter("보유 입장티켓:" + userInfo.storyInfo.ticketCnt + "장", 16);
			
			// 3. 카드를 다시 섞는다
			// 4. 게임을 처음부터 다시 진행한다
			View delayView = new View(null, 0, 0, 0, 0, context);
			Animation ticketAni = new Animation(delayView.x, delayView.y, 3, delayView.scale, delayView.degreeZ);
			ArrayList<Card> shuffledList = dealer.shuffle(cardController.cardList);
			dealer.setShuffledList(shuffledList);
			if(gameResult == MenuResult.GAME_RESULT_DRAW){
				retryFirst = firstPlayer;
			} else {
				if(winPlayer.playerType == 0) retryFirst = 0;
				else retryFirst = 1;
			}

			Act postAct = new Act(){
				@Override
				public void run() {
					super.run();
					HashMap<String, Object> paramMap = new HashMap<>();
					paramMap.put("goldPoint", tryLayer.goldPoint);
					paramMap.put("orderCards", MenuOrder.createRandomCards());
					paramMap.put("gameMode", MenuField.MODE_STORY);
					paramMap.put("cardController", cardController);
					paramMap.put("dealer", dealer);
					paramMap.put("selectLayer", tryLayer);
					paramMap.put("firstPlayer", retryFirst);
					paramMap.put("bRetry", true);
					// A loss passes the amount as negative, a win passes acquireGold and a draw
					// passes gold; for example a 3000 loss gives -3000.
					long gotGold = gold;
					if(gameResult == GAME_RESULT_LOSE) gotGold = gold * -1;
					if(gameResult == GAME_RESULT_WIN) gotGold = acquireGold;
					paramMap.put("gotGold", gotGold);
					MenuController.startMenu(MenuResult.getInstance(context), MenuField.getInstance(context), paramMap);
				}
			};
			
			aniController.addAnimation(delayView, ticketAni, postAct, true);
			serverController.putUserData(null, "도신의 탑 한판 더");
			FireBaseManager.getInstance(context).logAct("도신의 탑 한판 더");
		}
	}

	/**
	 * If a retry deal has already been parsed, one exit call is ignored and bRetryStart is
	 * cleared, so a following call goes through. bOnExit lets the rest run only once until init or
	 * destroy resets it. The review flag is passed to whichever menu opens next.
	 */
	public void onBtnExit() {
		if(bRetryStart){
			Log.e(TAG, "bRetryStart 이미 눌려저서 무시");
			bRetryStart = false;
			return;
		}
		
		if(bOnExit){
			Log.e(TAG, "onBtnExit 이미 눌려저서 무시");
			return;
		}
		
		bOnExit = true;
		boolean popReview = checkReview();
		// 전달할 파라미터 셋팅
		HashMap<String,Object> paramMap= new HashMap<>();
		paramMap.put("popReview", popReview);
		
		hideCounter();
		if(gameMode == MenuField.MODE_STORY){

			// 모드별로 분기처리
			if(bStoryAllClear){
				// 도신의탑 클리어

				// 트로피 생성
				Act delayAct01 = new Act(){
					@Override
					public void run() {
						super.run();
						createTrophy();
					}
				};

				delayAct01.setDelayTime(1000L);
				postActList.add(delayAct01);
				
				Act delayAct02 = new Act(){
					@Override
					public void run() {
						super.run();	
						createAdvance();
					}
				};
				
				delayAct02.setDelayTime(1500L);
				postActList.add(delayAct02);
				
				// 보상 팝업 생성
				showReward();
				bDrawReward = true;
				String data = "ALL," + userInfo.userName + " 님께서 도신의 탑 10층까지 <font color=yellow> 올 클리어 </font> 하셨습니다.";
				webClient.sendRealNotice(data);
				// 마지막 이벤트 설정
				checkEvent();
			} else if(bStoryClear){
				// 일반적인 도신의 탑 클리어
				// 상금을 보여줌
				showReward();
				bDrawReward = true;
			} else {
				// 클리어하지 못했으므로 도신의 탑 메인으로 고고씽
				bDrawReward = false;
				// Going all-in sends the player to the charge menu with allin set; otherwise they
				// return to the tower menu.
				if(bMyGoldEmpty){
					// 게임올인
					paramMap.put("allin", true);
					MenuController.startMenu(menuResult, MenuCharge.getInstance(null), paramMap);
				} else {
					MenuController.startMenu(menuResult, MenuStory.getInstance(context), paramMap);		
				}
			}
		} else if(gameMode == MenuField.MODE_PVP || gameMode == MenuField.MODE_SINGLE || gameMode == MenuField.MODE_PVP_BOT){
			// 대전모드인 경우 메인으로 고고씽
			bDrawReward = false;
			// Only real PvP has a room to leave, but the room-leader flag is cleared in every
			// match mode.
			if(gameMode == MenuField.MODE_PVP) webClient.sendRoomOut();
			webClient.setRoomLeader(false);
			if(bMyGoldEmpty){
				// 게임올인
				paramMap.put("allin", true);
				MenuController.startMenu(menuResult, MenuCharge.getInstance(null), paramMap);
			} else {
				MenuController.startMenu(menuResult, MenuSelect.getInstance(null), paramMap);
			}
		}
		// Assumes MenuField already exists, since getInstance is called with null here.
		MenuField.getInstance(null).gotGold = 0;
		// "상대방이 방을 나갔습니다." 메세지가 아닐 때만 지우기
		if(menuController.viewMsg != null){
			if(!menuController.viewMsg.textView.text.equals("상대방이 방을 나갔습니다.")){
				menuController.removeMessage();
			}
		} else {
			menuController.removeMessage();
		}
	}

	/**
	 * Asks for a review only when the local player won with a total score of at least 1000.
	 */
	public boolean checkReview() {
		boolean res = false;
		if(winPlayer == myPlayer){
			if(winPlayer.getTotalScore() >= 1000) res = true;
		}
		return res;
	}

	/**
	 * Applies the configured all-clear event reward by type. Gold and ruby are written to the
	 * history with the new balances, and tickets are not. An unknown type grants nothing but still
	 * shows the message, with empty type and value text.
	 */
	public void checkEvent() {
		if(Define.storyEvent.enable){
			String type = Define.storyEvent.type;
			long value = Define.storyEvent.value;
			String typeText = "";
			String valStr = "";
			switch(type){
			case "gold":
				typeText = "금화";
				valStr = UtilFunc.parseKrGold(value);
				userInfo.increaseGold(value);
				ServerController.getInstance(null).putRubyGoldHistory(0L, value, "도신의탑 올클리어 이벤트", userInfo.data01.ruby, userInfo.data01.gold);
				break;
			case "ruby":
				typeText = "루비";
				valStr = value + "개";
				userInfo.increaseRuby(value);
				ServerController.getInstance(null).putRubyGoldHistory(value, 0L, "도신의탑 올클리어 이벤트", userInfo.data01.ruby, userInfo.data01.gold);
				break;
			case "ticket":
				typeText = "입장 티켓";
				valStr = value + "개";
				userInfo.increaseTicket((int) value);
				break;
			}
			String text = "이벤트 보상으로 " + typeText + " " + valStr + "를 획득 하였습니다.";
			menuController.showMessage(text, null, 2000L);
		}
	}

	public void createTrophy(){
		rewardTrophy = new RewardTrophy(71, 95, 351, 245, context);
	}
	
	public void createAdvance(){
		rewardAdvance = new RewardAdvance(857, 95, 351, 245, context);
	}
	
	/**
	 * saveTouch stores the current touch list before the reward view takes it over; hideReward
	 * removes its OK button and restores the stored list. While rewardView is non-null,
	 * updateStory and drawStory handle only the reward.
	 */
	public void showReward(){
		saveTouch();
		rewardView = new RewardView(storyDesign, 359, 200, 563, 350, context);
		setTouchList(rewardView);
		
	}
	
	public void hideReward(){
		removeTouch(rewardView.btnOkReward);
		restoreTouch();
		rewardView = null;
	}

	/**
	 * The character texture is picked by the current tower layer number. If listing the assets
	 * fails, the trace is printed and storyNames keeps its previous value.
	 */
	public void loadStoryBitmaps() {
		bmpChar = textureManager.textureMap.get("stortmode_tower_selected_char_" + myUserInfo.storyInfo.tryLayerNum + ".png").intValue();
		bmpTalkBack = textureManager.textureMap.get("stortmode_dialogue_ingame.png").intValue();
		storyBitmaps = textureManager.getTextures(storyPath, storyBitmaps);
		try {
			String[] images = context.getAssets().list(storyPath);
			storyNames = new ArrayList<>(Arrays.asList(images));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * charShowCnt restarts at zero so a new character shows for the full charShowMax frames.
	 */
	public void createStoryChar() {
		storyChar = new StoryChar(myUserInfo.storyInfo.tryLayerNum, bmpChar, 847, 24, 433, 696, context);
		storyChar.setTalkBack(bmpTalkBack);
		charShowCnt = 0;
	}

	/**
	 * Only the PvP modes pump network messages, the watchdog and the counter; story and single
	 * modes never read the message queue here.
	 */
	@Override
	public void update() {
		if(gameMode == MenuField.MODE_STORY){
			updateStory();
		} else if(gameMode == MenuField.MODE_PVP || gameMode == MenuField.MODE_PVP_BOT){
			updatePvP();
			updateWatchDog();
			updateCounter();
		} else {
			updateNormal();
		}
	}
	
	public void updateWatchDog() {
		if(watchDog != null) watchDog.update();
	}

	public void updatePvP() {
		checkWebMsg();
		
		
		aniController.update();
	}

	public void updateCounter() {
		if(counter != null) counter.update();
	}

	/**
	 * Takes at most one message per frame, oldest first, from the front of the client's queue.
	 */
	public void checkWebMsg() {
		String msg = null;
		if(!webClient.msgQueue.isEmpty()){
			msg = webClient.msgQueue.remove(0);
		}
		if(msg != null){
			onMessage(msg);
		}
	}

	public void updateNormal(){
		aniController.update();
	}
	
	/**
	 * While the reward view is up, animations and the story character are paused.
	 */
	public void updateStory() {
		if(rewardView != null) {
			rewardView.update();
		} else {
			aniController.update();
			updateStoryChar();
		}
	}
	
	/**
	 * With charShowMax at 40, a visible character is updated for 40 frames, then hidden and its
	 * count reset.
	 */
	public void updateStoryChar(){
		if(storyChar.visible){
			if(charShowCnt < charShowMax){
				storyChar.update();
				charShowCnt++;
			} else {
				charShowCnt = 0;
				storyChar.visible = false;
			}
		}
	}

	@Override
	public void draw(float[] canvas) {
		if(gameMode == MenuField.MODE_STORY){
			drawStory(canvas);
		} else {
			drawNormal(canvas);
		}
	}
	
	public void drawNormal(float[] canvas){
		
		curResult.draw(canvas);
		aniController.draw(canvas);
		
		drawCounter(canvas);
	}
	
	public void drawCounter(float[] canvas){
		if(counter != null) counter.draw(canvas);
	}
	
	/**
	 * The reward view is drawn only when bDrawReward is set, while the trophy and advance panels
	 * appear as soon as their delayed actions have created them.
	 */
	public void drawReward(float[] canvas){
		if(bDrawReward){
			rewardView.draw(canvas);
		}

		if(rewardTrophy != null) rewardTrophy.draw(canvas);
		if(rewardAdvance != null) rewardAdvance.draw(canvas);
	}
	
	public void drawStory(float[] canvas){
		if(rewardView != null) {
			drawReward(canvas);
		} else {
			curResult.draw(canvas);
			aniController.draw(canvas);
			
			storyChar.draw(canvas);
		}
	}

	/**
	 * Due actions run inside the index loop, and removal waits until after it so the list is not
	 * shrunk while it is being walked.
	 */
	@Override
	public void check() {
		aniController.check();
		
		for(int i = 0; i < postActList.size(); i++){
			Act postAct = postActList.get(i);
			if(postAct.countTime()){
				postAct.run();
				finishActList.add(postAct);
			}
		}		

		for(int i = 0; i < finishActList.size(); i++){
			postActList.remove(finishActList.get(i));
		}
		finishActList.clear();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		aniController.clearAniList();
		rewardTrophy = null;
		rewardAdvance = null;
		rewardView = null;

		uiBitmaps.clear();
		bOnExit = false;
		bRetryStart = false;

		System.gc();
	}

	/**
	 * Story textures are released only in story mode, the only mode that loads them.
	 */
	public void recycleBitmaps() {
		recycleUi();
		if(gameMode == MenuField.MODE_STORY){
			recycleStory();
		}
	}

	public void recycleStory() {
		textureManager.deleteText(bmpChar);
		textureManager.deleteText(bmpTalkBack);
		textureManager.deleteTexture(storyBitmaps);
		storyNames.clear();
		storyBitmaps.clear();
	}

	public void recycleUi(){
		textureManager.deleteTexture(uiBitmaps);
		uiBitmaps.clear();
	}

	/**
	 * Shuffles the whole deck and writes 50 card numbers, each followed by a comma, in the order
	 * 10 to 19, 0 to 9, then 20 to 49, so the deck needs at least 50 cards. After
	 * parseShuffledCard swaps the first two blocks by leadership, both sides agree that the leader
	 * holds shuffled cards 0 to 9 and the other player holds 10 to 19.
	 */
	public String recreateCard() {
		String data = "";
		// 카드 셔플
		Dealer dealer = Dealer.getInstance(context);
		CardController cardController = CardController.getInstance(context);
		ArrayList<Card> shuffledList = dealer.shuffle(cardController.cardList);

		// 10~19, 0~9, 20~49 순서로 카드 번호를 이어 붙인다
		for (int i = 10; i < 20; i++)
		{
			data += shuffledList.get(i).number + ",";
		}

		for (int i = 0; i < 10; i++)
		{
			data += shuffledList.get(i).number + ",";
		}

		for (int i = 20; i < 50; i++)
		{
			data += shuffledList.get(i).number + ",";
		}

		return data;
	} 
	
	/**
	 * Messages are colon-separated. For CLIENT messages the order is the third field and its data
	 * the fourth; for ROOMOUT and DISCONNECT the order is the second field. A RETRY is ignored
	 * when the opponent is already set to leave. A leader that has also asked for a retry shuffles
	 * at once, sending the cards only in real PvP, since a bot has no peer.
	 */
	@Override
	public void onMessage(String text) {
		super.onMessage(text);
		String[] strArr = text.split(":");
		String cmd = strArr[0];
		switch(cmd){
		case "CLIENT":			
			String order = strArr[2];
			switch(order){
			case "RETRY":
				if(!bReserveExit){
					menuController.showMessage("상대가 한판더 치기를 요청 하였습니다", null, 2000L);
					bRetryYour = true;		
					if(webClient.bRoomLeader){			
						// 내가 방장이면서 RETRY를 이미 눌렀으면 카드 셔플 시작한다
						if(bRetryMy){
							// 패를 섞음
							String data = recreateCard();
							if(gameMode == MenuField.MODE_PVP)
								webClient.sendMsg("CLIENT", "CARD_COMBINE_RETRY", data);							
							parseShuffledCard(data);
							startField();
						}
					}
				}
				break;
			case "CARD_COMBINE_RETRY":
				if(strArr.length > 3 && isValidCardData(strArr[3])){
					String data = strArr[3];
					parseShuffledCard(data);
					startField();
				} else {
					Log.e(TAG, "CARD_COMBINE_RETRY 데이터 형식 오류");
				}
				break;
			}
			break;


		case "ROOMOUT":
			order = strArr[1];
			onRoomOut(order);
			break;

		case "DISCONNECT":
			order = strArr[1];
			onRoomOut(order);
			break;
		}
	}

	/**
	 * Only the ROOMMATE order acts; for any other order the action is built but nothing else
	 * happens. When the roommate leaves, the retry button is turned into a route to the select
	 * menu, the server is told, and if this player already asked for a retry the screen exits at
	 * once.
	 */
	public void onRoomOut(String order){

		retryOtherUser = new Act(){
			@Override
			public void run() {
				super.run();
				HashMap<String,Object> paramMap= new HashMap<>();
				paramMap.put("retryOther", true);
				MenuController.startMenu(menuResult, MenuSelect.getInstance(null), paramMap);
			}
		};

		if(order.equals("ROOMMATE")){
			if(curResult.btnRetry != null){
				// 재시작 버튼이 없는 경우 예외처리
				curResult.btnRetry.setAct(retryOtherUser);
			}
			menuController.showMessage("상대방이 방을 나갔습니다.", null);
			webClient.sendMsg("SERVER","ROOMOUT",null);
			if(bRetryMy){
				// 이미 한번더를 요청했으면 바로 나간다
				onBtnExit();
			}
		}
	}
	
	/**
	 * Accepts only exactly 50 comma-separated integers, each a card number in the current deck
	 * with no repeats; for example, a second 7 fails on seen.add. String.split drops the trailing
	 * empty field left by recreateCard's final comma.
	 */
	private boolean isValidCardData(String data) {
		String[] cardArr = data.split(",");
		if(cardArr.length != 50) return false;
		HashSet<Integer> deckNums = new HashSet<>();
		for(Card card : cardController.cardList){
			deckNums.add(card.number);
		}
		HashSet<Integer> seen = new HashSet<>();
		for(String s : cardArr){
			int num;
			try {
				num = Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				return false;
			}
			if(!deckNums.contains(num) || !seen.add(num)) return false;
		}
		return true;
	}

	/**
	 * Sets bRetryStart first, so one exit call that follows is ignored. The leader takes positions
	 * 10 to 19 as its hand and the other player positions 0 to 9, which puts the same cards in the
	 * same hands on both sides.
	 */
	public void parseShuffledCard(String data) {
        bRetryStart = true;
		// 데이터를 파씽해서 리스트로 만들어준다
		String[] cardArr = data.split(",");
		ArrayList<Card> cardList = new ArrayList<>();
		Log.i(TAG, data);
		// cardArr -> cardList
		for(int i = 0; i < cardArr.length; i++){
			int num = Integer.parseInt(cardArr[i]);
			cardList.add(cardController.getCard(num));
		}
		
		ArrayList<Card> ourCards = new ArrayList<>();
		ArrayList<Card> yourCards = new ArrayList<>();
		ArrayList<Card> centerStack = new ArrayList<>();
		
		// 나와 상대 카드 분배
		if(webClient.bRoomLeader){
			yourCards.addAll(cardList.subList(0, 10));
			ourCards.addAll(cardList.subList(10, 20));
		} else {
			ourCards.addAll(cardList.subList(0, 10));
			yourCards.addAll(cardList.subList(10, 20));
		}
		
		// 20~27은 그대로, 28~49는 역순으로 중앙 스택에 쌓는다
		ArrayList<Card> reverseList = new ArrayList<>();
		centerStack.addAll(cardList.subList(20, 28));
		
		ArrayList<Card> tempList = new ArrayList<>();
		tempList.addAll(cardList.subList(28, 50));
		
		for(int i = 0; i < tempList.size(); i++) {
            reverseList.add(tempList.get((tempList.size() - i) - 1));
        }
		
		centerStack.addAll(reverseList);
		
		// 본인 5장, 상대 5장, 본인 5장, 상대 5장, 중앙스택 순서
		ArrayList<Card> dealerCards = new ArrayList<>();
		dealerCards.addAll(ourCards.subList(0, 5));
		dealerCards.addAll(yourCards.subList(0, 5));
		dealerCards.addAll(ourCards.subList(5, 10));
		dealerCards.addAll(yourCards.subList(5, 10));
		dealerCards.addAll(centerStack);
		
		// 셔플 금지, 재정비 금지
		dealer.setShuffledList(dealerCards);
	}

	/**
	 * Starts the next round at the same stake with the retry leader; gotGold follows the same rule
	 * as the story retry, negative on a loss, acquireGold on a win and gold on a draw.
	 */
	public void startField() {

		hideCounter();
		HashMap<String,Object> paramMap= new HashMap<>();
		paramMap.put("goldPoint", goldPoint);
		paramMap.put("firstPlayer", retryFirst);
		paramMap.put("gameMode", gameMode);
		paramMap.put("cardController", cardController);
		paramMap.put("dealer", dealer);
		paramMap.put("bRetry", true);
		long gotGold = gold;
		if(gameResult == GAME_RESULT_LOSE) gotGold = gold * -1;
		if(gameResult == GAME_RESULT_WIN) gotGold = acquireGold;
		paramMap.put("gotGold", gotGold);		

		MenuController.startMenu(menuResult, MenuField.getInstance(context), paramMap);
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		// Back activates the exit button when the popup has one, and enter is only logged.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			Log.i("keyCode", keyCode + "");
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// 백버튼을 누르면 나가기 버튼 동작
				if(curResult != null && curResult.btnExit != null)
				curResult.btnExit.activate();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				Log.i("KeyListener", "enter");
				break;
			}
		}
	}

	/**
	 * Each outcome plays one of two sounds picked at random; a draw plays none.
	 */
	public void playSound(int gameResult) {
        if(gameResult == GAME_RESULT_WIN) {
            int[] soundArr = {SoundController.SOUND_WIN_01,
                    SoundController.SOUND_WIN_02,
            };
            int soundId = UtilFunc.getRandomSound(soundArr);
            soundController.play(soundId);
        } else if(gameResult == GAME_RESULT_LOSE) {
            int[] soundArr = {SoundController.SOUND_FAIL_01,
                    SoundController.SOUND_FAIL_02,
            };
            int soundId = UtilFunc.getRandomSound(soundArr);
            soundController.play(soundId);
        }
	}
	
	@Override
	public void loadBitmaps() {
		uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
	}
	
	/**
	 * Both popups use popup2.png from the shared popup bitmaps; the win/lose board also gets the
	 * winner, the result and the gold moved.
	 */
	public void createBase(int gameResult) {
		int boardX = 206;
		int boardY = 127;
		switch(gameResult){
		case GAME_RESULT_DRAW:
				
			resultEqual = new DrawPop(popBitmaps.get("popup2.png"), 369, 127, 542, 411, context);
			curResult = resultEqual;
			break;
		default:
			boardResult = new WinLosePop(popBitmaps.get("popup2.png"), winPlayer, gameResult, gold, boardX, boardY, 542, 411, context);			
			curResult = boardResult;
			break;
		}	
	}

	/**
	 * A win subtracts the gold won from the layer's remaining gold; once that reaches zero or less
	 * the floor counts as cleared, and nextFloor's return says whether the whole tower is done.
	 * For example, 5000 remaining and 6000 won leaves -1000, which clears the floor.
	 */
	public void setStoryResult(long gold) {
		// tryRemainGold 감소
		// 층 클리어
		if(gameResult == GAME_RESULT_WIN){
			myUserInfo.storyInfo.tryRemainGold -= gold;
			if(myUserInfo.storyInfo.tryRemainGold <= 0){
				bStoryAllClear = myUserInfo.storyInfo.nextFloor();
				bStoryClear = true;
			}
			// 상대방이 죽었다
			storyChar.setTalkText(6);
		} else if(gameResult == GAME_RESULT_LOSE){
			// 내가 죽었다
			storyChar.setTalkText(5);
		} else if(gameResult == GAME_RESULT_DRAW){
			// 무승부
			storyChar.setTalkText(7);
		}
	}
	
	/**
	 * Applies only to PvP and bot games; bWith defaults to false when absent. The amount is capped
	 * at the winner's gold unless the room's stake is the free room's stake and bWith is false.
	 * For example, 50000 owed to a winner holding 30000 in a regular room becomes 30000, with a
	 * message.
	 */
	public long checkOverGet(long totalGold){
		long res = totalGold;
		if(gameMode == MenuField.MODE_PVP || gameMode == MenuField.MODE_PVP_BOT){
			boolean bWith = false;
			Object withObj = paramMap.get("bWith");
			if(withObj != null) bWith = (boolean) withObj;
			// 승자의 보유 금화보다 많은 금액은 주고받을 수 없음
			// 예외   - 자유방이면서 함께하기가 아닌 경우
			if(winPlayer.userInfo.data01.gold < totalGold){
				if(goldPoint == JsonLoader.freeRoomDesign.goldPoint && !bWith){
					res = totalGold;
				} else {
					if(gameResult == GAME_RESULT_WIN){
						menuController.showMessage("현재 방에서는 보유 금화보다 많이 가질 수 없습니다.", null, 2000L);
					} else {
						menuController.showMessage("현재 방에서는 보유 금화보다 많이 잃을 수 없습니다.", null, 2000L);
					}
					res = winPlayer.userInfo.data01.gold;
				}
			}
		}
		return res;
	}

	/**
	 * The stake is the winner's total score times the shared instance's goldPoint, capped by
	 * checkOverGet. The loser pays whatever decreaseGold returns, and the winner gets that minus
	 * the eventAccTakeRatio share; for example, 10000 at a ratio of 0.05 gives 9500. The method
	 * returns the full amount paid and stores the winner's net in acquireGold only when this
	 * player wins.
	 */
	public long calResultGold() {
		acquireGold = 0;
		gold = 0;
		long totalGold = winPlayer.getTotalScore() * menuResult.goldPoint;
		long resultGold = 0;
		totalGold = checkOverGet(totalGold);
		if(gameResult == GAME_RESULT_LOSE){
			resultGold = myUserInfo.decreaseGold(totalGold);
			long eventAccTake = (long) ((resultGold * (Define.eventAccTakeRatio * 100.0)) / 100.0);
			long eventAccUse = (long) ((resultGold * (Define.eventAccRatio * 100.0)) / 100.0);
			long eventAccRes = resultGold - eventAccTake;
			yourUserInfo.increaseGold(eventAccRes);
			ServerController.getInstance(null).putRubyGoldHistory(0L, -resultGold, "게임 패", userInfo.data01.ruby, userInfo.data01.gold);
		} else if(gameResult == GAME_RESULT_WIN){
			resultGold = yourUserInfo.decreaseGold(totalGold);
			long eventAccTake = (long) ((resultGold * (Define.eventAccTakeRatio * 100.0)) / 100.0);
			long eventAccUse = (long) ((resultGold * (Define.eventAccRatio * 100.0)) / 100.0);
			long eventAccRes = resultGold - eventAccTake;
			myUserInfo.increaseGold(eventAccRes);
			ServerController.getInstance(null).putRubyGoldHistory(0L, eventAccRes, "게임 승", userInfo.data01.ruby, userInfo.data01.gold);
			String yourID = "";
			// Names the opponent by mode for the event record; story games read the selected layer
			// from the parameter map.
			if(gameMode == MenuField.MODE_PVP_BOT){
				yourID = "ROBOT";
			} else if(gameMode == MenuField.MODE_PVP){
				yourID = yourUserInfo.id;
			} else if(gameMode == MenuField.MODE_STORY){
				tryLayer = (ItemLayer) paramMap.get("selectLayer");
				yourID = "도신의 탑 " + tryLayer.layerNum;
			} else if(gameMode == MenuField.MODE_SINGLE){
				yourID = "혼자하기";
			}
			serverController.putEventAcc(myUserInfo.id, yourID, eventAccUse);
			acquireGold = eventAccRes;
		}
		
	
		// When the roommate has left, the server gets the opponent id and the amount moved, which
		// is 0 on a draw.
		if(bRoomMateOut){

			String receiver = "SERVER";
			String order = "BLACK_LIST_RESULT";
			String data = yourUserInfo.id + "," + resultGold;
			webClient.sendMsg(receiver, order, data);
		}

		return resultGold;
	}

	/**
	 * The opponent's all-in is checked first, so if both players are empty only that branch runs,
	 * disabling retry and activating exit once the message is dismissed. The player's own all-in
	 * leaves the PvP room or resets the tower, blocks retry, and sets bMyGoldEmpty so that exit
	 * opens the charge menu.
	 */
	public void checkEmptyGold() {
		if(yourUserInfo.isEmptyGold()){
			questData.checkArrive(1L, 23, true);
			if(curResult.btnRetry != null) curResult.btnRetry.setSelectable(false);
			Act postAct = new Act(){
				@Override
				public void run() {
					super.run();
					curResult.btnExit.activate();
				}				
			};
			
			menuController.showMessage("상대가 올인 되었습니다.", postAct);
		} else if(myUserInfo.isEmptyGold()){
			// 내가 올인한 경우
			questData.checkArrive(1L, 22, true);
			if(gameMode == MenuField.MODE_PVP){
				String receiver = "CLIENT";
				String order = "ALLIN";
				String data = "";
				webClient.sendMsg(receiver, order, data);
				webClient.sendRoomOut();
			} else if(gameMode == MenuField.MODE_STORY){
				// 도신의 탑 초기화
				initAllLayer();
			}
			
			menuController.showMessage("올인되었습니다.", null, 1500L);
			menuController.showMessage("나가기를 누르면 충전소로 이동합니다.", null, 1500L);
			bMyGoldEmpty = true;
			// 한번더 버튼 막기
			if(boardResult.btnRetry != null) boardResult.btnRetry.selectable = false;
		}
	}

	/**
	 * Resets tower progress but keeps the current ticket count, then uploads the user data and
	 * story info.
	 */
	public void initAllLayer() {
		// 올인한 경우 도신의 탑 초기화 처리
		userInfo.storyInfo.initData(userInfo.storyInfo.ticketCnt);

		Log.i(TAG, "도신의 탑 초기화");
		serverController.putUserData(null, "도신의 탑 초기화");
		FireBaseManager.getInstance(context).logAct("도신의 탑 초기화");
		
		menuController.showMessage("올인되어 도신의 탑이 초기화 됩니다.", null, 2000L);
		serverController.putUserData(null, "올인 도신의탑 초기화");
		serverController.putStoryInfo();
	}

	/**
	 * The instance is created once with the application context of whichever caller comes first;
	 * both overloads return that same object.
	 */
	public static MenuResult getInstance(MainActivity activity){
		if(menuResult == null){
			menuResult = new MenuResult(activity.getApplicationContext());
		}
		return menuResult;
	}

	public static MenuResult getInstance(Context context){
		if(menuResult == null){
			menuResult = new MenuResult(context.getApplicationContext());
		}
		return menuResult;
	}
}
