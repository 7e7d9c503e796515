package zennodex.mobile.gostop.menu.field.entity;

import zennodex.mobile.gostop.menu.field.card.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * 화투에서 쓰이는 카드셋의 컬렉션 클래스.
 * 해당 카드를 포함하는지 빠르게 판단하기 위해 HashSet을 사용한다.
 */
public class CardSet
{
	public ArrayList<Integer> arrayList	= new ArrayList<Integer>();
	public HashSet<Integer> set;

	public CardSet(Integer[] arr)
	{
		Collections.addAll(arrayList, arr);
		// The set copies arrayList once here; later changes to arrayList are not seen by contains.
		set = new HashSet<Integer>(arrayList);
	}

	public boolean contains(Card card)
	{
		return set.contains(card.number);
	}
}
