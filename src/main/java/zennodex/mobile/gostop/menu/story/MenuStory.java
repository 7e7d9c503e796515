/*
 * Runs the story-mode tower screen as a single shared menu. `init` loads this screen's textures,
 * builds the backdrop, back button and a vertical scroll of twelve floor items, then marks floors
 * 1 to 10 as complete, open or closed from the saved story progress. It then focuses and scrolls
 * to the floor being attempted and asks the server for clear counts, which come back through
 * `setClearCount`. Touch release on the scroll snaps the floor under the focus frame into place
 * and shows its detail. Starting a floor plays a ticket animation and then hands gold, cards, mode
 * and floor to the order menu.
 */
package zennodex.mobile.gostop.menu.story;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.ScrollView;
import zennodex.mobile.gostop.menu.entity.TextBox;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.order.MenuOrder;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.user.StoryInfo;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.frame.FrameController;
import zennodex.mobile.gostop.utility.frame.FrameView;
import zennodex.mobile.gostop.menu.field.MenuField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MenuStory extends Layout {
	public static String TAG = "MenuStory";
	/**
	 * Single shared instance created lazily by `getInstance`.
	 */
	private static MenuStory menuStory;

	/** Bitmap 변수 */
	public View back01;
	public View back02;
	public View rightChar;
	public View btnPrev;
	public View completeChar;
	public LayerDetail layerDetail;

	public View missionBoard;
	public TextBox missionBox;
	public View initNotifyText;
	public View focusLayer;

	/** 게임 제어 변수 */
	public ScrollView towerScroll;
	public ArrayList<View> layerList = new ArrayList<View>();
	/**
	 * Matches the 185-unit item height used in `createTower`, so the scroll offsets in `moveLayer`
	 * and `findCurLayer` land on whole floors.
	 */
	float layerHeight = 185 * Define.scaleY;
	public boolean moveDrection = false;
	public int moveSpeed;
	public boolean bTouchUp = false;
	public MenuController menuController;
	public FrameController frameController;
	public FrameView ticketFrame;

	/** 스토리 모드 변수 */
	public StoryInfo storyInfo;
	public ItemLayer selectedLayer;
	public ItemLayer bottomLayer;
	public ItemLayer topLayer;
	public ItemLayer tryLayer;
	public UserInfo userInfo;

	public boolean bLoadingLayer = false;

	public Context context;
	public String uiPath = "image/17_storymode";
	public String charPath = "image/17_storymode_char";
	/**
	 * Static, so every instance shares it; `loadUi` passes the existing map to the texture manager
	 * and `recycleUi` empties it.
	 */
	public static HashMap<String, Integer> uiBitmaps = new HashMap<String, Integer>();
	public static HashMap<String, Integer> charBitmaps = new HashMap<String, Integer>();
	public ArrayList<String> uiNames;
	public ArrayList<String> charNames;
	public SoundController soundController;
	public ServerController serverController;
	public FireBaseManager fireBaseManager;

	public int curScrollIdx = 10;

	/**
	 * Private so that construction goes only through `getInstance`.
	 */
	private MenuStory(MainActivity activity) {
		context = activity.getApplicationContext();
		soundController = SoundController.getInstance(context);
		serverController = ServerController.getInstance(activity);
	}

	/**
	 * Order matters: textures must load before the `create` methods read `uiBitmaps`, and
	 * `createTower` must have set `tryLayer` before it is focused and scrolled to.
	 */
	public void init(HashMap<String, Object> hashMap) {
		super.init(hashMap);

		logMenu(TAG);
		frameController = FrameController.getInstance();
		menuController = MenuController.getInstance(null);
		menuController.refreshUserView();
		userInfo = ServerController.userInfo;
		storyInfo = userInfo.storyInfo;

		loadBitmaps();

		createBase();
		createButtons();
		createTower();

		onLayerFocus(tryLayer);

		moveLayer(tryLayer.layerNum);

		isRemained = true;
		serverController.getStoryClearCount();
		menuController.statusBar.setMode(0);
	}

	/**
	 * Maps a floor number to its position in the scroll's item list. Numbers run in reverse: floor
	 * 1 gives index 12-1-1 = 10, floor 10 gives 1, floor 0 gives 11 and floor 11 gives 0.
	 */
	public int getLayerIdx(int layerNum) {
		return 12 - layerNum - 1;
	}

	public void createBase() {
		back01 = new View(MenuController.commonBitmaps.get("main_BG1.png"), 0, 0, 1280, 720, context);
		back02 = new View(uiBitmaps.get("smo_tower_bg.png"), 0, 511, 1280, 209, context);
		rightChar = new View(null, 847, 24, 433, 696, context);
		completeChar = new View(uiBitmaps.get("storymode_tower_done.png"), 902, 271, 367, 305, context);
		layerDetail = new LayerDetail(uiBitmaps.get("smo_dialogue.png"), 437, 80, 510, 313, context);

		missionBoard = new View(uiBitmaps.get("smo_bt2_default.png"), 20, 102, 295, 356, context);
		initNotifyText = new View(uiBitmaps.get("m_storymode_infobox.png"), 28, 420, 270, 88);
		missionBox = new TextBox(45, 140, 244, 279, context);
		missionBox.addText("'도신의 탑' 미션", 244, 30, 75, 24, 162, 0, 0);
		missionBox.addText("월요일이 오기전에", 244, 26, 10, 18, 0, 0, 0);
		missionBox.addText("모든 층을 클리어하고", 244, 26, 4, 18, 0, 0, 0);
		missionBox.addText("트로피 보상을 받으세요.", 244, 26, 4, 18, 0, 0, 0);
		missionBox.addText("※도신의탑 초기화 기준은", 244, 16, 10, 14, 0, 0, 0);
		missionBox.addText("매주 월요일 오전 입니다.", 244, 16, 0, 14, 0, 0, 0);
		addTouch(missionBox);
	}

	public void createButtons() {
		btnPrev = new View(MenuController.commonBitmaps.get("m_backbt.png"), 1210, 9, 60, 70, context);
		btnPrev.setFocusBase(MenuController.commonBitmaps.get("m_backbt_f.png"));
		btnPrev.setAct(new Act() {
			public void run() {
				super.run();
				MenuController.startMenu(menuStory, MenuMain.getInstance(context), null);
			}
		});
		addTouch(btnPrev);
	}

	/**
	 * Each of the 12 items sits 185 units above the previous one and gets floor number j = 11 - i.
	 * Only floors 1 to 10 start closed; floors 0 and 11 are never closed here.
	 */
	public void createTower() {
		float startX = 395;
		float startY = 535;
		float marginTop = 185f;
		int layerCnt = 12;

		towerScroll = new ScrollView(startX, 0, 506, 720, context, ScrollView.TYPE_SCROLL_VERTICAL, 0, 0);
		towerScroll.setMoveLimit(Define.scrollTouchValue * Define.scaleX);

		int j;
		for (int i = 0; i < layerCnt; i++) {
			float itemY = startY - i * marginTop;
			float itemX = startX;
			j = layerCnt - i - 1;
			ItemLayer itemLayer = new ItemLayer(j, itemX, itemY, 506, 185, context);
			if (1 <= j && j <= 10) itemLayer.setClose();
			itemLayer.setExpandTouch(false);
			towerScroll.addItem(itemLayer);
		}

		// Cached so `update` can keep `back02` attached to the bottom floor and the scroll offsets
		// can be measured from the top floor.
		bottomLayer = (ItemLayer)towerScroll.getBottomItem();
		topLayer = (ItemLayer)towerScroll.getTopItem();
		towerScroll.scrollBottom();
		towerScroll.setOnTouchUpAct(new Act(){
			@Override
			public void run() {
				super.run();
				ItemLayer selectLayer =  findCurLayer();
				onLayerFocus(selectLayer);
			}
		});

		float curLayerY = 335;
		// Fixed frame whose vertical centre is the reference point `findCurLayer` uses to pick the
		// floor that was scrolled into view.
		focusLayer = new View(uiBitmaps.get("smo_tower_body_focus.png"), 68 + towerScroll.virtualX, curLayerY, 361, 134, context);

		// Indices 1 to 10 hold floors 10 down to 1. Floors below the attempted one become complete
		// with no gold left, and the attempted floor reopens with its saved remaining gold. Floors
		// above are left closed as built.
		for(int i = 1; i<11 ; i++){
			ItemLayer itemLayer = (ItemLayer) towerScroll.itemList.get(i);
			if (storyInfo.tryLayerNum == itemLayer.layerNum) {
				itemLayer.remainGold = storyInfo.tryRemainGold;
				itemLayer.setOpen();
			    tryLayer = itemLayer;
			}
			else if(itemLayer.layerNum < storyInfo.tryLayerNum) {
				itemLayer.remainGold = 0;
				itemLayer.setComplete();
			}
		}
		// Floor 11 means every playable floor is cleared, so focus falls back to floor 10.
		// `tryLayerNum` needs to be between 1 and 11 for `tryLayer` to be set before `init` reads
		// it.
		if(storyInfo.tryLayerNum == 11) {
			tryLayer = getLayer(10);
		}
	}

	public void initAllLayer() {
		// Resets progress but keeps the current ticket count.
		storyInfo.initData(userInfo.storyInfo.ticketCnt);
		String tag = "도신의 탑 초기화";
		Log.i(TAG, tag);
		ServerController.getInstance(null).putUserData(null, tag);
		FireBaseManager.getInstance(context).logAct(tag);
		for(int i = 1; i<11 ; i++){
			ItemLayer itemLayer = (ItemLayer) towerScroll.itemList.get(i);
			if (storyInfo.tryLayerNum == itemLayer.layerNum) {
				itemLayer.remainGold = storyInfo.tryRemainGold;
				itemLayer.setOpen();
				tryLayer = itemLayer;
			} else if (itemLayer.layerNum < storyInfo.tryLayerNum) {
				itemLayer.remainGold = 0;
				itemLayer.setComplete();
			} else {
				itemLayer.remainGold = itemLayer.maxGold;
				itemLayer.setClose();
				itemLayer.complete = false;
			}
		}
		// Always restarts at floor 1 after a reset, even though the loop also assigns `tryLayer`.
		tryLayer = getLayer(1);
		serverController.putUserData(null, "치트키:도신의탑 초기화");
		serverController.putStoryInfo();
	}

	public ItemLayer getLayer(int layerNum) {
		return (ItemLayer)towerScroll.itemList.get(getLayerIdx(layerNum));
	}

	public void setClearCount(String data) {
		/** 클리어 카운트 설정 */
		if(data == null) {
			Log.e(TAG, "setClearCount : network error! 도신의 탑 클리어 정보 갱신 실패");
		} else {
			// Expects exactly ten comma-separated values. Any other count, or a null reply, is
			// only logged and the shown counts stay as they were.
			String strData[] = data.split(",");
			if(strData.length != 10) {
				Log.e(TAG, "setClearCount : network error! 도신의 탑 클리어 정보 갱신 실패");
			} else {
				ItemLayer itemLayer;
				int idx;
				for(int i = 1; i<11; i++){
					// Value k goes to floor k+1; for example, i=1 reads `strData[0]` into index
					// 10, which is floor 1.
					idx = 11 - i;
					itemLayer = (ItemLayer) towerScroll.itemList.get(idx);
					itemLayer.setCount(strData[i-1]);
				}
			}
		}
	}

	public void animateTicketUse(ItemLayer itemLayer) {
		ArrayList<Integer> bitmaps = new ArrayList<Integer>();
		// Loads frames `effect_ticket_use_1.png` through `effect_ticket_use_14.png` in order.
		for(int i = 0; i<14; i++) {
			bitmaps.add(uiBitmaps.get("effect_ticket_use_" + (i + 1) + ".png"));
		}
		// Runs after the animation finishes. The floor travels through the act's tag, and this
		// callback clears `bLoadingLayer` before leaving for the order menu.
		Act postAct = new Act() {
			public void run() {
				super.run();
				ItemLayer itemLayer = (ItemLayer) getTag();
				selectedLayer = itemLayer;
				bLoadingLayer = false;
				startStoryField(selectedLayer);
			}
		};
		postAct.setTag(itemLayer);
		ticketFrame = new FrameView(bitmaps, 980, -20, 194, 153, context);
		ticketFrame.setDestroy(true);
		ticketFrame.setPostAct(postAct);
		ticketFrame.setDelay(1);
		frameController.addFrameView(ticketFrame, false);
	}

	public void startStoryField(ItemLayer itemLayer) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// `MenuOrder` receives these keys; `selectLayer` lets the game result be tied back to this
		// floor.
		hashMap.put("goldPoint", itemLayer.goldPoint);
		hashMap.put("orderCards", MenuOrder.createRandomCards());
		hashMap.put("gameMode", MenuField.MODE_STORY);
		hashMap.put("selectLayer", itemLayer);
		MenuController.startMenu(getInstance(context), MenuOrder.getInstance(context), hashMap);
	}

	public ItemLayer findCurLayer() {
		ArrayList<View> layerList = towerScroll.itemList;
		ItemLayer curLayer = null;
		float curCenterY = focusLayer.centerY;
		for(int i = 0; i < layerList.size(); i++) {
			ItemLayer itemLayer = (ItemLayer)layerList.get(i);
			// Takes the first floor whose top-to-bottom span contains the focus frame's centre, so
			// some floor must cover that point.
			if(itemLayer.top <= curCenterY &&  itemLayer.bottom >= curCenterY) {
				curLayer = itemLayer;
				break;
			}
		}
		// Also snaps the scroll to the found floor, using the same offset as `moveLayer`.
		int ItemIdx = 10 - curLayer.layerNum;
		float moveY = ItemIdx * layerHeight + 13 * Define.scaleY;
		towerScroll.setDistanceY(topLayer.y, -moveY, true);
		return curLayer;
	}

	public void moveLayer(int layerNum) {
		// Offset from the top floor, plus a 13-unit nudge. With scaleY 1, floor 3 gives
		// (10-3)*185+13 = 1308 and floor 10 gives 13. The negative value scrolls down by that
		// amount.
		int ItemIdx = 10 - layerNum;
		float moveY = ItemIdx * layerHeight + 13 * Define.scaleY;
		towerScroll.setDistanceY(topLayer.y, -moveY, true);
	}

	public void update() {
		towerScroll.update();
		// Keeps the ground strip 24 scaled units below the bottom floor as the tower scrolls.
		back02.setPositionY(bottomLayer.y - 24 * Define.scaleY);
		frameController.update();
	}

	public void updateTicketFrame() {
		if (ticketFrame != null) ticketFrame.update();
	}

	public void onStopScroll() {
	}

	public boolean processEvent() {
		// The base layout's result is discarded; only whether the tower scroll took the event is
		// returned.
		super.processEvent();
		boolean bTouched = false;
		if(towerScroll != null) {
			bTouched = towerScroll.processEvent();
		}
		return bTouched;
	}

	/**
	 * Clears the count display and focus on all ten playable floors first, so only the selected
	 * one ends up highlighted. Closed, uncompleted floors hide the detail dialogue.
	 */
	public void onLayerFocus(ItemLayer selectLayer) {
		if (selectLayer == null) {
			Log.e(TAG, "onLayerFocus selectLayer is null");
		} else {
			rightChar.setHandle(selectLayer.curCharBitmap);
			completeChar.visible = selectLayer.complete;
			ItemLayer itemLayer;
			for(int i = 1; i<11 ; i++){
				itemLayer = (ItemLayer) towerScroll.itemList.get(i);
				itemLayer.hideCount();
				itemLayer.focusFloor(false);
			}
			if(!selectLayer.open && !selectLayer.complete){
				layerDetail.setVisible(false);
			} else {
				layerDetail.setVisible(true);
				layerDetail.setStoryLayer(selectLayer);
				selectLayer.showCount();
			}
			selectLayer.focusFloor(true);
		}
	}

	@Override
	public void draw(float[] matrix) {
		drawMobile(matrix);
	}

	/**
	 * Draw order sets stacking: backdrop, tower and focus frame, character, dialogue, user info,
	 * mission board, back button, then animations on top.
	 */
	public void drawMobile(float[] matrix) {
		drawBase(matrix);

		drawTower(matrix);
		drawRightChar(matrix);
		drawDetail(matrix);
		menuController.drawUserInfo(matrix);
		drawMissionBoard(matrix);
		btnPrev.draw(matrix);
		frameController.draw(matrix);
	}

	public void drawMissionBoard(float[] matrix) {
		missionBoard.draw(matrix);
		missionBox.draw(matrix);
		initNotifyText.draw(matrix);

	}

	public void drawTicketFrame(float[] matrix) {
		if (ticketFrame != null) ticketFrame.draw(matrix);
	}

	public void drawDetail(float[] matrix) {
		layerDetail.draw(matrix);
	}

	public void drawRightChar(float[] matrix) {
		rightChar.draw(matrix);
		completeChar.draw(matrix);
	}

	public void drawTower(float[] matrix) {
		towerScroll.draw(matrix);
		if (focusLayer != null) focusLayer.draw(matrix);
	}

	public void drawBase(float[] matrix) {
		back01.draw(matrix);
		back02.draw(matrix);
		menuController.drawLeftTitle(matrix);
	}

	public void check() {
		frameController.check();
	}

	public void loadBitmaps() {
		loadUi();
		loadChar();
	}

	public void loadChar() {
		// The existing map is passed in and the result replaces the static field. The asset
		// listing fills `charNames`, which `recycleChar` later clears.
		charBitmaps = textureManager.getTextures(charPath, charBitmaps);
		try {
			String imgs[] = context.getAssets().list(charPath);
			charNames = new ArrayList<String>(Arrays.asList(imgs));

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadUi() {
		uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
	}

	public View onTouch(MotionEvent event) {
		View ret = super.onTouch(event);
		// The tower scroll sees a touch only when no touchable registered on the layout claimed
		// it.
		if (ret == null) towerScroll.onTouch(event);
		return ret;
	}

	/**
	 * Marks the floor cleared, opens the next one and makes it the new attempt. Clearing floor 10
	 * opens floor 11 at index 0. The updated progress is then sent to the server.
	 */
	public void completeLayer(ItemLayer tryLayer) {
		tryLayer.setComplete();
		ItemLayer nextLayer = getLayer(tryLayer.layerNum + 1);
		nextLayer.setOpen();

		userInfo.storyInfo.nextFloor();
		this.tryLayer = nextLayer;
		serverController.putUserData(null, "cheat:도탑 클리어:" + tryLayer.layerNum);
		serverController.putStoryInfo();
	}

	public void scrollItem(int pageIdx) {
		View topItem = towerScroll.getBottomItem();
		float itemHeight = topItem.height;
		// Scrolls so that page `pageIdx` counts whole item heights, corrected by the scroll view's
		// own y, measured from the top item.
		float moveY =  pageIdx * itemHeight - (towerScroll.y);
		float startY = towerScroll.getTopItem().y;
		towerScroll.setDistanceY(startY, -moveY, true);
	}

	public boolean isBottomLayer() {
		boolean res = false;
		// The second-to-last item is index 10, which is floor 1.
		if(curButton == (towerScroll.itemList.get(towerScroll.itemList.size() - 2))) {
			res = true;
		}
		return res;
	}

	public boolean isExitLayer() {
		boolean res = false;
		// The last item is index 11, which is floor 0.
		if(curButton == (towerScroll.itemList.get(towerScroll.itemList.size() - 1))) {
			res = true;
		}
		return res;
	}

	public boolean isTopItem() {
		boolean res = false;
		// Index 1 is floor 10, the highest playable floor.
		if(curButton == (towerScroll.itemList.get(1))) {
			res = true;
		}
		return res;
	}

	// =============================================== 싱글톤 함수 =========================================================
	public static MenuStory getInstance(Context context){
		if(menuStory == null){
			menuStory = new MenuStory(MainActivity.activity);
		}
		return menuStory;
	}

	public void destroy() {
		super.destroy();
		// Drops any pending frame animations, including a ticket animation not yet finished.
		frameController.clearFrameList();
		System.gc();
	}

	public void recycleBitmaps() {
		recycleUi();
		recycleChar();
	}

	public void recycleChar() {
		// Needs `loadChar` to have run first, since `charNames` is only assigned there.
		textureManager.deleteTexture(charBitmaps);
		charNames.clear();
		charBitmaps.clear();
	}

	public void recycleUi() {
		textureManager.deleteTexture(uiBitmaps);
		uiBitmaps.clear();
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// The back key runs the same act as the on-screen back button, returning to
					// the main menu.
					btnPrev.activate();
					break;
				default:
					break;
			}
		}
	}
}
