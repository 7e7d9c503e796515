/*
 * Scrolling ticker drawn over a half-transparent black strip: the text starts at the right edge of
 * a 1280-wide virtual screen, and each update moves it left by moveGabX until it has fully left
 * the screen, then sets bFinish. One of the parse methods must run before update, because update
 * reads titleText.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.MenuController;

public class RealTimeNotice extends View{
	public float curX, moveGabX = 5f;
	public boolean bFinish;
	public RectView backRect;
	public View titleText, rankText, resultText;
	public String noticeText;
	float textGab =0* Define.scaleX;
	
	public RealTimeNotice(float _x, float _y, int _width, int _height, Context _context) {
		super(null, _x, _y, _width, _height, _context);
		
		backRect = new RectView(_x, _y, _width, _height, _context);
		backRect.setColor(Color.BLACK);
		backRect.setAlpha(0.5f);
		addView(backRect);
		
		curX = 1280* Define.scaleX;
	}
	
	public void parseWarningText(String src){
		int size = 18;
		Paint paint = new Paint();
		paint.setTextSize(size);
		// Expects at least two '>' characters: "abc<i>2nd</i>xyz" gives nick abc, rank 2nd and par
		// xyz, and fewer than two '>' throws ArrayIndexOutOfBoundsException.
		String nick = src.split("<")[0];
		String rank = src.split(">")[1].split("<")[0];
		String par = src.split(">")[2];
		
		titleText = new View(null, 1280, 30, 100, 30, context);
		titleText.setTextCenter(nick, 18);
		addView(titleText);
		
		rankText = new View(null, 0, 30, 20, 30, context);
		rankText.setTextCenter(rank, 18, Color.YELLOW);
		// The three pieces are chained left to right, each starting at the previous one's right
		// edge, and translate keeps that chain while scrolling.
		rankText.setPositionX(titleText.right);
		addView(rankText);
		
		resultText = new View(null, 0, 30, 500, 30, context);
		resultText.setTextCenter(par, 18);
		resultText.setPositionX(rankText.right);
		addView(resultText);
	}

	public void parseNoticeText(String src){		
		MenuController.curMenu = this.menuController;
		int size = 18;
		Paint paint = new Paint();
		paint.setTextSize(size);
		String nick = src.split("<")[0];
		String rank = src.split(">")[1].split("<")[0];
		String par = src.split(">")[2];
		String text = nick+""+rank+""+par;

		titleText = new View(1280, virtualY, 1000, 30);
		titleText.setTextCenter(text, size);
		addView(titleText);
	}
	
	public void translate(float _x){
		titleText.setPositionX(_x);
		if (rankText != null && resultText != null){
			rankText.setPositionX(titleText.right);
			resultText.setPositionX(rankText.right);
		}
	}
	
	@Override
	public void update() {
		// The check waits for the rightmost piece (resultText in the three-part layout), so all
		// text has passed x = 0 before bFinish is set.
		if ((resultText != null ? resultText.right : titleText.right) > 0){
			curX -= moveGabX;
			translate(curX);
		}
		else {
			bFinish = true;
		}
	}
}
