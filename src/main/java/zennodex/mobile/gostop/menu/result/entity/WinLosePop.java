/*
 * Builds the end-of-game popup for a win or a loss. It has three parts: a summary with the gold
 * won or lost and the exit or retry buttons, a score breakdown panel, and, on a win only, a
 * character bonus panel. The constructor builds these in a fixed order and then runs calScore.
 * calScore writes into views made earlier and, through checkBonus, reads the character number from
 * ServerController.userInfo. createDetail ends by calling setResult, which reads the player's
 * score getters and switches on each row that applies. On a win, calScore also credits the
 * character bonus to the user's gold and records it with ServerController.
 */
package zennodex.mobile.gostop.menu.result.entity;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.SwitchView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.menu.result.MenuResult;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.menu.field.MenuField;

import java.util.ArrayList;
import java.util.HashMap;

public class WinLosePop extends ResultPop {
	public static final String TAG = "WinLosePop";
	
	/**
	 * True only when gameResult is 6. It controls the win-only images, the bonus panel, the bonus
	 * calculation and the plus or minus sign on the gold text.
	 */
	public boolean bWin = false;
	/**
	 * Filled from the constructor's gold argument first, then replaced in calScore by a signed
	 * string that includes any character bonus.
	 */
	public String totalGoldStr;
	public Player winPlayer;
	public int gameResult;
	public MenuResult menuResult;
	public View curButton;
	/**
	 * On a win this holds menuResult.acquireGold, not the constructor argument.
	 */
	public long gold;	// 획득하거나 잃은 골드
	
	/**
	 * These maps turn image file names into bitmap ids. Their Integer results are unboxed into
	 * int, so each name looked up must be present in the map.
	 */
	public HashMap<String, Integer> popBitmaps;
	public HashMap<String, Integer> uiBitmaps;
	
	// Result Window
	// win, lose image
	public View imgWinBack, imgWin;
	// 1회 획득가능한 게임머니 한도
	public View textLimit;
	// Gold Info
	public View imgGold, eventAcc, textGold; // 이벤트 기금 적립 6%
	// Score Summary
	public View imgScore;
	
	// 점수상세
	public View resultDetail;
	// 점수 상세	
	public View textTitle;
	/**
	 * Label cells for the point rows. setResult switches one only when the player has points for
	 * that item.
	 */
	public SwitchView viewKw, viewDan, viewCheung, viewCho, viewGoScore, viewAni, viewPi, viewHong, viewTriBird, viewTriPuk, viewPiBak, viewGoBak;
	/**
	 * Value cells beside each label. They show "-" until a setter writes the points.
	 */
	public View textKw, textDan, textCheung, textCho, textGoScore, textAni, textPi, textHong, textTriBird, textTriPuk, textPiBak, textGoBak ;
	public View textScore;
	/**
	 * Label cells for the multiplier rows. They use a different front bitmap from the point rows.
	 */
	public SwitchView viewGoMulti, viewKwBak, viewShake, viewTriPukContinue, viewMission;
	public View textGoMulti, textKwBak, textShake, textTriPukContinue, textMission;
	public View textBottomScore, textBottomMulti, textTotalScore;
	// Score Total / 특수 룰 적용 결과
	public SwitchView titleBonus, titleChar;
	/**
	 * Bonus panel background and its two text cells. They exist only after createBonus, which runs
	 * only on a win.
	 */
	public View bonusBack, textBonus, textChar;
		
	/**
	 * createSummary treats gameResult 6 as a win and 7 as a loss. Any other value gets neither
	 * result image.
	 */
	public WinLosePop(int type, Player winPlayer, int gameResult, long gold, float x, float y, int w, int h, Context c) {
		super(type, x, y, w, h, c);
		this.winPlayer = winPlayer;
		this.gameResult = gameResult;
		totalGoldStr = UtilFunc.parseKrGold(gold);
		menuResult = MenuResult.getInstance(c);
		popBitmaps = MenuController.popBitmaps;
		uiBitmaps = MenuResult.uiBitmaps;
		
		bWin = gameResult == 6;
		
		if(bWin) {
			// A win ignores the gold argument here and takes menuResult.acquireGold instead. The
			// argument has already been formatted into totalGoldStr above.
			this.gold = menuResult.acquireGold;
		} else {
			this.gold = gold;	
		}
		
		// The order is required. calScore needs imgScore and textGold from createSummary, and on a
		// win checkBonus needs titleChar and textChar from createBonus. On a loss, checkBonus
		// returns before it touches those views.
		createSummary();
		createDetail();
		if(bWin) {
			createBonus();
		}
		calScore();
	}	

	/**
	 * Writes the gold-per-point times score line into imgScore and the signed gold total into
	 * textGold. For example, with the formatted gold point P and a total score of 7, the line
	 * reads 점P X 7점. On a win, a nonzero bonus is added to the shown total and also credited to
	 * the user, so each extra call would credit it again.
	 */
	public void calScore() {
		long goldPoint = menuResult.goldPoint;
		String goldPointStr = UtilFunc.parseKrGold(goldPoint);
		
		int score = winPlayer.getTotalScore();
		// checkBonus returns 0 on a loss, so the bonus branch below is reached only on a win.
		long bonusVal = checkBonus();			// 캐릭터 룰 보너스 어댑션 및 계산
		String charBonusStr = UtilFunc.parseKrGold(bonusVal);
		
		String singleGold = UtilFunc.parseKrGold(Define.singleBonus);
		String scoreStr = "점" + goldPointStr + " X " + score + "점";
		long getGold = gold;
		
		if(bWin) {						
			if(bonusVal != 0) {
				scoreStr = scoreStr + "+ 캐릭터 보너스 " + charBonusStr;
				// The bonus is added to the displayed amount here. It is also credited to
				// myUserInfo and logged to the server with the current ruby and gold read from
				// ServerController.userInfo.
				getGold = getGold + bonusVal;
				menuResult.myUserInfo.increaseGold(bonusVal);
				ServerController.getInstance(null).putRubyGoldHistory(0, bonusVal, "캐릭터 보너스", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
			}			
			totalGoldStr = "+" + UtilFunc.parseKrGold(getGold);
		} else {						
			// A loss shows a minus sign and never includes a bonus.
			totalGoldStr = "-" + UtilFunc.parseKrGold(getGold);
		}				
		imgScore.setTextCenter(scoreStr, 20, 180, 21, 0);
		textGold.setTextCenter(totalGoldStr, 36);		
	}
	
	/** 캐릭터 보너스 영역 생성 */
	public void createBonus() {				
		// Each child below is placed as an offset from bonusBack's virtualX and virtualY, so
		// moving the background moves both rows with it.
		int base = uiBitmaps.get("po_scorebonusbg.png");
		bonusBack = new View(base, 744, 533, 328, 77, context);
		addView(bonusBack);
		
		int frontBitmap = uiBitmaps.get("po_score_box4.png");
		// Both labels share this back bitmap. Only the front bitmap differs between the bonus row
		// and the character row.
		int backBitmap = uiBitmaps.get("po_score_box1.png");
		int sizeX = 62, sizeY = 23;
		titleBonus = new SwitchView(frontBitmap, backBitmap, bonusBack.virtualX + 15, bonusBack.virtualY + 13, sizeX, sizeY, context);
		titleBonus.setTextFrontColor(Color.parseColor("#244a04"));
		titleBonus.setTextBackColor(193, 182, 157);
		titleBonus.setTextCenter("보너스", 16);
		bonusBack.addView(titleBonus);
		textBonus = new View(null, bonusBack.virtualX + 89, bonusBack.virtualY + 13, 224, sizeY, context);
		bonusBack.addView(textBonus);
		
		frontBitmap = uiBitmaps.get("po_score_box5.png");
		titleChar = new SwitchView(frontBitmap, backBitmap, bonusBack.virtualX + 15, bonusBack.virtualY + 41, sizeX, sizeY, context);  
		titleChar.setTextFrontColor(Color.parseColor("#173f52"));
		titleChar.setTextBackColor(193, 182, 157);
		titleChar.setTextCenter("캐릭터", 16);
		bonusBack.addView(titleChar);
		textChar = new View(null, bonusBack.virtualX + 89, bonusBack.virtualY + 41, 224, sizeY, context);
		bonusBack.addView(textChar);
		
		// When no character is chosen (charNum 0) the panel is hidden. checkBonus still writes its
		// text into textChar.
		if(ServerController.userInfo.data01.charNum == 0) {
			bonusBack.setVisible(false);
		}
	}	
	
	/** 결과창 정산 기록 */
	public void createSummary() {
		// Stays -1 when gameResult is neither 6 nor 7.
		int recordBack = -1;		// 승패에 따른 뒷배경 win lose
		
		if(gameResult == 6) {
			recordBack = uiBitmaps.get("win1.png");
			// Only a win adds this extra image, offset so that it surrounds the result image
			// placed next.
			imgWinBack = new View(uiBitmaps.get("light1.png"), virtualX + 157, virtualY - 105, 230, 230, context);
			addView(imgWinBack);
		} else if(gameResult == 7) {
			recordBack = uiBitmaps.get("lose.png");
		}						
		
		// win, lose image
		imgWin = new View(recordBack, virtualX + 198, virtualY - 60, 147, 141, context);
		addView(imgWin);
				
		textLimit = new View(null, virtualX + 130, virtualY + 107, 363, 30, context);
		textLimit.setTextColor(Color.BLACK);
		textLimit.setTextCenter("※1회 획득가능한 게임머니 한도 : 5억냥", 18);
		addView(textLimit);
		
		imgGold = new View(popBitmaps.get("po_gogoldbox.png"), virtualX + 24, virtualY + 121, 469, 96, context);
		addView(imgGold);
		
		int goldStrWidth = 328;
		int goldStrHeight = 63;
		// textGold starts empty here. calScore fills it once the whole popup has been built.
		textGold = new View(null, virtualX + 165, (float) (virtualY + 135), goldStrWidth, goldStrHeight, context);
		textGold.setTextColor(Color.YELLOW);
		addView(textGold);
		
		// The event fund note sits just under the gold text and is created only on a win.
		if(bWin) {
			eventAcc = new View(null, virtualX + 165, (float) (virtualY + 183), goldStrWidth, 20, context);
			eventAcc.setTextCenter("<이벤트 기금 적립 6%>", 12, Color.WHITE);
			addView(eventAcc);
		}
		
		int imgScoreBitmap = uiBitmaps.get("po_scoretxtbox.png");
		// Its text is set later by calScore, using this same color.
		imgScore = new View(imgScoreBitmap, virtualX + 12, virtualY + 219, 519, 48, context);
		imgScore.setTextColor(180, 21, 0);	// 점수 텍스트 색상
		addView(imgScore);
						
		// The button layout depends on the game mode. Story mode and normal PvP show exit and
		// retry side by side, at x offsets 92 and 280. PvP after a reserved exit or after the
		// opponent leaves, and every other mode, show only the exit button centered at offset 186.
		if(menuResult.gameMode == MenuField.MODE_STORY) {
			// 나가기
			btnExit = new View(popBitmaps.get("bt_normal.png"), virtualX + 92, virtualY + 305, 170, 83, context);
			// 한판 더
			btnRetry = new View(popBitmaps.get("bt_normal.png"), virtualX + 280, virtualY + 305, 170, 83, context);
			btnRetry.setFocusBase(popBitmaps.get("bt_select.png"));
			btnRetry.setTextCenter("한판 더", 25, Color.parseColor("#442509"));			
			btnRetry.setAct(new Act() {
				@Override
				public void run() {
					super.run();
					menuResult.onBtnRetryStory();
				}
			});
			this.addView(btnRetry);
			// Each button is both added as a child and passed to menuResult.addTouch. The story
			// retry handler delegates to MenuResult's story-specific retry.
			menuResult.addTouch(btnRetry);
			
			// 보유 입장티켓
			txtTicket = new View(null, virtualX + 280, virtualY + 290, 175, 25, context);
			// The ticket count is read once, at build time, from
			// ServerController.userInfo.storyInfo.
			txtTicket.setTextCenter("보유 입장티켓:" + ServerController.userInfo.storyInfo.ticketCnt + "장", 16, 68, 37, 9);
			this.addView(txtTicket);
			
		} else if(menuResult.gameMode == MenuField.MODE_PVP || menuResult.gameMode == MenuField.MODE_PVP_BOT) {	
			if(menuResult.bReserveExit || menuResult.bRoomMateOut == true) {	// 나가기 예약 또는 상대 퇴장 시 나가기 버튼만 둔다.
				btnExit = new View(popBitmaps.get("bt_normal.png"), virtualX + 186, virtualY + 305, 170, 83, context);	// 나가기
			} else {
				// 나가기
				btnExit = new View(popBitmaps.get("bt_normal.png"), virtualX + 92, virtualY + 305, 170, 83, context);
				// 한판 더
				btnRetry = new View(popBitmaps.get("bt_normal.png"), virtualX + 280, virtualY + 305, 170, 83, context);
				btnRetry.setFocusBase(popBitmaps.get("bt_select.png"));
				btnRetry.setTextCenter("한판 더", 25, Color.parseColor("#442509"));			
				btnRetry.setAct(new Act() {
					@Override
					public void run() {
						super.run();
						// PvP retry goes through its own MenuResult handler, separate from the
						// story one.
						menuResult.onBtnRetryPvP();
					}
				});
				this.addView(btnRetry);
				menuResult.addTouch(btnRetry);
			}		
			
		} else {
			// 나가기
			btnExit = new View(popBitmaps.get("bt_normal.png"), virtualX + 186, virtualY + 305, 170, 83, context);
		}
		
		// Every branch above assigns btnExit, so this shared setup runs for all modes.
		btnExit.setFocusBase(popBitmaps.get("bt_select.png"));
		btnExit.setTextCenter("나가기", 25, Color.parseColor("#442509"));
		btnExit.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				menuResult.onBtnExit();
			}
		});
		this.addView(btnExit);
		menuResult.addTouch(btnExit);
		
		ArrayList<View> btnList = new ArrayList<View>();
		btnList.add(btnExit);
	}
	
	public void btnMode(int mode) {
	}

	/** 점수 상세 */
	public void createDetail() {
		// Point rows use box2 as the front bitmap and box1 as the back. The multiplier section
		// further down changes the front to box3.
		int colorBackBitmap = uiBitmaps.get("po_score_box1.png");	
		int yellowBackBitmap = uiBitmaps.get("po_score_box2.png");
		
		// The detail panel uses fixed screen coordinates, not offsets from virtualX and virtualY
		// as the summary does.
		resultDetail = new View(uiBitmaps.get("po_scorebg.png"), 708, 127, 366, 411, context);
		addView(resultDetail);
		
		int sizeX = 206, sizeY = 29;
		textTitle = new View(null, 805, 134, sizeX, sizeY, context);
		textTitle.setTextColor(254, 248, 173);
		textTitle.setTextCenter("점수 상세보기", 23);
		addView(textTitle);
		
		sizeX = 62;
		sizeY = 23;
		int scoreSizeX = 73, scoreSizeY = 23;
		int basePos, xPos, yPos;
		
		// Left column
		// 광
		basePos = 759;
		// Rows are spaced 27 units apart, from y 174 down to 282. Each value cell sits 72 units to
		// the right of its label.
		xPos = 759;
		yPos = 174;
		viewKw = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewKw.setTextFrontColor(132, 72, 6);
		viewKw.setTextBackColor(193, 182, 157);
		viewKw.setTextCenter("광", 16);
		textKw = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		// This overload passes the color inline. The other rows call setTextColor first with the
		// same color.
		textKw.setTextCenter("-", 20, 132, 71, 6);
		addView(viewKw);	
		addView(textKw);
		
		// 띠
		yPos = 201;
		viewDan = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);	
		viewDan.setTextFrontColor(132, 72, 6);
		viewDan.setTextBackColor(193, 182, 157);
		viewDan.setTextCenter("띠", 16);
		textDan = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textDan.setTextColor(132, 71, 6);
		textDan.setTextCenter("-", 20);
		addView(viewDan);	
		addView(textDan);
		
		// 청단
		yPos = 228;
		viewCheung = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewCheung.setTextFrontColor(132, 72, 6);
		viewCheung.setTextBackColor(193, 182, 157);
		viewCheung.setTextCenter("청단", 16);
		textCheung = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textCheung.setTextColor(132, 71, 6);
		textCheung.setTextCenter("-", 20);
		addView(viewCheung);	
		addView(textCheung);
		
		// 초단
		yPos = 255;
		viewCho = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewCho.setTextFrontColor(132, 72, 6);
		viewCho.setTextBackColor(193, 182, 157);
		viewCho.setTextCenter("초단", 16);
		textCho = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textCho.setTextColor(132, 71, 6);
		textCho.setTextCenter("-", 20);
		addView(viewCho);	
		addView(textCho);
		
		// 고
		yPos = 282;
		viewGoScore = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewGoScore.setTextFrontColor(132, 72, 6);
		viewGoScore.setTextBackColor(193, 182, 157);
		viewGoScore.setTextCenter("고", 16);
		textGoScore = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textGoScore.setTextColor(132, 71, 6);
		textGoScore.setTextCenter("-", 20);
		addView(viewGoScore);	
		addView(textGoScore);
		
		// Right column
		// 열끗
		basePos = 915;
		xPos = 915;
		yPos = 174;		
		viewAni = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewAni.setTextFrontColor(132, 72, 6);
		viewAni.setTextBackColor(193, 182, 157);
		viewAni.setTextCenter("열끗", 16);
		textAni = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textAni.setTextColor(132, 71, 6);
		textAni.setTextCenter("-", 20);
		addView(viewAni);	
		addView(textAni);
		
		// 피
		yPos = 201;
		viewPi = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewPi.setTextFrontColor(132, 72, 6);
		viewPi.setTextBackColor(193, 182, 157);
		viewPi.setTextCenter("피", 16);
		textPi = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textPi.setTextColor(132, 71, 6);
		textPi.setTextCenter("-", 20);
		addView(viewPi);	
		addView(textPi);
		
		// 홍단
		yPos = 228;
		viewHong = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewHong.setTextFrontColor(132, 72, 6);
		viewHong.setTextBackColor(193, 182, 157);
		viewHong.setTextCenter("홍단", 16);
		textHong = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textHong.setTextColor(132, 71, 6);
		textHong.setTextCenter("-", 20);
		addView(viewHong);	
		addView(textHong);
		
		// 고도리
		yPos = 255;
		viewTriBird = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewTriBird.setTextFrontColor(132, 72, 6);
		viewTriBird.setTextBackColor(193, 182, 157);
		viewTriBird.setTextCenter("고도리", 16);
		textTriBird = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textTriBird.setTextColor(132, 71, 6);
		textTriBird.setTextCenter("-", 20);
		addView(viewTriBird);	
		addView(textTriBird);
		
		// 쓰리뻑
		yPos = 282;
		viewTriPuk = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewTriPuk.setTextFrontColor(132, 72, 6);
		viewTriPuk.setTextBackColor(193, 182, 157);
		viewTriPuk.setTextCenter("쓰리뻑", 16);
		textTriPuk = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textTriPuk.setTextColor(132, 71, 6);
		textTriPuk.setTextCenter("-", 20);
		addView(viewTriPuk);	
		addView(textTriPuk);
				
		// Subtotal of the point rows, taken from getScoreValue. The same value appears again in
		// the bottom row.
		textScore = new View(null, 915, 312, 142, 28, context);
		textScore.setTextColor(68, 37, 9);
		textScore.setTextCenter(winPlayer.getScoreValue() + "점", 20);
		addView(textScore);
		
		// *********************************************************************************************		
		// Next column 멀티플라이어
		colorBackBitmap = uiBitmaps.get("po_score_box1.png");
		yellowBackBitmap = uiBitmaps.get("po_score_box3.png");
		
		// Left column
		basePos = 759;
		xPos = 759;
		yPos = 360;
		// 고
		viewGoMulti = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewGoMulti.setTextFrontColor(92, 16, 8);
		viewGoMulti.setTextBackColor(193, 182, 157);
		viewGoMulti.setTextCenter("고", 16);
		textGoMulti = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textGoMulti.setTextColor(132, 71, 6);
		textGoMulti.setTextCenter("-", 20);
		addView(viewGoMulti);
		addView(textGoMulti);
		
		// 광박
		yPos = 387;
		viewKwBak = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewKwBak.setTextFrontColor(92, 16, 8);
		viewKwBak.setTextBackColor(193, 182, 157);
		viewKwBak.setTextCenter("광박", 16);
		textKwBak = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textKwBak.setTextColor(132, 71, 6);
		textKwBak.setTextCenter("-", 20);
		addView(viewKwBak);
		addView(textKwBak);
		
		// 고박
		yPos = 414;
		viewGoBak = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewGoBak.setTextFrontColor(92, 16, 8);
		viewGoBak.setTextBackColor(193, 182, 157);
		viewGoBak.setTextCenter("고박", 16);
		textGoBak = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textGoBak.setTextColor(132, 71, 6);
		textGoBak.setTextCenter("-", 20);
		addView(viewGoBak);
		addView(textGoBak);
		
		// 쓰리연뻑
		yPos = 441;
		viewTriPukContinue = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewTriPukContinue.setTextFrontColor(92, 16, 8);
		viewTriPukContinue.setTextBackColor(193, 182, 157);		
		// Uses font size 15, one smaller than the other labels, because this label has four
		// characters.
		viewTriPukContinue.setTextCenter("쓰리연뻑", 15);
		textTriPukContinue = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textTriPukContinue.setTextColor(132, 71, 6);
		textTriPukContinue.setTextCenter("-", 20);
		addView(viewTriPukContinue);		
		addView(textTriPukContinue);

		// Right column
		basePos = 915;
		xPos = 915;
		// 흔들기
		yPos = 360;
		viewShake = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewShake.setTextFrontColor(92, 16, 8);
		viewShake.setTextBackColor(193, 182, 157);
		viewShake.setTextCenter("흔들기", 16);
		textShake = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textShake.setTextColor(132, 71, 6);
		textShake.setTextCenter("-", 20);
		addView(viewShake);
		addView(textShake);
		
		// 피박
		yPos = 387;
		viewPiBak = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewPiBak.setTextFrontColor(92, 16, 8);
		viewPiBak.setTextBackColor(193, 182, 157);
		viewPiBak.setTextCenter("피박", 16);
		textPiBak = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textPiBak.setTextColor(132, 71, 6);
		textPiBak.setTextCenter("-", 20);
		addView(viewPiBak);	
		addView(textPiBak);
		
		// 미션
		yPos = 414;
		viewMission = new SwitchView(yellowBackBitmap, colorBackBitmap, xPos, yPos, sizeX, sizeY, context);
		viewMission.setTextFrontColor(92, 16, 8);
		viewMission.setTextBackColor(193, 182, 157);
		viewMission.setTextCenter("미션", 16);
		textMission = new View(null, basePos + 72, yPos, scoreSizeX, scoreSizeY, context);
		textMission.setTextColor(132, 71, 6);
		textMission.setTextCenter("-", 20);
		addView(viewMission);	
		addView(textMission);
		
		// The bottom row shows the score, the multiplier and the total side by side, at x 759, 862
		// and 965.
		int bottomScoreSizeX = 92, bottomScoreSizeY = 50, basePosX = 759;
		textBottomScore = new View(null, basePosX, 471, bottomScoreSizeX, bottomScoreSizeY, context);
		textBottomScore.setTextColor(Color.BLACK);
		textBottomScore.setTextCenter(winPlayer.getScoreValue() + "점", 20);
		addView(textBottomScore);
		
		textBottomMulti = new View(null, 862, 471, bottomScoreSizeX, bottomScoreSizeY, context);
		textBottomMulti.setTextColor(Color.BLACK);
		textBottomMulti.setTextCenter(winPlayer.getScoreMulti() + "배", 20);
		addView(textBottomMulti);
		
		textTotalScore = new View(null, 965, 471, bottomScoreSizeX, bottomScoreSizeY, context);
		textTotalScore.setTextColor(254, 248, 173);
		textTotalScore.setTextCenter("총" + winPlayer.getScoreStr() + "점", 20);
		addView(textTotalScore);
		
		// Called last so every label and value cell exists before the player's results switch them
		// on.
		setResult(winPlayer);
	}
				
	/**
	 * Point items are shown when greater than zero. Multipliers are shown only from 2 upward,
	 * since a factor of 1 leaves the score unchanged. The consecutive triple-puk row is shown only
	 * when its multiplier is exactly 4. Rows that match none of these keep their "-".
	 */
	public void setResult(Player player) {
		// Replaces winPlayer, which checkBonus and calScore read afterwards.
		winPlayer = player;
		
		if(player.getKwScore() > 0) {	// 광
			setKw(player.getKwScore());
		}
		if(player.getAniScore() > 0) {	// 열끗
			setAni(player.getAniScore());
		}
		if(player.getDanScore() > 0) {	// 띠
			setDan(player.getDanScore());
		}
		if(player.getPiScore() > 0) {	// 피
			setPi(player.getPiScore());
		}
		
		if(player.getChungScore() > 0) {	// 청단
			setCheung(player.getChungScore());
		}
		if(player.getHongScore() > 0) {	// 홍단
			setHong(player.getHongScore());
		}
		
		if(player.getChoScore() > 0) {	// 초단
			setCho(player.getChoScore());
		}
		
		if(player.getTriBirdScore() > 0) {	// 고도리
			setTriBird(player.getTriBirdScore());
		}
		
		if(player.getGoScore() > 0) {	// 고 점수
			setGo(player.getGoScore());
		}
		
		if(player.getTriPukScore() > 0) {	// 쓰리뻑 점수
			setTriPuk(player.getTriPukScore());
		}
		
		if(player.getShakeValue() >= 2) {
			setShake(player.getShakeValue());
		}
		
		if(player.getGoMultiple() >= 2) {
			setGoMulti(player.getGoMultiple());
		}
		
		if(player.getKwBakValue() >= 2) {
			setKwBak(player.getKwBakValue());
		}
		
		if(player.getPiBakValue() >= 2) {
			setPiBak(player.getPiBakValue());
		}
		
		if(player.getGoBakValue() >= 2) {
			setGoBak(player.getGoBakValue());
		}
		
		if(player.getMissionValue() >= 2) {
			setMission(player.getMissionValue());
		}
		
		if(player.getTriPukMulti() == 4) {
			setTriContinuePuk(player.getTriPukMulti());
		}	
	}
	
	/**
	 * Each point setter switches its label cell and replaces the "-" with "+N점". For example, a
	 * score of 3 becomes +3점.
	 */
	public void setTriPuk(int score) {
		viewTriPuk.doSwitch();
		textTriPuk.setTextCenter("+" + score + "점", 20);
	}
	
	public void setGo(int score) {
		viewGoScore.doSwitch();
		textGoScore.setTextCenter("+" + score + "점", 20);
	}
	
	public void setHong(int score) {
		viewHong.doSwitch();
		textHong.setTextCenter("+" + score + "점", 20);
	}
	
	public void setTriBird(int score) {
		viewTriBird.doSwitch();
		textTriBird.setTextCenter("+" + score + "점", 20);
	}
	
	public void setCho(int score) {
		viewCho.doSwitch();
		textCho.setTextCenter("+" + score + "점", 20);
	}
	
	public void setCheung(int score) {
		viewCheung.doSwitch();
		textCheung.setTextCenter("+" + score + "점", 20);
	}
	
	public void setDan(int score) {
		viewDan.doSwitch();
		textDan.setTextCenter("+" + score + "점", 20);
	}
	
	public void setAni(int score) {
		viewAni.doSwitch();
		textAni.setTextCenter("+" + score + "점", 20);
	}
	
	public void setPi(int score) {
		viewPi.doSwitch();
		textPi.setTextCenter("+" + score + "점", 20);
	}
	
	public void setKw(int score) {
		viewKw.doSwitch();
		textKw.setTextCenter("+" + score + "점", 20);
	}

	/**
	 * Multiplier setters write "XN배" instead. For example, a value of 2 becomes X2배.
	 */
	public void setShake(int value) {			
		viewShake.doSwitch();
		textShake.setTextCenter("X" + value + "배", 20);
	}
	
	public void setGoMulti(int goMulti) {
		viewGoMulti.doSwitch();
		textGoMulti.setTextCenter("X" + goMulti + "배", 20);
	}
	
	public void setKwBak(int value) {
		viewKwBak.doSwitch();
		textKwBak.setTextCenter("X" + value + "배", 20);
	}
	
	public void setPiBak(int value) {
		viewPiBak.doSwitch();
		textPiBak.setTextCenter("X" + value + "배", 20);
	}
	
	public void setGoBak(int value) {
		viewGoBak.doSwitch();
		textGoBak.setTextCenter("X" + value + "배", 20);
	}
	
	public void setMission(int value) {
		viewMission.doSwitch();
		textMission.setTextCenter("X" + value + "배", 20);
	}
	
	public void setTriContinuePuk(int value) {
		viewTriPukContinue.doSwitch();
		textTriPukContinue.setTextCenter("X" + value + "배", 20);
	}
	
	/**
	 * Computes the character bonus from menuResult.goldPoint and the chosen charNum, writes its
	 * explanation into textChar and returns the amount. A loss returns 0 before any view is
	 * touched. A charNum outside 0 to 7 leaves the amount at 0 and writes an empty string.
	 */
	public long checkBonus() {
		long bonusVal = 0l;
		String bonusStr = "";
		
		if(bWin == false) {	// WIN 아닐때 캐릭터 텍스트 보여줄 필요도 없음
			return 0l;
		}
		
		long goldPoint = menuResult.goldPoint;
		String goldPointStr = UtilFunc.parseKrGold(goldPoint);
		
		int score = 0;
		switch(ServerController.userInfo.data01.charNum) {
			case 0:	// 미 선택
				bonusStr = "캐릭터 설정시 지급";
			break;
			case 1:	// 고 가 실패했을 때는 보너스 없음..			
				// Cases 1 to 7 switch titleChar. Case 0 leaves it as it is.
				titleChar.doSwitch();
				if(winPlayer.goCnt == 0) {
					bonusStr = "고 실패";
				} else {
					// For example, goCnt 3 with goldPoint 100 gives a bonus of 300.
					bonusVal = goldPoint * winPlayer.goCnt;
					bonusStr = "고 " + winPlayer.goCnt + "회 X " + goldPointStr;
				}
				
			break;
			case 2:	// 홍단, 청단, 초단			
				titleChar.doSwitch();
				// Counts how many of the three ribbon sets scored, not how many points they
				// scored. Scoring hong and cho but not cheung gives 2, so the bonus is 2 ×
				// goldPoint.
				if(winPlayer.ownController.hongScore > 0) {
					score = score + 1;
				}
				if(winPlayer.ownController.cheungScore > 0) {
					score = score + 1;
				}
				if(winPlayer.ownController.choScore > 0) {
					score = score + 1;
				}
				
				if(score == 0) {
					bonusStr = "홍단,청단, 초단 실패"; 
				} else {
					bonusVal = goldPoint * score;
					bonusStr = "홍단,청단,초단 " + score + "회 X " + goldPointStr;
				}
			break;
			case 3:	// 비삼광
				titleChar.doSwitch();
				if(winPlayer.ownController.isBi3Kw()) {
					bonusStr = "비삼광 성공: 3점 X " + goldPointStr;
					// A fixed multiple of 3 × goldPoint, whatever the player's actual score.
					bonusVal = goldPoint * 3;
				} else {
					bonusStr = "비삼광 실패";
				}					
			break;
			case 4:	// 쪽, 뻑, 따닥
				titleChar.doSwitch();
				// Adds the three counters together. For example, 1 zzok, 2 puk and 0 tadak give 3,
				// so the bonus is 3 × goldPoint.
				int total = winPlayer.zzokCnt + winPlayer.pukCnt + winPlayer.tadakCnt;
				if(total == 0) {
					bonusStr = "쪽,뻑,따닥 실패";
				} else {
					bonusStr = "쪽,뻑,따닥 " + total + "회 X " + goldPointStr;
					bonusVal = goldPoint * total;
				}
			break;
			case 5:	// 고도리
				titleChar.doSwitch();
				score = winPlayer.ownController.triBirdScore;
				if(score > 0) {
					bonusStr = "고도리보너스 3점 X " + goldPointStr;
					bonusVal = goldPoint * 3;
				} else {
					bonusStr = "고도리 실패";
				}
			break;
			case 6:	// 오광
				titleChar.doSwitch();
				// Requires exactly five cards in kwCardList. The count is then doubled to 10, so
				// the bonus is 10 × goldPoint.
				score = winPlayer.ownController.kwCardList.size();
				if(score == 5) {
					bonusStr = "오광 보너스 10점 X " + goldPointStr;
					score = score * 2;
					bonusVal = goldPoint * score;					
				} else {
					bonusStr = "오광 실패";
				}
			break;
			case 7:	// 신선조
				titleChar.doSwitch();
				long plTotalMoney = 0;	// 플레이어 총 점수 금액			
				// Half of goldPoint times the total score. For example, goldPoint 15 and score 7
				// give 105, and long division yields 52 before Math.floor runs. This case has no
				// failure branch.
				plTotalMoney = goldPoint * winPlayer.getTotalScore();				
				bonusVal = (long) Math.floor(plTotalMoney / 2);
				
				bonusStr = "신선조 보너스 " + UtilFunc.parseKrGold(bonusVal);
			break;
		}
		
		// Written even when the bonus panel was hidden for charNum 0.
		textChar.setTextCenter(bonusStr, 16, 254, 248, 173);
		
		return bonusVal;
	}
}
