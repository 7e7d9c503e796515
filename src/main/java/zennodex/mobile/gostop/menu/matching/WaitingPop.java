/*
 * Popup shown while waiting for an opponent. It has a message whose trailing dots grow and an exit
 * button that leaves the room unless a match is already flagged. Each update call counts frames,
 * and every fourth call extends the message or resets it.
 */
package zennodex.mobile.gostop.menu.matching;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.select.MenuSelect;

public class WaitingPop extends View
{
	public MenuMatching menuMatching = MenuMatching.getInstance(null);

	public View btnExit, text;

	public boolean bSwitch;
	public int switchCnt;
	public int switchMax = 3;
	public int waitCnt;
	public int waitMax = 20;
	public String waitingStrOri = "상대를 기다리는 중입니다.";
	public String waitingStr = "상대를 기다리는 중입니다.";

	public WaitingPop(int bitmap, float vx, float vy, int vw, int vh, Context ctx)
	{
		super(bitmap, vx, vy, vw, vh, ctx);

		// text
		text = new View(null, vx+27, vy+150, 500, 64, ctx);
		text.setTextCenter("상대를 기다리는 중입니다.", 27, 68, 37, 9);
		addView(text);

		// exit button
		btnExit = new View(MenuController.popBitmaps.get("bt_normal.png"), vx+186, vy+305, 170, 83, ctx);
		btnExit.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
		btnExit.setTextCenter("나가기", 25, 68, 37, 9);
		btnExit.setAct(new Act(){
			@Override
			public void run()
			{
				super.run();
				// Once MenuMatching.bMatched is set, the tap is only logged, so no room-out
				// message is sent and the menu does not change.
				if(MenuMatching.bMatched){
					Log.e(View.TAG, "상대방 매칭 되어서 나가기 무시");
				}
				else{
					menuMatching.hideWaitingPop();
					menuMatching.sendMsgRoomout();
					MenuController.startMenu(menuMatching, MenuSelect.getInstance(null), null);
				}
			}});
		addView(btnExit);
		addTouch(btnExit);
	}

	@Override
	public void update()
	{
		// switchCnt climbs from 0 to 3, and the call that finds it at switchMax fires the switch,
		// so the text changes on update calls 4, 8, 12 and so on.
		if(switchCnt<switchMax){
			switchCnt++;
		}
		else{
			bSwitch = true;
			switchCnt = 0;
		}

		if(bSwitch){
			bSwitch = false;
			// One dot is appended per switch, up to waitMax; the switch after the twentieth dot
			// restores waitingStrOri with no dots added.
			if(waitCnt<waitMax){
				waitCnt++;
				waitingStr = waitingStr + ".";
			}
			else{
				waitCnt = 0;
				waitingStr = waitingStrOri;
			}
			text.setTextCenter(waitingStr, 27);
		}
	}
}
