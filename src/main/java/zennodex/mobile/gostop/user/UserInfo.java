/*
 * Holds one player's profile and currency state and applies every change to it, keeping the status
 * bar animation and the server history in step. Data is filled from a "||"-separated record,
 * either through setData or through setDataWithID, which also reads an id. Gold, ruby and ticket
 * changes go through the increase and decrease methods, which animate from the old to the new
 * value before storing it. Losses are added up in data01.dayGotMoney, and crossing the daily limit
 * stamps data01.dayLimitTime, which blocks further spending until checkLossGold clears it 24 hours
 * later. Experience gains can carry over several levels and then pay a level reward.
 */
package zennodex.mobile.gostop.user;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.Notice;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.LevelRewardDesign;
import zennodex.mobile.gostop.utility.CalDefine;
import zennodex.mobile.gostop.utility.DateHandler;
import zennodex.mobile.gostop.utility.UtilFunc;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;

public class UserInfo {
	static public String TAG = "UserInfo";	
	static public int TYPE_USER 	= 0;
	static public int TYPE_SINGLE 	= 1;
	static public int TYPE_STORY 	= 2;
	
	public Data01 data01;		
	public Data02 data02;
	public Data03 data03;
	public StoryInfo storyInfo;	
	public Context context;
	public MainActivity activity;
	public String etc;
	public String id;
	public String platform;
	public String userAccount;
	public String userName;
	public String userPhone;
	public String levelTitle;
	public String levelIcon;
	public String levelBg;
	/**
	 * Set from the constructor's type argument, one of TYPE_USER, TYPE_SINGLE or TYPE_STORY.
	 */
	public int userType;


	public int preGoldRank;
	public int preScoreRank;
	public int preRecordRank;
	public int preWinRank;
	public DateHandler dateHandler;
	public ServerController serverController;
	
	public UserInfo(Context context, int type){
		this.context = context;
		activity = MainActivity.activity;
		data01 = new Data01();
		data02 = new Data02();
		data03 = new Data03();
		storyInfo = new StoryInfo();
		userType = type;

		// The previous ranks start at -1 until something assigns them.
		preGoldRank 	= -1;
		preScoreRank 	= -1;
		preRecordRank 	= -1;
		preWinRank 		= -1;
		serverController = ServerController.getInstance(activity);
	}
	
	/**
	 * Returns null when no account is set, "Mobile" when the account contains "@", and "TV" for
	 * any other account.
	 */
	public String getPlatform(){
		String res = null;
		if( userAccount == null )
			return res;
		
		if( userAccount.contains("@") )
			res = "Mobile";
		else
			res = "TV";
		
		return res;
	}
	
	/**
	 * Returns how much experience is still needed to reach the total for the current level.
	 */
	public long getRemainExp(){
		long curExp = data01.exp;
		long maxExp = CalDefine.getTotalExp( data01.level );

		return (maxExp-curExp);
	}
	
	/**
	 * Asks for the server time, then compares it with data01.verifiedTime inside the callback, so
	 * the check runs only after the server answers.
	 */
	public void checkVerifiedData(){
		
		
		Act postAct = new Act() {
			@Override
			public void run() {
				super.run();
				
				// The act's tag is read as a millisecond value.
				long ms = (Long) pollTag();	
				
				
				dateHandler = DateHandler.getInstance();	

				String startDate = dateHandler.changeToDate(""+data01.verifiedTime);
				String curDate = dateHandler.changeToDate(""+ms);
				
				// The first four characters are taken as the year and the next four as the month
				// and day, so "20230315" with "20240316" differs in year, "0315" < "0316", and the
				// popup is shown.
				String sYear = startDate.substring(0, 4);
				String sMonthDay = startDate.substring(4, 8);
				
				String cYear = curDate.substring(0, 4);
				String cMonthDay = curDate.substring(4, 8);
				if( !sYear.equals(cYear) )
				{
					if( sMonthDay.compareTo(cMonthDay) < 0 ){
						MenuController.getInstance(activity).showResignPop(startDate);
					}
				}
			}
		};
		
		ServerController.getInstance(activity).getServerTime(postAct);
	}
	
	public void setUserAccount(String accountName){
		userAccount = accountName;
	}
	
	public boolean hasUserAccount(){
		boolean res = false;
		if( userAccount == null || userAccount.length() == 0 )
			res = false;
		else
			res = true;

		return res;
	}
	
	/**
	 * Keeps the part before "_" and adds 1000 to the number after it, so "guest_5" becomes
	 * "guest_1005"; an id with no "_" or a non-numeric second part throws.
	 */
	public String createInitName(String id){
		Log.i(TAG, id);
		String[] idArr = id.split("_");
		String name = idArr[0] + "_" + (Integer.valueOf(idArr[1])+1000);
		
		return name;
	}
	
	public void initData(String newID,String newTime){
		platform = "ANDROID";
		userName = createInitName(id);
		userPhone = getPhoneNumber();
		data01.initData(newID, newTime);
		data02.initData();
		data03.initDate();
		storyInfo.initData(5);
	}
	
	/**
	 * Returns the advertising id, or null when the lookup throws one of the caught exceptions.
	 */
	public String getDevicesID(Context mContext){
		AdvertisingIdClient.Info info = null;
		try {
			info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} 
		String tmDevice = (info != null) ? info.getId() : null;
	
		return tmDevice;
	}
	
	/**
	 * Index 0 sets the first roulette time and index 1 the second; any other index changes
	 * nothing.
	 */
	public void setRouletteTime(int idx,long time){
		if( idx == 0 )
			data01.getCharTime01 = ""+time;
		else if( idx == 1 )
			data01.getCharTime02 = ""+time;
	}
	
	public void setChar(int charNum){
		data01.charNum = charNum;

	}

	public String getPhoneNumber()
	{
		// Cached after the first read. Example: "+821012345678" becomes "01012345678". A record
		// saved without a number comes back from the server as "", which is no number either.
		if( userPhone == null || userPhone.length() == 0 ){
			TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			try{
				
				userPhone = mgr.getLine1Number();
				if(userPhone == null){
					// When the device reports no number, null is returned and nothing is cached.
					return null;
				}
				
				userPhone = userPhone.replace("+82", "0");
			} catch(Exception e) {
				
				// Any other exception is only logged, and userPhone is returned as it stood.
				e.printStackTrace();
			}
		}
		
		return userPhone;
	}
	
	public void setDataWithID(String dataStr){
		// Fields are split on "||"; indexes 0 and 3 are not read, and the id and phone take slots
		// 7 and 8, with week data at 9.
		String[] strArr = dataStr.split("\\|\\|");
		data01.setData(strArr[1]);
		// The verified time is refreshed from the server timestamp on every load through this
		// path.
		data01.verifiedTime = ServerController.getInstance(activity).requestServerTimestamp();
		data02.setData(strArr[2]);
		
		etc = strArr[4];		
		userName = strArr[5];
		userAccount = strArr[6];
		id = strArr[7];	
		userPhone = strArr[8];
		data01.setDataWeek(strArr[9]);
		
		levelTitle = CalDefine.get_title_for_level( data01.level );
		levelIcon = CalDefine.get_m_icon_for_level( data01.level );
		levelBg = CalDefine.get_bg_file_for_level( data01.level );
	}
	
	public void setData(String dataStr){
		// Same layout as setDataWithID but without the id, so the phone is at 7 and week data at
		// 8.
		String[] strArr = dataStr.split("\\|\\|");
		data01.setData(strArr[1]);
		data02.setData(strArr[2]);
		
		etc 		= strArr[4];		
		userName 	= strArr[5];
		userAccount = strArr[6];
		userPhone 	= strArr[7];		
		data01.setDataWeek(strArr[8]);
		
		levelTitle = CalDefine.get_title_for_level( data01.level );
		levelIcon = CalDefine.get_m_icon_for_level( data01.level );
		levelBg = CalDefine.get_bg_file_for_level( data01.level );
	}

	/**
	 * Uses five slots in data01.noticeStrList, where "0" marks a free slot, so the list needs at
	 * least five entries.
	 */
	public void markNotice(Notice notice){
		
		boolean enablePush = false;
		int pushIdx = 0;
		for(int i=0;i<5;i++)
			if( data01.noticeStrList.get(i).equals( "0" )){
				enablePush = true;
				pushIdx = i;
				break;
			}
		
		
		ArrayList<String> noticeStrList = new ArrayList<String>();
	
		
		// For example, ["a","b","0","0","0"] takes the number in slot 2, while a full
		// ["a","b","c","d","e"] becomes ["b","c","d","e",number], dropping the oldest.
		if( enablePush == false ){
			// no free slot: shift the list and append at the end
			for(int i=0;i<4;i++){
					String nextNumber = data01.noticeStrList.get(i+1);
					data01.noticeStrList.set(i, nextNumber);
			}

			data01.noticeStrList.set(4, notice.number);
			
			

		}else{
			data01.noticeStrList.set(pushIdx, notice.number);
		}
		

	}
	
	/**
	 * Raises the level only below MAX_LEVEL and reports whether it did; at or above the cap the
	 * experience is reset to 0.
	 */
	public boolean levelUp(){
		boolean res = false;
		if( data01.level < Define.MAX_LEVEL ){
			data01.level++;
			res = true;
		}
		
		if( data01.level >= Define.MAX_LEVEL )
			data01.exp=0;

		return res;
	}
	
	public void addExp(int exp){
		
		// Nothing happens for zero experience or at the level cap, and a sum below zero is clamped
		// to 0.
		if( exp == 0 || data01.level >= Define.MAX_LEVEL )
			return;
		
		if( data01.exp+exp < 0 )
			data01.exp = 0;
		else{
			MenuController menuController = MenuController.getInstance(activity);
			long afterExp = data01.exp+exp;
			int totalExp = CalDefine.getTotalExp(data01.level);
			boolean bLevelUp = false;
			
			// The overflow carries into the next level: with a total of 100, exp 80 plus 50 gives
			// 130, which drops to 30 at the next level, and the loop repeats while the remainder
			// still reaches that level's total.
			while( totalExp <= afterExp ){
				afterExp = afterExp - totalExp;
				bLevelUp = levelUp();
				totalExp = CalDefine.getTotalExp(data01.level);
			}

			data01.exp = afterExp;
			menuController.refreshUserView();
			
			// bLevelUp holds the last levelUp result, and rewardLevelUp pays once for the level
			// reached.
			if( bLevelUp ){
				rewardLevelUp();
			}
		}
			
	}
	
	public void rewardLevelUp(){
		
		// Rewards are indexed from zero, so reaching level 2 reads entry 1.
		LevelRewardDesign design = JsonLoader.levelRewardDesigns.get(data01.level-1);
		MenuController menuController = MenuController.getInstance(activity);
		menuController.showMessage("레벨업 보상 : " + UtilFunc.parseKrGold(design.gold), null );
		increaseGold(design.gold);
		increaseRuby(design.ruby);

		// Gold and ruby are logged as separate history entries, only when nonzero, with the
		// balances after both increases.
		if( design.gold != 0 )
			ServerController.getInstance(null).putRubyGoldHistory(0L, design.gold, "레벨업 보상", data01.ruby, data01.gold);
		if( design.ruby != 0 )
			ServerController.getInstance(null).putRubyGoldHistory(design.ruby, 0L , "레벨업 보상", data01.ruby, data01.gold);

	}
	
	public void increaseTicket(int ticket){
		
		
		MenuController.getInstance(null).statusBar.animateTicket( storyInfo.ticketCnt, storyInfo.ticketCnt + ticket );
		storyInfo.ticketCnt += ticket;
	}
	
	public void increaseRuby(long ruby){
		

		MenuController.getInstance(null).statusBar.animateRuby( data01.ruby, data01.ruby+ruby );
		data01.ruby += ruby;
		// Daily takings count each ruby as 1,000,000 gold, so 3 rubies add 3,000,000.
		data01.dayGotMoney += (1000000L*ruby);
		
	}
	

	public void increaseGold(long gold){
		

		MenuController.getInstance(null).statusBar.animateGold( data01.gold, data01.gold+gold );		
		data01.gold += gold;		
		data01.dayGotMoney += gold;		
		// Checks the gold of the shared ServerController.userInfo, which may be a different object
		// from this one.
		ServerController.userInfo.data02.checkArrive( ServerController.userInfo.data01.gold , 18  , false );
	}
	
	public boolean enableDecreaseGold( long gold){
		return ((data01.gold-gold >= 0)?(true):(false));
	}

	/**
	 * Returns 0 while the daily loss limit is active; otherwise it caps the amount at 500,000,000
	 * per use and then at the balance, so a request for 700,000,000 against a balance of
	 * 300,000,000 gives 300,000,000.
	 */
	public long checkDecreaseGold(long gold){
		long resGold = gold;
			
		if( hasLossGoldTime() ){
			MenuController.getInstance(activity).showMessage( "일일 손실 금액을 초과 하였습니다.", null, 2000L );
			resGold = 0;
		}else{
			if( gold > 500000000L ){
				resGold = 500000000L;
				MenuController.getInstance(activity).showMessage( "1회 사용 가능한 게임머니는 5억냥 입니다.", null, 5000L );
			}
			
			if( data01.gold < resGold )
				resGold = data01.gold;
		}
		
		return resGold;
	}
	
	public long decreaseGold(long gold){
		
		gold = checkDecreaseGold(gold);
		long startGold = data01.gold;
		long endGold = data01.gold-gold;
		data01.gold = data01.gold-gold;		
		data01.dayGotMoney -= gold;
		// Once the net daily loss passes -1,000,000,000, the current time is stamped, which makes
		// hasLossGoldTime true.
		if( data01.dayGotMoney < -1000000000L )
			data01.dayLimitTime = ""+System.currentTimeMillis();
		
		MenuController.getInstance(null).statusBar.animateGold( startGold, endGold );
		
		// Returns the amount actually deducted, which may be less than asked.
		return gold;
	}
	
	public boolean decreaseRuby(long requestRuby){
		boolean res = false;
		if( hasLossGoldTime() ){
			MenuController.getInstance(activity).showMessage( "일일 손실 금액을 초과 하였습니다.", null, 2000L );
			res = false;
		}
		else if( enoughRuby(requestRuby)){
			MenuController.getInstance(null).statusBar.animateRuby( data01.ruby, data01.ruby-requestRuby );
			data01.ruby -= requestRuby;
			// For example, -999,000,000 minus 2 rubies gives -1,001,000,000, which starts the
			// limit.
			data01.dayGotMoney -= (1000000L*requestRuby);
			if( data01.dayGotMoney < -1000000000L )
				data01.dayLimitTime = ""+System.currentTimeMillis();
			res = true;
			
		}else{
			Log.e(TAG, "decreaseRuby 루비 부족!");
		}
		return res;
	}
	
	public boolean decreaseTicket(int ticketCnt ){
		boolean res = false;
		if( enoughTicket(ticketCnt) ){
			MenuController.getInstance(null).statusBar.animateTicket( storyInfo.ticketCnt, storyInfo.ticketCnt-ticketCnt );
			storyInfo.ticketCnt = storyInfo.ticketCnt-ticketCnt;
			res = true;
			
		}
		return res;
	}
	
	public boolean enoughRuby(long requestRuby){
		return ((data01.ruby >= requestRuby)?(true):(false));
	}
	
	public boolean enoughTicket(int ticketCnt ){
		return (( storyInfo.ticketCnt >= ticketCnt )?(true):(false));
	}
	
	/**
	 * A null, "0" or empty stamp means no limit; any other value counts as active.
	 */
	public boolean hasLossGoldTime(){
		boolean res = true;		
		if( data01.dayLimitTime == null )
		{
			res = false;
		}
		else if( data01.dayLimitTime.equals("0") )
		{
			res = false;
		}
		else if( data01.dayLimitTime.isEmpty() )
		{
			res = false;
		}

		return res;
	}
	
	/**
	 * Returns the milliseconds left until 24 hours after the stamp, or 0 once they have passed; a
	 * stamp at T checked at T+3,600,000 leaves 82,800,000. The stamp must parse as a number.
	 */
	public long checkLossTime(){
		
		long curTime = System.currentTimeMillis();
		// one day (ms) after the limit was hit
		long remainTime = ((Long.valueOf(data01.dayLimitTime)+86400000L)-curTime);
		if( curTime - Long.valueOf(data01.dayLimitTime) >= 86400000L )
			remainTime = 0;
		
		return remainTime;
	}
	
	/**
	 * Returns true when no limit is set or when an expired limit is cleared along with the daily
	 * total, and false while the limit still runs.
	 */
	public boolean checkLossGold(){
		boolean res = true;
		
		if( hasLossGoldTime() ){
			long elapseTime = checkLossTime();	
			
			if( elapseTime == 0 ){
				data01.dayLimitTime = "0";
				data01.dayGotMoney = 0;
				res = true;
			}else{
				res = false;
				MenuController.getInstance(null).showMessage( "일일 손실한도 초과로 접속이 제한되었습니다. 남은시간 "+DateHandler.getInstance().changeToTime(elapseTime), null, 2000L );
			}
		}


		return res;
	}
	
	public boolean isEmptyGold(){
		return (data01.gold == 0)?(true):(false);
	}
	
}
