/*
 * Holds one user's saved profile: money, ruby, level and experience, game records, weekly stats,
 * daily counters, settings and notice slots. initData fills new-user defaults. makeData flattens
 * the fields into one comma-separated string of 34 fields, and setData reads such a string back,
 * so the field order in the two methods must stay matched. The weekly counters come in through
 * setDataWeek instead. The free-charge methods use the DateHandler singleton's current date and
 * Define.freeChargeMax to limit top-ups.
 */
package zennodex.mobile.gostop.user;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.utility.DateHandler;

import java.util.ArrayList;

public class Data01 {
	/**
	 * initData creates this many notice slots and makeData reads exactly this many, so
	 * noticeStrList must hold at least five entries before makeData runs.
	 */
	public static final int noticeSize = 5;
	public int lang;
	public int level;
	public long exp;
	public long maxMoney;
	
	public int recordTotal, recordWin, recordLose, recordEven;
	public int weekMaxScore, weekGameCnt, weekWinCnt;
	
	/**
	 * Date-like fields default to "0" so they serialize as a number, and a "0" rechargeDate counts
	 * as earlier than any positive current date in checkChargeDate.
	 */
	public String chulDate = "0";
	public int chulNum;
	public long dayGotMoney;
	public String dayLimitTime = "0", singleGameTime = "0";
	
	public int charNum;
	public String getCharTime01 = "0", getCharTime02 = "0";
	
	public long gold, ruby;
	public String rechargeDate = "0";
	public int rechargeCnt;//해당일 무료자금 충전횟수
	
	public String verifiedTime = "0";
	
	public DateHandler dateHandler = DateHandler.getInstance();
	
	/**
	 * These two are static, so every Data01 instance shares them; initData or setData on any
	 * instance overwrites them for all.
	 */
	public static int pushNotify;
	public static int soundBgm;
	public int soundEffect, safeZone;
	public ArrayList<String> noticeStrList;
	
	public String country;
	public String id;
	
	public int adViewCount;
	public long adViewTime;
	
	public void initData(String id, String today) {
		this.id = id;
		gold = 100000;
		ruby = 0;
		lang = 0;
		charNum = 0;
		country = "KR";
		
		recordTotal = recordWin = recordLose = recordEven = 0;
		weekMaxScore = 0;
		weekGameCnt = 0;
		weekWinCnt = 0;
		
		soundBgm = 1;
		soundEffect = 1;
		safeZone=1;
		
		
		level = 1;
		exp = 0;
		weekMaxScore = 0;
		maxMoney = gold;
		
		chulDate = "0";
		chulNum = 0;
		getCharTime01 = "0";
		getCharTime02 = "0";
		singleGameTime = "0";
		rechargeDate = "0";
		rechargeCnt = 0;
		
		dayGotMoney = 0;
		dayLimitTime = "0";
		
		// Each slot starts as "0", so a new user's field 29 is written as "0:0:0:0:0".
		noticeStrList = new ArrayList<String>();
		for(int i = 0; i < noticeSize; i++) {
			noticeStrList.add("0");
		}
		
		verifiedTime = today;
		
		adViewTime = 0;
		adViewCount = 0;
		
		pushNotify = 1;
	}
	
	public String makeData(){
		StringBuilder dataAll = new StringBuilder();
		StringBuilder noticeAll = new StringBuilder();
		
		String str = "";
		for(int i = 0; i < noticeSize; i++){
			str = noticeStrList.get(i);
			// Slots are joined with ':' rather than ',' so the whole list fits in one comma field;
			// setData splits it back on ':'.
			if(i != 0) noticeAll.append(":"+str);
			else noticeAll.append(str);
		}
		
		dataAll.append(id + ",");//0
		dataAll.append(gold               	+ ",");//1
		dataAll.append(ruby                	+ ",");//2
		dataAll.append(lang                	+ ",");//3
		dataAll.append(charNum           	+ ",");//4
		dataAll.append(country           	+ ",");//5
		
		dataAll.append(recordTotal 	 		+ ",");//6
		dataAll.append(recordWin 	 		+ ",");//7
		dataAll.append(recordLose 	 		+ ",");//8
		dataAll.append(recordEven 	 		+ ",");//9
		
		// weekMaxScore is written at both index 10 and index 18; setData reads only index 18 and
		// skips indices 10 to 12.
		dataAll.append(weekMaxScore        	+ ",");//10
		dataAll.append(weekGameCnt        	+ ",");//11
		dataAll.append(weekWinCnt        	+ ",");//12
		
		dataAll.append(soundBgm        		+ ",");//13
		dataAll.append(soundEffect        	+ ",");//14
		dataAll.append(safeZone        		+ ",");//15
		
		dataAll.append(level               	+ ",");//16
		dataAll.append(exp                 	+ ",");//17
		dataAll.append(weekMaxScore        	+ ",");//18
							  
		dataAll.append(maxMoney            	+ ",");//19

		dataAll.append(chulDate             + ",");//20
		dataAll.append(chulNum             + ",");//21
		dataAll.append(getCharTime01       + ",");//22
		dataAll.append(getCharTime02       + ",");//23
		dataAll.append(singleGameTime      + ",");//24
		dataAll.append(rechargeDate        + ",");//25
		dataAll.append(rechargeCnt         + ",");//26
							  
		dataAll.append(dayGotMoney         + ",");//27
		dataAll.append(dayLimitTime        + ",");//28
		
		dataAll.append(noticeAll       + ",");//29
		
		dataAll.append(verifiedTime       + ",");//30
		
		dataAll.append(adViewTime       + ",");//31
		dataAll.append(adViewCount       + ",");//32
		
		dataAll.append(pushNotify);	//33
		
		return dataAll.toString();
	}
	
	public void setData(String value){
		// split drops trailing empty fields, and a missing field or a non-numeric value throws
		// further down, so the input must carry all 34 fields in makeData's order.
		String[] array = value.split(",");
		id				 	= array[0];
		gold 				= Long.valueOf(array[1]);
		
		// A negative stored gold is reset to 0 and reported through putUserData; ruby gets the
		// same treatment below.
		if(gold < 0){
			gold = 0;
			ServerController.getInstance(null).putUserData(null, "데이터 오류!! gold < 0 으로 gold 0 초기화");
		}
		
		ruby 				= Long.valueOf(array[2]);
		if(ruby < 0){
			ruby = 0;
			ServerController.getInstance(null).putUserData(null, "데이터 오류!! ruby < 0 으로 ruby 0 초기화");
		}
		
		lang	 			= Integer.valueOf(array[3]);
		charNum 			= Integer.valueOf(array[4]);
		country 			= array[5];
		recordTotal       	= Integer.valueOf(array[6]);
		recordWin       	= Integer.valueOf(array[7]);
		recordLose       	= Integer.valueOf(array[8]);
		recordEven       	= Integer.valueOf(array[9]);
		
		soundBgm        	= Integer.valueOf(array[13]);
		soundEffect        	= Integer.valueOf(array[14]);
		safeZone       		= Integer.valueOf(array[15]);
		
		level               = Integer.valueOf(array[16]);
		exp                 = Long.valueOf(array[17]);
		weekMaxScore        = Integer.valueOf(array[18]);
		
		maxMoney  			= Long.valueOf(array[19]);
		
		chulDate            = array[20];
		chulNum       		= Integer.valueOf(array[21]);
		getCharTime01       = array[22];
		getCharTime02       = array[23];
		singleGameTime       = array[24];
		
		rechargeDate        = array[25];
		rechargeCnt       	= Integer.valueOf(array[26]);
		
		dayGotMoney			= Long.valueOf(array[27]);
		dayLimitTime = array[28];
		
		// The list takes as many entries as the split yields, which can be fewer than noticeSize
		// when trailing slots are empty.
		String[] nottArray = array[29].split(":");
		noticeStrList = new ArrayList<String>();
		for(int i = 0; i < nottArray.length; i++){
			noticeStrList.add(nottArray[i]);
		}
		
		verifiedTime = array[30];
		
		adViewTime = Long.valueOf(array[31]);
		adViewCount = Integer.valueOf(array[32]);
		
		pushNotify = Integer.valueOf(array[33]);
	}
	
	/**
	 * Expects "weekMaxScore,weekGameCnt,weekWinCnt"; for example "120,7,3" sets 120, 7 and 3.
	 */
	public void setDataWeek(String value) {
		String[] array = value.split(",");
		weekMaxScore        = Integer.valueOf(array[0]);
		weekGameCnt        	= Integer.valueOf(array[1]);
		weekWinCnt        	= Integer.valueOf(array[2]);
	}
	
	/**
	 * Adds 100000 gold only when checkChargeCnt allows it, then stamps today's date and counts the
	 * charge. The date test lives separately in checkChargeDate.
	 */
	public boolean countCharge() {
		boolean isCharged = false;
		
		if(checkChargeCnt()) {
			rechargeDate = dateHandler.getCurDate();
			rechargeCnt += 1;
		  gold += 100000L;
		  isCharged = true;
		}
		
		return isCharged;
	}
	
	public boolean checkChargeDate() {
		boolean isChrge = false;
		int preDate = 0;
		String curDataStr = dateHandler.getCurDate();
		int curDate = Integer.valueOf(curDataStr);
		
		// A null reference and the literal text "null" both leave preDate at 0, so the check
		// passes. Otherwise the two date strings are compared as integers.
		if(rechargeDate != null && !rechargeDate.equals("null")) preDate = Integer.valueOf(rechargeDate);
		if(preDate < curDate) isChrge = true;
		
		return isChrge;
	}
	
	public boolean checkChargeCnt() {
		boolean isChrge = false;
		// True while fewer than Define.freeChargeMax charges are recorded; with a limit of 3,
		// counts 0 to 2 allow one more.
		if(rechargeCnt < Define.freeChargeMax) isChrge = true;
		
		return isChrge;
	}
}
