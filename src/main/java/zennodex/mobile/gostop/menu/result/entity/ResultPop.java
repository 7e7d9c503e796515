/*
 * Base popup for game results: it holds exit, retry and ticket views that subclasses fill in, and
 * it can collapse to a single exit button.
 */
package zennodex.mobile.gostop.menu.result.entity;

import android.content.Context;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.entity.View;

public class ResultPop extends View {

	public View btnExit;
	public View btnRetry;
	
	public View txtTicket;
	
	
	/**
	 * @param handle
	 * @param vx
	 * @param vy
	 * @param vw
	 * @param vh
	 */
	public ResultPop(int handle, float vx, float vy, int vw, int vh, Context context) {
		super(handle, vx, vy, vw, vh, context);
		
		
		
	}
	
	public void showOnlyExit(){
		// Offset 186 plus half the 170-wide button gives 271, the centre of DrawPop's 476-wide
		// text box at offset 33. Virtual coordinates are scaled to screen coordinates here.
		btnExit.setPosition((virtualX + 186) * Define.scaleX, (virtualY + 305) * Define.scaleY);
		btnRetry.setVisible(false);
	}
	

}
