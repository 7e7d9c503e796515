/*
 * Builds the first all-clear bonus popup from a background, a yellow title and a medal image, with
 * no button actions or state changes.
 */
package zennodex.mobile.gostop.menu.result.entity;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.result.MenuResult;

import java.util.HashMap;

public class RewardTrophy extends View {

	public HashMap<String, Integer> uiBitmaps = MenuResult.uiBitmaps;
	
	public View titleTrophy;
	public View imgTrophy;
	
	/**
	 * @param vx
	 * @param vy
	 * @param vw
	 * @param vh
	 */
	public RewardTrophy(float vx, float vy, int vw, int vh, Context context) {
		super(null, vx, vy, vw, vh, context);

		setHandle(uiBitmaps.get("smo_bonuspopup_1.png").intValue());
		
		// The title box uses the same offsets and size as the one in RewardAdvance, so both bonus
		// popups line up.
		titleTrophy = new View( null, vx+107, vy+26, 207, 40, context);
		titleTrophy.setTextCenter("올 클리어 보너스 1", 24, 0xFFFFFF00);
		addView(titleTrophy);
		
		// The medal comes from the menu-wide commonBitmaps map, not from the result screen's
		// uiBitmaps.
		imgTrophy = new View(MenuController.commonBitmaps.get("medal_00.png").intValue(), vx+142, vy+112, 67, 62, context);
		addView(imgTrophy);
		
	}

}
