/*
 * Builds the popup shown after a drawn game, with a title image, two lines of praise text, and
 * exit and retry buttons. The game mode read from the MenuResult instance decides what retry does.
 * In story mode it calls onBtnRetryStory and a label shows the user's ticket count; otherwise it
 * calls onBtnRetryPvP. Both buttons go into the fields inherited from ResultPop and are registered
 * with menuResult.addTouch.
 */
package zennodex.mobile.gostop.menu.result.entity;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.result.MenuResult;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.menu.field.MenuField;

import java.util.ArrayList;

public class DrawPop extends ResultPop {

	public MenuResult menuResult;
	public View curButton;
	
	public DrawPop(int handle, float vx, float vy, int vw, int vh, Context context) {
		super(handle, vx, vy, vw, vh, context);
		
		
		// Fetched first because the mode check and every button action below go through this
		// instance.
		menuResult = MenuResult.getInstance(context);
		
		
		
		// The title image starts 66 units above the popup's top edge, so it sticks out over the
		// frame.
		View imgTitle = new View(MenuResult.uiBitmaps.get("po_draw.png").intValue(), 129+vx, -66+vy, 291, 141, context);
		addView( imgTitle );
		
		View textDes01 = new View( null, 33+vx, 100+vy, 476, 113, context);
		textDes01.setTextColor(180, 21, 0);
		textDes01.setTextCenter("대단합니다.", 35);
		addView( textDes01 );
		
		// Uses the same box as the first line shifted 50 units down, so the two lines stack.
		View textDes02 = new View( null, 33+vx, 100+vy+50, 476, 113, context);
		textDes02.setTextColor(180, 21, 0);
		textDes02.setTextCenter("적수를 만났네요.", 35);
		addView( textDes02 );
		
		//->원래 게임방식(스토리,pvp)으로 돌아가야 함.
		if( menuResult.gameMode == MenuField.MODE_STORY ){
			
			//나가기
			btnExit = new View( MenuController.popBitmaps.get("bt_normal.png").intValue(), 92+vx, 305+vy, 170, 83, context );
			// Both branches assign btnExit and btnRetry, and ResultPop.showOnlyExit relies on both
			// being set.
			btnExit.setFocusBase(MenuController.popBitmaps.get("bt_select.png").intValue());
			btnExit.setTextCenter("나가기", 25, Color.parseColor("#442509"));
			btnExit.setAct(new Act(){
				public void run() {
					super.run();
					menuResult.onBtnExit();
				}
			});
			addView(btnExit);
			menuResult.addTouch(btnExit);
			
			//한판 더
			btnRetry = new View( MenuController.popBitmaps.get("bt_normal.png").intValue(), 280+vx, 305+vy, 170, 83, context );
			btnRetry.setFocusBase(MenuController.popBitmaps.get("bt_select.png").intValue());
			btnRetry.setTextCenter("한판 더", 25, Color.parseColor("#442509"));
			btnRetry.setAct(new Act(){
				public void run() {
					super.run();
					menuResult.onBtnRetryStory();
				}
			});
			addView( btnRetry );
			menuResult.addTouch(btnRetry);
			
			//->보유 입장티켓 수 표기
			txtTicket = new View( null, 280+vx, 290+vy, 175, 25, context );
			// The ticket count is read only once here, so the label does not change while the
			// popup stays open.
			txtTicket.setTextCenter("보유 입장티켓:"+ServerController.userInfo.storyInfo.ticketCnt+"장", 16, 68, 37, 9);
			addView(txtTicket);
			
		}
		
		else{
			//나가기
			btnExit = new View( MenuController.popBitmaps.get("bt_normal.png").intValue(), 92+vx, 305+vy, 170, 83, context );
			btnExit.setFocusBase(MenuController.popBitmaps.get("bt_select.png").intValue());
			btnExit.setTextCenter("나가기", 25, Color.parseColor("#442509"));
			btnExit.setAct(new Act(){
				public void run() {
					super.run();
					menuResult.onBtnExit();
				}
			});
			addView(btnExit);
			menuResult.addTouch(btnExit);
			
			//한판더
			btnRetry = new View( MenuController.popBitmaps.get("bt_normal.png").intValue(), 280+vx, 305+vy, 170, 83, context );
			btnRetry.setFocusBase(MenuController.popBitmaps.get("bt_select.png").intValue());
			btnRetry.setTextCenter("한판 더", 25, Color.parseColor("#442509"));
			btnRetry.setAct(new Act(){
				public void run() {
					super.run();
					menuResult.onBtnRetryPvP();
				}
			});
			addView( btnRetry );
			menuResult.addTouch(btnRetry);
		}
		
		final ArrayList<View> btnList = new ArrayList<View>();
		btnList.add(btnExit);
		
	}
}
