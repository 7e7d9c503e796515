/*
 * Builds a player's info panel: child views for grade, name, character icon, platform label, gold,
 * go/shake/puk counters, an auto-play notice, gold won and a first-place mark, all placed at fixed
 * offsets from the panel's origin. setUserInfo fills the text fields and stores the UserInfo that
 * refreshGold later reads, so it must run first. setTrophy creates the trophy views, so showTrophy
 * depends on it having run. Counter icons are SwitchViews turned to their front image when a count
 * is set.
 */
package zennodex.mobile.gostop.menu.field.player;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.SwitchView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.CalDefine;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.HashMap;

public class InfoView extends View {
	public View name;
	public View grade;
	public SwitchView iconGo;
	public SwitchView iconShake;
	public SwitchView iconPuk;
	public View gold;
	public View textGo;
	public View textShake;
	public View textPuk;
	public View gotGold;
	public View charIcon;
	public View platformView;
	public View imgFirst;
	public WebClient webClient;
	public View autoPlay;
	public HashMap<String, Integer> uiBitmaps = MenuField.uiBitmaps;
	
	public UserInfo userInfo;
	public View trophyImg;
	public View trophyText;
	
	public InfoView(float virtualX, float virtualY, int virtualWidth,
			int virtualHeight, Context context) {
		super(null, virtualX, virtualY, virtualWidth, virtualHeight, context);
		
		webClient = WebClient.getInstance(context);
		
		// Every child position adds these margins to the panel origin, so moving the panel moves
		// all children with it.
		int marginX = 6;
		int marginY = 8;
		
		grade = new View(null,virtualX+marginX-1,virtualY+6,58,27,context);
		addView(grade);
		
		name = new View(null,virtualX+marginX+60,virtualY+marginY,112,23,context);
		addView(name);
		
		charIcon = new View(null,virtualX+marginX+179,virtualY+7,58,52,context);
		addView(charIcon);
		
		platformView = new View(null,virtualX+marginX+179,virtualY+45,58,15,context);
		platformView.setRect(0, 0, Color.TRANSPARENT);
		// The platform label gets a half-transparent black backing behind its white text.
		platformView.backRect.setColor(Color.BLACK);
		platformView.backRect.setAlpha(0.5f);
		addView(platformView);
		
		// 해당 게임 모드에서는 숨긴다.
		if(MenuField.gameMode == MenuField.MODE_STORY || MenuField.gameMode == MenuField.MODE_SINGLE){
			// The label is still created and can be filled; it is only hidden.
			platformView.setVisible(false);
		}
		
		gold = new View(null,virtualX+marginX+2,virtualY+68,234,30,context);
		addView(gold);
		
		// Each counter pairs an icon with a 25-wide text slot to its left, and the three text
		// slots step by 58 units along x.
		iconGo = new SwitchView(uiBitmaps.get("scorebonus1_1.png"),uiBitmaps.get("scorebonus1.png"),virtualX+marginX+26+1,virtualY+marginY+27,28,24,context);
		iconGo.setTextColor(255, 144, 0);
		addView(iconGo);
		
		textGo = new View(null,virtualX+marginX+1,virtualY+marginY+26+2,25,22,context);
		textGo.setTextColor(255, 144, 0);
		addView(textGo);
		
		iconShake = new SwitchView(uiBitmaps.get("scorebonus2_1.png"),uiBitmaps.get("scorebonus2.png"),virtualX+marginX+84,virtualY+marginY+27,28,24,context);
		addView(iconShake);
		
		textShake = new View(null,virtualX+marginX+59,virtualY+marginY+26+2,25,22,context);
		textShake.setTextCenter("",22);
		textShake.setTextColor(255, 144, 0);
		addView(textShake);
		
		iconPuk = new SwitchView(uiBitmaps.get("scorebonus3_1.png"),uiBitmaps.get("scorebonus3.png"),virtualX+marginX+142,virtualY+marginY+27,28,24,context);
		addView(iconPuk);
		
		textPuk = new View(null,virtualX+marginX+117,virtualY+marginY+26+2,25,22,context);
		textPuk.setTextColor(255, 144, 0);
		addView(textPuk);
		
		autoPlay = new View(null,virtualX+marginX+121,virtualY+136,100,19,context);
		// The notice starts hidden and is shown or hidden only through setAutoPlay.
		autoPlay.setTextCenter("자동치기 중",16,0,216,255);
		autoPlay.setVisible(false);
		addView(autoPlay);
		
		gotGold = new View(null,virtualX+marginX+2,virtualY+103,234,30,context);
		addView(gotGold);
		
		imgFirst = new View(uiBitmaps.get("first.png"),virtualX+marginX+209,virtualY,35,35,context);
		imgFirst.setVisible(false);
		addView(imgFirst);
	}
	
	public void setGotGold(long gotGold){
		String str = "";
		
		// Zero counts as a gain, so 0 is shown as "+" followed by its formatted amount.
		if(gotGold >= 0){
			str = "+";
		}else{
			str = "-";
		}
		
		str = str +UtilFunc.parseKrGold(gotGold);
		this.gotGold.setTextCenter(str,22,141,207,0);
	}
	
	public void setAutoPlay(boolean visible){
		this.autoPlay.setVisible(visible);
	}
	
	public void showTrophy(){
		trophyImg.visible = true;
		trophyText.visible = true;
	}
	
	public void setUserInfo(UserInfo userInfo, Player player){
		this.userInfo = userInfo;
		name.setTextCenter(userInfo.userName,20,179,222,183);
		grade.setHandle(MenuController.commonBitmaps.get(userInfo.levelBg));
		// The grade background is looked up by the levelBg name, and the text colour is chosen
		// from the player's level.
		grade.setTextCenter(userInfo.levelTitle,16,CalDefine.get_txt_color_for_level(userInfo.data01.level));
		gold.setTextCenter(UtilFunc.parseKrGold(userInfo.data01.gold),26);
		
		String platform = userInfo.getPlatform();
		// Platform text is set only when present; with null it is not set here.
		if(platform != null){
			platformView.setTextCenter(platform, 13,Color.WHITE);
		}
	}
	
	public void refreshGold(){
		gold.setTextCenter(UtilFunc.parseKrGold(userInfo.data01.gold),26);
	}
	
	public void setIcon(int bitmap){
		charIcon.setHandle(bitmap);
	}
	
	public void setPuk(int pukCnt){
		// Switching only when the icon is not already at its front keeps repeat calls from
		// toggling it back.
		if(iconPuk.isFront() == false){
			iconPuk.doSwitch();
		}
		
		textPuk.setTextCenter(pukCnt+"", 22);
	}
	
	public void setTrophy(Player player, UserInfo userInfo){
		// playerType 0 puts the trophy lower on screen (y 380) and any other type higher (y 89);
		// these coordinates are absolute, not offsets from the panel.
		if(player.playerType == 0){
			trophyImg = new View(MenuController.commonBitmaps.get("medal_00.png"),
					841,
					380,
					67,62,
					context);
		
			trophyImg.setVisible(false);
			trophyText = new View(null,trophyImg.virtualX+16,trophyImg.virtualY+40,34,18,context);
			trophyText.setVisible(false);
		}else{
			trophyImg = new View(MenuController.commonBitmaps.get("medal_00.png"),
					841,
					89,
					67,62,
					context);
		
			trophyImg.setVisible(false);
			trophyText = new View(null,trophyImg.virtualX+16,trophyImg.virtualY+40,34,18,context);
			trophyText.setVisible(false);
		}
		
		addView(trophyImg);
		addView(trophyText);
		
		// Without user info the trophy stays hidden with no text; otherwise the all-clear count is
		// written and the trophy appears only when that count is above zero.
		if(userInfo != null){
			int allClearCnt = userInfo.storyInfo.allClearCnt;
			trophyText.setTextCenter(allClearCnt+"", 14, Color.BLACK);
			
			if(allClearCnt > 0){
				showTrophy();
			}
		}
	}
}
