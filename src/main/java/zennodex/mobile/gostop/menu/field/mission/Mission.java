/*
 * Builds one mission from an int array laid out as type, then card numbers, then a multiplier, and
 * turns each card number into a face-up, scaled card placed in a row. The x offsets for that row
 * depend on the card count and the mission type. The constructor sets every field before calling
 * createCards, which reads cardCnt, type and params.
 */
package zennodex.mobile.gostop.menu.field.mission;

import android.content.Context;

import zennodex.mobile.gostop.menu.field.card.Card;

import java.util.ArrayList;

public class Mission {

	public int[] params;
	public int type;
	public int cardCnt;
	public int multiple;
	
	public ArrayList<Card> cardList = new ArrayList<Card>();
	public int[][] cardXArr = new int[][]{{62, 115},{37, 82, 127},{37,67, 97, 127},{37,101,165},{37,165}};
	public int cardY = 42;
	
	public Context context;
	public float virtualX;
	public float virtualY;
	
	public Mission(int[] params, float virtualX, float virtualY, Context context){
		this.context = context;
		this.params = params;
		
		type = params[0];
		// The first and last entries are not cards, so with params {0, 5, 9, 2} cardCnt is 4-2 = 2
		// and multiple is 2.
		cardCnt = params.length - 2;
		multiple = params[params.length-1];
		this.virtualX = virtualX;
		this.virtualY = virtualY;
		
		createCards();
	}
	
	public void createCards(){
		int[] xArr = getCardPos(cardCnt,type);
		
		for(int i=0;i<cardCnt;i++){
			int x = xArr[i];
			// Card numbers start at params[1], one past the type entry.
			int cardNum = params[i+1];
			
			Card card = new Card(cardNum,virtualX+x,virtualY+cardY,122,180,context);
			card.setScale(0.42f);
			card.visible = true;
			card.setFrontSide();
			cardList.add(card);
		}
	}
	
	/**
	 * Scans every card without stopping, so with duplicate numbers the last match wins; returns
	 * null when none matches.
	 */
	public Card getCard(int cardNum){
		Card upCard = null;
		
		for(int i=0;i<cardList.size();i++){
			Card card = cardList.get(i);
			
			if(card.number == cardNum){
				upCard = card;
			}
		}
		
		return upCard;
	}
	
	public int[] getCardPos(int cardCnt, int type){
		int[] xArr;
		
		// An each-type mission with two cards uses the last row; any other each-type count uses
		// the row of three offsets.
		if(type == MissionBoard.MISSION_TYPE_EACH && cardCnt == 2){
			xArr = cardXArr[4];
		}else if(type == MissionBoard.MISSION_TYPE_EACH){
			xArr = cardXArr[3];
		}else{
			// For set missions the count picks the row: two cards use row 0, three use row 1, four
			// use row 2.
			xArr = cardXArr[cardCnt-2];
		}
		
		return xArr;
	}
}
