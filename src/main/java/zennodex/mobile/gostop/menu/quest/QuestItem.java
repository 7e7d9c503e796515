/*
 * Draws one quest card. The constructor places fixed child labels at offsets from the card's
 * origin. setQuest then fills them with the quest title, the mission total, and the claimed and
 * claimable counts taken from each mission's arrive code.
 */
package zennodex.mobile.gostop.menu.quest;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.View;

public class QuestItem extends View {

	public View title;
	public View vTotal;
	public View vComplete;
	public View vReward;
	
	public View imgNotify;
	
	public Quest quest;
	/**
	 * @param vx
	 * @param vy
	 * @param vw
	 * @param vh
	 */
	public QuestItem(float vx, float vy, int vw, int vh, Context context) {
		super(null, vx, vy, vw, vh, context);

		// The card background comes from the quest screen's uiBitmaps map, so that map must
		// already hold this image.
		setHandle(MenuQuest.uiBitmaps.get("ac_bigbt.png").intValue());
		
		title = new View(null, vx+24, vy+39, 205, 35, context);
		title.selectable = false;
		addView(title);
		
		vTotal = new View(null, vx+42, vy+175, 164, 51, context);
		vTotal.selectable = false;
		addView(vTotal);
		
		vComplete = new View(null, vx+42, vy+228, 164, 51, context);
		vComplete.selectable = false;
		addView(vComplete);
		
		vReward = new View(null, vx+42, vy+281, 164, 51, context);
		vReward.selectable = false;
		addView(vReward);
		
		imgNotify = new View(MenuController.commonBitmaps.get("m_noticeicon.png").intValue(), vx+30, vy+281, 38, 38, context);
		imgNotify.visible = false;
		addView(imgNotify);
		
	}
	
	public void setQuest(Quest quest){
		
		// The icon is hidden first so that a reused card does not keep it from a previous quest;
		// it is shown again only if some mission has arrive code 1.
		imgNotify.visible = false;
		
		this.quest = quest;
		title.setTextCenter(quest.title, 24, 68, 37, 9);

		vTotal.setTextCenter("총 미 션 : " + quest.missionSize, 24, 68, 37, 9);
		
		int completeCnt = 0;
		int rewardCnt = 0;
		// Loops up to missionSize, so questMissions needs at least that many entries; for example,
		// codes [2,1,0] give completeCnt 1 and rewardCnt 1 and show the icon.
		for( int i = 0; i < quest.missionSize; i++ ){
			if( quest.questMissions.get(i).arrive == 2 ){
				completeCnt++;
			}else if( quest.questMissions.get(i).arrive == 1 ){
				imgNotify.visible = true;
				rewardCnt++;
			}
		}
		
		vComplete.setTextCenter("보상완료: " + completeCnt, 24, 68, 37, 9);
		vReward.setTextCenter("보상받기: " + rewardCnt, 24, 68, 37, 9);
	}

}
