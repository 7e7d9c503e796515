/*
 * Holds one quest built from a QuestDesign: the constructor copies the header, status and mission
 * count, then turns the design's parallel arrays into QuestMission objects in index order.
 * setArriveArr later overwrites each mission's arrive code, and getArriveCnt counts them. The item
 * views treat code 1 as "reward claimable" and code 2 as "reward already taken".
 */
package zennodex.mobile.gostop.menu.quest;

import zennodex.mobile.gostop.server.design.QuestDesign;

import java.util.ArrayList;

public class Quest {
	public static String TAG="Quest";

	public QuestDesign design;

	public String title;
	public long status;
	public ArrayList<QuestMission> questMissions;
	
	public int missionSize;
	
	public class QuestMission{
		public String itemTitle;
		public String detail;
		public long count;
		public long ruby;
		public long gold;
		
		public int arrive;
		
		public QuestMission(String itemTitle,String detail, long count, long ruby, long gold, int arrive){
			this.itemTitle = itemTitle;
			this.detail = detail;
			this.count = count;
			this.ruby = ruby;
			this.gold = gold;
			this.arrive = arrive;
		}
	}
	
	public boolean notify=false;
	/**
	 * @param mQuestDesign
	 */
	public Quest(QuestDesign mQuestDesign) {
		this.design = mQuestDesign;
		
		this.title = design.header;
		this.status = design.status;
		this.missionSize = design.size;
		
		questMissions = new ArrayList<QuestMission>();
		// Every design array must hold at least design.size entries, and index i of each array
		// feeds mission i.
		for( int i = 0; i < missionSize; i++ ){
			QuestMission mission = new QuestMission(
					design.titleArr[i],
					design.detailArr[i],
					design.countArr[i],
					design.rubyArr[i], 
					design.goldArr[i],
					design.arriveArr[i]);
			
			questMissions.add(mission);
		}
	}
	
	/**
	 * Entries are matched to missions by index, so arriveArr must be at least as long as the
	 * mission list or this throws.
	 */
	public void setArriveArr(int[] arriveArr){
		for( int i = 0; i < questMissions.size(); i++ ){
			QuestMission mission = questMissions.get(i);
			mission.arrive = arriveArr[i];
		}
	}
	
	public void setStatus(long status){
		this.status = status;
	}
	
	/**
	 * Counts only missions whose arrive code is 1; for example, codes [2,1,1,0] give 2.
	 */
	public int getArriveCnt(){
		int res = 0;
		for( int i = 0; i < questMissions.size(); i++ ){
			QuestMission mission = questMissions.get(i);
			if( mission.arrive == 1 ){
				res++;
			}
		}
		return res;
	}
	
}
