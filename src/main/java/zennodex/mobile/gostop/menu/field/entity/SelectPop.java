/*
 * Lets the player choose which of two matching cards to take, each card from its own CardStack.
 * Clicking a card calls select with 1 or 2 and then sends the same number to
 * menuField.sendDelayMsg. select marks exactly one of the two cards as acquired and the other as
 * not, then passes both stacks to menuField.hideSelectPop.
 */
package zennodex.mobile.gostop.menu.field.entity;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardStack;
import zennodex.mobile.gostop.menu.field.player.Player;

import java.util.ArrayList;

/**
 * 먹을 패 선택 팝업창
 */
public class SelectPop extends PopView
{
	public Card			card01;
	public Card			card02;
	public CardStack	cardStack01;
	public CardStack	cardStack02;

	public MenuField	menuField;

	public View			textSelect;
	public View			selectCard01;
	public View			selectCard02;

	public View			numSelect01;
	public View			numSelect02;

	public Player player;
	
	public SelectPop(Player player, CardStack _cardStack01, CardStack _cardStack02, Card _card01, Card _card02, float x, float y, int width, int height,
			Context context)
	{
		// No bitmap is passed here; the background comes later from setHandle with "popup1.png".
		super(-1, x, y, width, height, context);

		this.player = player;
		
		// 필요 객체 가져오기
		menuField = MenuField.getInstance(null);

		// 배경 팝업창 생성
		setHandle(MenuController.popBitmaps.get("popup1.png"));

		// 전달값들 저장
		card01 = _card01;
		card02 = _card02;

		cardStack01 = _cardStack01;
		cardStack02 = _cardStack02;

		// 선택 텍스트 뷰
		textSelect = new View(null, x + 27, y + 35, 488, 48, context);
		textSelect.setTextCenter("먹을 패를 선택하세요!", 30, 68, 37, 9);
		addView(textSelect);

		// 선택 카드 1
		selectCard01 = new View(card01.frontSide, x + 113, y + 146, 122, 180, context);
		// Tapping a card image is the choice itself; the images are also the focusable entries in
		// btnList.
		selectCard01.setAct(new Act()
		{
			@Override
			public void run()
			{
				super.run();
				select(1);
				menuField.sendDelayMsg(1);
			}
		});
		addView(selectCard01);

		// 선택 카드 2
		selectCard02 = new View(card02.frontSide, x + 307, y + 146, 122, 180, context);
		selectCard02.setAct(new Act()
		{
			@Override
			public void run()
			{
				super.run();
				select(2);
				menuField.sendDelayMsg(2);
			}
		});
		addView(selectCard02);

		// 버튼 설정
		btnList = new ArrayList<View>();
		btnList.add(selectCard01);
		btnList.add(selectCard02);
	}

	/**
	 * Any value other than 1 picks the second card, so exactly one card ends up with acquired set
	 * to true.
	 */
	@Override
	public void select(int focusNum)
	{
		super.select(focusNum);

		// 1은 첫번째 카드 2는 두번째 카드
		if (focusNum == 1)
		{
			card01.acquired = true;
			card02.acquired = false;
		}
		else
		{
			card01.acquired = false;
			card02.acquired = true;
		}
		
		// Both stacks go to hideSelectPop together with the acquired flags set just above.
		menuField.hideSelectPop(cardStack01, cardStack02);
	}
}
