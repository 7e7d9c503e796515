/*
 * Asks whether the card in the given OwnSlot should be used as a double pi, showing that card's
 * front side between the question and two buttons. Confirm is 1 and cancel is 2. Each button calls
 * select and then passes the same number to menuField.sendDelayMsg. Only a confirm changes game
 * state, through player.moveGugPi on the slot. Both choices then hide the popup.
 */
package zennodex.mobile.gostop.menu.field.entity;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.menu.field.player.own.OwnSlot;

import java.util.ArrayList;

/**
 * 쌍피 사용 여부 팝업창
 *
 */
public class GugPop extends PopView
{
	public Player		player;
	public OwnSlot		gugSlot;

	public MenuField	menuField;

	public View			btnOk;
	public View			btnCancel;

	public GugPop(int bitmap, Player _player, OwnSlot _gugSlot, float x, float y, int width, int height, Context context)
	{
		super(bitmap, x, y, width, height, context);

		// 전달값들 저장
		player = _player;
		gugSlot = _gugSlot;

		// 필요 객체 가져오기
		menuField = MenuField.getInstance(context);

		// 선택 텍스트 뷰
		View textTitle = new View(null, x + 27, y + 35, 488, 48, context);
		textTitle.setTextColor(68, 37, 9);
		textTitle.setTextCenter("쌍피로 사용하시겠습니까?", 30);
		addView(textTitle);

		// 쌍피 이미지
		View imgGug = new View(gugSlot.card.frontSide, x + 210, y + 110, 122, 180, context);
		// The image is taken from the slot's card, so gugSlot and its card must be set before this
		// constructor runs.
		addView(imgGug);

		// 선택 버튼 1
		btnOk = new View(MenuController.popBitmaps.get("bt_normal.png"), x + 92, y + 305, 170, 83, context);
		btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
		btnOk.setFocusBorder(MenuController.popBitmaps.get("bt_focus.png"), 0, 0);
		btnOk.setTextCenter("확인", 25, Color.parseColor("#442509"));
		btnOk.setAct(new Act()
		{
			@Override
			public void run()
			{
				super.run();
				select(1);
				menuField.sendDelayMsg(1);
			}
		});
		addView(btnOk);

		// 선택 버튼 2
		btnCancel = new View(MenuController.popBitmaps.get("bt_normal.png"), x + 280, y + 305, 170, 83, context);
		btnCancel.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
		btnCancel.setFocusBorder(MenuController.popBitmaps.get("bt_focus.png"), 0, 0);
		btnCancel.setTextCenter("취소", 25, Color.parseColor("#442509"));
		btnCancel.setAct(new Act()
		{
			@Override
			public void run()
			{
				super.run();
				select(2);
				menuField.sendDelayMsg(2);
			}
		});
		addView(btnCancel);

		// 버튼 설정
		btnList = new ArrayList<View>();
		// Button order gives the selection numbers: index 0 is confirm (1) and index 1 is cancel
		// (2).
		btnList.add(btnOk);
		btnList.add(btnCancel);
	}

	/**
	 * The base select runs first, logging the choice and calling MenuController.removeMessage,
	 * before the popup is hidden.
	 */
	@Override
	public void select(int focusNum)
	{
		super.select(focusNum);

		// 1은 확인 2는 취소
		if (focusNum == 1)
		{
			// The card moves before hideGugPop, so the move is already done when the popup closes.
			player.moveGugPi(gugSlot);
			menuField.hideGugPop();
		}
		else
		{
			menuField.hideGugPop();
		}
	}
}
