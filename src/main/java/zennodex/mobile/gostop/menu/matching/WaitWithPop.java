/*
 * Popup shown while waiting for a friend to join a room. It lays out a title, a prompt, the room
 * number and two buttons that both leave the room, and it animates a waiting message. The
 * constructor builds the views once. Update is meant to be called repeatedly to advance the dots,
 * and setRoomNumber fills the number slot after construction.
 */
package zennodex.mobile.gostop.menu.matching;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.select.MenuSelect;

import java.util.HashMap;

public class WaitWithPop extends View
{
	public String[] waitingStrArr;
	/**
	 * Index into waitingStrArr of the next string to show; once it reaches the array length, the
	 * following tick resets it.
	 */
	public int countWait = 0;
	public MenuMatching menuMatching = MenuMatching.getInstance(null);
	public View waitText, btnCancel, btnClose, roomNumber;
	public HashMap<String,Integer> uiBitmap = MenuMatching.uiBitmaps;
	/**
	 * endTime starts at 0, so the first update call changes the text at once; after that the text
	 * changes at most once per delayTime milliseconds.
	 */
	public long endTime, delayTime=500;

	public WaitWithPop(int bitmap, float vx, float vy, int vw, int vh, Context ctx)
	{
		super(bitmap, vx, vy, vw, vh, ctx);

		// ----- title -----
		View title = new View(uiBitmap.get("m_togeter_sbtitle3.png"), vx+176, vy+30, 252, 67, ctx);
		addView(title);

		// ----- 메시지 -----
		View text01 = new View(uiBitmap.get("m_togeter_txtbox.png"), vx+41, vy+119, 520, 46, ctx);
		text01.setTextCenter("친구에게 방 번호를 알려주세요!", 30, Color.parseColor("#764010"));
		addView(text01);

		// ----- 제시할 방번호 -----
		View backNumber = new View(uiBitmap.get("m_togeter_roomnumber.png"), vx+78, vy+180, 447, 60, ctx);
		addView(backNumber);
		// Placed relative to backNumber's virtual coordinates so the number sits inside its
		// background; with no bitmap it stays blank until setRoomNumber is called.
		roomNumber = new View(null, backNumber.virtualX+180, backNumber.virtualY+2, 237, 56, ctx);
		addView(roomNumber);

		// waiting messages
		createWaitingStr();

		// ----- create exit button -----
		Act closeAct = new Act(){
			@Override
			public void run()
			{
				super.run();
				// Hides the popup before sending the room-out message and switching to the select
				// menu; the cancel and close buttons share this action.
				menuMatching.hideWithPop();

				menuMatching.sendMsgRoomout();
				MenuController.startMenu(menuMatching, MenuSelect.getInstance(null), null);				
			}
		};

		btnCancel = new View(uiBitmap.get("bt_normal.png"), vx+216, vy+295, 170, 83, ctx); 
		btnCancel.setTextCenter("취소", 28, Color.parseColor("#442509"));
		btnCancel.setAct(closeAct);
		addView(btnCancel);

		btnClose = new View(MenuController.commonBitmaps.get("m_closebt.png"), vx+552, vy-13, 61, 65, ctx); 
		btnClose.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
		btnClose.setAct(closeAct);
		addView(btnClose);

		// for touch
		addTouch(btnCancel);
		addTouch(btnClose);
	}

	public void createWaitingStr()
	{
		waitText = new View(null, virtualX+10, virtualY+248, 582, 40, context);
		addView(waitText);

		countWait = 0;
		waitingStrArr = new String[10];
		// The builder keeps growing across iterations, so entry i ends with i+1 dots: index 0 has
		// one dot and index 9 has ten.
		StringBuilder stringBuilder = new StringBuilder();
		for(int i=0; i<waitingStrArr.length; i++){
			stringBuilder.append(".");
			waitingStrArr[i] = "친구를 기다리고 있습니다."+stringBuilder;
		}

		waitText.setTextCenter(waitingStrArr[countWait], 27, Color.parseColor("#764010"));
	}

	@Override
	public void update()
	{
		long curTime = System.currentTimeMillis();

		boolean bCount = false;
		if(curTime>=endTime){
			endTime = curTime + delayTime;
			bCount = true;
		}

		if(bCount){
			// With 10 entries, ticks show indices 0 to 9. The next tick only resets countWait, so
			// the ten-dot text stays up for two intervals (about 1000 ms with the default delay)
			// before the cycle restarts at one dot.
			if(countWait<waitingStrArr.length){
				waitText.setTextCenter(waitingStrArr[countWait], 27, Color.parseColor("#764010"));
				countWait++;
			}
			else{
				countWait = 0;
			}
		}
	}

	public void setRoomNumber(String num)
	{
		roomNumber.setTextCenter(num, 30, Color.parseColor("#d63a3b"));
	}
}
