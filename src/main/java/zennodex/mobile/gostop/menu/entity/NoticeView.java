/*
 * Shows one server notice as an image with a close button; closing it can grant the notice's
 * reward and then moves on to the next notice. The close Act reads the Notice from its tag and
 * checks noticeStrList for the notice number. For a RUBY, GOLD or TICKET notice, it adds the
 * amount, refreshes the user view, marks the notice and shows a one-second message. In every case
 * it then saves user and story data to the server, logs the outcome label, and asks MenuMain for
 * the next notice.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;

import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.Notice;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.utility.UtilFunc;

public class NoticeView extends View{
	public Notice notice;
	public View btnOk;
	public NoticeView nextView;

	public NoticeView(final Notice _notice, float x, float y, int width, int height, Context mContext) {
		super(_notice.image, x, y, width, height, mContext);
		notice = _notice;
		
		// The close button sits 757 units right of and 15 units above the notice's origin,
		// overlapping its top edge.
		btnOk = new View(MenuController.commonBitmaps.get("m_closebt.png"), x+757, y-15, 60, 64, mContext);
		btnOk.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
		addView(btnOk);
		
		addTouch(btnOk);
		
		Act act = new Act()
		{
			@Override
			public void run()
			{
				super.run();
				
				String curGa = "공지 보상 없음";
				Notice notice = (Notice) getTag();
				// A notice already in noticeStrList, or one of another type, gets no reward and
				// keeps the label 공지 보상 없음, but the saves, the log and the next-notice step below
				// still run.
				if(!ServerController.userInfo.data01.noticeStrList.contains(notice.number)){
					MenuController menuController = MenuController.getInstance(NoticeView.this.activity);
					if (notice.type.equals("RUBY")){
						curGa = "공지 보상 루비" + notice.value;
						ServerController.userInfo.increaseRuby(notice.value);
						menuController.refreshUserView();
						ServerController.userInfo.markNotice(notice);
						menuController.showMessage("공지 보상으로 루비"+notice.value+"개를 받았습니다.", null, 1000L);
						// Ruby and gold rewards are also written to the history with the amount
						// and the new balances; ticket rewards are not.
						ServerController.getInstance(null).putRubyGoldHistory(notice.value, 0L, "공지 보상", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
					}
					else if (notice.type.equals("GOLD")){
						curGa = "공지 보상 금화" + notice.value;
						ServerController.userInfo.increaseGold(notice.value);
						menuController.refreshUserView();
						ServerController.userInfo.markNotice(notice);
						menuController.showMessage("공지 보상으로 금화"+UtilFunc.parseKrGold(notice.value)+"을 받았습니다.", null, 1000L);
						ServerController.getInstance(null).putRubyGoldHistory(0L, notice.value, "공지 보상", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
					}
					else if (notice.type.equals("TICKET")){
						curGa = "공지 보상 티켓" + notice.value;
						ServerController.userInfo.increaseTicket(notice.value);
						menuController.refreshUserView();
						ServerController.userInfo.markNotice(notice);
						menuController.showMessage("공지 보상으로 티켓"+notice.value+"장을 받았습니다.", null, 1000L);
					}
				}
				ServerController.getInstance(NoticeView.this.activity).putUserData(null, curGa);
				ServerController.getInstance(NoticeView.this.activity).putStoryInfo();

				FireBaseManager.getInstance(NoticeView.this.context).logAct(curGa);

				MenuMain.getInstance(NoticeView.this.context).checkNextNotice();
			}
		};
		act.setTag(_notice);
		
		btnOk.setAct(act);
	}
	
	@Override
	public void draw(float[] vpMatrix) {
		super.draw(vpMatrix);
	}
}
