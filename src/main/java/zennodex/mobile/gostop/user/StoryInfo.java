/*
 * Tracks story-mode progress: tickets, full-clear count, the floor being tried and the gold left
 * on it. initData and parseData both go through setInfo, which turns floor 0 into 1. nextFloor
 * climbs floors using per-floor gold from JsonLoader.storyDesigns.
 */
package zennodex.mobile.gostop.user;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.server.JsonLoader;

public class StoryInfo {
	
	public int ticketCnt, allClearCnt;//티켓 개수, 올클리어 된 개수
	public int tryLayerNum;//도전하고 있는 층
	public long tryRemainGold;//현재 목숨
	public String oldNew;
	public boolean allClear = false;
	
	public StoryInfo() {
		
	}
	
	/**
	 * Keeps the current allClearCnt and restarts at floor 1 with Define.storyStartGold.
	 */
	public void initData(int ticketCntTemp) {
		setInfo(ticketCntTemp, allClearCnt, 1, Define.storyStartGold);
	}
	
	public void setInfo(int ticketCntTemp, int clearCntTemp, int tryLayerNumTemp, long tryRemainGoldTemp) {
		int tempLayer = tryLayerNumTemp;
		if(tryLayerNumTemp == 0) tempLayer = 1;
		
		this.ticketCnt = ticketCntTemp;
		this.allClearCnt = clearCntTemp;
		this.tryLayerNum = tempLayer;
		this.tryRemainGold = tryRemainGoldTemp;
	}
	
	public void parseData(String str) {
		String[] sp = str.split(",");
		// The field order is ticket count, clear count, oldNew, floor, gold.
		oldNew = sp[2];
		setInfo(Integer.valueOf(sp[0]), Integer.valueOf(sp[1]), Integer.valueOf(sp[3]), Long.valueOf(sp[4]));
	}
	
	public boolean isAllClear() {
		if(tryLayerNum == 10 && tryRemainGold == 0) allClear = true;
		else allClear = false;
		
		return allClear;
	}
	
	public boolean nextFloor() {//다음 층으로 넘어간다.
		boolean isAllClear = false;
		
		if(tryLayerNum < 10) {//최고 층이 아니라면
			// The post-increment leaves layerIndex at the old floor, so moving from floor 3 to
			// floor 4 reads storyDesigns index 3, the fourth entry.
			int layerIndex = tryLayerNum++;
			setInfo(ticketCnt, allClearCnt, tryLayerNum, JsonLoader.storyDesigns.get(layerIndex).maxGold);
		} else if(tryLayerNum == 10){//최고 층이라면
			tryLayerNum++;
			setInfo(ticketCnt, ++allClearCnt, tryLayerNum, -1);
			isAllClear = true;
		}
		
		return isAllClear;
	}
}
