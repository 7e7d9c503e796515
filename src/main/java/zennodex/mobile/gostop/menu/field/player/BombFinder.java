/*
 * Scans a player's hand slots for groups of same-month cards, records them as BombSet entries and
 * marks the slots with shake or bomb effects. checkBomb rebuilds bombSetList from scratch in three
 * passes: four-card runs, then three-card runs on the slots left over, then hand pairs that match
 * a pair lying on the yard. isBombCard and getBombSet look up a played card in the stored sets,
 * and removeBombSet drops a set once it is used. Only neighbouring slots are compared, so
 * same-month cards that are not next to each other form no group.
 */
package zennodex.mobile.gostop.menu.field.player;

import android.content.Context;

import zennodex.mobile.gostop.menu.field.Yard;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardStack;
import zennodex.mobile.gostop.menu.field.entity.BombSet;
import zennodex.mobile.gostop.menu.field.player.hand.HandController;
import zennodex.mobile.gostop.menu.field.player.hand.HandSlot;

import java.util.ArrayList;

public class BombFinder {

	public ArrayList<BombSet> bombSetList;
	
	public Yard yard;
	public Player player;
	public HandController handController;
	public Context context;
	
	/**
	 * handController and context are not set here; pair marking goes through player.handController
	 * instead.
	 */
	public BombFinder(Context context, Player player){
		bombSetList = new ArrayList<BombSet>();
		yard = Yard.getInstance(context);
		this.player = player;
	}
	
	public boolean isBombCard(Card putCard){
		boolean isBomb = false;
		
		for(int i=0;i<bombSetList.size();i++){
			BombSet bombSet = bombSetList.get(i);
			
			if(bombSet.isBombCard(putCard)){
				isBomb = true;
				break;
			}
		}
		
		return isBomb;
	}
	
	public void checkBomb(ArrayList<HandSlot> handSlots){
		bombSetList.clear();
		
		// Working on a copy lets matched slots be removed between passes without touching the
		// caller's list.
		ArrayList<HandSlot> slots = new ArrayList<HandSlot>(handSlots);
		ArrayList<HandSlot> checkedList = new ArrayList<HandSlot>();
		
		// 4 장 쪽
		// 진행막음체크 하면서 조회 0,1,2,3 1,2,3,4... 계속....
		Loop01:
		for(int i=0;i<slots.size()-3;i++){
			
			HandSlot slot01 = slots.get(i);
			HandSlot slot02 = slots.get(i+1);
			HandSlot slot03 = slots.get(i+2);
			HandSlot slot04 = slots.get(i+3);
			
			Card card01 = slot01.card;
			Card card02 = slot02.card;
			Card card03 = slot03.card;
			Card card04 = slot04.card;
			
			// A window holding an empty slot ends the whole pass, not just that window.
			if(card01 == null || card02 == null || card03 == null || card04 == null){
				// 카드가 없는 슬롯이면 멈춘다.
				break Loop01;
			}
			
			// 4장이 같은 월인지 체크한다.
			if(card01.isSeries(card02) == true && card02.isSeries(card03) && card03.isSeries(card04)){
				ArrayList<Card> bombList = new ArrayList<Card>();
				bombList.add(card01);
				bombList.add(card02);
				bombList.add(card03);
				bombList.add(card04);
				
				BombSet bombSet = new BombSet(bombList);
				bombSetList.add(bombSet);
				checkedList.add(slot01);
				checkedList.add(slot02);
				checkedList.add(slot03);
				checkedList.add(slot04);
				
				slot01.showShake(true);
				slot02.showShake(true);
				slot03.showShake(true);
				slot04.showShake(true);
			}
		}
		
		// 빠져나왔으면, 슬롯목록에서 체크되었던 껴개들을 삭제한다.
		slots.removeAll(checkedList);
		checkedList.clear();
		
		// 3 장 쪽 같은월 3장 뻑 또는 쪽
		// 진행막음체크 하면서 조회 0,1,2 1,2,3,4... 계속....
		Loop02:
		for(int i=0;i<slots.size()-2;i++){
			HandSlot slot01 = slots.get(i);
			HandSlot slot02 = slots.get(i+1);
			HandSlot slot03 = slots.get(i+2);
			
			Card card01 = slot01.card;
			Card card02 = slot02.card;
			Card card03 = slot03.card;
			
			if(card01 == null || card02 == null || card03 == null){
				// 카드가 없는 슬롯이면 멈춘다.
				break Loop02;
			}
			
			// 3장이 같은 월인지 체크한다.
			if(card01.isSeries(card02) == true && card02.isSeries(card03) == true){
				ArrayList<Card> bombList = new ArrayList<Card>();
				bombList.add(card01);
				bombList.add(card02);
				bombList.add(card03);
				
				BombSet bombSet = new BombSet(bombList);
				bombSetList.add(bombSet);
				checkedList.add(slot01);
				checkedList.add(slot02);
				checkedList.add(slot03);
				
				Card firstCard = card01;
				// The yard stack of the same month decides the effect: zero normal cards shows
				// shake, anything else shows a three-card bomb.
				int stackCnt = yard.getSeries(firstCard).normalCnt;
				
				// 판에 같은 월이 없으면 흔들기, 있으면 폭탄
				if(stackCnt == 0){
					slot01.showShake(true);
					slot02.showShake(true);
					slot03.showShake(true);
				}else{
					slot01.showBomb(true,3);
					slot02.showBomb(true,3);
					slot03.showBomb(true,3);
				}
			}
		}
		
		// 들어온 슬롯에서 체크된 거 삭제
		slots.removeAll(checkedList);
		checkedList.clear();
		
		// 판 위에서 같은 월 두 장이 깔린 자리 찾기
		ArrayList<CardStack> stackList = yard.stackList;
		ArrayList<BombSet> yardCouple = new ArrayList<BombSet>();
		
		for(int i=0;i<stackList.size();i++){
			CardStack cardStack = stackList.get(i);
			
			// Only stacks with exactly two normal cards count as yard pairs, and their first two
			// cards are compared directly.
			if(cardStack.normalCnt != 2){
				continue;
			}
			
			Card card01 = cardStack.get(0);
			Card card02 = cardStack.get(1);
			
			if(card01.isSeries(card02) == true){
				ArrayList<Card> couple = new ArrayList<Card>();
				couple.add(card01);
				couple.add(card02);
				
				yardCouple.add(new BombSet(couple));
			}
		}
		
		// 손과 판에서 현재 카드가 갖는 폭탄 쌍 List
		ArrayList<BombSet> handCouple = new ArrayList<BombSet>();
		
		// 손패에서 쌍인것을 일단찾아서 폭탄쌍 리스트를 만들자.
		// 진행막음체크 하면서 조회 0,1
		for(int i=0;i<slots.size()-1;i++){
			// After the earlier removals, neighbours in this list need not be neighbours in the
			// hand.
			HandSlot slot01 = slots.get(i);
			HandSlot slot02 = slots.get(i+1);
			
			Card card01 = slot01.card;
			Card card02 = slot02.card;
			
			if(card01 == null || card02 == null){
				// 카드가 없는 슬롯이면 멈춘다.
				break;
			}
			
			// 2장이 같은 월인지 체크한다.
			if(card01.isSeries(card02)){
				ArrayList<Card> bombList = new ArrayList<Card>();
				bombList.add(card01);
				bombList.add(card02);
				
				BombSet bombSet = new BombSet(bombList);
				handCouple.add(bombSet);
			}
		}
		
		// Each hand pair is tested against the remaining yard pairs by month; a matched yard pair
		// is removed so no later hand pair can claim it.
		for(int i=0;i<handCouple.size();i++){
			BombSet handSet = handCouple.get(i);
			int yardSize = yardCouple.size();
			
			Loop03:
			for(int j=0;j<yardSize;j++){
				BombSet yardSet = yardCouple.get(j);
				
				Card firstYard = yardSet.cardList.get(0);
				Card firstHand = handSet.cardList.get(0);
				
				// The inner loop stops at the first yard pair of the same month.
				if(firstYard.isSeries(firstHand) == true){
					bombSetList.add(handSet);
					yardCouple.remove(yardSet);
					
					// The pair is shown as a two-card bomb through the hand controller's slot
					// lookup.
					player.handController.getHandSlot(handSet.cardList.get(0)).showBomb(true,2);
					player.handController.getHandSlot(handSet.cardList.get(1)).showBomb(true,2);
					
					break Loop03;
				}
			}
		}
	}
	
	public void removeBombSet(BombSet bombSet){
		this.bombSetList.remove(bombSet);
	}
	
	/**
	 * Returns the first set containing the card, or null when none does.
	 */
	public BombSet getBombSet(Card card){
		BombSet bombSet = null;
		
		for(int i=0;i<bombSetList.size();i++){
			if(bombSetList.get(i).isBombCard(card)){
				bombSet = bombSetList.get(i);
				break;
			}
		}
		
		return bombSet;
	}
}
