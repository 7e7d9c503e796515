/*
 * Runs the game's menu layer as one shared Layout. init builds the shared managers, fetches each
 * menu screen singleton and makes the intro screen current. Afterwards, update, draw, check,
 * event, key, touch and lifecycle calls are forwarded to the screen held in the static curMenu or
 * curKeyMenu. startMenu switches screens: it destroys the source, swaps both pointers and inits
 * the target while the loading indicator shows. Over the current screen the controller draws its
 * own overlays, which are queued message boxes, network and resign popups, rolling notices and an
 * agreement view. Login runs checkSavedID, then getUserData, then checkAttendance, which opens the
 * attendance or main screen.
 */
package zennodex.mobile.gostop.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.GoogleAccountHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.MainController;
import zennodex.mobile.gostop.MainGLRenderer;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.ad.admob.AdmobManager;
import zennodex.mobile.gostop.menu.attendance.MenuAttendance;
import zennodex.mobile.gostop.menu.character.MenuCharacter;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.charge.gold.MenuGold;
import zennodex.mobile.gostop.menu.charge.payment.MenuPayment;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.CircleView;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.MessageBox;
import zennodex.mobile.gostop.menu.entity.NoticeView;
import zennodex.mobile.gostop.menu.entity.RealTimeNotice;
import zennodex.mobile.gostop.menu.entity.RectView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.menu.help.MenuHelp;
import zennodex.mobile.gostop.menu.intro.AgreeView;
import zennodex.mobile.gostop.menu.intro.MenuIntro;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.main.entity.ProgressView;
import zennodex.mobile.gostop.menu.main.entity.status.StatusBar;
import zennodex.mobile.gostop.menu.matching.MenuMatching;
import zennodex.mobile.gostop.menu.order.MenuOrder;
import zennodex.mobile.gostop.menu.result.MenuResult;
import zennodex.mobile.gostop.menu.roulette.MenuRoulette;
import zennodex.mobile.gostop.menu.select.MenuSelect;
import zennodex.mobile.gostop.menu.story.MenuStory;
import zennodex.mobile.gostop.server.Notice;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.ResignPop;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.AnimationController;
import zennodex.mobile.gostop.utility.frame.FrameController;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuController extends Layout {
	public static String TAG = "MenuController";
	private Context context;

	////////////////////////////////////////////////////////////////
	//for test
	public long elapse;
	public long curTime = 0L;

	/**
	 * Timing helper meant to be called in pairs. The first call (curTime 0) logs a start and
	 * stamps the clock. The second logs the elapsed milliseconds and resets curTime to 0, so the
	 * next call starts a new measurement. For example, a start at 1000 and a second call at 1250
	 * logs 250.
	 */
	public void checkLoadTime(String method)
	{

		if(curTime == 0)
		{
			Log.e(TAG, method + " start : ");
			curTime = System.currentTimeMillis();
		}
		else
		{
			elapse = System.currentTimeMillis() - curTime;
			Log.e(TAG, method + " loadTime : " + elapse);
			curTime = 0;
		}
	}
	///////////////////////////////////////////////////////////////

	private static MenuController menuController;

	public TextureManager textureManager;
	public ServerController serverController;
	public FileHandler fileHandler;
	public GoogleAccountHandler googleAccountHandler;
	public FireBaseManager fireBaseManager;
	public ShaderManager shaderManager;
	public TouchManager touchManager;
	public static Typeface font;

	/**
	 * Asset folders passed to textureManager.getTextures by loadPop, loadCommon and loadMain.
	 */
	public String popPath = "image/pop";
	public String commonPath = "image/0_common";
	public String curCommonPath = commonPath;
	public String mainPath = "image/1_mainmenu";

	/**
	 * Texture handles keyed by image file name. init creates commonBitmaps and loadCommon fills
	 * it. popBitmaps is filled by loadPop, emptied by recyclePop and is the only map hasBitmaps
	 * looks at.
	 */
	public static HashMap<String, Integer> commonBitmaps;
	public static HashMap<String, Integer> popBitmaps = new HashMap<>();
	public ArrayList<String> popNames;
	public static HashMap<String, Integer> mainBitmaps = new HashMap<>();
	public ArrayList<String> mainNames;
	public static boolean bFirstStart = true;
	/**
	 * curMenu receives update, draw, check, processEvent, lifecycle calls and addEventToMenu.
	 * curKeyMenu receives back, key, touch and move input. startMenu changes both together.
	 * Several methods point curMenu at this controller while they build a view and then put the
	 * previous screen back.
	 */
	public static Layout curMenu;
	public static Layout curKeyMenu;
	public static ArrayList<View> tempTouchList = new ArrayList<>();
	/**
	 * Set by signOut and read by checkAttendance. When it is true, a login that needs no
	 * attendance only reshows the main UI and starts its notice instead of switching from the
	 * intro screen, and then the flag is cleared.
	 */
	public static boolean bBtnSignOut = false;

	//common
	public View dayGoldTitle;
	public View dayGoldVal;
	public View dayGoldBase;

	public RectView backDim;
	public View backBase;
	public View backTree;
	public View backCloud01;
	public View backCloud02;
	public RealTimeNotice realTimeNotice;
	public ArrayList<RealTimeNotice> realNoticeList;

	public ArrayList<NoticeView> readNoticeList;
	public ArrayList<NoticeView> noticeViewList;
	public ArrayList<Notice> notices;
	public NoticeView curNoticeView;

	public StatusBar statusBar;

	public AgreeView agreeView;

	public MainController mainController;

	public MessageBox viewMsg;
	public ArrayList<MessageBox> msgList;

	public long startTime;

	//test
	public RelativeLayout layoutKey;

	public ResignPop resignPop;
	public NetworkPop networkPop;
	public boolean bNetwork = false;

	public View titleLeft;
	public View downView;


	public float preX; // 터치 시작 좌표
	public float preY; // 터치 시작 좌표
	public float curX; // 터치 이동 좌표
	public float curY; // 터치 이동 좌표

	public float moveX;
	public float moveY;

	public float moveDistance;

	public boolean bMove = false;

	/**
	 * X position fed to backCloud01 by updateCloud. cloudTop and cloudBottom are 50 above and
	 * below backCloud02's y as it was when createBackground ran.
	 */
	public float cloudStarX = 0;
	public float cloudTop;
	public float cloudBottom;

	/**
	 * Direction of backCloud02's bobbing: true moves it down (y grows) until it passes
	 * cloudBottom, false moves it up until it passes cloudTop.
	 */
	public boolean cloudSwitch = false;


	public MainActivity activity;

	public AnimationController animationController;

	//time notice
	public long timeGab = 3600000L;
	public int timeCount = 0;
	public long notifyTime;
	public long playTime;

	public long logoStartTime = 0L;

	public MenuIntro menuIntro;
	public MenuAttendance menuAttendance;
	public MenuMain menuMain;
	public MenuSelect menuSelect;
	public MenuMatching menuMatching;
	public MenuCharge menuCharge;
	public MenuPayment menuPayment;
	public MenuGold menuGold;
	public MenuOrder menuOrder;
	public MenuStory menuStory;
	public MenuField menuField;
	public MenuResult menuResult;
	public MenuCharacter menuCharacter;
	public MenuRoulette menuRoulette;
	public MenuHelp menuHelp;

	public RectView testView;
	public CircleView testCircle;
	public View testCard;
	public RectView testRect;

	public View fpsView;

	/**
	 * Used by updateFPS: preTime starts the current one-second window and frameCount counts calls
	 * within it.
	 */
	public long preTime;
	public int frameCount;

	public View loadingBar;

	/**
	 * Only stores the activity and its application context; all other setup waits for init. Other
	 * code obtains the object through getInstance.
	 */
	public MenuController(MainActivity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

	/**
	 * Must run before update, draw or addEvent, because the text view, event and message lists are
	 * created here. The texture, shader and touch managers are each fetched and then initialised.
	 * Of the menu screens, only the intro is inited; it becomes current for both pointers and is
	 * marked isRemained.
	 */
	public void init(MainController mainController) {
		textViews = new ArrayList<>();
		unusedList = new ArrayList<>();
		dynamicViews = new ArrayList<>();

		Log.i(TAG, "MenuController");
		logoStartTime = System.currentTimeMillis();

		this.mainController = mainController;
		serverController = ServerController.getInstance(activity);
		fileHandler = FileHandler.getInstance(context);
		googleAccountHandler = GoogleAccountHandler.getInstance(mainController.activity);
		fireBaseManager = FireBaseManager.getInstance(context);

		textureManager = TextureManager.getInstance(activity);
		textureManager.init();
		shaderManager = ShaderManager.getInstance();
		shaderManager.init();

		touchManager = TouchManager.getInstance();
		touchManager.init();

		MenuController.font = Typeface.createFromAsset(activity.getAssets(), "font/NanumGothic-Bold.ttf");
		commonBitmaps = new HashMap<>();
		// Replaced with fresh empty maps, dropping any handles held from an earlier run.
		popBitmaps = new HashMap<>();

		//애니메이션 초기화
		animationController = AnimationController.getInstance(context);
		animationController.init();

		//menu생성 및 로딩
		menuIntro = MenuIntro.getInstance(context);
		menuIntro.init(null);

		menuAttendance = MenuAttendance.getInstance(context);

		menuMain = MenuMain.getInstance(context);

		menuSelect = MenuSelect.getInstance(activity);

		menuMatching = MenuMatching.getInstance(context);

		menuCharge = MenuCharge.getInstance(activity);

		menuPayment = MenuPayment.getInstance(context);
		menuGold = MenuGold.getInstance(context);

		menuOrder = MenuOrder.getInstance(context);

		menuStory = MenuStory.getInstance(context);

		menuField = MenuField.getInstance(context);

		menuResult = MenuResult.getInstance(context);
		menuCharacter = MenuCharacter.getInstance(context);

		menuRoulette = MenuRoulette.getInstance(context);
		menuHelp = MenuHelp.getInstance(context);

		curMenu = menuIntro;
		curKeyMenu = menuIntro;
		bFirstStart = true;
		curMenu.isRemained = true;

		realNoticeList = new ArrayList<>();

		startTimeCount();

		msgList = new ArrayList<>();
		eventList = new ArrayList<>();

		createKeyBtn();

	}

	public void createTest()
	{
		testView = new RectView(100f, 100f, 100, 100, context);
		testView.setColor(Color.WHITE);

		//loading
		loadingBar = new View(MenuIntro.loadingBitmaps.get("m_dateloadbox.png"), 414f, 568f, 452,46, context);
	}

	/**
	 * Binds the five buttons in container_key to one listener. Up queues an act on the current
	 * screen that lowers testScale by 0.1 per press and applies it to the main profile's
	 * experience bar background, so 1.0 becomes 0.9, then 0.8. The change runs during that
	 * screen's event processing rather than in the click callback. Every click then recalculates
	 * the renderer matrix for the surface size.
	 */
	public void createKeyBtn()
	{
		layoutKey = (RelativeLayout) MainActivity.activity.findViewById(R.id.container_key);
		MainActivity.handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		Button btnLeft = (Button) layoutKey.findViewById(R.id.btn_left);
		Button btnRight = (Button) layoutKey.findViewById(R.id.btn_right);
		Button btnUp = (Button) layoutKey.findViewById(R.id.btn_up);
		Button btnDown = (Button) layoutKey.findViewById(R.id.btn_down);
		Button btnSelect = (Button) layoutKey.findViewById(R.id.btn_select);

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				switch (v.getId()) {
					case R.id.btn_up:
						addEventToMenu(new Act()
						{
							@Override
							public void run() {
								super.run();
								ProgressView progressView = ((ProgressView)menuMain.profileView.progExp);
								testScale -= 0.1f;
								progressView.backRect.setScale(testScale);
							}
						});
						break;
					case R.id.btn_down:
						addEventToMenu(new Act()
						{
							@Override
							public void run() {
								super.run();
							}
						});
						break;
					case R.id.btn_left:
						break;
					case R.id.btn_right:
						break;
					case R.id.btn_select:
						break;
				}

				MainGLRenderer.mainGLRenderer.calMatrix((int) Define.surfaceWidth, (int) Define.surfaceHeight);
			}
		};

		btnLeft.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
		btnDown.setOnClickListener(listener);
		btnUp.setOnClickListener(listener);
		btnSelect.setOnClickListener(listener);
	}

	public void createFPS()
	{
		fpsView = new View(50, 50, 100, 50);
	}


	/**
	 * Clearing the field stops updateAgree and drawAgree from touching the view.
	 */
	public void hideAgreeView()
	{
		agreeView.hide();
		agreeView = null;
	}

	/**
	 * Once set, the view is updated and drawn on top of everything each frame. The loading
	 * indicator is hidden because this ends a loading step.
	 */
	public void showAgree(String msg)
	{
		agreeView = new AgreeView(Color.WHITE, 34,27, 1212, 666, context);
		agreeView.setMail(msg);

		MainActivity.hideLoading();
	}

	/**
	 * Builds the status bar and the notice list from the server's notices first, so the next
	 * screen can use them. If the server reports attendance, the attendance screen opens with the
	 * server date. Otherwise, a return from sign-out reshows the main UI. Failing both, the intro
	 * is swapped for the main screen, with userInfo and a showNotice key mapped to a bare Object.
	 */
	public void checkAttendance()
	{
		menuController = MenuController.getInstance(activity);
		menuController.createStatusBar();
		menuController.createNoticeList(ServerController.notices);
		if (serverController.bAttendance)
		{
			//출석창 등록
			menuController.startAttendance(serverController.serverDate);

		}
		else
		{

			if (bBtnSignOut)
			{
				menuMain.showUI();
				menuMain.startNotice();
				bBtnSignOut = false;
			}
			else
			{
				HashMap<String, Object> params = new HashMap<>();
				params.put("userInfo", ServerController.userInfo);
				params.put("showNotice", new Object());

				startMenu(MenuIntro.getInstance(context), MenuMain.getInstance(context), params);
			}
		}
	}

	/**
	 * Saving an empty ID makes checkSavedID see length 0 and show Google sign-in. The flag makes
	 * the next successful login return to the main screen without switching from the intro.
	 * getInstance(null) relies on the handlers already existing.
	 */
	public void signOut()
	{
		menuMain.hideUI();

		FileHandler.getInstance(null).saveID("");

		bBtnSignOut = true;

		GoogleAccountHandler.getInstance(null).signOut();
		menuController.checkSavedID();
	}

	/**
	 * Each call replaces the global UserInfo with a new user object before loading. loadID must
	 * return a non-null string, since its length is read. If either fetch fails, the network popup
	 * opens; otherwise the flow goes on to checkAttendance.
	 */
	public void checkSavedID()
	{
		// 아이디 유무 검사
		String id = fileHandler.loadID();
		ServerController.userInfo = new UserInfo(context, UserInfo.TYPE_USER);

		// 정보 없으면 구글 로그인 창 표시
		if (id.length() == 0)
		{
			googleAccountHandler.showSignIn();
		}
		else
		{
			boolean bComplete = getUserData(id);

			if(!bComplete)
			{
				//네트워크 에러 팝업
				showNetworkPop();
			}
			else {
				checkAttendance();
			}
		}
	}

	//유저 데이터 받기
	public boolean getUserData(String id)
	{
		serverController.requestServerDefine();
		boolean bUserComplete = requestUserData(id);

		boolean bComplete = serverController.requestServerData() && bUserComplete;

		AdmobManager.getInstance(activity).init();

		return bComplete;
	}

	/**
	 * Both the user data and the story info must come back non-null before either is parsed. On
	 * failure, the error is logged to Firebase and false is returned. The user property and the
	 * login event are sent in both cases.
	 */
	public boolean requestUserData(String id)
	{
		boolean bComplete = true;

		// 구글 로그인 아이디 저장
		ServerController.userInfo.id = id;
		String res01 = serverController.requestUserData(ServerController.userInfo.id);
		String res02 = serverController.requestStoryInfo(ServerController.userInfo.id);
		Log.e(TAG,"data" + res01);
		if (res01 != null && res02 != null) {
			ServerController.userInfo.setData(res01);
			ServerController.userInfo.storyInfo.parseData(res02);
		} else {
			bComplete = false;
			Log.e(TAG, "network error : requestUserData || requestStoryInfo");
			fireBaseManager.logError("network","requestUserData || requestStoryInfo");
		}

		//구글 통계 로그인 아이디 저장 및 로그인 로그
		fireBaseManager.setUserProperty("OU",ServerController.userInfo.id);
		fireBaseManager.logLogin(ServerController.userInfo);

		return bComplete;
	}


	/**
	 * Restarts the hourly count. Starting at time T, the first notice falls due at T + 3600000.
	 */
	public void startTimeCount()
	{
		timeCount = 0;
		startTime = System.currentTimeMillis();
		notifyTime = startTime + timeGab;
	}

	@Override
	public boolean isPop()
	{
		return resignPop != null || networkPop != null || curMenu.isPop();
	}

	@Override
	public void setTouchList(ArrayList<View> _touchList) {
		// saveTouch pushes the current touch list onto TouchManager's stack and restoreTouch pops
		// it back. Each show of a popup pairs a save with the restore in its hide.
		touchList = _touchList;
	}

	@Override
	public void setTouchList(View v) {
		touchList = v.getTouchList();
	}

	@Override
	public void saveTouch() {
		touchManager.push(touchList);
	}

	@Override
	public void restoreTouch() {
		setTouchList(touchManager.pop());
	}

	/**
	 * The current touch list is saved before the popup's list replaces it, so only the popup takes
	 * touches. po_bg.png must be loaded in popBitmaps, because its Integer handle is unboxed.
	 */
	public void showResignPop(String data)
	{
		saveTouch();
		int starID = popBitmaps.get("po_bg.png");
		resignPop = new ResignPop(starID, data, 369f, 155f, 542, 411);
		setTouchList(resignPop);
	}

	public void hideResignPop()
	{
		restoreTouch();
		resignPop = null;
	}

	/**
	 * Building the notice is deferred as an event to the next processEvent, and the text travels
	 * through the act's tag queue. Notices wait in realNoticeList and are shown one at a time.
	 */
	public void showRealTimeNotice(String notice)
	{
		Act act = new Act()
		{
			@Override
			public void run() {
				super.run();
				String notice = (String) pollTag();

				Layout preMenu = curMenu;

				MenuController.curMenu = menuController;

				realTimeNotice = new RealTimeNotice(0,27, 1280, 30, context);
				realTimeNotice.parseNoticeText(notice);
				menuController.curMenu = preMenu;

				realNoticeList.add(realTimeNotice);
			}
		};

		act.addTag(notice);
		addEvent(act);
	}

	public NetworkPop createNetworkPop()
	{
		NetworkPop pop = new NetworkPop(popBitmaps.get("popup2.png"), 369,155,541,411, context);
		return pop;
	}

	/**
	 * Same save-then-replace touch pattern as the resign popup; hideNetworkPop restores the list.
	 */
	public void showNetworkPop()
	{
		saveTouch();
		networkPop = createNetworkPop();
		setTouchList(networkPop);

		bNetwork = true;
	}

	public void hideNetworkPop()
	{
		restoreTouch();
		networkPop = null;
	}

	/**
	 * The base and tree images come from MenuIntro.loadingBitmaps; the clouds and logo come from
	 * commonBitmaps, so loadCommon must have run first. backCloud01's start is taken from
	 * surfaceWidth, and updateCloud moves it from there.
	 */
	public void createBackground()
	{
		backBase = new View(MenuIntro.loadingBitmaps.get("main_BG1.png"), 0, 0, 1280, 720, context);
		backTree = new View(MenuIntro.loadingBitmaps.get("st_bg.png"), 0,0, 1280,720,context);
		backCloud01 = new View(commonBitmaps.get("main_BG1_cloud.png"), 1280, 150, 1324, 599, context);

		backCloud02 = new View(commonBitmaps.get("main_BG2_cloud.png"), 0, 530, 1280, 262, context);
		float gapY = 50f;
		cloudStarX = Define.surfaceWidth;
		cloudTop = backCloud02.y - gapY;
		cloudBottom = backCloud02.y + gapY;

		titleLeft = new View(commonBitmaps.get("m_smlogo2.png"), 10, 0, 306, 108, context);
		// Tapping the logo returns to the main screen unless the current screen has a popup open.
		// startMenu ignores the tap when the main screen is already current.
		titleLeft.setAct(new Act()
		{
			@Override
			public void run() {
				super.run();
				if(!curMenu.isPop())
					MenuController.startMenu(curMenu, menuMain, null);
			}
		});
		addTouch(titleLeft);
		titleLeft.setExpandTouch(false);
	}


	public void drawLeftTitle(float[] matrix)
	{
		titleLeft.draw(matrix);
	}

	/**
	 * Same back-to-front layering as drawBase (base, far cloud, tree, near cloud), but the tree
	 * layer is supplied by the calling screen.
	 */
	public void drawMainBase(float[] matrix, View mainTree)
	{
		if(backBase != null) {
			backBase.draw(matrix);
		}

		if(backCloud01 != null) {
			backCloud01.draw(matrix);
		}

		if(mainTree != null) {
			mainTree.draw(matrix);
		}

		if(backCloud02 != null) {
			backCloud02.draw(matrix);
		}
	}

	public void drawBase(float[] matrix)
	{
		if(backBase != null) {
			backBase.draw(matrix);
		}

		if(backCloud01 != null) {
			backCloud01.draw(matrix);
		}

		if(backTree != null) {
			backTree.draw(matrix);
		}

		if(backCloud02 != null) {
			backCloud02.draw(matrix);
		}
	}

	public void createDim()
	{
		// Full-screen rectangle at 70% alpha, drawn only through drawBackDim.
		backDim = new RectView(0,0,1280,720, context);
		backDim.setAlpha(0.7f);
	}

	@Override
	public void addEvent(final Act ev)
	{
		if (ev != null)
			eventList.add(ev);
	}

	public void addEventToMenu(final Act ev)
	{
		// Goes to the current screen's own queue. It is dropped when there is no current screen.
		if (ev != null && curMenu != null)
		{
			curMenu.addEvent(ev);
		}
	}


	/**
	 * Same as addEvent, but it holds MainController.CS_INPUT while adding, so it is serialised
	 * with any code that locks that object.
	 */
	public void addEventSync(final Act ev)
	{
		synchronized (MainController.CS_INPUT)
		{
			if (ev != null)
				eventList.add(ev);
		}
	}

	public void startAttendance(String date)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("serverDate", date);

		startMenu(MenuAttendance.getInstance(context), params);
	}

	public void createDayGold()
	{
		// posX is 45 and posY is 212, so the base sits at (45, 473). The value text starts at x
		// 53, 45 below the base's top. userInfo.data01 must be loaded, because its dayGotMoney
		// fills the value.
		float posX = 720f - 675f;
		float posY = 358f - 146f;
		dayGoldBase = new View(commonBitmaps.get("mm_resultbox.png"), 45f, posY + 261f, 244,80,context);

		dayGoldTitle = new View(null, dayGoldBase.virtualX + 17f,dayGoldBase.virtualY + 21f,210,24, context);
		dayGoldTitle.setTextCenter("오늘의 결산", 18, 230, 207, 165);

		dayGoldVal = new View(null, posX + 8,dayGoldBase.virtualY + 45f,228, 25, context);
		setDayGold(ServerController.userInfo.data01.dayGotMoney);

		dayGoldBase.addView(dayGoldTitle);
		dayGoldBase.addView(dayGoldVal);
	}

	/**
	 * Negative amounts get a "-" prefix; zero and positive amounts get "+". The rest of the text
	 * comes from UtilFunc.parseKrGold.
	 */
	public void setDayGold(long money)
	{
		String moneyStr = "+";
		if (money < 0)
		{
			moneyStr = "-";
		}

		moneyStr += UtilFunc.parseKrGold(money);
		dayGoldVal.setTextCenter(moneyStr, 18, 254, 248, 173);
	}


	/**
	 * Creates one NoticeView per notice, each linked to the next through nextView, and leaves the
	 * last one's link unset. The list must be non-null; an empty list gives empty view lists.
	 * readNoticeList always starts empty.
	 */
	public void createNoticeList(ArrayList<Notice> list)
	{
		notices = list;

		noticeViewList = new ArrayList<>();
		readNoticeList = new ArrayList<>();

		NoticeView preNoticeView = null;
		for (int i = 0; i < list.size(); ++i)
		{
			Notice notice = list.get(i);
			NoticeView noticeView = new NoticeView(notice, 238, 131, 804,459, context);
			noticeViewList.add(noticeView);

			if (preNoticeView != null)
				preNoticeView.nextView = noticeView;

			preNoticeView = noticeView;
		}
	}

	public void drawBackDim(float[] matrix)
	{
		if(backDim != null)
			backDim.draw(matrix);
	}


	public void createStatusBar()
	{
		// Points curMenu at this controller while the bar is built, then restores it so the screen
		// keeps getting its calls.
		Layout preMenu = curMenu;
		curMenu = this;
		statusBar = new StatusBar(ServerController.userInfo,330,9,864,70,context);
		statusBar.refreshData();
		statusBar.setExpandTouch(false);
		curMenu = preMenu;
	}

	public void refreshUserView()
	{
		statusBar.refreshData();
	}


	public void showStatusBar()
	{
		statusBar.setVisible(true);
	}


	public void hideStatusBar()
	{
		statusBar.setVisible(false);
	}

	public void loadBitmaps(HashMap<String, Integer> handles, String[] uniqueNames)
	{
		// Pop textures load before common ones. curCommonPath goes back to the common folder.
		curCommonPath = commonPath;
		loadPop();
		loadCommon(handles, uniqueNames);
	}

	/**
	 * Does nothing when src and dst are the same object, so asking for the current screen never
	 * destroys and re-inits it. The old screen is destroyed before the pointers move; params may
	 * be null, as the logo tap passes.
	 */
	public static void startMenu(Layout src, Layout dst, HashMap<String, Object> params)
	{
		if (src != dst)
		{
			MainActivity.showLoading();

			src.destroy();

			curMenu = dst;
			curKeyMenu = dst;
			curMenu.init(params);
			MainActivity.hideLoading();
		}
	}

	/**
	 * Keeps the loading indicator up for at least delay ms, counted from the start of the call so
	 * destroy and init time count too. With a delay of 1000 and an init that takes 300, it sleeps
	 * 700; with a longer init it does not sleep. An interrupt prints a trace, and the switch still
	 * finishes.
	 */
	public static void startMenu(Layout src, Layout dst, HashMap<String, Object> params, long delay)
	{
		long curTime = System.currentTimeMillis();

		if (src != dst)
		{
			MainActivity.showLoading();
			src.destroy();

			curMenu = dst;
			curKeyMenu = dst;

			curMenu.init(params);

			curTime = System.currentTimeMillis() - curTime;
			if(curTime < delay)
			{
				try
				{
					Thread.sleep(delay - curTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			MainActivity.hideLoading();

		}
	}

	public void startMenu(Layout dst, HashMap<String, Object> params)
	{
		startMenu(curMenu, dst, params);
	}

	/**
	 * Texts longer than 15 characters use size 24, others 26; a 20-character message gets 24.
	 * curMenu points at this controller during construction and is restored afterwards.
	 */
	public MessageBox createMessageView(String msg, Act act, long time)
	{
		Layout preMenu = curMenu;
		curMenu = this;
		MessageBox msgView = new MessageBox(this, act, popBitmaps.get("popup3.png"), 268,319,744,82, context);
		msgView.setTextColor(68,37,9);

		if(msg.length() > 15)
			msgView.setTextCenter(msg, 24);
		else
			msgView.setTextCenter(msg, 26);

		msgView.setTime(time);
		curMenu = preMenu;
		return msgView;
	}

	/**
	 * The new box is pinned at y 109 and appended to msgList. If nothing is on screen, the head of
	 * the queue is shown at once. Only the text on screen is compared, so the same text waiting in
	 * msgList is queued again.
	 */
	public void showMessageTop(String msg, Act act, long time)
	{
		if(!checkSameMsg(msg)) {
			MessageBox msgView = createMessageView(msg, act, time);
			msgView.setVirtualPosition(msgView.virtualX, 109f);
			msgList.add(msgView);

			if (viewMsg == null) viewMsg = msgList.remove(0);
		}
	}

	public boolean checkSameMsg(String msg)
	{
		boolean bSame = false;

		if (viewMsg != null && viewMsg.textView.text.equals(msg))
		{
			bSame = true;
		}

		return bSame;
	}

	public void showMessageField(String msg, long time)
	{
		if(!checkSameMsg(msg)) {
			MessageBox msgView = createMessageView(msg, null, time);
			// Same queueing as showMessageTop, with a fixed position of (142, 226) and no action.
			msgView.setVirtualPosition(142, 226);
			msgList.add(msgView);

			if (viewMsg == null) viewMsg = msgList.remove(0);
		}
	}


	public void showMessage(String msg, Act act)
	{
		showMessage(msg, act, 2000);
	}


	/**
	 * New boxes join the queue at the default position; a box is shown at once only if none is
	 * showing.
	 */
	public void showMessage(String msg, Act act, long time)
	{
		if(!checkSameMsg(msg)) {
			MessageBox msgView = createMessageView(msg, act, time);
			msgList.add(msgView);

			if (viewMsg == null) viewMsg = msgList.remove(0);
		}
	}

	/**
	 * Frees the text texture of the box on screen, then shows the next queued box, or none when
	 * the queue is empty.
	 */
	public void removeMessage()
	{
		if(viewMsg != null) {
			textureManager.deleteTextView(this, viewMsg.textView);
		}
		if (!msgList.isEmpty())
		{
			viewMsg = msgList.remove(0);
		}
		else
		{
			viewMsg = null;
		}
	}

	@Override
	public void update()
	{
		if(curMenu != null)
			curMenu.update();

		updateMessage();
		updateUserView();
		updateRealTimeNotice();
		updateTimeCount();
		updateAgree();
	}


	/**
	 * Counts calls per window. Once 1000 ms have passed, it shows the count and restarts; the call
	 * that closes a window is not counted.
	 */
	public void updateFPS()
	{
		if(Define.showFPS && fpsView != null) {

			long curTime = System.currentTimeMillis();
			if (preTime == 0) preTime = curTime;
			if (curTime - preTime >= 1000) {
				fpsView.setText(frameCount + "", 30, Color.GREEN, Color.BLACK, Paint.Align.CENTER);
				frameCount = 0;
				preTime = curTime;
			} else {
				++frameCount;
			}
		}
	}

	public float testScale = 1.0f;
	public float alpha = 1.0f;

	public void updateAgree()
	{
		if(agreeView != null)
			agreeView.update();
	}

	/**
	 * When the deadline passes, one hour is counted. If more than a whole gap has passed since the
	 * deadline, the count resets and the next deadline is a gap from now, with no notice.
	 * Otherwise a notice with the count is shown and the deadline moves by one gap. Starting at 0,
	 * a check at 3600500 shows hour 1 and sets 7200000. A first check at 7300000 resets and sets
	 * 10900000.
	 */
	public void updateTimeCount()
	{
		long curTime = System.currentTimeMillis();
		if(curTime >= notifyTime)
		{
			playTime = notifyTime;
			++timeCount;

			if(curTime - notifyTime >= timeGab)
			{
				timeCount = 0;
				notifyTime = curTime + timeGab;
			}
			else
			{
				showRealTimeNotice("  게임 접속 후  <>  " + timeCount + "  <>  시간이 흘렀습니다. 장시간의 게임이용은 건강을 해칠 수 있습니다  ");
				notifyTime += timeGab;
			}
		}
	}

	/**
	 * Only the head of the list is updated. Once it reports bFinish it is removed, and the next
	 * notice becomes the head on the following call.
	 */
	public void updateRealTimeNotice()
	{
		if (realNoticeList != null)
		{
			if (!realNoticeList.isEmpty())
			{
				realTimeNotice = realNoticeList.get(0);
				realTimeNotice.update();
			}

			if (realTimeNotice != null)
			{
				if (realTimeNotice.bFinish)
				{
					realNoticeList.remove(realTimeNotice);
					realTimeNotice = null;
				}
			}
		}
	}

	public void drawRealTimeNotice(float[] matrix)
	{
		if(!realNoticeList.isEmpty() && realTimeNotice != null)
			realTimeNotice.draw(matrix);
	}


	/**
	 * backCloud01 drifts left 1 unit per call and jumps back to surfaceWidth once its x is below
	 * -surfaceWidth. backCloud02 moves 1 unit per call and turns around after passing cloudTop or
	 * cloudBottom; y is changed in place before being passed on.
	 */
	public void updateCloud()
	{
		if (backCloud01 != null && backCloud02 != null)
		{
			if (backCloud01.x < -Define.surfaceWidth)
			{
				cloudStarX = Define.surfaceWidth;
			}
			else
			{
				cloudStarX -= 1f;
			}

			backCloud01.setPositionX(cloudStarX);

			if (cloudSwitch)
			{
				if (backCloud02.y > cloudBottom)
				{
					cloudSwitch = !cloudSwitch;
				}
				else
				{
					backCloud02.setPositionY(backCloud02.y += 1f);
				}
			}
			else
			{
				if (backCloud02.y < cloudTop)
				{
					cloudSwitch = !cloudSwitch;
				}
				else
				{
					backCloud02.setPositionY(backCloud02.y -= 1f);
				}
			}
		}
	}

	public void updateUserView()
	{
		if(statusBar != null)
			statusBar.update();
	}

	public void updateMessage()
	{
		if(viewMsg != null)
			viewMsg.update();
	}


	public void drawUserInfo(float[] matrix)
	{
		// createStatusBar must have run, because statusBar is not null-checked.
		statusBar.draw(matrix);
	}

	public void drawUserInfoMain(float[] matrix)
	{
		statusBar.draw(matrix);
	}


	public void drawMsg(float[] matrix)
	{
		if(viewMsg != null)
			viewMsg.draw(matrix);
	}


	@Override
	public void draw(float[] matrix)
	{
		// The current screen is drawn first, so each overlay after it lands on top; the agreement
		// view is drawn last.
		if (matrix != null)
		{
			if (curMenu != null)
				curMenu.draw(matrix);

			drawMsg(matrix);
			drawNetworkPop(matrix);
			drawRealTimeNotice(matrix);
			drawResignPop(matrix);
			drawAgree(matrix);
		}
	}

	public void drawTest(float[] matrix)
	{
		if(loadingBar != null)
			loadingBar.draw(matrix);
	}

	public void drawFPS(float[] matrix)
	{
		if(Define.showFPS && fpsView != null)
			fpsView.draw(matrix);
	}

	public void drawAgree(float[] matrix)
	{
		if(agreeView != null)
		{
			agreeView.draw(matrix);
		}
	}

	public void drawResignPop(float[] matrix)
	{
		if(resignPop != null)
		{
			resignPop.draw(matrix);
		}
	}

	public void drawNetworkPop(float[] matrix)
	{
		if(networkPop != null)
		{
			networkPop.draw(matrix);
		}
	}

	@Override
	public void check()
	{
		if(curMenu != null)
			curMenu.check();
	}

	@Override
	public boolean processEvent()
	{
		boolean bTouched = false;

		for (int i = 0; i < eventList.size(); ++i)
		{
			Act ev = eventList.get(i);
			ev.run();
			bTouched = true;
		}

		eventList.clear();
		if (curMenu != null && !bTouched)
		{
			bTouched = curMenu.processEvent();
		}

		return bTouched;
	}

	@Override
	public void onBackPressed()
	{
		// Back goes straight to the key screen, while onKeyDown is deferred.
		curKeyMenu.onBackPressed();
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event)
	{
		// The key code and event travel as tags and are polled back in the order they were added.
		// The act runs in the current screen's event queue, but it is handed to curKeyMenu as it
		// stands at that time.
		Act act = new Act()
		{
			@Override
			public void run() {
				super.run();

				int keyCode = (int) pollTag();
				KeyEvent event = (KeyEvent) pollTag();
				curKeyMenu.onKeyDown(keyCode, event);
			}
		};
		act.addTag(keyCode);
		act.addTag(event);

		addEventToMenu(act);
	}

	@Override
	public View onTouch(MotionEvent event)
	{
		View view = null;

		// while the resign popup is shown, only its touch list gets touches
		if(resignPop == null) {
			view = curKeyMenu.onTouch(event);
			if (view == null)
				super.onTouch(event);
		} else {
			super.onTouch(event);
		}

		return view;
	}

	@Override
	public void onMove(float mx, float my) //!< 드래그 이동을 처리한다.
	{
		curKeyMenu.onMove(mx, my);
	}


	/**
	 * Loads the common folder, then stores extra handles under the given names. uniqueNames must
	 * be non-null, and a name missing from handles is stored as null.
	 */
	public void loadCommon(HashMap<String, Integer> handles, String[] uniqueNames)
	{
		commonBitmaps = textureManager.getTextures(commonPath, commonBitmaps);
		for(String uniqueName : uniqueNames)
		{
			commonBitmaps.put(uniqueName, handles.get(uniqueName));
		}
	}

	public void loadPop()
	{
		popBitmaps = textureManager.getTextures(popPath, popBitmaps);
	}

	public void loadMain()
	{
		mainBitmaps = textureManager.getTextures(mainPath, mainBitmaps);
	}

	@Override
	public void destroy()
	{
		touchList.clear();
		recycleBitmaps();
		if (curMenu != null)
			curMenu.destroy();

		curMenu = null;
		curKeyMenu = null;

		if(animationController != null)
			animationController.clearAniList();

		FrameController.getInstance().clearFrameList();

		networkPop = null;

		if(realNoticeList != null)
			realNoticeList.clear();

		textureManager.destroy();
		shaderManager.destroy();

		EffectController.getInstance(context).destroy();
		CardController.getInstance(context).destroy();

		fpsView = null;
		menuSelect.adCnt = 0;
	}

	public void recycleBitmaps() {
		recyclePop();
	}

	/**
	 * GL textures are freed before the map is cleared, so hasBitmaps then reports false.
	 */
	public void recyclePop()
	{
		textureManager.deleteTexture(popBitmaps);
		popBitmaps.clear();
	}

	public boolean hasBitmaps()
	{
		boolean bHas = false;

		if(popBitmaps.size() > 0) {
			bHas = true;
		}

		return bHas;
	}

	/**
	 * Created lazily on the first call without locking; later calls ignore the activity argument.
	 */
	public static MenuController getInstance(MainActivity activity)
	{
		if (menuController == null)
			menuController = new MenuController(activity);

		return menuController;
	}

	/**
	 * Tears down the menu layer before asking MainController to finish.
	 */
	public void finish()
	{
		destroy();
		mainController.finish();
	}

	@Override
	public void onResume()
	{
		// Lifecycle calls reach only the current screen, and only when one is set.
		if (curMenu != null)
			curMenu.onResume();
	}

	@Override
	public void onPause()
	{
		if (curMenu != null)
			curMenu.onPause();
	}
}
