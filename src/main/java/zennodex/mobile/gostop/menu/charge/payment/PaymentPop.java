/*
 * Builds a yes/no payment confirmation popup with a title bar, a type label and a value shown over
 * a cash box; the caller fills the texts through the setters and supplies each button's Act, which
 * runs only when that button is pressed.
 */
package zennodex.mobile.gostop.menu.charge.payment;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;

public class PaymentPop extends View {

	public View btnCancel, btnOk, txtTitle, txtType, txtValue;
	public View bgValue;
	
	public PaymentPop(int bitmap, float x, float y, int width, int height, Context context) {
		super(bitmap, x, y, width, height, context);

		txtTitle = new View(MenuController.commonBitmaps.get("po_scoretxtbox.png").intValue(),
				x+12, y+84, 519, 48, context);
		addView(txtTitle);
		
		txtType = new View(null, x+124, y+197, 132, 42, context);
		addView(txtType);
		
		bgValue = new View(MenuController.commonBitmaps.get("po_cashbox.png").intValue(),
				x+274, y+197, 143, 42, context);
		addView(bgValue);
		
		// The value text sits inside the cash box drawn at x+274, shifted 26 right and 3 down from
		// the box's corner.
		txtValue = new View(x+300, y+200, 113, 42, context);
		addView(txtValue);
		
		btnOk = new View(MenuController.popBitmaps.get("bt_normal.png").intValue(), x+92, y+305, 170, 83, context);
		btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
		btnOk.setTextCenter("예", 25, 68, 37, 9);
		addView(btnOk);
		
		btnCancel = new View(MenuController.popBitmaps.get("bt_normal.png").intValue(), x+280, y+305, 170, 83, context);
		btnCancel.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
		btnCancel.setTextCenter("아니오", 25, 68, 37, 9);
		addView(btnCancel);
		
		addTouch(btnOk);
		addTouch(btnCancel);
	}

	public void setOkAct(Act _act) {
		btnOk.setAct(_act);
	}

	public void setCancelAct(Act _act) {
		btnCancel.setAct(_act);
	}

	public void setTxtTitle(String txt) {
		txtTitle.setTextCenter(txt, 28,68, 37, 9);
	}

	public void setTxtType(String txt) {
		txtType.setTextCenter(txt, 30,68, 37, 9);
	}

	/**
	 * White text, unlike the dark 68,37,9 used by the other labels, so it reads against the cash
	 * box.
	 */
	public void setTxtValue(String txt) {
		txtValue.setTextCenter(txt, 30, 255, 255, 255);
	}
	
	public void setBgValue(int handle) {
		// A handle of -1 leaves the box bitmap unchanged and instead moves the value text to
		// virtual offset +288,+197 from the popup, rather than +300,+200.
		if(handle == -1) txtValue.setVirtualPosition(virtualX+288, virtualY+197);
		else bgValue.setHandle(handle);
	}

}
