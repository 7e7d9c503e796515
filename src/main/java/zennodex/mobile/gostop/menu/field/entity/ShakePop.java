/*
 * Asks whether to declare a shake for the 3 or 4 cards of a BombSet and plays a short shake
 * animation on confirm. Confirming calls shake, which sets bShake, hides the buttons, notifies the
 * player and plays a sound. After that, update moves the cards each frame and then runs postAct
 * and hides the popup. Cancelling runs postAct at once and hides the popup. postAct is set to null
 * after it runs, so at most one of the two paths runs it.
 */
package zennodex.mobile.gostop.menu.field.entity;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 흔들기 선언 팝업창
 *
 */
public class ShakePop extends PopView
{
	public Player player;

	public MenuField menuField;
	public HashMap<String, Integer> popBitmaps;

	// 벨 객체
	View	viewBell;

	// 텍스트 객체
	View	textShake;

	// 카드 객체
	View	cardView01;
	View	cardView02;
	View	cardView03;
	float card01X;
	float card02X;
	float card03X;

	// 카드개수
	public int cardCnt = 0;

	// 마지막 동작 액션
	public Act postAct;

	// 버튼 객체
	public View	btnOk;
	public View	btnCancel;

	View	cardView04;
	float card04X;

	// 연출 관련 변수
	public int durationCnt = 0;
	/**
	 * Number of update frames the animation lasts before the popup closes.
	 */
	public int durationMax = 17;

	public int shakeCnt = 0;
	/**
	 * Number of opening frames before the cards start switching sides.
	 */
	public int shakeMax = 3;

	public boolean bSwitch	= false;
	/**
	 * Horizontal offset, in the same units as x, applied either side of each card's base position.
	 */
	public int shakeGab	= 3;

	// 흔들기 여부
	public boolean bShake	= false;

	public ShakePop(Player _player, BombSet bombSet, Act _postAct, float x, float y, int width, int height, Context context)
	{
		super(-1, x, y, width, height, context);

		// 필요 객체 가져오기
		menuField = MenuField.getInstance(context);
		popBitmaps = MenuController.popBitmaps;

		player = _player;

		// The card count sets both the layout and which views update moves later.
		cardCnt = bombSet.cardList.size();

		postAct = _postAct;

		// 배경 팝업창 생성
		setHandle(popBitmaps.get("popup1.png"));

		viewBell = new View(popBitmaps.get("popup_bell.png"), x + 132, y + 35, 46, 51, context);

		textShake = new View(null, x + 195, y + 35, 215, 48, context);
		textShake.setTextCenter("흔드시겠습니까?", 28, Color.parseColor("#442509"));

		addView(viewBell);
		addView(textShake);

		// The three cards sit at x+73, x+210 and x+347, which are 137 apart.
		if( cardCnt == 3 )
		{
			Card card01 = bombSet.cardList.get(0);
			Card card02 = bombSet.cardList.get(1);
			Card card03 = bombSet.cardList.get(2);

			cardView01 = new View(card01.frontSide, x + 73, y + 110, card01.virtualWidth, card01.virtualHeight, context);
			cardView02 = new View(card02.frontSide, x + 210, y + 110, card02.virtualWidth, card02.virtualHeight, context);
			cardView03 = new View(card03.frontSide, x + 347, y + 110, card03.virtualWidth, card03.virtualHeight, context);

			card01X = cardView01.x;
			card02X = cardView02.x;
			card03X = cardView03.x;

			addView(cardView01);
			addView(cardView02);
			addView(cardView03);
		}
		else
		{
			// Any size other than 3 takes this branch, which reads four cards, so the list must
			// hold at least four; cards past the fourth are not shown.
			Card card01 = bombSet.cardList.get(0);
			Card card02 = bombSet.cardList.get(1);
			Card card03 = bombSet.cardList.get(2);
			Card card04 = bombSet.cardList.get(3);

			cardView01 = new View(card01.frontSide, x + 20, y + 110, card01.virtualWidth, card01.virtualHeight, context);
			// Each step is a 122-wide card plus a 4 gap, so the cards sit at x+20, x+146, x+272
			// and x+398.
			cardView02 = new View(card02.frontSide, x + 20 + 122 + 4, y + 110, card02.virtualWidth, card02.virtualHeight, context);
			cardView03 = new View(card03.frontSide, x + 20 + 122 + 4 + 122 + 4, y + 110, card03.virtualWidth, card03.virtualHeight, context);
			cardView04 = new View(card04.frontSide, x + 20 + 122 + 4 + 122 + 4 + 122 + 4, y + 110, card04.virtualWidth, card04.virtualHeight, context);

			// Base positions are saved so update can set x to base ± shakeGab each frame; the
			// offset never builds up across frames.
			card01X = cardView01.x;
			card02X = cardView02.x;
			card03X = cardView03.x;
			card04X = cardView04.x;

			addView(cardView01);
			addView(cardView02);
			addView(cardView03);
			addView(cardView04);
		}

		// 선택 버튼 1
		btnOk = new View(popBitmaps.get("bt_normal.png"), x + 92, y + 305, 170, 83, context);
		btnOk.setFocusBase(popBitmaps.get("bt_select.png"));
		btnOk.setFocusBorder(popBitmaps.get("bt_focus.png"), 0, 0);
		btnOk.setTextCenter("확인", 25, Color.parseColor("#442509"));
		// Neither button is added to the view tree until both are built below; btnList order maps
		// confirm to 1 and cancel to 2.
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

		// 선택 버튼 2
		btnCancel = new View(popBitmaps.get("bt_normal.png"), x + 280, y + 305, 170, 83, context);
		btnCancel.setFocusBase(popBitmaps.get("bt_select.png"));
		btnCancel.setFocusBorder(popBitmaps.get("bt_focus.png"), 0, 0);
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

		addView(btnOk);
		addView(btnCancel);

		// 버튼 설정
		btnList = new ArrayList<View>();
		btnList.add(btnOk);
		btnList.add(btnCancel);
	}

	@Override
	public void select(int focusNum)
	{
		super.select(focusNum);

		// 1은 확인 2는 취소
		if (focusNum == 1)
		{
			shake();
		}
		else
		{
			// Cancel skips the animation, so the counter is only reset and postAct runs right
			// away.
			durationCnt = 0;

			if (postAct != null)
			{
				postAct.run();
				postAct = null;
			}

			MenuField.getInstance(null).hideShakePop();
		}
	}

	/**
	 * Hiding both buttons and clearing confirm's focus means no further choice can be made while
	 * the animation runs from update.
	 */
	public void shake()
	{
		bShake = true;

		textShake.setTextCenter("흔들었습니다.", 28);

		player.shake();

		setVisible(true);

		btnOk.visible = false;
		btnOk.offFocus();

		btnCancel.visible = false;

		// 흔들기 사운드 플레이
		int[] soundArr =
		{ SoundController.SOUND_SHAKE_01, SoundController.SOUND_SHAKE_02 };
		// One of the two shake sounds is picked at random each time.
		int soundId	= UtilFunc.getRandomSound(soundArr);
		SoundController.getInstance(null).play(soundId);
	}

	/**
	 * Trace: frames 1-3 only raise shakeCnt, so bSwitch stays false and cards sit at base-3. From
	 * frame 4, bSwitch flips every frame (+3, -3, …) until durationCnt reaches 17. The next update
	 * then runs postAct and hides the popup.
	 */
	@Override
	public void update()
	{
		if (bShake)
		{
			if (durationCnt < durationMax)
			{
				durationCnt++;

				// Once shakeCnt reaches shakeMax it stays there, so every later frame flips
				// bSwitch.
				if (shakeCnt < shakeMax)
					shakeCnt++;
				else
					bSwitch = !bSwitch ? true : false;

				if (bSwitch)
				{
					if( cardCnt == 3 )
					{
						cardView01.x = card01X + shakeGab;
						cardView02.x = card02X + shakeGab;
						cardView03.x = card03X + shakeGab;
					}
					else
					{
						cardView01.x = card01X + shakeGab;
						cardView02.x = card02X + shakeGab;
						cardView03.x = card03X + shakeGab;
						cardView04.x = card04X + shakeGab;
					}
				}
				else
				{
					if( cardCnt == 3 )
					{
						cardView01.x = card01X - shakeGab;
						cardView02.x = card02X - shakeGab;
						cardView03.x = card03X - shakeGab;
					}
					else
					{
						cardView01.x = card01X - shakeGab;
						cardView02.x = card02X - shakeGab;
						cardView03.x = card03X - shakeGab;
						cardView04.x = card04X - shakeGab;
					}
				}
			}
			else
			{
				// postAct runs before the popup is hidden and only once, since it is cleared right
				// after.
				if (postAct != null)
				{
					postAct.run();
					postAct = null;
				}

				// The counter is reset so a new shake on this popup would run its full length
				// again.
				durationCnt = 0;

				MenuField.getInstance(context).hideShakePop();
			}
		}
	}
}
