/*
 * Builds a popup asking the player to verify their identity again, showing the first-login date it
 * is given. The message lines go into a TextBox, and the OK button is added both as a view and as
 * a touch target. Pressing OK closes the popup through MenuController and queues its signOut call
 * on MainActivity.handler.
 */
package zennodex.mobile.gostop.user;

import android.graphics.Color;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.TextBox;
import zennodex.mobile.gostop.menu.entity.View;

public class ResignPop extends View {
	public View title, btnOk;
	public TextBox textBox;
	
	public ResignPop(int bitmap, String date, float x, float y, int width, int height) {
		super(bitmap, x, y, width, height);
		
		final int margin = 10;
		String year, month, day;
		title = new View(x + margin, y + 20, 543, 80, context);
		title.setTextCenter("본인 인증 요청", 35);
		title.setTextColor("#a50000");
		addView(title);
		
		// date must have at least eight characters, read as a four-digit year, a two-digit month
		// and a two-digit day; a shorter string makes substring throw.
		year = date.substring(0, 4);
		month = date.substring(4, 6);
		day = date.substring(6, 8);
		
		textBox = new TextBox(x, y + 80, width, height, context);
		textBox.addText("벌써 저희 게임을 이용하신 지 1년이 지났군요!", width, 30, margin, 22, Color.BLACK);
		textBox.addText("본인 인증 강화를 위해 재인증 요청합니다. ", width, 30, margin, 22, Color.BLACK);
		textBox.addText("확인 버튼을 누르신 후, 계정을 선택하여 인증해 주세요.", width, 30, margin, 22, Color.BLACK);
		textBox.addText("최초 로그인 날짜 : " + year + "년 " + month + "월 " + day + "일", width, 30, margin, 22, Color.BLACK);
		addView(textBox);
		btnOk = new View(MenuController.popBitmaps.get("bt_normal.png"), x + 196, y + 238, 170, 83, context);
		btnOk.setFocusBase(MenuController.commonBitmaps.get("bt_select.png"));
		btnOk.setTextCenter("확인", 25, 68, 37, 9);
		addView(btnOk);
		addTouch(btnOk);
		btnOk.setAct(new Act() {
			
			@Override
			public void run() {
				super.run();
				// signOut is queued on MainActivity.handler rather than called here, while
				// hideResignPop below runs at once on the current thread.
				MainActivity.handler.post(new Runnable() {
					
					@Override
					public void run() {
						MenuController.getInstance(null).signOut();
					}
				});
				MenuController.getInstance(null).hideResignPop();
			}
		});
	}

}
