/*
 * Builds a popup where the user enters a friend's room number to join that room. The constructor
 * places each child view at a fixed offset from the popup's own x and y, then registers the
 * touchable ones. All actions work through the MenuMatching instance fetched at construction,
 * which owns the text field that holds the typed number. Confirm sends a join message and hides
 * the popup only when the code passes checkCode. Cancel and close share one action that hides the
 * popup and returns to the selection menu.
 */
package zennodex.mobile.gostop.menu.matching;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.select.MenuSelect;

import java.util.HashMap;

public class JoinWithPop extends zennodex.mobile.gostop.menu.entity.View {
	
	public MenuMatching menuMatching = null;
	/**
	 * Points at MenuMatching's static map; a missing key returns null, and unboxing that null into
	 * the int bitmap argument throws NullPointerException.
	 */
	public HashMap<String, Integer> uiBitmap = MenuMatching.uiBitmaps;
	public View roomNumber = null;
	public View text01 = null;
	public View btnJoin = null;
	public View btnCancel = null;
	public View btnClose = null;
	
	public String code = null;
	
	public JoinWithPop(int bitmap, float x, float y, int w, int h, Context c) {
		super(bitmap, x, y, w, h, c);
		
		menuMatching = MenuMatching.getInstance(null);
		
		View title = new View(uiBitmap.get("m_togeter_sbtitle4.png"), x+166, y+30, 272, 67, c);
		addView(title);
		
		text01 = new View(uiBitmap.get("m_togeter_txtbox.png"), x+41, y+133, 520, 46, c);
		text01.setTextCenter("친구의 방 번호를 입력하세요!", 30, Color.parseColor("#764010"));
		addView(text01);
		
		roomNumber = new View(uiBitmap.get("m_togeter_inputbox.png"), x+134, y+204, 334, 65, c);
		roomNumber.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				// The edit field opens only while its container is GONE, so a tap while it is
				// already shown does nothing.
				if(menuMatching.containerWith.getVisibility() == android.view.View.GONE)
					menuMatching.showEditWith();
			}
		});
		addView(roomNumber);
		
		btnJoin = new View(uiBitmap.get("bt_normal.png"), x+124, y+295, 170, 83, c);
		btnJoin.setTextCenter("확인", 28, Color.parseColor("#442509"));
		btnJoin.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
		btnJoin.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				
				// The local shadows the code field and reads the text from MenuMatching's edit
				// field at the moment of the tap.
				String code = menuMatching.editWith.getText().toString();
				
				// When checkCode rejects the text, nothing is sent and the popup stays open.
				if (menuMatching.checkCode(code)) {
					menuMatching.sendMsgJoinWith(code);
					menuMatching.hideJoinWith();
				}
			}
		});
		addView(btnJoin);
		
		Act closeAct = new Act() {
			@Override
			public void run() {
				super.run();
				menuMatching.hideJoinWith();
				MenuController.startMenu(menuMatching, MenuSelect.getInstance(null), null);
			}
		};
		
		btnCancel = new View(uiBitmap.get("bt_normal.png"), x+308, y+295, 170, 83, c);
		btnCancel.setTextCenter("취소", 28, Color.parseColor("#442509"));
		btnCancel.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
		btnCancel.setAct(closeAct);
		addView(btnCancel);
		
		btnClose = new View(MenuController.commonBitmaps.get("m_closebt.png"), x+552, y-13, 61, 65, c);
		btnClose.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
		btnClose.setAct(closeAct);
		addView(btnClose);
		
		// The title and text01 are not registered here, so they only display and take no touches.
		addTouch(btnJoin);
		addTouch(btnCancel);
		addTouch(btnClose);
		addTouch(roomNumber);
	}
	
	public void setCode (String code) {
		this.code = code;
	}
}
