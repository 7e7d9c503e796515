/*
 * Builds the second all-clear bonus popup. It shows the grade title for the user's current level
 * beside the title for the next level, then calls levelUp on the shared user info. Each
 * construction therefore changes user state once.
 */
package zennodex.mobile.gostop.menu.result.entity;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.result.MenuResult;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.CalDefine;

import java.util.HashMap;

public class RewardAdvance extends View {

	public HashMap<String, Integer> uiBitmaps = MenuResult.uiBitmaps;
	public UserInfo myUserInfo = ServerController.userInfo;
	
	public View advanceTitle;
	public View advanceBefore;
	public View advanceAfter;
	
	/**
	 * @param vx
	 * @param vy
	 * @param vw
	 * @param vh
	 */
	public RewardAdvance(float vx, float vy, int vw, int vh, Context context) {
		super(null, vx, vy, vw, vh, context);

		setHandle(uiBitmaps.get("smo_bonuspopup_2.png").intValue());
		
		advanceTitle = new View( null, vx+107, vy+26, 207, 40, context);
		advanceTitle.setTextCenter("올 클리어 보너스 2", 24, 0xFFFFFF00);
		addView(advanceTitle);

		// Both titles are read before levelUp below, so they show the level held at construction
		// and the level after it.
		String beforeGrade = CalDefine.get_title_for_level(myUserInfo.data01.level);
		advanceBefore = new View( null, vx+73, vy+128, 72, 37, context);
		advanceBefore.setTextCenter(beforeGrade, 26, 0xFFFFFF00);
		addView(advanceBefore);
		
		String afterGrade = CalDefine.get_title_for_level(myUserInfo.data01.level+1);
		advanceAfter = new View( null, vx+204, vy+128, 72, 37, context);
		advanceAfter.setTextCenter(afterGrade, 26, 0xFFFFFF00);
		addView(advanceAfter);
		
		// Runs only after both labels are built, so moving this call earlier would shift both
		// labels.
		myUserInfo.levelUp();
		
	}

}
