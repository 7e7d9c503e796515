/*
 * Tracks one player's captured cards and their score in a Go-Stop hand. Each captured card goes,
 * by its curType (1 to 4), into the first empty slot of one of four rows, and an animation carries
 * it there. A parallel set of temp lists is filled at once, so calVirtualScore can predict the
 * score before any animation ends. The real card lists change only when the animation's Act runs,
 * and that Act then calls calScore, which counts each row, updates bak multipliers through the
 * opponent's OwnController and recomputes the total. init must run before drawing or scoring,
 * because it builds the slots, fetches the shared controllers and creates the warning badge pool.
 */
package zennodex.mobile.gostop.menu.field.player.own;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;

import java.util.ArrayList;

public class OwnController {
	
	public static String TAG = "OwnController";
	
	/**
	 * Slot rows and card lists come in pairs per group; a slot receives its card as soon as
	 * addOwnSlot runs, while the matching card list grows only when the animation finishes in
	 * actAddOwn.
	 */
	public ArrayList<OwnSlot> kwSlot = new ArrayList<OwnSlot>();
	public ArrayList<Card> kwCardList = new ArrayList<Card>();
	/**
	 * One-shot effect flags: each is cleared after its completion sound or animation plays, so
	 * checkOwnComplete fires each effect at most once.
	 */
	public boolean bEffect5Kw = true;
	public boolean bEffect3Kw = true;
	public boolean bEffectBi3Kw = true;
	public ArrayList<OwnSlot> aniSlot = new ArrayList<OwnSlot>();
	public ArrayList<Card> aniCardList = new ArrayList<Card>();
	public ArrayList<OwnSlot> danSlot = new ArrayList<OwnSlot>();
	public ArrayList<Card> danCardList = new ArrayList<Card>();
	public ArrayList<OwnSlot> piSlot = new ArrayList<OwnSlot>();
	public ArrayList<Card> piCardList = new ArrayList<Card>();
	/**
	 * goScore is added to the base before multiplying; the pre values start at -1 so the first
	 * count always differs and refreshes its view.
	 */
	public int goScore = 0;
	public int goMultiple = 1;
	public int preTotalScore = -1;
	public int prePiPoint = -1;
	public int preDanScore = -1;
	
	/**
	 * cheungDan, hongDan and choDan are subsets of danCardList, and tripleBird of aniCardList;
	 * each is filled in actAddOwn next to its parent list.
	 */
	ArrayList<Card> cheungDan = new ArrayList<Card>();
	public boolean bEffectCheung = true;
	ArrayList<Card> hongDan = new ArrayList<Card>();
	public boolean bEffectHong = true;
	ArrayList<Card> choDan = new ArrayList<Card>();
	public boolean bEffectCho = true;
	public int preAniScore = -1;
	ArrayList<Card> tripleBird = new ArrayList<Card>();
	public boolean bEffectBirds = true;
	public int preKwScore = -1;
	/**
	 * Multipliers for calTotalScore; each is 1 when it has no effect, and init resets them all to
	 * 1.
	 */
	public int shakeCnt = 0;
	public int shakeValue = 1;
	public int piBakValue = 1;
	public int kwBakValue = 1;
	public int goBakValue = 1;
	public int missionValue = 1;
	
	/**
	 * Slot counts per row, used by createOwnPosition.
	 */
	public static final int CNT_CARD_KW = 5;
	public static final int CNT_CARD_ANI = 9;
	public static final int CNT_CARD_DAN = 10;
	public static final int CNT_CARD_PI = 26;
	
	public static final int SLOT_KW = 1;
	public static final int SLOT_ANI = 2;
	public static final int SLOT_DAN = 3;
	public static final int SLOT_PI = 4;
	
	public static final int TYPE_FINISH_4BUNDLE = 1;
	public static final int TYPE_FINISH_TRI_PUK = 2;
	
	public Player player;
	public Player opPlayer;
	public Context context;
	public AnimationController aniController;
	public CardController cardController;
	public MenuField menuField;
	public SoundController soundController;
	
	/**
	 * Animation duration used when moveGugPi re-adds a card.
	 */
	public static final int durationOwn = 3;
	
	public boolean bTriConPuk = false;
	public boolean bBundleFour = false;
	
	/**
	 * scoreValue is the unmultiplied base, scoreMulti the product of multipliers and scoreTotal
	 * the displayed result; the temp fields below mirror the base scores for the virtual
	 * calculation.
	 */
	public int cheungScore, hongScore, choScore, aniScore, kwScore, triBirdScore, danScore,
	piScore, scoreValue, scoreTotal, scoreMulti, preGoScore, 
	triPukScore, turnCnt, triPukMulti, tempTotal, tempValue;
	public int piPoint, pukCnt;
	/**
	 * Temp lists shadow the real lists but are filled immediately by addVirtualCard;
	 * initVirtualCard copies the real lists back into them.
	 */
	public ArrayList<Card> tempPiList = new ArrayList<Card>();
	public ArrayList<Card> tempCheungList = new ArrayList<Card>();
	public ArrayList<Card> tempHongDanList = new ArrayList<Card>();
	public ArrayList<Card> tempChoDanList = new ArrayList<Card>();
	public ArrayList<Card> tempDanList = new ArrayList<Card>();
	public ArrayList<Card> tempTriBirdList = new ArrayList<Card>();
	public ArrayList<Card> tempAniList = new ArrayList<Card>();
	public ArrayList<Card> tempKwList = new ArrayList<Card>();
	public int tempPiScore, tempCheungScore, tempHongScore,tempChoScore, tempAniScore,
	tempTriBirdScore, tempDanScore, tempKwScore;
	
	/**
	 * Badge and label views handed in through init; count methods skip them while null, but
	 * setPiBak, setKwBak and calTotalScore dereference them.
	 */
	public View vPiCnt, vDanScore, vAniScore, vKwScore, vPiBak, vKwBak, totalScoreView;	
	
	/**
	 * Horizontal step between stacked dan warnings, multiplied by Define.scaleX in showWarn.
	 */
	public int notifyGabX = 75;
	/**
	 * Start X per warning type, filled in createNotify from the first slot of the row the warning
	 * belongs to.
	 */
	float[] warnStartArr;
	public ArrayList<View> notifyPool = new ArrayList<View>();
	public ArrayList<View> notifyDanList;
	public ArrayList<View> notifyKwList;
	public ArrayList<View> notifyAniList;
	/**
	 * Indexed by the WARN_TYPE constants; completeStrArr uses the same order, so index 3 is the
	 * 3-kwang image in both.
	 */
	String[] warnStrArr = { "led_hongdan_warn.png",
							"led_chungdan_warn.png",
							"led_chodan_warn.png",
							"led_3kwang_warn.png",
							"led_4kwang_warn.png",
							"led_5kwang_warn.png",
							"led_godori_warn.png",
	};

	String[] completeStrArr = { "led_hongdan.png",
		"led_chungdan.png",
		"led_chodan.png",
		"led_3kwang.png",
		"led_4kwang.png",
		"led_5kwang.png",
		"led_godori.png",
	};
	
	/**
	 * Each WARN_TYPE value is an index into notifyPool, warnStrArr, completeStrArr and
	 * warnStartArr at once.
	 */
	public static final int WARN_TYPE_HONG = 0;
	public static final int WARN_TYPE_CHEOUNG = 1;
	public static final int WARN_TYPE_CHO = 2;
	public static final int WARN_TYPE_KW3 = 3;
	public static final int WARN_TYPE_KW4 = 4;
	public static final int WARN_TYPE_KW5 = 5;
	public static final int WARN_TYPE_GODORI = 6;

	
	public OwnController(Context context, Player player){
		this.player = player;
		// opPlayer is read once here, so player.opPlayer must already be set when this constructor
		// runs.
		this.opPlayer = player.opPlayer;
		this.context = context;
	}
	
	public void init(View vPiCnt, View vDanScore, View totalScore, View vAniScore, View vKwScore, View vPiBak,View vKwBak){
		// Controllers are singletons fetched here, so scoring and animation calls before init
		// would dereference null fields.
		aniController = AnimationController.getInstance(context);
		cardController = CardController.getInstance(context);
		soundController = SoundController.getInstance(context);
		menuField = MenuField.getInstance(context);

		// Must come before createNotify, which reads the x of danSlot, kwSlot and aniSlot entry 0.
		// It adds slots to the lists without clearing them.
		createOwnPosition();
		bTriConPuk = false;
		
		this.vPiCnt = vPiCnt;
		this.vDanScore = vDanScore;
		totalScoreView = totalScore;
		this.vAniScore = vAniScore;
		this.vKwScore = vKwScore;

		this.vPiBak = vPiBak;
		this.vKwBak = vKwBak;
		
		shakeCnt = 0;
		shakeValue = 1;
		piBakValue = 1;
		kwBakValue = 1;
		goMultiple = 1;
		goBakValue = 1;
		
		// Only the set scores (cheung, hong, cho, birds) are zeroed here; the count-based scores
		// keep their values until the next calScore.
		cheungScore = 0;
		hongScore = 0;
		choScore = 0;
		triBirdScore = 0;
		missionValue = 1;
		
		// Copies the current real lists into the temp lists so virtual scoring starts from the
		// held cards.
		initVirtualCard();
		
		createNotify();
	}
	
	public void createNotify(){
		// Dan warnings start at the dan row, kwang warnings at the kwang row and godori at the
		// animal row, matching the WARN_TYPE order.
		warnStartArr = new float[]{ danSlot.get(0).x,
		danSlot.get(0).x,
		danSlot.get(0).x,
		kwSlot.get(0).x,
		kwSlot.get(0).x,
		kwSlot.get(0).x,
		aniSlot.get(0).x,
		};
		
		float startY = 49;
		notifyDanList = new ArrayList<View>();
		notifyKwList = new ArrayList<View>();
		notifyAniList = new ArrayList<View>();
		
		// One hidden 92x44 view per warning type at y 49, so notifyPool.get(type) always returns
		// that type's badge.
		for ( int i = 0; i < warnStrArr.length; i++ ){
			View view = new View(MenuField.uiBitmaps.get(warnStrArr[i]), 0, startY , 92, 44, context);
			view.setVisible(false);
			notifyPool.add(view);
		}
	}
	
	public void showComplete( int type ){
		// Player type 0 gets no badges; the same early return guards showWarn.
		if ( player.playerType == 0 )return;
		
		// Places and registers the badge first (no sound), then swaps its bitmap to the completed
		// image.
		showWarn(type, false);
		
		View v = notifyPool.get(type);
		v.setHandle(MenuField.uiBitmaps.get(completeStrArr[type]));
	}
		
	public void showWarn( int type, boolean bSound ){
		if ( player.playerType == 0 )return;
		
		View v = notifyPool.get(type);
		float startX = warnStartArr[type];
		
		// Dan warnings stack left to right: with one dan warning shown, the next goes at
		// warnStartArr[type] + 75 * 1 * scaleX. Kwang and godori lists hold at most one view,
		// cleared before adding, so a higher kwang level replaces the lower one.
		switch( type ){
		case WARN_TYPE_HONG:
		case WARN_TYPE_CHEOUNG:
		case WARN_TYPE_CHO:
			if ( !notifyDanList.contains(v) ){
				startX = startX + notifyGabX * notifyDanList.size() * Define.scaleX;
				v.setPositionX(startX);
				v.setVisible(true);
				notifyDanList.add(v);
				
				// The warning sound plays only when the badge is newly added and bSound is true.
				if ( bSound )
					soundController.play(SoundController.SOUND_WARM);
			}
			break;
			
		case WARN_TYPE_KW3:
		case WARN_TYPE_KW4:
		case WARN_TYPE_KW5:
			if ( !notifyKwList.contains(v) ){
				v.setPositionX(startX);
				v.setVisible(true);
				
				notifyKwList.clear();
				notifyKwList.add(v);
				
				if ( bSound )
					soundController.play(SoundController.SOUND_WARM);
			}
			break;
			
		case WARN_TYPE_GODORI:
			if ( !notifyAniList.contains(v) ){
				v.setPositionX(startX);
				v.setVisible(true);
				
				notifyAniList.clear();
				notifyAniList.add(v);
				
				if ( bSound )
					soundController.play(SoundController.SOUND_WARM);
			}
			break;
		}
	}
	
	public void initVirtualCard(){
		// Clearing before addAll keeps duplicates out when this runs more than once.
		tempPiList.clear();
		tempCheungList.clear();
		tempHongDanList.clear();
		tempChoDanList.clear();
		tempDanList.clear();
		tempTriBirdList.clear();
		tempAniList.clear();
		tempKwList.clear();

		tempPiList.addAll(piCardList);
		tempCheungList.addAll(cheungDan);
		tempHongDanList.addAll(hongDan);
		tempChoDanList.addAll(choDan);
		tempDanList.addAll(danCardList);
		tempTriBirdList.addAll(tripleBird);
		tempAniList.addAll(aniCardList);
		tempKwList.addAll(kwCardList);
	}
	
	public void addVirtualCard( Card card ){
		// Same routing as actAddOwn, applied at once to the temp lists. A set card goes into at
		// most one of cheung, hong or cho, but is always counted in tempDanList; a curType outside
		// 1 to 4 is ignored.
		switch( card.curType ){
		case 1: 
			tempKwList.add(card);
			break;
			
		case 2: 
			if ( CardController.triBird.contains(card) )
				tempTriBirdList.add(card);
			
			tempAniList.add(card); 
			break;
			
		case 3: 
			if ( CardController.cheungSet.contains(card) )
				tempCheungList.add(card);
			else if ( CardController.hongSet.contains(card) )
				tempHongDanList.add(card);
			else if ( CardController.choSet.contains(card) )
				tempChoDanList.add(card);
			
			tempDanList.add(card);
			
			break;
			
		case 4: 
			tempPiList.add(card);
			break;
		}
	}
	
	public int calVirtualScore(){
		// Each temp score comes from its temp list; tempKwScore is recomputed from scratch, while
		// the set scores and tempDanScore keep earlier values, so a temp list shrinking does not
		// lower them.
		tempPiScore = cardController.calPiScore(tempPiList);
		calTempDan(tempDanList);
		calTempAni(tempAniList);
		tempKwScore = calTempKw();
		
		tempValue = tempPiScore + tempDanScore + tempCheungScore + tempHongScore + 
		tempChoScore + tempAniScore + tempTriBirdScore + tempKwScore;
		
		return tempValue;
	}
	
	/**
	 * Below five dan, tempDanScore keeps its earlier value, and a set score, once set, is never
	 * cleared here. Every complete set among cheung, hong and cho is scored per call.
	 */
	public void calTempDan( ArrayList<Card> danCards ){
		int danCnt = danCards.size();
		
		// Example: 7 dan cards give 7 - 5 + 1 = 3 points; 5 give 1.
		if ( danCnt >= 5 )
			tempDanScore = danCnt-5+1;
		
		if ( tempCheungList.size() == 3 )
			tempCheungScore = 3;
		if ( tempHongDanList.size() == 3 ){
			tempHongScore = 3;
		}
		if ( tempChoDanList.size() == 3 )
			tempChoScore = 3;
	}
	
	public void calTempAni(ArrayList<Card> aniCardList){
		int aniCnt = aniCardList.size();
		
		// Unlike the dan version, this resets to 0 below five animals; 6 animals give 2. The bird
		// bonus of 5 is never cleared here.
		if ( aniCnt >= 5 )
			tempAniScore = aniCnt-5+1;
		else
			tempAniScore = 0;
		
		if ( tempTriBirdList.size() == 3 ){
			tempTriBirdScore = 5;
		}
	}
	
	public int calTempKw(){
		int  kwCnt = tempKwList.size();
		int kwScore = 0;
		// 0 to 2 kwang give 0, 3 give 3 (or 2 if card 45 is among them), 4 give 4 and 5 give 15.
		switch( kwCnt ){
		case 3: 
			Card card = cardController.getCard(45);
			if ( tempKwList.contains(card) )
				kwScore = 2;
			else
				kwScore = 3;
			
			break;
			
		case 4: kwScore = 4; break;
		case 5: kwScore = 15; break;
		}
		
		return kwScore;
	}
	
	public void shake(){
		shakeCnt++;
		// The shake multiplier doubles per shake: 1 shake gives 2, 2 give 4, 3 give 8; shakeStr
		// holds the count for display.
		shakeValue = (int) Math.pow(2, shakeCnt);
		
		shakeStr = "" + shakeCnt;
	}
	
	public void moveGugPi( OwnSlot gugSlot ){
		// The card leaves its animal slot and list and becomes a pi card (curType 4). removeSpace
		// closes the gap in the animal row before addOwnSlot picks the first empty pi slot, and
		// actAddOwn later adds it to piCardList and rescores.
		Card gugCard = gugSlot.removeCard();
		
		aniCardList.remove(gugCard);
		gugCard.curType = 4;
		
		
		removeSpace();
		
		addOwnSlot(gugCard, OwnController.durationOwn);
	}
	
	public String totalScoreStr, danCntStr, aniCntStr, kwCntStr, piCntStr, shakeStr;
	public void setBundleScore(){
		// Fixed score of 7 with no multiplier; unlike calTotalScore this sets only the string and
		// does not update totalScoreView.
		scoreValue = 7;
		scoreTotal = scoreValue;
		totalScoreStr = "" + scoreTotal;
	}
	
	public void setTriConPukScore(){
		scoreValue = 7;
		triPukMulti = 4;
		scoreMulti = 4;
		// 7 * 4 = 28.
		scoreTotal = scoreValue * scoreMulti;
		totalScoreStr = "" + scoreTotal;
	}
	
	public void setTriPukScore(){
		triPukScore = 7;
		scoreValue = triPukScore;
		scoreTotal = scoreValue;
		totalScoreStr = "" + scoreTotal;
	}
	
	
	
	
	public void addOwnSlot( Card card, int duration ){
		// Precondition: the card's row has an empty slot and curType is 1 to 4; otherwise getSlot
		// returns null and reading ownSlot.x throws.
		OwnSlot ownSlot = getSlot(card);
		
		Animation ani = new Animation(ownSlot.x, ownSlot.y, duration, ownSlot.scale, 0);
		ani.setDraw(true);
		
		aniController.addAnimation(card, ani, actAddOwn(card), true);
		
		// The slot takes the card now, so getSlot for the next card skips it even though the
		// animation is still running.
		ownSlot.setCard(card);
		// Temp lists are updated immediately, while the real lists wait for actAddOwn.
		addVirtualCard(card);
	}
	
	public Act actAddOwn( Card card ){
		Act postAct = new Act(){
			public void run() {
				super.run();
				
				// The card comes back through the tag set below, not from the outer parameter.
				Card card = (Card) getTag();
				switch( card.curType ){
				case 1: 
					kwCardList.add(card);
					break;
					
				case 2: 
					if ( CardController.triBird.contains(card) )
						tripleBird.add(card);
					
					aniCardList.add(card); 
					
					break;
					
				case 3: 
					if ( CardController.cheungSet.contains(card) )
						cheungDan.add(card);
					else if ( CardController.hongSet.contains(card) )
						hongDan.add(card);
					else if ( CardController.choSet.contains(card) )
						choDan.add(card);
					
					danCardList.add(card);
					break;
					
				case 4: 
					piCardList.add(card);
					break;
				}
				
				// Rescoring here, after the card lands, keeps score views and bak state in step
				// with what is shown; setDegreeZ(0) then clears any rotation left from the
				// animation.
				calScore();
				
				card.setDegreeZ(0);
			}
		};
		
		postAct.setTag(card);
		
		return postAct;
	}
	
	public OwnSlot getSlot( Card card ){
		// Stays null for a curType outside 1 to 4.
		OwnSlot ownSlot = null;
		
		switch( card.curType ){
		case 1: 
			ownSlot = getEmptyOwn(kwSlot); 
			break;
			
		case 2: 
			ownSlot = getEmptyOwn(aniSlot); 
			break;
			
		case 3: 
			ownSlot = getEmptyOwn(danSlot); 
			break;
			
		case 4: 
			ownSlot = getEmptyOwn(piSlot); 
			break;
		}
		
		return ownSlot;
	}
	
	public OwnSlot getEmptyOwn( ArrayList<OwnSlot> ownSlots ){
		// Returns the leftmost slot with no card, or null when the row is full.
		OwnSlot emptySlot = null;
		for( int i = 0; i < ownSlots.size(); i++ ){
			OwnSlot slot = ownSlots.get(i);
			if ( slot.card == null ){
				emptySlot = slot;
				break;
			}
		}
		
		return emptySlot;
	}
	
	/** 내 카드가 놓이는 위치을 설정한다. */
	public void createOwnPosition(){
		// Player type 0 uses the row at y 454, any other player the row at y 4.
		int startY;
		if ( player.playerType == 0 )
			startY = 454;
		else
			startY = 4;
		
		int width = 51;
		int height = 75;
		
		//광파트
		int startX = 5;
		int gab = 15;
		// Kwang slots are unscaled and 15 apart: x = 5, 20, 35, 50, 65.
		for( int i = 0; i < CNT_CARD_KW; i++ ){
			float x = i * gab + startX;
			float y = startY;
			
			OwnSlot slot = new OwnSlot(player, x, y, width, height, context);
			kwSlot.add(slot);
		}
		
		//애니 파트
		startX = 127;
		gab = 20;
		// Animal and dan slots are 20 apart at scale 0.4; the ninth animal slot sits at 127 + 8 *
		// 20 = 287.
		for( int i = 0; i < CNT_CARD_ANI; i++ ){
			float x = i * gab + startX;
			float y = startY;
			
			OwnSlot slot = new OwnSlot(player, x, y, width, height, context);
			slot.setScale(0.4f);
			aniSlot.add(slot);
		}
		
		
		//dan 파트
		startX = 347;
		gab = 20;
		for( int i = 0; i < CNT_CARD_DAN; i++ ){
			float x = i * gab + startX;
			float y = startY;
			
			OwnSlot slot = new OwnSlot(player, x, y, width, height, context);
			slot.setScale(0.4f);
			danSlot.add(slot);
		}
		
		
		//pi 파트
		startX = 584;
		gab = 14;
		// 26 pi slots 14 apart, so the last one sits at 584 + 25 * 14 = 934.
		for( int i = 0; i < CNT_CARD_PI; i++ ){
			float x = i * gab + startX;
			float y = startY;
			
			OwnSlot slot = new OwnSlot(player, x, y, width, height, context);
			slot.setScale(0.4f);
			piSlot.add(slot);
		}
		
	}
	
	public void setMissionValue(int value){
		// Recomputes the total at once so the new multiplier shows.
		missionValue = value;
		calTotalScore();
	}
	
	public void removeSpace(){
		//피 재정렬
		OwnSlot space = null;
		int spaceIdx = 0;
		// Finds only the first empty pi slot; each later card is then shifted one slot left, so a
		// single gap per row is closed per call.
		for( int i = 0; i < piSlot.size(); i++ ){
			if ( piSlot.get(i).card == null ){
				space = piSlot.get(i);
				spaceIdx = i;
				break;
			}
		}
		
		if ( space != null ){
			for( int i = spaceIdx; i < piSlot.size()-1; i++ ){
				OwnSlot curSlot = piSlot.get(i);
				OwnSlot nextSlot = piSlot.get(i+1);
				
				curSlot.setCard(nextSlot.card, curSlot.x, curSlot.y);
			}
		}
		
		
		//애니 재정렬
		space = null;
		spaceIdx = 0;
		// Same shift for the animal row, needed after moveGugPi takes a card out of it.
		for( int i = 0; i < aniSlot.size(); i++ ){
			if ( aniSlot.get(i).card == null ){
				space = aniSlot.get(i);
				spaceIdx = i;
				break;
			}
		}
		
		if ( space != null ){
			for( int i = spaceIdx; i < aniSlot.size()-1; i++ ){
				OwnSlot curSlot = aniSlot.get(i);
				OwnSlot nextSlot = aniSlot.get(i+1);
				
				curSlot.setCard(nextSlot.card, curSlot.x, curSlot.y);
			}
		}
		
		
	}
	
	public void checkTriBird(){
		// The bird bonus is 5 and is never reset here.
		if ( tripleBird.size() == 3 ){
			triBirdScore = 5;
		}
	}
	
	
	/** 그냥 보통피를 얻는다. */
	public OwnSlot getNormalPi(){
		OwnSlot resSlot = null;
		// No break, so the last matching slot wins: the rightmost normal pi is returned, or null
		// if there is none.
		for( int i = 0; i < piSlot.size(); i++ ){
			OwnSlot item = piSlot.get(i);
			
			if ( cardController.isMultiPi(item.card) == false 
					&& item.card != null ){
				resSlot = item;
			}
		}
		
		return resSlot;
	}
	
	/** 쌍피나 보너스피을 얻는다. */
	public OwnSlot getMultiPi(){
		OwnSlot resSlot = null;
		// Picks the lowest-scoring multi pi, ties going to the later slot, and ignores any with
		// score above 3. Scores 2, 3, 2 select the third slot.
		int minScore = 3;
		for( int i = 0; i < piSlot.size(); i++ ){
			OwnSlot item = piSlot.get(i);
			if ( cardController.isMultiPi(item.card) == true 
					&& item.card != null ){
				if ( item.card.score<=minScore ){
					minScore = item.card.score;
					resSlot = item;
				}
			}
		}
		
		return resSlot;
	}
	
	//그냥 보통피 -> 쌍피 -> 보너스피 순서
	public Card removePi(){
		Card piCard = null;
		// Normal pi is taken first; a multi pi only when no normal one is left.
		OwnSlot ownSlot = getNormalPi();
		
		if ( ownSlot == null )
			ownSlot = getMultiPi();

		if ( ownSlot != null ){
			piCard = ownSlot.card;
			ownSlot.removeCard();
			
			// Removed from both real and temp lists so later virtual scoring agrees with the held
			// cards.
			piCardList.remove(piCard);
			tempPiList.remove(piCard);

			removeSpace();
		}
		
		// Runs even when nothing was removed; the caller gets null in that case.
		calScore();
		
		return piCard;
	}
	
	public void hideWarn( int type ){
		// Removing the view from its list is enough to stop drawNotify from drawing it; the
		// remaining dan badges keep their earlier x positions.
		View v = notifyPool.get(type);
		
		switch( type ){
		case WARN_TYPE_HONG:
		case WARN_TYPE_CHEOUNG:
		case WARN_TYPE_CHO:
			notifyDanList.remove(v);
			break;
			
		case WARN_TYPE_KW3:
		case WARN_TYPE_KW4:
		case WARN_TYPE_KW5:
			notifyKwList.remove(v);
			break;
			
		case WARN_TYPE_GODORI:
			notifyAniList.remove(v);
			break;
		}
	}
	
	public void effectHong() {
		
		int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_HONGDAN_01,SoundController.SOUND_HONGDAN_02});
		// Builds fresh Card objects only for the animation; they are not added to any list of this
		// controller.
		ArrayList<Card> hongDan = new ArrayList<Card>();
		hongDan.add(new Card(2, 0, 0, 122, 180, context));
		hongDan.add(new Card(6, 0, 0, 122, 180, context));
		hongDan.add(new Card(10, 0, 0, 122, 180, context));
		
		menuField.animateCompleteOwn(hongDan, "hongdan", soundNum);
		showComplete(0);
		bEffectHong = false;
	}
	
	public void effectGodori(){
		int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_GODORI_01,SoundController.SOUND_GODORI_02});
		ArrayList<Card> aniList = new ArrayList<Card>();
		aniList.add(new Card(5, 0, 0, 122, 180, context));
		aniList.add(new Card(13, 0, 0, 122, 180, context));
		aniList.add(new Card(30, 0, 0, 122, 180, context));
		
		menuField.animateCompleteOwn(aniList, "godori", soundNum);
		bEffectBirds = false;
		showComplete(6);
	}

	public void checkOwnComplete(){
		// Each set (hong, cheung, cho, birds) follows the same steps. Three cards with the flag
		// still set play the completion animation and badge once. Otherwise, two own cards while
		// the opponent holds none raise a warning with sound; two own cards while the opponent
		// holds one hide this player's warning; holding one card hides the opponent's warning.
		if ( hongDan.size() == 3 && bEffectHong == true ){
			int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_HONGDAN_01,SoundController.SOUND_HONGDAN_02});
			menuField.animateCompleteOwn(hongDan, "hongdan", soundNum);
			showComplete(0);
			bEffectHong = false;
		}else{
			if ( hongDan.size() == 2 && opPlayer.ownController.hongDan.size() == 0 ){
				showWarn(0, true);
			}else if ( hongDan.size() == 2 && opPlayer.ownController.hongDan.size() == 1 ){
				hideWarn(0);
			}else if ( hongDan.size() == 1 ){
				opPlayer.ownController.hideWarn(0);
			}
		}
		
		if ( cheungDan.size() == 3 && bEffectCheung == true ){
			int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_CHUNGDAN_01,SoundController.SOUND_CHUNGDAN_02});
			menuField.animateCompleteOwn(cheungDan, "chungdan", soundNum);
			bEffectCheung = false;
			showComplete(1);
		}else{
			if ( cheungDan.size() == 2 && opPlayer.ownController.cheungDan.size() == 0 ){
				showWarn(1, true);
			}else if ( cheungDan.size() == 2 && opPlayer.ownController.cheungDan.size() == 1 ){
				hideWarn(1);
			}else if ( cheungDan.size() == 1 ){
				opPlayer.ownController.hideWarn(1);
			}
		}
		
		if ( choDan.size() == 3 && bEffectCho == true ){
			int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_CHODAN_01,SoundController.SOUND_CHODAN_02});
			menuField.animateCompleteOwn(choDan, "chodan", soundNum);
			bEffectCho = false;
			showComplete(2);
		}else{
			if ( choDan.size() == 2 && opPlayer.ownController.choDan.size() == 0 ){
				showWarn(2, true);
			}else if ( choDan.size() == 2 && opPlayer.ownController.choDan.size() == 1 ){
				hideWarn(2);
			}else if ( choDan.size() == 1 ){
				opPlayer.ownController.hideWarn(2);
			}
		}
		
		if ( tripleBird.size() == 3 && bEffectBirds == true ){
			int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_GODORI_01,SoundController.SOUND_GODORI_02});
			menuField.animateCompleteOwn(tripleBird, "godori", soundNum);
			bEffectBirds = false;
			showComplete(6);
		}else{
			if ( tripleBird.size() == 2 && opPlayer.ownController.tripleBird.size() == 0 ){
				showWarn(6, true);
			}else if ( tripleBird.size() == 2 && opPlayer.ownController.tripleBird.size() == 1 ){
				hideWarn(6);
			}else if ( tripleBird.size() == 1 ){
				opPlayer.ownController.hideWarn(6);
			}
		}
		
		// With three kwang, whichever sound plays clears both 3-kwang flags, so at most one
		// 3-kwang sound plays. The badge is re-applied on every call.
		if ( kwCardList.size() == 3 ){
			Card biCard = cardController.getCard(45);
			
			if ( kwCardList.contains(biCard) && bEffectBi3Kw == true ){
				int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_BI_3KWANG_01,SoundController.SOUND_BI_3KWANG_02});
				soundController.play(soundNum);

				bEffectBi3Kw = false;
				bEffect3Kw = false;
			}else{
				if ( bEffectBi3Kw == true && bEffect3Kw == true ){
					int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_3KWANG_01,SoundController.SOUND_3KWANG_02});
					soundController.play(soundNum);
					
					bEffect3Kw = false;
					bEffectBi3Kw = false;
				}
			}
			
			showComplete(3);
		}
		
		if ( kwCardList.size() == 4 ){
			// showComplete(4) replaces the 3-kwang badge, because the kwang warning list is
			// cleared before adding.
			showComplete(4);
		}
		
		if ( kwCardList.size() == 5 && bEffect5Kw == true ){
			int soundNum = UtilFunc.getRandomSound(new int[]{SoundController.SOUND_5KWANG_01,SoundController.SOUND_5KWANG_02});
			menuField.animateCompleteOwn(kwCardList, "kw5", soundNum);
			
			bEffect5Kw = false;
			showComplete(5);
		}
		
		// Holding any kwang means this player cannot be kwang-bak, so the own marker is hidden and
		// the opponent's kwang multiplier drops to 1.
		if ( kwCardList.size() != 0 ){
			setKwBak(false);
			opPlayer.ownController.kwBakValue = 1;
		}
	}
	
	public void draw( float[] mat ){
		// Slots first, so warning badges are drawn over the cards.
		drawSlots(mat);
		drawNotify(mat);
	}
	
	public void drawNotify( float[] mat ){
		// Every dan warning is drawn, but at most the first kwang and godori badge, since those
		// lists hold one view.
		for( int i = 0; i < notifyDanList.size(); i++ ){
			notifyDanList.get(i).draw(mat);
		}
		
		if ( !notifyKwList.isEmpty() )
			notifyKwList.get(0).draw(mat);
		if ( !notifyAniList.isEmpty() ){
			notifyAniList.get(0).draw(mat);
		}
	}
	
	public void drawSlots(float[] mat) {
		for (int i = 0; i < kwSlot.size(); i++) {
			OwnSlot ownSlot = kwSlot.get(i);
			// Skips a slot whose card aniController reports through isDrawContains, leaving that
			// card to the animation started in addOwnSlot.
			if ( aniController.isDrawContains(ownSlot.card) == false  )
				ownSlot.draw(mat);
		}
		
 		for (int i = 0; i < aniSlot.size(); i++) {
 			OwnSlot ownSlot = aniSlot.get(i);
 			if ( aniController.isDrawContains(ownSlot.card) == false  )
				 ownSlot.draw(mat);
		}
		
		for (int i = 0; i < danSlot.size(); i++) {
			OwnSlot ownSlot = danSlot.get(i);
			if ( aniController.isDrawContains(ownSlot.card) == false  )
			ownSlot.draw(mat);
		}
		
		for (int i = 0; i < piSlot.size(); i++) {
			OwnSlot ownSlot = piSlot.get(i);
			if ( aniController.isDrawContains(ownSlot.card) == false  )
				ownSlot.draw(mat);
		}
	}
	
	public OwnSlot getGugHwa(){
		OwnSlot resSlot = null;
		// Returns the first animal slot whose card number is 33, or null.
		for ( int i = 0; i < aniSlot.size(); i++ ){
			if ( aniSlot.get(i).card != null && aniSlot.get(i).card.number == 33 )
			{
				resSlot = aniSlot.get(i);
				break;
			}
		}
		
		return resSlot;
	}
	
	public void calScore(){
		// Order matters: the count methods set piScore, danScore, aniScore and kwScore before the
		// bak checks read piScore and kwScore and calTotalScore sums them.
		countPi();
		countDan();
		countAni();
		countKw();
		
		checkOpKwBak();
		checkOpPiBak();
		
		calTotalScore();
	}
	
	public void checkOpPiBak( ){
		// This player scoring pi while the opponent has 1 to 7 pi points doubles piBakValue and
		// shows the opponent's marker; an opponent with 0 points is not pi-bak. Example: opponent
		// at 5 gives 2, at 0 or 9 gives 1.
		if ( piScore > 0 ){
			if ( opPlayer.ownController.piPoint > 0 &&  opPlayer.ownController.piPoint <8 ){
				piBakValue = 2;
				opPlayer.ownController.setPiBak(true);
			}else{
				piBakValue = 1;
				opPlayer.ownController.setPiBak(false);
			}
			
		}else{
			opPlayer.ownController.setPiBak(false);
			
			piBakValue = 1;
		}
	}
	
	public void setPiBak(boolean isBak){
		if ( isBak == true ){
			vPiBak.visible = isBak;	
		}
		vPiBak.visible = isBak;
	}
	
	public void setKwBak(boolean isBak){
		if ( isBak == true ){
			vKwBak.visible = isBak;	
		}
		vKwBak.visible = isBak;
	}
	
	public void checkOpKwBak(  ){
		// Scoring kwang while the opponent holds none doubles kwBakValue and shows the opponent's
		// marker. Holding kwang also clears this player's own marker and resets the opponent's
		// kwang multiplier.
		if ( kwScore > 0 ){
			if ( opPlayer.ownController.kwCardList.size() == 0 ){
				kwBakValue = 2;
				
				opPlayer.ownController.setKwBak(true);
			}else{
				kwBakValue = 1;
				
				opPlayer.ownController.setKwBak(false);
			}
			
			setKwBak(false);
			opPlayer.ownController.kwBakValue = 1;
		}else{
			
			// With no kwang score, only the opponent's marker is hidden; kwBakValue is left as it
			// was.
			opPlayer.ownController.setKwBak(false);
		}
	}
	
	public void countPi(){
		// piScore below is updated only when piPoint changes and vPiCnt is set, so otherwise the
		// previous piScore stays in use.
		piPoint = cardController.calPiScore(piCardList);
		
		if ( prePiPoint != piPoint && vPiCnt != null ){
			prePiPoint = piPoint;
			
			int piCnt = piCardList.size();
			int startX = 591;
			int gab = 14;
			
			// Places the label just past the last pi card: 12 cards give (591 + 12 * 14) * scaleX
			// = 759 * scaleX.
			int piLeft = startX + piCnt * gab;
			piLeft = (int) (piLeft*Define.scaleX);
			
			vPiCnt.setPositionX(piLeft);
			vPiCnt.roundRect.setPosition(piLeft, vPiCnt.roundRect.top);
			
			// Pi scores from 10 points: 12 points give 12 - 10 + 1 = 3, labelled with 점 on yellow;
			// below 10 the raw points show on white.
			if ( piPoint >= 10 ){
				piScore = piPoint - 10 + 1;
				piCntStr = piScore + "점";
				
				vPiCnt.roundRect.setColor(Color.YELLOW);
			}else{
				piScore = 0;
				piCntStr = piPoint + "";
				
				vPiCnt.roundRect.setColor(Color.WHITE);
			}
			vPiCnt.setTextCenter(piCntStr, 15);
			
			// A player with 0 or at least 8 points cannot be pi-bak, so the own marker is hidden
			// and the opponent's pi multiplier returns to 1.
			if ((piPoint == 0 || piPoint >= 8) ){
				setPiBak(false);
				
				opPlayer.ownController.piBakValue = 1;
			}
		}
	}
	
	public void countDan(){
		calDanScore(danCardList);
		
		// Updates whenever any dan score is positive; preDanScore is stored but not compared. The
		// label x is (368 + 20 * (count - 1)) * scaleX.
		if ( vDanScore != null && ( danScore > 0  || hongScore > 0 || cheungScore > 0 || choScore > 0 ) ){
			preDanScore = danScore;
			
			int danCnt = danCardList.size()-1;
			
			int startX = 368;
			int gab = 20;
			int danLeft = startX + danCnt * gab;
			danLeft = (int) (danLeft*Define.scaleX);
			vDanScore.setPositionX(danLeft);
			vDanScore.roundRect.setPosition(danLeft, vDanScore.roundRect.top);
			
			// The label shows the sum of count and set scores, e.g. 1 + 3 = 4점.
			danCntStr = danScore + cheungScore + hongScore + choScore + "점" ;
			vDanScore.setTextCenter(danCntStr, 15);
	
			vDanScore.roundRect.setColor(Color.YELLOW);
		}
	}

	/** 단의 점수을 계산한다. */
	public void calDanScore( ArrayList<Card> danCards ){
		// danScore is set only from five cards on and never lowered here; 6 cards give 2. Set
		// scores are 3 each and also never cleared.
		int danCnt = danCards.size();
		
		if ( danCnt >= 5 )
			danScore = danCnt-5+1;
		
		if ( cheungDan.size() == 3 )
			cheungScore = 3;
		if ( hongDan.size() == 3 )
			hongScore = 3;
		if ( choDan.size() == 3 )
			choScore = 3;
	}
	
	public void countAni(){
		calAniScore(aniCardList);
		
		// Updates only when aniScore changes and is positive, so the bird bonus alone does not
		// refresh the label; the label shows aniScore + triBirdScore.
		if ( preAniScore != aniScore && vAniScore != null && aniScore > 0 ){
			preAniScore = aniScore;
			
			int aniCnt = aniCardList.size()-1;
			
			int startX = 148;
			int gab = 20;
			int aniLeft = startX + aniCnt * gab;
			aniLeft = (int) (aniLeft*Define.scaleX);
			vAniScore.setPositionX(aniLeft);
			vAniScore.roundRect.setPosition(aniLeft, vAniScore.roundRect.top);
			
			aniCntStr = aniScore + triBirdScore + "점";
			vAniScore.setTextCenter(aniCntStr, 15);
			
			vAniScore.roundRect.setColor(Color.YELLOW);
		}
	}
	
	/** 애니의 점수을 계산한다. */
	public void calAniScore( ArrayList<Card> aniCardList ){
		int aniCnt = aniCardList.size();
		
		// Five animals give 1 point, each extra adds 1; below five it resets to 0.
		if ( aniCnt >= 5 )
			aniScore = aniCnt-5+1;
		else
			aniScore = 0;
		
		if ( tripleBird.size() == 3 )
			triBirdScore = 5;
	}
	
	public void countKw(){
		kwScore = calKwScore();
		
		// The label sits after the last kwang: 3 kwang give (26 + 2 * 15) * scaleX = 56 * scaleX.
		if ( preKwScore != kwScore && vKwScore != null && kwScore > 0 ){
			preKwScore = kwScore;
			
			int kwCnt = kwCardList.size()-1;
			
			int startX = 26;
			int gab = 15;
			int kwLeft = startX + kwCnt * gab;
			kwLeft = (int) (kwLeft*Define.scaleX);
			
			vKwScore.setPositionX(kwLeft);
			vKwScore.roundRect.setPosition(kwLeft, vKwScore.roundRect.top);
			
			kwCntStr = kwScore + "점";
			vKwScore.setTextCenter(kwCntStr, 15);
			
			if ( kwCardList.isEmpty() == false ){
				setKwBak(false);
				
				opPlayer.ownController.kwBakValue = 1;
			}
			
			vKwScore.roundRect.setColor(Color.YELLOW);
		}
	}
	
	public int calKwScore(){
		int kwCnt = kwCardList.size();
		int kwScore = 0;
		// Same table as calTempKw, applied to the real kwang list.
		switch( kwCnt ){
		case 3: 
			Card card = cardController.getCard(45);
			if ( kwCardList.contains(card) )
				kwScore = 2;
			else
				kwScore = 3;
			
			break;
			
		case 4: kwScore = 4; break;
		case 5: kwScore = 15; break;
		}
		
		return kwScore;
	}
	
	public boolean isBi3Kw(){
		boolean res = false;
		Card card = cardController.getCard(45);
		// True only for exactly three kwang including card 45; four kwang with it give false.
		if ( kwCardList.size() == 3 && kwCardList.contains(card) ){
			res = true;
		}
		
		return res;
	}
	
	public boolean is5Kw(){
		return kwCardList.size() == 5;
	}
	
	public void setGoStop(){
		calGoScore();
		calTotalScore();
		
		// Stores the base score, without go points or multipliers, so checkGoStop asks again only
		// once the base rises above it.
		preTotalScore = scoreValue;
		preGoScore = scoreValue;
	}
	
	public void checkOpGoBak( ){
		MenuField.log("checkOpGoBak : player type : " + player.playerType + " myGoCnt " + player.goCnt + " opPlayer.goCnt " + opPlayer.goCnt);
		
		// Sets goBakValue to 2 once the opponent has called go; nothing here sets it back to 1,
		// only init does.
		if ( opPlayer.goCnt >= 1 ){
			goBakValue = 2;
		}
	}
	
	public void calGoScore(){
		// Each go adds one point; from the third go on the multiplier doubles: 3 gives 2, 4 gives
		// 4, 5 gives 8. Below three gos goMultiple keeps its earlier value.
		goScore = player.goCnt;
		
		if ( player.goCnt > 2 ){
			double multi = player.goCnt - 2;
			goMultiple = (int) Math.pow(2, multi);
		}
	}
	
	/** 고냐 스톱냐 정해야하는 팝업이 떠야하는가 봐야한다. */
	public boolean checkGoStop(){
		// True only when the base reaches MIN_GO_SCORE and exceeds preGoScore, which is 0 until
		// setGoStop runs. Example: preGoScore 7 and base 8 give true.
		boolean flag = false;
		Log.i(TAG,new StringBuilder().append("scoreValue >= MIN_GO_SCORE && preGoScore < scoreValue").append(scoreValue >= Define.MIN_GO_SCORE).append("").append(preGoScore < scoreValue).toString());
		if ( scoreValue >= Define.MIN_GO_SCORE
				&& preGoScore < scoreValue )
		{
			flag = true;
		}
		
		Log.i(TAG, "flag" + flag);
		return flag;
	}
	
	/** 고냐 스톱냐 정해야하는 팝업이 떠야하는가 봐야한다. */
	public boolean checkVirtualGoStop(){
		// Same test on the score predicted from the temp lists; it overwrites tempValue.
		boolean flag = false;
		tempValue = calVirtualScore();
		if ( tempValue >= Define.MIN_GO_SCORE
				&& preGoScore < tempValue )
		{
			flag = true;
		}
		
		return flag;
	}
	
	public void calTotalScore(){
		scoreValue = piScore + danScore + cheungScore + hongScore 
				+ choScore + aniScore + triBirdScore + kwScore;
		
		// Example: one shake (2) and pi-bak (2), other factors 1, give scoreMulti 4; base 8 with
		// goScore 2 then totals (8 + 2) * 4 = 40.
		scoreMulti = shakeValue*(piBakValue*kwBakValue*goBakValue)*goMultiple*missionValue;
		
		
		// Below MIN_GO_SCORE the total is the plain base, without go points or multipliers.
		if ( scoreValue >= Define.MIN_GO_SCORE )
			scoreTotal = (scoreValue+goScore)*scoreMulti;
		else
			scoreTotal = scoreValue;
		
		totalScoreStr = "" + scoreTotal;
		totalScoreView.setTextCenter(totalScoreStr, 29);
	}
}
