/*
 * A View whose centred text passes through getOptimizeSize before it reaches the parent.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;
import android.graphics.Paint;

import zennodex.mobile.gostop.Define;

public class TextView extends View{

	public TextView(int fileHandle, float x, float y, int viewWidth, int viewHeight,
					Context context) {
		super(fileHandle, x, y, viewWidth, viewHeight, context);
	}

	/**
	 * Builds a Paint at the screen-scaled size and measures the string, then returns the fontSize
	 * it was given.
	 */
	public int getOptimizeSize(String str,int fontSize){
		Paint paintTxt = new Paint();
		paintTxt.setTextSize(fontSize * Define.scaleY);
		paintTxt.measureText(str, 0, str.length());
		return fontSize;
	}
	@Override
	public void setTextCenter(String str, int fontSize) {
		fontSize = getOptimizeSize(str, fontSize);
		super.setTextCenter(str, fontSize);
	}

}
