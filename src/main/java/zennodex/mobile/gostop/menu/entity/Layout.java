/*
 * Base class for an OpenGL menu screen: it holds the screen's touchable views, sends Android touch
 * and key input to them, and keeps a queue of actions to run later. A subclass must call init
 * before use, because init creates the event, touch, text and dynamic-view lists and starts the
 * menu shader. destroy undoes this: it clears the lists, stops the shader and frees text textures.
 * onTouch hit-tests touchList through activeTouchDown and activeTouch; addEvent queues an Act, and
 * processEvent runs and then empties the queue.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.ShaderManager;
import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.TouchManager;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Layout {

	public static String TAG = "Menu";
	
	public Context context;
	public ShaderManager shaderManager;
	public ArrayList<Act> eventList;
	public TouchManager touchManager;
	public float downX, downY, upX, upY, curX, curY, preX, preY, moveX, moveY, totalMoveX, totalMoveY;
	public ArrayList<View> touchList;
	public boolean bMove = false;
	public View curButton;
	public View downView;
	public float moveLimit = 10f;
	public boolean isRemained = false;

	/**
	 * These lists are static, so every Layout instance shares one button list and one snapshot;
	 * saveButtons and restoreButtons copy between the two.
	 */
	public static ArrayList<View> btnList, tempBtnList;
	public ArrayList<GLTextView> textViews,unusedList;
	public ArrayList<View> dynamicViews;

	public TextureManager textureManager;
	public FireBaseManager fireBaseManager;
	
	static {
		btnList = new ArrayList<View>();
		tempBtnList = new ArrayList<>();
	}
	
	public Layout(){
		touchList = new ArrayList<View>();
	}

	/**
	 * Must run before addEvent, processEvent, the touch helpers or destroy, since it creates the
	 * lists they use; it also replaces the touch list the constructor made, so views added before
	 * init are lost.
	 */
	public void init(HashMap<String, Object> d){
		eventList = new ArrayList<Act>();
		touchManager = TouchManager.getInstance();
		touchList = new ArrayList<View>();
		shaderManager = ShaderManager.getInstance();
		shaderManager.startMenu();
		textViews = new ArrayList<>();
		unusedList = new ArrayList<>();
		dynamicViews = new ArrayList<>();
	}

	public void onMessage(String value){

	}

	/**
	 * This is the only place in this class that assigns textureManager, which deleteTextViews and
	 * deleteDynamicViews use when destroy runs.
	 */
	public void logMenu(String tag){
		textureManager = TextureManager.getInstance(MainActivity.activity);
		fireBaseManager = FireBaseManager.getInstance(context);
		fireBaseManager.logMenu(tag);
	}

	public void addTextView(GLTextView textView){
		textViews.add(textView);
	}

	public void addDynamicView(View view){
		dynamicViews.add(view);
	}

	public void loadBitmaps(){

	}

	public void update(){

	}
	
	public void draw (float[] mvpMatrix){

	}
	
	public void check(){
		
	}
	
	/**
	 * Runs each queued Act in order and returns true if at least one ran. The loop re-reads the
	 * size on each pass, so an Act queued by another Act also runs in this call; the clear
	 * afterwards then drops all of them.
	 */
	public boolean processEvent(){
		boolean bTouch = false;
		for (int i=0; i<eventList.size(); i++){
			Act act = eventList.get(i);
			act.run();
			
			bTouch = true;
		}
		eventList.clear();
		
		return bTouch;
	}
	
	/**
	 * Only a press of the back key is handled; key releases and every other key are logged and
	 * ignored.
	 */
	public void onKeyDown(int keyCode, KeyEvent event){
		Log.i("keyCode", ""+keyCode);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();
				break;
			}
		}
	}
	
	public void onBackPressed(){
		
	}

	public void onPause(){

	}

	public void onResume(){

	}

	public boolean isPop(){
		return false;
	}
	
	public void clearButtons(){
		if (btnList != null) btnList.clear();
	}

	/**
	 * Copies the entries rather than sharing the list, so later changes to btnList leave the
	 * snapshot as it was.
	 */
	public void saveButtons() {
		tempBtnList.clear();
		tempBtnList.addAll(btnList);
	}

	public void restoreButtons(){
		// An empty snapshot leaves btnList untouched, so restoring with no earlier save keeps the
		// current buttons.
		if (!tempBtnList.isEmpty()){
			btnList.clear();
			btnList.addAll(tempBtnList);
		}
	}
	
	public void setTouchList(ArrayList<View> views){
		touchList = views;
	}

	public void setTouchList(View view){
		touchList = view.getTouchList();
	}

	public void setTouch(View view){
		touchList = new ArrayList<View>();
		touchList.add(view);
	}

	public void saveTouch(){
		touchManager.push(touchList);
	}

	public void restoreTouch(){
		setTouchList(touchManager.pop());
	}

	/**
	 * Duplicates are skipped, so a view appears at most once and is hit-tested once.
	 */
	public void addTouch(View view){
		if (touchList.contains(view) == false) {
			touchList.add(view);
		}
	}

	public void removeTouch(View view){
		if (touchList.contains(view)) {
			touchList.remove(view);
		}
	}
	
	/**
	 * Returns the view activated on release, or null for down, move, other actions, or a release
	 * that hit nothing. The view pressed on ACTION_DOWN gets down, move and up callbacks even if
	 * the finger leaves it, while activation on ACTION_UP is decided separately from both points.
	 */
	public View onTouch(MotionEvent me){
		View view = null;
		switch(me.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = me.getX();
			downY = me.getY();

			downView = activeTouchDown(downX, downY);
			if (downView != null) downView.onTouchDown();

			preX = downX;
			preY = downY;
			
			break;
		case MotionEvent.ACTION_UP:
			if (downView != null) {
				downView.onTouchUp();
				downView = null;
			}

			upX = me.getX();
			upY = me.getY();
			view = activeTouch(downX, downY, upX, upY);				
			totalMoveX = 0;
			totalMoveY = 0;
			
			break;
		case MotionEvent.ACTION_MOVE:
			curX = me.getX();
			curY = me.getY();
			if (downView != null) downView.onTouchMove(curX, curY);
			// This is the change since the last sample, positive when the finger moves left or up:
			// pre 100 and cur 90 give moveX 10.
			moveX = preX - curX;
			moveY = preY - curY;

			preX = curX;
			preY = curY;
			
			break;
		}
		
		return view;
	}
	
	public void onMove(float moveX, float moveY){
		
	}

	public void linkGroupVertical(ButtonGroup higherGroup, ButtonGroup lowerGroup){
		higherGroup.belowGroup = lowerGroup;
		lowerGroup.aboveGroup = higherGroup;
	}

	/**
	 * Builds a one-row grid: a list of three views becomes views[0][0..2].
	 */
	public ButtonGroup linkButtons(ArrayList<View> list){
		View[][] views = new View[1][list.size()];
		for (int i = 0; i < list.size(); i ++){
			View view = list.get(i);
			views[0][i] = view;
		}
		return new ButtonGroup(views);
	}

	/**
	 * Removes focus from all views, then focuses the first one that is both visible and
	 * selectable; if none qualifies, it returns null and no view keeps focus.
	 */
	public View getSelectableBtn(ArrayList<View> views){
		View r = null;
		for (int i = 0; i < views.size(); i ++){
			View btn = views.get(i);
			offFocus(btn);
		}
		for (int i = 0; i < views.size(); i ++){
			View btn = views.get(i);
			if(btn.selectable && btn.visible){
				r = btn;
				onFocus(btn);
				break;
			}
		}
		return r;
	}

	/**
	 * One-column counterpart of linkButtons: three views become views[0..2][0].
	 */
	public ButtonGroup linkButtonsVertical(ArrayList<View> list){
		View[][] views = new View[list.size()][1];
		for (int i = 0; i < list.size(); i ++){
			View view = list.get(i);
			views[i][0] = view;
		}
		return new ButtonGroup(views);
	}

	public void enableAllBtn(boolean value){
		for (int i = 0; i < touchList.size(); i ++){
			View curBtn = touchList.get(i);
			curBtn.selectable = value;
		}
	}

	public void addEvent(Act act){
		if (act != null) {
			eventList.add(act);
		}
	}
	
	/**
	 * Scans from the end of touchList, so a view added later wins over an earlier one that
	 * overlaps it; the first view found that contains both the down and up points is activated.
	 */
	public View activeTouch(float downX, float downY, float upX, float upY){
		for (int i = touchList.size()-1; i >= 0; i --){
			View curBtn = touchList.get(i);
			if (curBtn.visible && curBtn.selectable && curBtn.isTouched(downX, downY) && curBtn.isTouched(upX, upY)){
				Log.i("activate", "view:"+curBtn);
				curBtn.activate();
				return curBtn;
			}			
		}
		
		return null;
	}

	public View activeTouchDown(float downX, float downY){
		for (int i = touchList.size()-1; i >= 0; i --){
			View curBtn = touchList.get(i);
			if (curBtn.visible && curBtn.selectable && curBtn.isTouched(downX, downY)){
				Log.i(TAG, "touchDown " + curBtn);
				return curBtn;
			}
		}

		return null;
	}
	
	public void onFocus(View curBtn){
		if (curBtn != null) {
			this.curButton = curBtn;
			this.curButton.onFocus();
		}
	}
	
	public void offFocus(View curButton){
		if (curButton != null) curButton.offFocus();
	}

	public void deleteTextViews(){
		for (int i = 0; i < textViews.size(); i ++){
			GLTextView glTextView = textViews.get(i);
			textureManager.deleteText(glTextView.textHandle);
		}
		textViews.clear();
	}

	/**
	 * Only RoundRect views own a texture handle here; other dynamic views are simply dropped from
	 * the list.
	 */
	public void deleteDynamicViews(){
		for (int i = 0; i < dynamicViews.size(); i ++){
			View view = dynamicViews.get(i);
			if (view instanceof RoundRect){
				textureManager.deleteText(((RoundRect) view).rectHandle);
			}
		}
		dynamicViews.clear();
	}

	/**
	 * This also clears the static btnList that every Layout shares.
	 */
	public void destroy (){
		touchList.clear();
		btnList.clear();

		shaderManager.stopMenu();
		shaderManager.clearProgramMenu();

		deleteTextViews();
		deleteDynamicViews();
	}
}
