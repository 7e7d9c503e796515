/*
 * Builds the popup that asks a player whether to go or stop, using the go count the player would
 * reach to pick its headline image. It also shows the gold that stopping would pay now. Both
 * buttons and delaySelect end in select, which first runs the base PopView.select (log, then
 * MenuController.removeMessage). It then reports the choice through menuField.setGoStop and hides
 * the popup. Button number 1 means stop and 2 means go, both on screen and in delaySelect.
 */
package zennodex.mobile.gostop.menu.field.entity;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.HashMap;

/**
 * 고, 스톱 선택 팝업창
 */
public class GoPop extends PopView
{
	public Player	            player;
	public int		            goCnt;

	public MenuField	        menuField;
	public HashMap<String, Integer>
                                popBitmaps = MenuController.popBitmaps;
	public View	                btnStop;
	public View		            btnGo;

	public GoPop(int bitmap, Player _player, float x, float y, int width, int height, Context context)
	{
		super(bitmap, x, y, width, height, context);

		// 전달값들 저장
		player = _player;

		// 저장 및 필요 객체 가져오기
		menuField = MenuField.getInstance(context);

		// The popup offers the next go, so the count is one past what the player has, e.g.
		// player.goCnt 0 gives goCnt 1 and loads "go1.png".
		goCnt = player.goCnt + 1;

		View imgGo = new View(popBitmaps.get("go" + goCnt + ".png"), x + 92, y + 20, 142, 78, context);

		addView(imgGo);

		btnStop = new View(popBitmaps.get("bt_normal.png"), x + 92, y + 305, 170, 83, context);
		btnStop.setFocusBase(popBitmaps.get("bt_select.png"));
		btnStop.setFocusBorder(popBitmaps.get("bt_focus.png"), 0, 0);
		btnStop.setTextCenter("스톱", 25, Color.parseColor("#442509"));
		// Stop runs select(1) before menuField.setStopMsg, so the go/stop result is already set
		// and the popup hidden when that call runs.
		btnStop.setAct(new Act()
		{
			@Override
			public void run()
			{
				super.run();
				select(1);
                menuField.setStopMsg();
			}
		});
		addView(btnStop);
		
		btnGo = new View(popBitmaps.get("bt_normal.png"), x + 280, y + 305, 170, 83, context);
		btnGo.setFocusBase(popBitmaps.get("bt_select.png"));
		btnGo.setFocusBorder(popBitmaps.get("bt_focus.png"), 0, 0);
		btnGo.setTextCenter("고", 25, Color.parseColor("#442509"));
		// Go runs select(2), then passes the same number to menuField.sendDelayMsg.
		btnGo.setAct(new Act()
		{
			@Override
			public void run()
			{
				super.run();
				select(2);
				menuField.sendDelayMsg(2);
			}
		});
		addView(btnGo);

		// 선택 텍스트 뷰
		View textTitle = new View(null, x + 255, y + 35, 195, 48, context);
		textTitle.setTextColor(68, 37, 9);
		textTitle.setTextCenter("하시겠습니까?", 30);
		addView(textTitle);

		// 골드획득 이미지
		View boxGold = new View(popBitmaps.get("po_gogoldbox.png"), x + 24, y + 152, 469, 96, context);
		addView(boxGold);

		// 골드획득 텍스트 뷰
		View textGold = new View(null, x + 165, y + 170, 328, 63, context);
		// The reward shown is the controller's total score times the field's gold rate, e.g.
		// scoreTotal 7 and goldPoint 100 give 700, which UtilFunc.parseKrGold turns into the
		// displayed string.
		long totalGold = player.ownController.scoreTotal * menuField.goldPoint;
		String goldStr = UtilFunc.parseKrGold(totalGold);
		textGold.setTextCenter("스톱시 + " + goldStr, 30, 254, 248, 173);
		addView(textGold);

		// 버튼 설정
		btnList.add(btnStop);
		btnList.add(btnGo);
	}

	/**
	 * 고, 스톱 메시지를 delay 시킨다.
	 *
	 * @param focusNum 선택번호
	 */
	public void delaySelect(int focusNum)
	{
		// The choice travels with the Act as a tag, since the Act runs later and cannot use the
		// parameter directly; pollTag reads it back, unboxed to int.
		Act act = new Act()
		{
			@Override
			public void run()
			{
				super.run();
				int focusNum = (Integer) pollTag();
				select(focusNum);
			}
		};
		act.addTag(focusNum);
		// select runs only after MenuField.msgDelay has passed, not during this call.
		menuField.postAct(act, MenuField.msgDelay);
	}

	/**
	 * Any number other than 1 is treated as go, so an unexpected value still ends the popup with a
	 * go.
	 */
	@Override
	public void select(int focusNum)
	{
		super.select(focusNum);

		// 1은 스톱 2는 고
		if (focusNum == 1)
		{
			menuField.setGoStop(player, false);
			menuField.hideGoPop();
		}
		else
		{
			menuField.setGoStop(player, true);
			menuField.hideGoPop();
		}
	}
}
