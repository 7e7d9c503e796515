package zennodex.mobile.gostop.menu.field.entity;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.View;

/**
 * 팝업창 기본 클래스
 */
public class PopView extends View
{
	// TAG
	public static String	TAG			= "PopView";

	// constructor
	public PopView(int bitmap, float x, float y, int width, int height, Context context)
	{
		super(bitmap, x, y, width, height, context);
	}

	// 현재 버튼
	public View				curButton;

	/**
	 * 선택된 버튼의 번호를 받아 이에 따른 동작을 수행한다.
	 * 
	 * @param focusNum 선택된 버튼번호
	 */
	public void select(int focusNum)
	{
		// 서브클래스에서 오버라이드한다.
		Log.i(TAG, focusNum + ": 이 선택 되었습니다.");
		// Every subclass calls super.select before its own action, so any pending message is
		// removed before the choice takes effect.
		MenuController.getInstance(null).removeMessage();
	}
}
