package zennodex.mobile.gostop.menu.field.entity;

import zennodex.mobile.gostop.menu.field.card.Card;

import java.util.ArrayList;

public class BombSet
{
	public ArrayList<Card> cardList = new ArrayList<Card>();

	public BombSet(ArrayList<Card> cardList)
	{
		// The list is kept by reference, not copied, so removeCard also takes cards out of the
		// caller's list.
		this.cardList = cardList;
	}

	/**
	 * 카드셋트에서 첫 카드를 한장 꺼낸다. 비어 있으면 null을 반환한다.
	 */
	public Card removeCard()
	{
		if (cardList.isEmpty())
			return null;
		else
			return cardList.remove(0);
	}

	/**
	 * 주어진 카드가 이 폭탄패 셋트에 속하는지 판단한다.
	 */
	public boolean isBombCard(Card card)
	{
		return cardList.contains(card);
	}
}
