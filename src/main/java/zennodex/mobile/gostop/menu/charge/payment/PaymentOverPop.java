/*
 * Builds a fixed purchase-limit popup: a red title, four lines of notice text ending with this
 * month's spent amount formatted by UtilFunc.formatLength, and one OK button whose action hides
 * the popup through MenuPayment.
 */
package zennodex.mobile.gostop.menu.charge.payment;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.TextBox;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.utility.UtilFunc;

public class PaymentOverPop extends View {

	public TextBox textBox;
	public View btnOk;
	public View title;
	
	public PaymentOverPop(int bitmap, int userPayment, float x, float y, int width, int height,
			Context context) {
		super(bitmap, x, y, width, height, context);
		
		// Children are placed at offsets from the popup's own x and y, so the layout follows
		// wherever the popup is created.
		title = new View(null, x+10, y+20, 543, 80, context);
		title.setTextCenter("구매 한도 초과!", 35);
		title.setTextColor("#a50000");
		addView(title);
		
		int txtY = 10;
		textBox = new TextBox(x, y+80, width, height, context);
		textBox.addText("해당 아이템 구매 시, 월 구매 한도(50만원)가", width, 30, txtY, 22, Color.BLACK);
		textBox.addText("초과되어 아이템 구매가 불가능합니다.", width, 30, txtY, 22, Color.BLACK);
		textBox.addText("다음 달에 다시 이용해주시기 바랍니다.", width, 30, txtY, 22, Color.BLACK);		
		textBox.addText("(이번 달 고객님의 아이템 구매 금액 "+UtilFunc.formatLength(userPayment)+"원)", width, 30, txtY, 22, Color.BLACK);
		addView(textBox);
		
		btnOk = new View(MenuController.popBitmaps.get("bt_normal.png").intValue(), x+196, y+238, 170, 83, context);
		btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
		btnOk.setTextCenter("확인", 25, 68, 37, 9);
		addView(btnOk);
		btnOk.setAct(new Act() {
			@Override
			public void run() {
				// Calling super.run() keeps Act's base step, which marks the bound view active
				// when one is set, before the popup is closed.
				super.run();
				MenuPayment.getInstance(null).hideOverPop();
			}
		});
		
		addTouch(btnOk);
	}

}
