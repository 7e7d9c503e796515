/*
 * Confirmation popup at virtual position (369, 155), 542 by 411, with a title line, two
 * description lines, and either one 확인 button or a 예/아니오 pair, chosen by bSignBtn. The text is
 * filled in later through setTitle, setDes01 and setDes02, and the button actions through setOkAct
 * and setCancleAct. Only the buttons are registered for touch.
 */
package zennodex.mobile.gostop.menu.entity;

import zennodex.mobile.gostop.menu.MenuController;

public class NormalPop extends View {
	public View txtTitle, warning01, warning02;
	public View btnOk, btnCancel;
	
	public NormalPop(boolean bSignBtn) {
		super(369, 155, 542, 411);
		setHandle(MenuController.popBitmaps.get("popup2.png"));
		
		txtTitle = new View(MenuController.commonBitmaps.get("po_scoretxtbox.png"), virtualX+12, virtualY+84, 519, 48, context);
		addView(txtTitle);
		
		warning01 = new View(virtualX+12, virtualY+170, 519, 48, context);
		addView(warning01);
		
		warning02 = new View(virtualX+12, warning01.virtualY+48, 519, 48);
		addView(warning02);
		
		if (bSignBtn){
			btnOk = new View(MenuController.popBitmaps.get("bt_normal.png"), 371+184, 155+305, 170, 83, context);
			btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
			btnOk.setTextCenter("확인", 25, 68, 37, 9);
			addView(btnOk);
			
			addTouch(btnOk);
		}
		else {
			btnOk = new View(MenuController.popBitmaps.get("bt_normal.png"), virtualX+92, virtualY+305, 170, 83, context);
			btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
			btnOk.setTextCenter("예", 25, 68, 37, 9);
			addView(btnOk);
			
			btnCancel = new View(MenuController.popBitmaps.get("bt_normal.png"), virtualX+280, virtualY+305, 170, 83, context);
			btnCancel.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
			btnCancel.setTextCenter("아니오", 25, 68, 37, 9);
			addView(btnCancel);
			
			addTouch(btnOk);
			addTouch(btnCancel);
		}
	}
	
	public void setTitle(String string){
		txtTitle.setTextCenter(string, 28, 68, 37, 9);
	}

	public void setDes01(String string){
		warning01.setTextCenter(string, 25, 68, 37, 9);
	}

	public void setDes02(String string){
		warning02.setTextCenter(string, 25, 68, 37, 9);
	}
	
	public void setOkAct(Act act){
		btnOk.setAct(act);
	}
	
	/**
	 * btnCancel exists only when the popup was built with bSignBtn false; otherwise it is null and
	 * this call throws NullPointerException.
	 */
	public void setCancleAct(Act act){
		btnCancel.setAct(act);
	}
}
