/*
 * Shows the current mission on a board: init loads a mission definition by 1-based index, adds its
 * cards, multiplier badges and hidden arrow and circle markers, then plays a pop sound. As cards
 * are taken, arrowDown and arrowUp mark a card as won by the local or the other player, dim it and
 * reveal the marker at the same index. calCompleteValue turns a player's collected mission cards
 * into a multiplier, and showSuccess or showFail each show their result once. Marker lists are
 * filled in card order, so idx must match the card's position in the mission.
 */
package zennodex.mobile.gostop.menu.field.mission;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.entity.RectView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.sound.SoundController;

import java.util.ArrayList;
import java.util.Random;

public class MissionBoard extends View {

	/**
	 * A set mission pays its multiplier only when every card is collected; an each mission
	 * multiplies once per collected card.
	 */
	public static final int MISSION_TYPE_SET 		=0;
	public static final int MISSION_TYPE_EACH 		=1;
	
	public Mission curMission;
	public MenuField menuField;
	public SoundController soundController;
	public ArrayList<View> imgMultiList = new ArrayList<View>();
	
	public ArrayList<View> arrowUpList = new ArrayList<View>();
	public ArrayList<View> arrowDownList = new ArrayList<View>();
	
	public ArrayList<View> circleList = new ArrayList<View>();
	
	public MissionBoard(int bitmap, float virtualX, float virtualY,
			int virtualWidth, int virtualHeight, Context context) {
		super(bitmap, virtualX, virtualY, virtualWidth, virtualHeight, context);
		
		menuField = MenuField.getInstance(context);
		soundController = SoundController.getInstance(context);
	}
	
	public View imgSuccess;
	public View imgFail;
	public View imgMultiple;
	
	public void init(int missionFocus){
		curMission = createMission(missionFocus);
		addCards();
		addMulti();
		createArrow();
		
		soundController.play(SoundController.SOUND_MISSION_POP);
	}
	
	public void createArrow(){
		ArrayList<Card> missionCards = curMission.cardList;
		
		for(int i=0;i<curMission.cardCnt;i++){
			Card card = missionCards.get(i);
		
			// The down arrow sits below the card and the up arrow above it; both start hidden
			// until a capture.
			View arrowDown = new View(
				MenuField.uiBitmaps.get("my_arrow.png"),
				card.virtualX,card.virtualY+51,25,27,context);
			
			arrowDown.visible = false;
			arrowDownList.add(arrowDown);
			addView(arrowDown);
			
			View arrowUp = new View(
				MenuField.uiBitmaps.get("other_arrow.png"),
				card.virtualX,card.virtualY-4,25,27,context);
			
			arrowUp.visible = false;
			arrowUpList.add(arrowUp);
			addView(arrowUp);
			
			// Circles are built only for each-type missions, so circleList stays empty for set
			// missions and is read only under the same type check.
			if(curMission.type == MissionBoard.MISSION_TYPE_EACH){
				View circleMy = new View(
						MenuField.uiBitmaps.get("mission_1O.png"),
						card.virtualX,card.virtualY,51,75,context);
					
					circleMy.visible = false;
					circleList.add(circleMy);
					addView(circleMy);
			}
		}
	}
	
	public void addMulti(){
		if(curMission.type == MissionBoard.MISSION_TYPE_EACH){
			
			for(int i=0;i<curMission.cardCnt;i++){
				Card card = curMission.cardList.get(i);
				// The badge image name is built from the multiplier, so a multiple of 2 loads
				// "x2.png".
				View imgMulti = new View(MenuField.uiBitmaps.get("x"+curMission.multiple+".png"),
					card.virtualX+5,
					card.virtualY+40,
					48,35,context);
				
				addView(imgMulti);
				imgMultiList.add(imgMulti);
			}
			
		}else{
			// A set mission shows a single badge for the whole board instead of one per card.
			imgMultiple = new View(
					MenuField.uiBitmaps.get("x"+curMission.multiple+".png"),
					virtualX+183,
					virtualY+82,
					48,35,context);
			addView(imgMultiple);
		}
	}
	
	public void addCards(){
		for(int i=0;i<curMission.cardList.size();i++){
			Card card = curMission.cardList.get(i);
			addView(card);
		}
	}
	
	public void arrowDown(int idx, int cardNum){
		Card card = curMission.getCard(cardNum);
		
		// The completion flag makes a capture count once per card; a second call for the same
		// card, from either side, does nothing.
		if(card.bMissionComplete == false){
			card.bMissionComplete = true;
			menuField.myPlayer.missionCards.add(card);
			card.addView(newDim(card));
			
			arrowDownList.get(idx).visible = true;
			
			if(curMission.type == MissionBoard.MISSION_TYPE_EACH){
				circleList.get(idx).visible = true;
			}
		}
	}
	
	public RectView newDim(Card card){
		// The overlay copies the card's bounds and scale, and is drawn as half-transparent black
		// over it.
		RectView rectView = new RectView(card.virtualX, card.virtualY, card.virtualWidth, card.virtualHeight, context);
		rectView.setScale(card.scale);
		rectView.setColor(Color.BLACK);
		rectView.setAlpha(0.5f);
		
		return rectView;
	}
	
	public void arrowUp(int idx, int cardNum){
		Card card = curMission.getCard(cardNum);
		
		if(card.bMissionComplete == false){
			card.bMissionComplete = true;
			menuField.yourPlayer.missionCards.add(card);
			card.addView(newDim(card));
			
			arrowUpList.get(idx).visible = true;
			
			if(curMission.type == MissionBoard.MISSION_TYPE_EACH){
				circleList.get(idx).visible = true;
			}
		}
	}
	
	public void showFail(){
		// The image is created only when absent, so repeated calls neither stack images nor replay
		// the sound.
		if(imgFail == null){
			imgFail = new View(
					MenuField.uiBitmaps.get("mission_fail.png"),
					virtualX+37,
					virtualY+42,
					136,70,context);
			addView(imgFail);
			
			soundController.play(SoundController.SOUND_MISSION_FAIL);
		}
	}
	
	public void showSuccess(){
		if(imgSuccess == null){
			imgSuccess = new View(
					MenuField.uiBitmaps.get("mission_success.png"),
					virtualX+37,
					virtualY+42,
					136,70,context);
			addView(imgSuccess);
			
			soundController.play(SoundController.SOUND_MISSION_SUCCESS);
		}
	}
	
	public void calCompleteValue(Player player){
		int value = 1;
		
		// Value stays 1 unless the player holds exactly cardCnt cards, in which case it becomes
		// the mission multiplier.
		if(curMission.type == MissionBoard.MISSION_TYPE_SET){
			if(player.missionCards.size() == curMission.cardCnt){
				value = curMission.multiple;
			}
		}else if(curMission.type == MissionBoard.MISSION_TYPE_EACH){
			int cardCount = player.missionCards.size();
			
			// Multiplier raised to the card count: multiple 2 with 3 cards gives 8, and zero cards
			// gives 1.
			double temp = Math.pow(curMission.multiple, cardCount);
			value = (int) Math.round(temp);
		}
		
		player.setMissionValue(value);
	}
	
	public Mission createMission(int missionFocus){
		// missionFocus is 1-based, and each element of the loaded definition is cast to Integer.
		Object[] paramsObjects = JsonLoader.missionDefine.get(missionFocus-1).toArray();
		int[] params = new int[paramsObjects.length];
		
		for(int i=0;i<paramsObjects.length;i++){
			params[i] = (Integer) paramsObjects[i];
		}
		
		Mission mission = new Mission(params, virtualX, virtualY, context);
		
		return mission;
	}
	
	public int getRandom(int size){
		Random random = new Random();
		
		// Returns a value from 1 to size inclusive; size must be positive or nextInt throws.
		int temp = random.nextInt(size)+1;
		return temp;
	}
}
