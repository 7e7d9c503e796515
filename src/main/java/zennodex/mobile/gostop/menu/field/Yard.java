/*
 * Keeps the table state of the card game in one shared instance: twelve on-screen card stacks and
 * a center pile whose top card is read or taken with peekCenterCard and popCenterCard. init must
 * run before the stack lookups, because getEmptyStack reads the first stack and throws on an empty
 * list. getSeries returns the stack holding a card of the same series as a given card, or else the
 * stack with the fewest cards. getTrickCard may swap the card about to be turned with a deeper
 * center card that matches a stack. draw paints the center pile and then every stack.
 */
package zennodex.mobile.gostop.menu.field;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.field.card.CardStack;

import java.util.ArrayList;
import java.util.Stack;

public class Yard {
	private static Yard yard;
	public Context context;
	public static String TAG = "Yard";
	
	//카드 스택	
	public ArrayList<CardStack> stackList;
	//완료된 카드스택	
	public ArrayList<CardStack> matchedList;
	/**
	 * Capacity hint for stackList; createCardStack fills exactly this many stacks.
	 */
	public final int stackListMax = 12;
	
	public Card turnedCard;
	
	public int matchingCnt =0;
	public int matchingMax = 3;
	
	public int turnCnt;
	public int turnMax = 10;
	
	public CardController cardController;
	
	public Stack<Card> centerStack = new Stack<Card>();
	
	/**
	 * Extra horizontal gap, in unscaled units, that pushes the outer column on each side away from
	 * the middle: left outer stacks move left by it and right outer stacks move right.
	 */
	public int opXStack = 25;
	
	/**
	 * Static, so one value is shared rather than held per instance; it takes one of the STATE_
	 * constants below.
	 */
	public static int curState; 
	public static final int STATE_MATCHING = 1;
	public static final int STATE_WAIT = 2;
	public static final int STATE_TURN_CARD = 3;

	/**
	 * Private; instances come only from getInstance.
	 */
	private Yard(Context context) {
		stackList = new ArrayList<CardStack>(stackListMax);
		matchedList = new ArrayList<CardStack>();
		this.context = context;
	}
	
	/**
	 * Fetches the card controller, then rebuilds the twelve stacks, which also empties the center
	 * pile.
	 */
	public void init() {
		cardController = CardController.getInstance(context);
		createCardStack();
	}
	public void addCenterStack(Card card) {
		centerStack.push(card);
	}
	
	/**
	 * Scans every card of every stack and keeps the last stack that has a card of selectCard's
	 * series, so with several matches the highest list index wins. With no match it falls back to
	 * the stack holding the fewest cards.
	 */
	public CardStack getSeries(Card selectCard) {
		CardStack series = null;
		for (int i = 0; i < stackList.size(); i++) {
			CardStack stack = stackList.get(i);
			for (int j = 0; j < stack.stack.size(); j++) {
				Card card = stack.stack.get(j);
				if(card.isSeries(selectCard)) {
					series = stack;
				}
			}
		}
		
		if(series == null) series = getEmptyStack();
		return series;
	}

	/**
	 * Returns null instead of throwing when the pile is empty; popCenterCard does the same.
	 */
	public Card peekCenterCard() {
		Card centerCard = null;
		if (!centerStack.isEmpty()) {
			centerCard = centerStack.peek();
		}
		return centerCard;
	}

	public Card popCenterCard() {
		Card centerCard = null;
		if (!centerStack.isEmpty()) {
			centerCard = centerStack.pop();
		}
		return centerCard;
	}

	/**
	 * Returns the first stack, in list order, whose isBundle reports true, or null when none does.
	 */
	public CardStack checkBundleFour() {
		CardStack cardStack = null;
		for (int i = 0; i < stackList.size(); i++) {
			if (stackList.get(i).isBundle()) {
				cardStack = stackList.get(i);
				break;
			}
		}
		return cardStack;
	}
	
	public void printCenterStack() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < centerStack.size(); i++) {
			Card card = centerStack.get(i);
			sb.append(card.number+",");
		}
		Log.i(TAG, "centerStack size:"+centerStack.size()+":"+sb.toString());
	}
	
	/**
	 * Looks for a center card that getSeriesCard accepts, scanning from the bottom of the pile. If
	 * there is none, or it is oriCard itself, oriCard is returned unchanged. Otherwise the two
	 * cards exchange screen positions, oriCard takes the found card's index in centerStack, and
	 * the found card is returned. Returns null when the pile is empty.
	 */
	public Card getTrickCard(Card oriCard) {
		// A copy, because getSeriesCard removes entries from the list it is given.
		ArrayList<Card> cardList = createCenterCard();
		
		if(cardList.isEmpty()){
			MenuField.log("getTrickCard : cardList.isEmpty()");
			return null;
		}
		
		Card trickCard = getSeriesCard(cardList);
		if(trickCard == null){
			Log.i(TAG, "turn trick 패 없음");
		}else{
			if(oriCard == trickCard){
				MenuField.log("getTrickCard : 위에카드가 일치하는 카드라면 그냥 위에꺼 보내주자.");
			}else{
				float topX = oriCard.x;
				float topY = oriCard.y;
				oriCard.setPosition(trickCard.x, trickCard.y);
				trickCard.setPosition(topX, topY);
				
				// The index is read before removal so oriCard lands in the same slot.
				int trickIdx = centerStack.indexOf(trickCard);
				centerStack.remove(trickCard);
				centerStack.add(trickIdx, oriCard);
				
				oriCard = trickCard;
			}
		}
		return oriCard;
	}
	
	public ArrayList<Card> createCenterCard() {
		ArrayList<Card> cardList = new ArrayList<Card>();
		// Stack extends Vector, so get(0) is the bottom and the copy runs bottom to top.
		for (int i = 0; i < centerStack.size(); i++) {
			cardList.add(centerStack.get(i));
		}
		return cardList;
	}
	
	/**
	 * Consumes cardList from the front and returns the first card whose series has at least one
	 * yard card, skipping a card with exactly one yard card and exactly one hand card. Example:
	 * one yard card and none on hand gives yardCnt 1, handCnt 0, so that card is returned; one of
	 * each gives 1 and 1, so it is skipped. Returns null when no card qualifies.
	 */
	public Card getSeriesCard(ArrayList<Card> cardList) {
		Card trickCard = null;
		
		while(!cardList.isEmpty()){
			Card selectCard = cardList.remove(0);
			ArrayList<Card> seriesList = new ArrayList<Card>(selectCard.series);
			
			// Starts at 1 to count the selected card itself.
			int centerCnt = 1;
			int yardCnt = 0;
			int handCnt = 0;
			for (int i = 0; i < seriesList.size(); i++) {
				Card card = seriesList.get(i);
				switch (card.curGroup) {
				case Card.GROUP_YARD:
					// A GROUP_YARD card with onHand set counts as a hand card, not a yard card.
					if(card.onHand) {
						handCnt++;
						break;
					}
					yardCnt++;
					break;
				case Card.GROUP_CENTER:
					centerCnt++;
					break;
				}
				
			}
			
			// centerCnt is never below 1, so only the yard and hand counts decide this branch.
			if(centerCnt >= 1 && yardCnt == 1 && handCnt == 1){
				//센터 1장 + 하나 붙은 카드 + 나머지 카드
				//트릭되면 안되는 상황
				Log.i(TAG, "뱅은 피하자");
				continue;
			}else if(yardCnt >= 1){
				Log.i(TAG, "뱅 아님 : center:"+centerCnt+"yard:"+yardCnt+"hand"+handCnt);
				trickCard = selectCard;
				break;
			}
		}
		
		return trickCard;
	}
	
	/**
	 * Returns the stack with the fewest cards; the strict comparison keeps the earliest stack on
	 * ties, so when all are empty it is the first. Throws if stackList is empty, as before init.
	 */
	public CardStack getEmptyStack() {
		CardStack emptyStack = stackList.get(0);
		for (int i = 0; i < stackList.size(); i++) {
			CardStack stack = stackList.get(i);
		
			if (emptyStack.stack.size() > stack.stack.size())
				emptyStack = stack;
		}
		return emptyStack;
	}
	
	/**
	 * @return 야드가 비어 있는지 여부
	 */	
	public boolean isEmptyYard(){
		// Stays true when stackList holds no stacks at all.
		boolean res = true;
		
		for (int i = 0; i < stackList.size(); i++) {
			CardStack cardStack = stackList.get(i);
			if(!cardStack.isEmpty()){
				res = false;
				break;
			}
		}
		
		return res;
	}
	public boolean containYard(Card card) {
		boolean res = false;
		for (int i = 0; i < stackList.size(); i++) {
			CardStack cardStack = stackList.get(i);
			// Empty stacks are skipped without calling contains.
			if(cardStack.isEmpty()){
			}else{
				if(cardStack.contains(card)) {
					res = true;
					break;
				}
			}
		}
		return res;
	}
	
	public void draw(float[] mat) {
		// Center cards are drawn first, bottom to top, and the stacks after them.
		for (int i = 0; i < centerStack.size(); i++) {
			Card centerCard =  centerStack.get(i);
			centerCard.draw(mat);
		}
		
		for (int i = 0; i < stackList.size(); i++) {
			CardStack stack = stackList.get(i);
			if (stack != null)
				stack.draw(mat);
		}
		
	}
	
	//카드 스택 12개 배치 (좌측 6개, 우측 6개)
	public void createCardStack() {
		// Clearing both lists makes repeated calls rebuild instead of append.
		centerStack.clear();
		stackList.clear();
		
		// Three rows at y 92, 209 and 326 on each side, all scaled by Define.scaleX and scaleY.
		// Example: the left outer top x is 212 - 25 = 187 units and the right outer top x is 688 +
		// 25 = 713 units before scaling.
		CardStack stack08 = new CardStack((212 - opXStack) * Define.scaleX, 92.f * Define.scaleY);
		CardStack stack05 = new CardStack(336.f * Define.scaleX, 92.f * Define.scaleY);
		
		CardStack stack09 = new CardStack((170 - opXStack) * Define.scaleX, 209.f * Define.scaleY);
		CardStack stack01 = new CardStack(294.f * Define.scaleX, 209.f * Define.scaleY);
		
		CardStack stack12 = new CardStack((221 - opXStack) * Define.scaleX, 326.f * Define.scaleY);
		CardStack stack03 = new CardStack(345.f * Define.scaleX, 326.f * Define.scaleY);
		
		CardStack stack04 = new CardStack(564.f * Define.scaleX, 92.f * Define.scaleY);
		CardStack stack11 = new CardStack((opXStack + 688) * Define.scaleX, 92.f * Define.scaleY);
		
		CardStack stack02 = new CardStack(584.f * Define.scaleX, 209.f * Define.scaleY);
		CardStack stack10 = new CardStack((opXStack + 708) * Define.scaleX, 209.f * Define.scaleY);
		
		CardStack stack06 = new CardStack(555.f * Define.scaleX, 326.f * Define.scaleY);
		CardStack stack07 = new CardStack((opXStack + 679) * Define.scaleX, 326.f * Define.scaleY);

		// Stacks are added by suffix number, not screen position, so list index 0 is stack01, the
		// inner left stack of the middle row.
		stackList.add(stack01);
		stackList.add(stack02);
		stackList.add(stack03);
		stackList.add(stack04);
		stackList.add(stack05);
		stackList.add(stack06);
		stackList.add(stack07);
		stackList.add(stack08);
		stackList.add(stack09);
		stackList.add(stack10);
		stackList.add(stack11);
		stackList.add(stack12);
	}
	
	/**
	 * Keeps one instance and stores the application context, so only the first caller's context is
	 * used.
	 */
	public static Yard getInstance(Context context) {
		if (yard == null)
			yard = new Yard(context.getApplicationContext());
		return yard;
	}
	
}
