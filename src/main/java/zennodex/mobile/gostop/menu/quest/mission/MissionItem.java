/*
 * Shows one quest mission as a card with a title, detail text, reward amount and a state button,
 * and handles claiming the reward. setMission must run before the other methods, since they write
 * the stored mission's arrive code. It picks gold or ruby as the reward and binds the button to
 * one of three actions by arrive code: claim on 1, an already-claimed message on 2, and a
 * not-reached message otherwise. A claim goes through rewardOne, which credits the user locally
 * and returns a log string that is passed to MenuQuest.updateServer.
 */
package zennodex.mobile.gostop.menu.quest.mission;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.TextView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.quest.MenuQuest;
import zennodex.mobile.gostop.menu.quest.Quest;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.HashMap;

public class MissionItem extends View{

	public Quest.QuestMission questMission;

	public View title;
	public TextView detail;
	public View rewardVal;
	public View rewardIcon;
	public View btnState;
	
	public static final int REWARD_GOLD = 0;
	public static final int REWARD_RUBY = 1;
	
	public int rewardType;
	
	public MenuQuest menuQuest = MenuQuest.getInstance(null);
	public HashMap<String, Integer> uiBitmaps = MenuQuest.uiBitmaps;
	
	public Act rewardDone;
	
	/**
	 * @param vx
	 * @param vy
	 * @param vw
	 * @param vh
	 */
	public MissionItem(float vx, float vy, int vw, int vh, Context context) {
		super(null, vx, vy, vw, vh, context);

		setHandle(uiBitmaps.get("ac_smbt.png").intValue());
		
		title = new View( null, vx + 103, vy + 35, 48, 38, context );
		addView(title);
		
		detail = new TextView(-1, vx+38, vy+94, 175, 37, context);
		addView(detail);
		
		rewardVal = new View(null, vx+94, vy+170, 110, 32, context);
		addView(rewardVal);
		
		rewardIcon = new View( null, vx+61, vy+170, 32, 32, context);
		addView(rewardIcon);

		btnState = new View(null, vx+30, vy+223, 191, 65, context);
		addView(btnState);
		
	}

	public void setMission(final Quest.QuestMission questMission, int optiFontSize){
		
		this.questMission = questMission;
		
		// Gold wins whenever it is non-zero; for example, gold 0 with ruby 5 shows "5개" and the
		// ruby icon, while gold 1000 shows gold even if ruby is also set.
		rewardType = questMission.gold==0?REWARD_RUBY:REWARD_GOLD;
		
		if( rewardType == REWARD_GOLD ){
			rewardVal.setTextCenter(UtilFunc.parseKrGold(questMission.gold), 21, 68, 37, 9);
			rewardIcon.setHandle(uiBitmaps.get("ac_goldicon.png").intValue());
		}else{
			rewardVal.setTextCenter(questMission.ruby+"개", 21, 68, 37, 9);
			rewardIcon.setHandle(uiBitmaps.get("ac_rubyicon.png").intValue());
		}
		
		
		title.setTextCenter(questMission.itemTitle, 28);
		
		// Only the detail text is capped at size 24; the title keeps size 28.
		if( optiFontSize > 24 ){
			optiFontSize = 24;
		}
		detail.setTextCenter(questMission.detail, optiFontSize, 0xff, 0, 0);
		
		// Built on each call so that it can replace the claim action after a successful claim.
		rewardDone = new Act(){
			@Override
			public void run() {
				super.run();
				menuController.showMessage("이미 보상을 받았습니다!", null, 1000);
			}
		};
		
		if( questMission.arrive  == 1 ){
			setArrive();
			Act act = new Act(){
				@Override
				public void run() {
					super.run();
					// Tags are polled in the order they were added below, rewardType first and
					// then the mission, so the two addTag calls must keep that order.
					int type = (Integer) pollTag();
					Quest.QuestMission questMission = (Quest.QuestMission) pollTag();
					String etc = rewardOne(type, questMission, true);
					menuQuest.updateServer(etc);
				}
			};
			act.addTag(rewardType);
			act.addTag(questMission);
			
			btnState.setAct(act);
		}else if( questMission.arrive  == 2 ){
			setComplete();
			btnState.setAct(rewardDone);
		}else{
			setTry();
			btnState.setAct(new Act(){
				@Override
				public void run() {
					super.run();
					menuController.showMessage("미도달! 보상을 받을 수 없습니다!", null, 1000);
				}
			});
		}
	}
	
	/**
	 * Credits gold or ruby to the local user info, marks the mission claimed and swaps the button
	 * to rewardDone, so a second tap only shows a message. When msg is true it also shows a
	 * message and posts a history entry with the balances read after the increase. The returned
	 * text describes the reward for the caller to pass on.
	 */
	public String rewardOne(int type, final Quest.QuestMission questMission, boolean msg){
		
		String res = "";
		
		if( type == REWARD_GOLD ){
			ServerController.userInfo.increaseGold(questMission.gold);
			
			res = "업적 보상:"+questMission.detail+": 골드:"+questMission.gold;

			if( msg ){
				menuController.showMessage("금화 "+UtilFunc.parseKrGold(questMission.gold)+"을 받았습니다.", null, 1000);
				
				//서버에 히스토리 추가
				ServerController.getInstance(null).putRubyGoldHistory(0, questMission.gold, "업적 보상", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
			}
		}else{
			ServerController.userInfo.increaseRuby(questMission.ruby);
			
			res = "업적 보상:"+questMission.detail+": 루비:"+questMission.ruby;
			
			if( msg ){
				menuController.showMessage("루비 "+questMission.ruby+"개를 받았습니다.", null, 1000);
				//서버에 히스토리 추가
				ServerController.getInstance(null).putRubyGoldHistory(questMission.ruby, 0, "업적 보상", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
			}
		}
		
		questMission.arrive = 2;
		
		btnState.setAct(rewardDone);
		
		setComplete();
		
		return res;
	}
	
	/**
	 * setComplete, setTry and setArrive each set the arrive code to match the button text and
	 * image they apply, which keeps the mission and the card in step.
	 */
	public void setComplete(){

		questMission.arrive = 2;
		
		//텍스트
		btnState.setTextCenter("보상완료", 28, 68, 37, 9);
		//버튼
		btnState.setHandle(uiBitmaps.get("ac_smbt_reward_re.png").intValue());
	}
	
	public void setTry(){
		questMission.arrive = 0;
		
		//텍스트
		btnState.setTextCenter("미도달", 28, 68, 37, 9);
		//버튼
		btnState.setHandle(uiBitmaps.get("ac_smbt_reward_dim.png").intValue());
	}
	
	public void setArrive(){
		questMission.arrive = 1;
		
		btnState.setTextCenter("보상받기", 28, 68, 37, 9);
		btnState.setHandle(uiBitmaps.get("ac_smbt_reward_ac.png").intValue());
	}
}
