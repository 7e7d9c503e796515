/*
 * Holds lines of text as child views stacked from top to bottom inside a box. Each add method
 * places the new line at the box's left edge, below the previous line plus a top margin. It then
 * records the line in strList and registers it with addView. The short addTextLeft reads
 * lineMargin, fontSize and color from fields, so the setters must be called first or the zero
 * defaults apply.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;

import java.util.ArrayList;

/*
 * 글자를 담기위한 컨테이너
 * 하나이상의 Text View 를 포함한다.
 */
public class TextBox extends View{
	/**
	 * Lines are kept in insertion order, and only the last one is read to place the next.
	 */
	public ArrayList<View> strList;
	public float lineMargin;
	public int color;
	public int fontSize;
	
	public String TAG = "TextBox";
	
	public TextBox(float virtualX, float virtualY, int width, int height, Context context){
		super( virtualX, virtualY, width, height, context);
		strList = new ArrayList<View>();

	}
	
	public TextBox(int fileHandle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context){
		super(fileHandle, virtualX, virtualY, virtualWidth, virtualHeight, context);
		strList = new ArrayList<View>();
	}

	public void setOnFocusTextColor(int r, int g, int b) {
	}

	public void onTextFocus() {
	}

	public void setLineMargin(float margin) {
		lineMargin = margin;
	}

	public void addTextLeft(String str, int width, int height, float marginTop, int fontSize, int color){
		View strView;
		float x,y;
		
		// The first line sits at the box top plus the margin. Later lines follow the previous one:
		// with box y 100, margin 10 and line height 40, the first line gets y 110 and the second
		// gets 110 + 40 + 10 = 160.
		if(strList.isEmpty()){
			x = virtualX;
			y = virtualY + marginTop;
		}else{
			strView = strList.get(strList.size() - 1);
			/* 마지막위치에 마진을 추가시킨다 */
			x = virtualX;
			y = strView.virtualY + strView.virtualHeight + marginTop;
		}
		
		View newStr = new View(null, x,y,width,height,context);
		newStr.setTextLeft(str, fontSize, color);
		strList.add(newStr);
		addView(newStr);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void addTextLeft(String str, int width, int height){
		addTextLeft(str, width,height, lineMargin, fontSize, color);
	}

	public void addText(String str, int width, int height, float marginTop, int fontSize, int color){
		View strView;
		float x,y;
		
		if(strList.isEmpty()){
			x = virtualX;
			y = virtualY + marginTop;
		}else{
			strView = strList.get(strList.size() - 1);
			/* 마지막위치에 마진을 추가시킨다 */
			x = virtualX;
			y = strView.virtualY + strView.virtualHeight + marginTop;
		}
		
		// Unlike the other add methods, this one uses the View constructor without a bitmap
		// handle.
		View newStr = new View(x,y,width,height,context);
		newStr.setTextCenter(str, fontSize, color);
		strList.add(newStr);
		addView(newStr);
	}
	
	public void addText(String str, int width, int height, float marginTop, int fontSize, int r, int g, int b) {
		View strView;
		float x,y;
		
		if(strList.isEmpty()){
			x = virtualX;
			y = virtualY + marginTop;
		}else{
			strView = strList.get(strList.size() - 1);
			x = virtualX;
			y = strView.virtualY + strView.virtualHeight + marginTop;
		}
		
		View newStr = new View(null, x, y, width, height, context);
		newStr.setTextCenter(str, fontSize, r, g, b);
		strList.add(newStr);
		addView(newStr);
	}
}
