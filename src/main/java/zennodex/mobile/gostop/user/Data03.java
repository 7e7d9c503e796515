/*
 * Wraps a DeviceInfo and passes its reset and serialization straight through, via initDate and
 * makeData.
 */
package zennodex.mobile.gostop.user;

import zennodex.mobile.gostop.DeviceInfo;

public class Data03 {
	
	public DeviceInfo deviceInfo = new DeviceInfo();
	
	public void initDate() {
		deviceInfo.init();
	}
	
	public String makeData(){
		return deviceInfo.makeData();
	}
	
	public void setData(String value){
		
	}
	
	/**
	 * Drops the first element and parses the rest as ints, so {"x","2","5"} gives {2, 5}. An empty
	 * array throws NegativeArraySizeException.
	 */
	public int[] parseArrive(String[] strArrive) {
		int[] intArrive = new int[strArrive.length - 1];
		for(int i = 0; i < intArrive.length; i++) {
			intArrive[i] = Integer.valueOf(strArrive[i+1]);
		}
		
		return intArrive;
	}
	
	class RewardItem {
		String title;
		String detail;
		int count;
		int ruby;
		int gold;
		int arrive;
		
		public RewardItem(String title, String detail, Integer count, Integer ruby, Integer gold, Integer arrive) {
			this.title = title;
			this.detail = detail;
			this.count = count;
			this.ruby = ruby;
			this.gold = gold;
			this.arrive = arrive;
		}
	}

}
