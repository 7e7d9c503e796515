/*
 * Timed message view: on each update it checks wall-clock time, and once the duration has passed
 * it asks the MenuController to remove the message and then runs the optional follow-up Act.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;

public class MessageBox extends View{
	public int durationCnt, durationMax = 20;
	public MenuController menuController;
	public long preTime, curTime, endTime, durationTime;
	public Act postAct;

	public MessageBox(MenuController _menuController, Act _postAct, int _handle, float _x, float _y, int _width, int _height, Context _context) {
		super(_handle, _x, _y, _width, _height, _context);
		menuController = _menuController;
		postAct = _postAct;
	}
	
	public void setMaxFrame(int max){
		durationMax = max;
	}

	public void setTime(long time){
		durationTime = time;
	}
	
	@Override
	public void update() {
		curTime = System.currentTimeMillis();
		// The deadline is fixed on the first update: setTime(1000) with a first update at time t
		// expires at t + 1000, and a duration of 0 never expires here.
		if (endTime == 0) endTime = curTime + durationTime;
		
		if (durationTime != 0 && curTime >= endTime){
			durationCnt = 0;
			menuController.removeMessage();
			
			if (postAct != null) postAct.run();
		}
	}
}
