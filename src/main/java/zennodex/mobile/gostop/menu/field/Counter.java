/*
 * Shows a ten-second turn countdown as a clock image that changes every half second in the last
 * five seconds. start sets the deadline, and update must then be called each frame to drive
 * everything else. When five seconds remain, update shows the clock and plays the count sound,
 * once only. It also steps the clock frames through updateClock and calls the per-second callback.
 * When the frames run out, the time-over action runs once and bTimeOver keeps the clock from
 * showing again.
 */
package zennodex.mobile.gostop.menu.field;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.sound.SoundController;

import java.util.ArrayList;

/*
 * 하나의 이미지 뷰로 구성하고 bitmap change로 시계를 표현한다.
 * 
 * 생성 -> 이미지 로드, 초기 상태로 만듬
 * start -> 카운터 작동
 */
public class Counter extends View{
	/*bitmaps와 섹션을 구성하는 이미지번호를 기억하기 위한 변수*/
	public ArrayList<Integer> bitmaps; 
	public boolean bStart;
	
	public int curBitmapIdx;
	
	public int playerType;
	public long startTime, endTime;
	public long preTime,curTime;
	public long remainTime;
	public boolean bShowClock;
	/*시간초과여부*/
	public boolean bTimeOver;
	public long secPreTime = 0;
	
	public Act timeOverAct;
	public Act secAct;
	
	public MenuField menuField;
	public SoundController soundController;
	
	public int streamID;
	
	public Counter(int player, float virtualX, float virtualY, int width, int height,
			Context context) {
		super(null, virtualX, virtualY, width, height, context);
		playerType = player;
		loadBitmaps();
		
		menuField = MenuField.getInstance(context);
		soundController = SoundController.getInstance(context);
		
		bTimeOver = false;
	}
	
	public void loadBitmaps(){
		bitmaps = new ArrayList<Integer>();
		for(int i = 1 ; i <= 5; i++){
			for(int j = 1; j <= 2; j++){
				// Loads ten frames, time_1_1 through time_5_2, and playback starts from the last
				// index, 9, and counts down.
				bitmaps.add(MenuController.commonBitmaps.get("time_"+i+"_"+j+".png"));
			}
		}
		
		curBitmapIdx = bitmaps.size() - 1;
	}
	
	public void start(){
		bStart = true;
		
		startTime = System.currentTimeMillis();
		// A turn lasts 10 000 ms.
		endTime = startTime + 10000;
	}

    @Override
    public void update() {
    	if(bStart) {
	    	curTime = System.currentTimeMillis();
	    	remainTime = endTime - curTime; 
	    	
	    	if(!bShowClock && !bTimeOver){
	    		// The clock and the count sound appear only in the last 5 seconds; bShowClock
	    		// and bTimeOver make sure this happens only once.
	    		if(remainTime <= 5000){
	    			bShowClock = true;
	    			setVisible(true);
	    			
	    			streamID = soundController.play(SoundController.SOUND_COUNT);
	    		}
	    	}
	    	
	    	if(bShowClock){
	    		updateClock();
	    	}
	    	
	    	/*1초마다 변경*/
	    	if(curTime - secPreTime >= 1000){
	    		onTimeSec();
	    		secPreTime = curTime; 
	    	}
    	}
    	
    }
    
    /*카운트 사운드 정지*/
    public void stopSound(){
    	soundController.stopSound(streamID);
    }
    
    public void updateClock(){
    	boolean bTic = false;
    	long curTime = System.currentTimeMillis();
    	// preTime starts at 0, so the first call ticks at once, and each later tick needs more
    	// than 500 ms.
    	if(curTime - preTime > 500){
    		preTime = curTime;
    		bTic = true;
    	}
    	
    	if(bTic){
			// After index 0 is shown, the next tick finds -1. Ten frames plus that extra tick put
			// time-over about five seconds after the clock appears.
			if(curBitmapIdx < 0){
				onTimeOver();
				bShowClock = false;
				bTimeOver = true;
			}else{
	    		setHandle(bitmaps.get(curBitmapIdx));	//이미지 변경
				curBitmapIdx--;
			}
    	}
    }
    /*시간초과 액션실행*/
    public void onTimeOver(){
    	timeOverAct.run();
    }

    public void onTimeSec(){
    	if(secAct == null) return;
    	
    	secAct.addTag(bTimeOver);
    	secAct.addTag(remainTime);
    	secAct.run();
    }
    
    public void setOnTimeOver(Act act){
    	timeOverAct = act;
    }
    
    public void setOnTimeSec(Act act){
    	secAct = act;
    }
}
