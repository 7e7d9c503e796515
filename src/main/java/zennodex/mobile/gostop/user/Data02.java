/*
 * Keeps the player's quest progress as a list of Quest objects, one for each design in
 * JsonLoader.questDesigns, in the same order. The QUEST_NUM constants are positions in that list,
 * so the design order must match them. initData builds fresh quests, setData rebuilds them from a
 * saved string, and makeData writes them back in the same format. One of the two loaders must run
 * before makeData or any progress method. Progress methods raise a quest's status and flip mission
 * arrive flags from 0 to 1; no method here sets a flag back to 0.
 */
package zennodex.mobile.gostop.user;

import zennodex.mobile.gostop.menu.quest.Quest;
import zennodex.mobile.gostop.menu.quest.Quest.QuestMission;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.design.QuestDesign;

import java.util.ArrayList;

public class Data02 {
	
	//퀘스트의 코드
	final static public int QUEST_NUM_GO = 0;
  final static public int QUEST_NUM_ZZOK = 1;
  final static public int QUEST_NUM_5KW = 2;
  final static public int QUEST_NUM_PUK = 3;
  final static public int QUEST_NUM_SELF_PUK = 4;
  final static public int QUEST_NUM_HONG = 5;
  final static public int QUEST_NUM_CHUNG = 6;
  final static public int QUEST_NUM_CHO = 7;
  final static public int QUEST_NUM_TRI_BIRD = 8;
  final static public int QUEST_NUM_BOMB = 9;
  final static public int QUEST_NUM_TADAK = 10;
  final static public int QUEST_NUM_CLEAN = 11;
  final static public int QUEST_NUM_SHAKE = 12;
  final static public int QUEST_NUM_SCORE = 13;
  final static public int QUEST_NUM_WIN = 14;
  final static public int QUEST_NUM_LOSE = 15;
  final static public int QUEST_NUM_DRAW = 16;
  final static public int QUEST_NUM_MISSION = 17;
  final static public int QUEST_NUM_GOLD = 18;
  final static public int QUEST_NUM_VS = 19;
  final static public int QUEST_NUM_ROULELETTE = 20;
  final static public int QUEST_NUM_PAY = 21;
  final static public int QUEST_NUM_ALLIN_LOSE = 22;
  final static public int QUEST_NUM_ALLIN_WIN = 23;

  public ArrayList<Quest> questList;//여기에 만들고 붙이고 한다.
  /**
   * Refreshed from JsonLoader on each initData and setData; its size drives the serialize and
   * parse loops.
   */
  public ArrayList<QuestDesign> questDesigns;
  
  
	
	public Data02() {//여기선 배열을 초기화
		questList = new ArrayList<Quest>();
	}
	
	public void initData() {
		questDesigns = JsonLoader.questDesigns;
		//퀘스트 삭제 구문
		questList.clear();
		
		for(int i = 0; i < questDesigns.size(); i++){
			QuestDesign questDesign = questDesigns.get(i);
			Quest quest = new Quest(questDesign);
			questList.add(quest);
		}
	}
	
	/**
	 * Each quest takes two comma fields: its status, then its arrive flags joined by ':'. For
	 * example, status 3 with flags 1,1,0 gives "3,1:1:0", and further commas separate the quests.
	 */
	public String makeData(){
		StringBuilder stringBuilder = new StringBuilder();
	   for(int i = 0; i < questDesigns.size(); i++){
	      Quest quest = questList.get(i);
	      long status = quest.status;
	      stringBuilder.append(status).append(",");
	      // Loops to missionSize, so questMissions must hold at least that many entries.
	      int itemSize = quest.missionSize;
	      for(int j = 0; j < itemSize; j++){
	        QuestMission item = quest.questMissions.get(j);
	        stringBuilder.append(item.arrive);
	        if(j < (itemSize - 1)) stringBuilder.append(":");
	      }
	      if(i < (questDesigns.size() - 1)) stringBuilder.append(',');
	   }
	   return stringBuilder.toString();
	}
	
	public void setData(String value){
		questDesigns = JsonLoader.questDesigns;
		questList.clear();
		
		String[] valueArray = value.split(",");
		
		int j = 0;
		// j advances by two for each quest because a quest occupies a status field and an arrive
		// field, matching makeData.
		for(int i = 0; i < questDesigns.size(); i++, j = j+2){
			QuestDesign questDesign = questDesigns.get(i);
			// If the saved string holds fewer pairs than there are designs, this indexing throws
			// ArrayIndexOutOfBoundsException.
			long status = Long.valueOf(valueArray[j]);
			int[] arrive = parseArrive(valueArray[j+1].split(":"));

			Quest quest = new Quest(questDesign);
			quest.setArriveArr(arrive);
			quest.setStatus(status);
			questList.add(quest);
		}
		

	}
	
	public int[] parseArrive(String[] strArrive) {
		int[] intArrive = new int[strArrive.length];
		for(int i = 0; i < strArrive.length; i++) {
			intArrive[i] = Integer.valueOf(strArrive[i]);
		}
		
		return intArrive;
	}
	
	/**
	 * For example, status 2 plus a value of 3 with isPlusOnly gives 5, which marks every unarrived
	 * mission whose count is 5 or less.
	 */
	public void checkArrive(long value, int questNum, boolean isPlusOnly) {//항목과 데이터 퀘스트 넘버와 현재 값만 있으면 된다
		Quest quest = questList.get(questNum);//넘버로 퀘스트를 불러온 다음에
		if(isPlusOnly)quest.status += value;//퀘스트에 현재값을 더한다.
		else quest.status = value;//아니면 값만 넣는다.
		for(int i = 0; i < quest.missionSize; i++){//퀘스트의 내부 미션만큼 돌린다.
			if(quest.status >= quest.questMissions.get(i).count && quest.questMissions.get(i).arrive == 0){//현재값이 기준치이상이고 도착값이 0이면
				quest.questMissions.get(i).arrive = 1;//도착 처리한다.
			}
		}
	}
	
	public void setQuest(Object val, int type) {//퀘스트의 넘버를 받음
		switch(type) {
		default:
			break;
		}
	}
	
	/**
	 * Status only rises, to the largest layer seen, and missions are marked by position rather
	 * than by count. Layer 3 marks missions 0 to 2, so layer must not exceed the number of
	 * missions.
	 */
	public void setQuestGo(int layer) {//고하고 개수를 받음
		int questNum = QUEST_NUM_GO;
		Quest quest = questList.get(questNum);//고 퀘스트 검사
		if(quest.status < layer){//현재 값보다 크면
			quest.status = layer;//넘어온 값으로 변경
			for(int i = 0; i < quest.status; i++){
				if(quest.questMissions.get(i).arrive == 0){
					quest.questMissions.get(i).arrive = 1;
				}
			}
		}
	}
	
	/**
	 * Adds one occurrence and marks each mission whose count the new status has reached; status 4
	 * against counts 1, 5 and 10 marks only the first.
	 */
	public void setQuestZzok() {
		int questNum = QUEST_NUM_ZZOK;
		Quest quest = questList.get(questNum);
		quest.status++;
		for(int i = 0; i < quest.missionSize; i++){
			if(quest.status >= quest.questMissions.get(i).count && quest.questMissions.get(i).arrive == 0){
				quest.questMissions.get(i).arrive = 1;
			}
		}
	}
	
	/**
	 * Same one-step counting rule as setQuestZzok, applied to the QUEST_NUM_5KW quest.
	 */
	public void setQuest5Kw() {
		int questNum = QUEST_NUM_5KW;
		Quest quest = questList.get(questNum);
		quest.status++;
		for(int i = 0; i < quest.missionSize; i++){
			QuestMission item = quest.questMissions.get(i);
			if(quest.status >= item.count && item.arrive == 0){
				item.arrive = 1;
			}
		}
	}
	
	public void setQuestPuk() {
		int questNum = QUEST_NUM_PUK;
		Quest quest = questList.get(questNum);
		quest.status++;
		for(int i = 0; i < quest.missionSize; i++){
			QuestMission item = quest.questMissions.get(i);
			if(quest.status >= item.count && item.arrive == 0){
				item.arrive = 1;
			}
		}
	}
	
	public void setQuestSelfPuk() {
		int questNum = QUEST_NUM_SELF_PUK;
		Quest quest = questList.get(questNum);
		quest.status++;
		for(int i = 0; i < quest.missionSize; i++){
			QuestMission item = quest.questMissions.get(i);
			if(quest.status >= item.count && item.arrive == 0){
				item.arrive = 1;
			}
		}
	}
	
	/**
	 * Same counting rule, applied to the QUEST_NUM_HONG quest.
	 */
	public void setQuestHong() {
		int questNum = QUEST_NUM_HONG;
		Quest quest = questList.get(questNum);
		quest.status++;
		for(int i = 0; i < quest.missionSize; i++){
			QuestMission item = quest.questMissions.get(i);
			if(quest.status >= item.count && item.arrive == 0){
				item.arrive = 1;
			}
		}
	}
	
	public void setQuestCheong() {
		int questNum = QUEST_NUM_CHUNG;
		Quest quest = questList.get(questNum);
		quest.status++;
		for(int i = 0; i < quest.missionSize; i++){
			QuestMission item = quest.questMissions.get(i);
			if(quest.status >= item.count && item.arrive == 0){
				item.arrive = 1;
			}
		}
	}
	
	/**
	 * Same counting rule, applied to the QUEST_NUM_CHO quest, the last one with its own method
	 * here.
	 */
	public void setQuestCho() {
		int questNum = QUEST_NUM_CHO;
		Quest quest = questList.get(questNum);
		quest.status++;
		for(int i = 0; i < quest.missionSize; i++){
			QuestMission item = quest.questMissions.get(i);
			if(quest.status >= item.count && item.arrive == 0){
				item.arrive = 1;
			}
		}
	}
	


}
