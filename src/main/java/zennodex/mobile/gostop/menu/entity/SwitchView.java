/*
 * Shows one of two stacked views, a front and a back, that share the same position and size, and
 * flips between them. The constructor builds both child views and makes the back one current.
 * setFront, setBack and doSwitch move curView and set both visibility flags together. draw and
 * activate reach only the current child, so the hidden side is neither drawn nor activated.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;

/*
 * BackView 기본상태
 * Front 와 Back 상태의 외형이 다를 경우 사용
 */
public class SwitchView extends View {
	public View frontView;
	public View backView;
	public View curView;

	public SwitchView(int frontBitmap,int backBitmap, float virtualX, float virtualY, int width, int height, Context context) {
		// The switch itself is created with a null bitmap handle, and only the two children carry
		// images.
		super(null, virtualX, virtualY, width, height, context);
		frontView = new View(frontBitmap, virtualX, virtualY, width, height, context);
		frontView.setVisible(false);
		backView = new View(backBitmap, virtualX, virtualY, width, height, context);
		curView = backView;	//초기값은 백뷰
	}
	
	public void setTextCenter(String text,int fontSize) {
		frontView.setTextCenter(text, fontSize);
		backView.setTextCenter(text, fontSize);
	}
	
	public void setTextFront(String text,int fontSize) {
		frontView.setTextCenter(text, fontSize);
	}
	
	public void setTextBack(String text,int fontSize) {
		backView.setTextCenter(text, fontSize);
	}
	
	public void setTextFrontColor(int r, int g, int b) {
		frontView.setTextColor(r, g, b);
	}
	
	public void setTextBackColor(int r, int g, int b) {
		backView.setTextColor(r, g, b);
	}
	
	
	public void setTextFrontColor(int color) {
		frontView.setTextColor(color);
	}
	
	public void setTextBackColor(int color) {
		backView.setTextColor(color);
	}
	
	public boolean isFront() {
		return curView == frontView;
	}
	
	public void setBack() {
		curView = backView;
		backView.setVisible(true);
		frontView.setVisible(false);
	}
	
	public void setFront() {
		curView = frontView;
		backView.setVisible(false);
		frontView.setVisible(true);
	}
	
	/**
	 * Toggles on curView alone, so calling it twice returns to the side it started on.
	 */
	public void doSwitch() {
		if(curView == frontView) {
			setBack();
		}else {
			setFront();
		}
	}
	
	public void setFrontAct(Act frontAct) {
		frontView.setAct(frontAct);
	}
	
	public void setBackAct(Act backAct) {
		backView.setAct(backAct);
	}
	
	@Override
    public void activate() {
        curView.activate();
    }
	
	@Override
    public void draw(float[] mvpMatrix) {
		curView.draw(mvpMatrix);
	}
}
