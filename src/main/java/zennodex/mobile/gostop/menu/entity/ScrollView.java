/*
 * Holds a row or column of item views and scrolls them in response to touch, with inertia after
 * release and an optional snap to a target in halving steps. onTouch turns each move into a delta
 * that shifts every item, clamping so the first or last item does not pass the view's edges. On
 * release, a large drag becomes a slide speed that update decays each frame, while a small one is
 * a tap checked against touchList. Item actions are queued in eventList and run later by
 * processEvent. update and draw forward only to itemList.
 */
package zennodex.mobile.gostop.menu.entity;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;

import java.util.ArrayList;

public class ScrollView extends View {
	public static String TAG = "ScrollView";
	
	public static int TYPE_SCROLL_VERTICAL = 1;
	public static int TYPE_SCROLL_HORIZONTAL = 2;
	
	public int scrollType;
	public boolean bMagnetic = false;

	public float scaledGabX;
	public float scaledGabY;

	public ScrollView(float pX, float pY, int pWidth, int pHeight,
			Context ctx, int scrollType, float gabX, float gabY) {
		super(null, pX, pY, pWidth, pHeight, ctx);
		this.scrollType = scrollType;
		// gabX and gabY are the item spacing, scaled by the screen factors from Define.
		this.gabX = gabX*Define.scaleX;
		this.gabY = gabY*Define.scaleY;
		eventList = new ArrayList<>();
	}
	
	public boolean direction = false;
	public int distance;
	/**
	 * Target of the magnetic snap; distance and direction hold the remaining gap to it.
	 */
	public float dstX, dstY; //magnetic scroll target
	public float srcX, srcY;
	public float gabX, gabY;
	public boolean bSlide = false;
	
	public boolean bTouchUp = false;
	/**
	 * Slide speed in pixels per update, set on release and shrunk by integer 6/7 on each update.
	 */
	public int moveSpeed;
	
	//Slide
	public Act touchUpAct;
	public Act stopAct;
	public float totalMoveX, totalMoveY;
	
	public float downX, downY;
	public float curX, curY;
	public float preX, preY;
	public float moveX, moveY;
	/**
	 * Threshold on |totalMoveX| + |totalMoveY| that decides between a slide and a tap on release.
	 */
	public float moveLimit;
	public boolean bMove = false;
	
	public boolean bGabX = false;
	/**
	 * Chooses whether scrollX spaces items by gabX (true) or by each item's own width (false).
	 */
	public void setEnableGabX(boolean state){
		bGabX = state;
	}
	
	public void moveY(float y){
		for(int i =0 ; i<itemList.size() ; i ++){
			View itemLayer = itemList.get(i);
			itemLayer.offsetToY(y);
		}
	}
	
	public void moveX(float x){
		for(int i =0 ; i<itemList.size() ; i ++){
			View itemLayer = itemList.get(i);
			itemLayer.offsetToX(x);
		}
	}
	
	/**
	 * Lays items out from the left edge, spaced by gabX; moveRight uses it to clamp when the first
	 * item would pass the left edge.
	 */
	public void scrollToStart(){
		float nextX = left;
		for(int i =0 ; i<itemList.size() ; i ++){
			View itemLayer = itemList.get(i);
			itemLayer.setPositionX(nextX);
			nextX = nextX + gabX;
		}
	}
	
	public void scrollToEnd(){
		// Places the items so the last one ends at right: with right 1000, gabX 200 and three
		// items, the lefts are 400, 600 and 800, and the last ends at 1000. It needs at least one
		// item because itemList.get(size-1) follows; moveLeft only calls it when an item exists.
		float nextX = right - gabX*itemList.size();
		
		for(int i =0 ; i<itemList.size() ; i ++){
			View itemLayer = itemList.get(i);
			itemLayer.setPositionX(nextX);
			nextX += gabX;
		}
		
		float lastItemRight = itemList.get(itemList.size()-1).right;
		Log.i(TAG, "endRight" + lastItemRight);
	}
	
	/**
	 * Stacks items downward from the top edge, advancing by gabY or, when gabY is 0, by each
	 * item's height.
	 */
	public void scrollTop(){
		float nextY = top;
		for(int i =0 ; i<itemList.size() ; i ++){
			View itemLayer = itemList.get(i);
			itemLayer.setPositionY(nextY);
			if(gabY == 0){
				nextY = nextY + itemLayer.height;
			} else {
				nextY = nextY + gabY;
			}
		}
	}
	
	public void scrollBottom(){
		// lay out items upwards from the bottom edge, last item first
		float nextY = bottom;
		for(int i =0 ; i<itemList.size() ; i ++){
			View itemLayer = itemList.get(itemList.size() - i - 1);
			if(gabY == 0){
				nextY = nextY - itemLayer.height;
			} else {
				nextY = nextY - gabY;
			}
			itemLayer.setPositionY(nextY);
		}
	}
	
	public void setDistanceY(float src, float dst, boolean bMagnetic){
		this.bMagnetic = bMagnetic;
		this.dstY = dst;
		this.srcY = src;
		// distance is stored as a whole-pixel size, and direction is true when the target lies
		// past the source; src 300 and dst 100 give distance 200 and direction false.
		distance = (int)(dstY - srcY);
		if(distance > 0){
			direction = true;
		} else {
			distance = distance * -1;
			direction = false;
		}
	}
	
	/**
	 * Places items starting at offset, spaced by gabY or by item heights, the same way scrollTop
	 * does.
	 */
	public void scrollY(float offset){
		for(int i =0 ; i<itemList.size() ; i ++){
			View itemLayer = itemList.get(i);
			itemLayer.setPositionY(offset);
			if(gabY == 0){
				offset += itemLayer.height;
			} else {
				offset += gabY;
			}
		}
	}
	
	public void setDistanceX(float src, float dst, boolean bMagnetic){
		this.bMagnetic = bMagnetic;
		this.srcX = src;
		dstX = dst;
		distance = (int)(dstX - srcX);
		if(distance > 0){
			direction = true;
		} else {
			distance = distance * -1;
			direction = false;
		}
	}
	
	public void scrollX(float offset){
		for(int i =0 ; i<itemList.size() ; i ++){
			View itemLayer = itemList.get(i);
			itemLayer.setPositionX(offset);
			
			if(bGabX){
				offset += gabX;
			}
			else{
				offset += itemLayer.width;
			}
		}
	}
	
	/**
	 * Each call halves the remaining distance and lays the items out that far short of the target:
	 * 200 → 100, 50, 25, 12, 6, 3, 1, 0. The last step places them exactly at dstY, and the next
	 * call, with distance 0, ends the snap.
	 */
	public void updateMagneticY(){
		if(distance > 0){
			distance = distance/2;
			if(direction){
				scrollY(dstY - distance);
			}else{
				scrollY(dstY + distance);
			}
		}else{
			bMagnetic = false;
		}
	}
	
	public void updateMagneticX(){
		if(distance > 0){
			distance = distance/2;
			if(direction){
				scrollX(dstX - distance);
			}else{
				scrollX(dstX + distance);
			}
		}else{
			bMagnetic = false;
		}
	}
	
	public ArrayList<View> touchList = new ArrayList<>();
	public ArrayList<View> itemList = new ArrayList<>();
	
	public View leftItem;
	public View rightItem;
	
	/**
	 * Each item goes into itemList for layout, into the children through addView, and into
	 * touchList for hit testing.
	 */
	public void addItem(View item){
		itemList.add(item);
		addView(item);
		addTouch(item);
		item.setExpandTouch(false);
	}
	
	@Override
	public void addTouch(View item){
		// The item itself is always added; its children are added recursively only when they have
		// an act, and a child without one is skipped along with everything below it.
		touchList.add(item);
		
		for(int i =0 ; i<item.childList.size() ; i ++){
			View child = item.childList.get(i);
			if(child.act != null){
				addTouch(child);
			}
		}
	}
	
	/**
	 * Static, so every ScrollView shares one saved touch list.
	 */
	public static ArrayList<View> tempTouchList = new ArrayList<>();
	
	public View getEndItem(){
		if(!itemList.isEmpty()){
			View item = itemList.get(itemList.size()-1);
			return item;
		} else {
			return null;
		}
		
	}
	
	public View getStartItem(){
		if(!itemList.isEmpty()){
			View item = itemList.get(0);
			return item;
		} else {
			return null;
		}
		
	}
	
	public View getBottomItem(){
		if(!itemList.isEmpty()){
			View item = itemList.get(itemList.size()-1);
			return item;
		} else {
			return null;
		}
	}
	
	public View getTopItem(){
		if(!itemList.isEmpty()){
			View item = itemList.get(0);
			return item;
		} else {
			return null;
		}
	}
	
	/**
	 * velocity is negative here. If the first item would pass the left edge, the items snap to the
	 * start instead. With no items, nothing moves.
	 */
	public void moveRight(float velocity) {
		View start = getStartItem();
		if(start == null) return;
		// With left 0, the first item at -5 and velocity -10, -5 + 10 = 5 > 0, so the items snap
		// to the start instead of shifting.
		if(start.left - velocity > left){
			scrollToStart();
		} else {
			moveX(-velocity);
		}
	}
	
	public void moveLeft(float velocity) {
		View lastItem = getEndItem();
		if(lastItem == null) return;
		// The last item's right edge is taken as its left plus gabX, not its width.
		float lastItemRight = lastItem.left + gabX;
		
		if(lastItemRight - velocity < right){
			scrollToEnd();
		} else {
			moveX(-velocity);
		}
	}
	
	public void moveDown(float velocity) {
		View top = getTopItem();
		if(top == null) return;
		// If the top item would move below the view's top edge, the column is laid out again by
		// scrollTop instead of shifting.
		if(top.top - velocity > this.top){
			scrollTop();
		} else {
			moveY(-velocity);
		}
	}
	
	public void moveUp(float velocity){
		View bottom = getBottomItem();
		if(bottom == null) return;
		// If the bottom item would rise above the view's bottom edge, the column is laid out
		// upward from the bottom instead.
		if(bottom.bottom - velocity < this.bottom){
			scrollBottom();
		} else {
			moveY(-velocity);
		}
	}
	
	@Override
	public void update(){
		if(bSlide){
			// The sign is dropped here; direction comes from the last drag delta moveX or moveY,
			// which keeps its value after release.
			moveSpeed = moveSpeed < 0 ? moveSpeed * -1 : moveSpeed;
			
			if(scrollType == TYPE_SCROLL_HORIZONTAL){
				if(moveX < 0){
					if(moveSpeed > 0){
						moveRight(-moveSpeed);
						// Integer decay: 14 → 12, 10, 8, 6, 5, 4, 3, 2, 1, 0, after which the stop
						// branch runs.
						moveSpeed = moveSpeed * 6/7;
					} else {
						// bTouchUp lets onStopScroll fire once per release, and only after a slide
						// that began on touch up.
						if(bTouchUp){
							bTouchUp = false;
							moveSpeed = 0;
							onStopScroll();
						}
					}
				} else if(moveX > 0){
					if(moveSpeed > 0){
						moveLeft(moveSpeed);
						moveSpeed = moveSpeed * 6/7;
					} else {
						if(bTouchUp){
							bTouchUp = false;
							moveSpeed = 0;
							onStopScroll();
						}
					}
				}
			} else if(scrollType == TYPE_SCROLL_VERTICAL){
				if(moveY < 0){
					if(moveSpeed > 0){
						moveDown(-moveSpeed);
						moveSpeed = moveSpeed * 6/7;
					} else {
						if(bTouchUp){
							onStopScroll();
							bTouchUp = false;
							moveSpeed = 0;
						}
					}
				} else if(moveY > 0){
					if(moveSpeed > 0){
						moveUp(moveSpeed);
						moveSpeed = moveSpeed * 6/7;
					} else {
						if(bTouchUp){
							bTouchUp = false;
							moveSpeed = 0;
							onStopScroll();
						}
					}
				}
			}
		}

		if(bMagnetic){
			// Any scrollType other than vertical snaps on X.
			if(scrollType == TYPE_SCROLL_VERTICAL){
				updateMagneticY();
			} else {
				updateMagneticX();
			}
		}
		
		updateChild();
	}
	
	public void updateChild() {
		for(int i = 0 ; i<itemList.size() ; i ++){
			View item = itemList.get(i);
			item.update();
		}
	}

	@Override
	public void draw(float[] mtrxview) {
	    if(visible){
	    	for(int i = 0 ; i<itemList.size() ; i ++){
				View item = itemList.get(i);
				item.draw(mtrxview);
			}
	    }
	}
	
	public void setSlide(boolean bSlide) {
		this.bSlide = bSlide;
	}
	
	public void setOnTouchUpAct(Act act) {
		this.touchUpAct = act;
	}
	
	public void setOnStopScrollAct(Act act) {
		this.stopAct = act;
	}

	public void onStopScroll() {
		if(stopAct != null)
			stopAct.run();
	}

	/**
	 * saveTouch, clearTouch and restoreTouch let callers turn item taps off and back on;
	 * restoreTouch leaves touchList unchanged when the saved list is empty.
	 */
	public void saveTouch() {
		tempTouchList.clear();
		tempTouchList.addAll(touchList);
	}

	public void clearTouch() {
		touchList.clear();
	}

	public void restoreTouch() {
		if(!tempTouchList.isEmpty()){
			touchList.clear();
			touchList.addAll(tempTouchList);
		}
	}
	
	public void setMoveLimit(float dist) {
		this.moveLimit = dist;
	}
	
	public ArrayList<Act> eventList;
	
	public boolean processEvent() {
		boolean eventProcessed = false;
		// size() is read again on each pass, so acts queued while others run also run in this
		// pass, before the clear.
		for(int i = 0 ; i<eventList.size() ; i ++){
			Act act = eventList.get(i);
			act.run();
			eventProcessed = true;
		}
		eventList.clear();
		
		return eventProcessed;
	}

	public View onTouch(MotionEvent event) {
		View eventView = null;
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:{
        	curX = event.getX();
			curY = event.getY();
			
        	// The top-most touched view gets pressed feedback and receives move and up calls until
        	// release.
        	downView = activeTouchDown(curX, curY);
        	if(downView != null){
        		downView.onTouchDown();
        	}
        	
			downX = curX;
			downY = curY;
			preX = curX;
			preY = curY;
			break;
        }
        case MotionEvent.ACTION_UP: {
        	// The totals are sums of signed deltas, so they measure net displacement: dragging 30
        	// right and then 30 back gives 0 and counts as a tap.
        	totalMoveX = totalMoveX < 0 ? totalMoveX * -1 : totalMoveX;
			totalMoveY = totalMoveY < 0 ? totalMoveY * -1 : totalMoveY;
			
			// a drag beyond moveLimit starts a slide, otherwise it counts as a tap
			float totalMove = totalMoveX + totalMoveY;
			if (totalMove > moveLimit) {
				if (scrollType == TYPE_SCROLL_VERTICAL) {
					// The last single-move delta, doubled, becomes the slide speed, so a final
					// move of 7 pixels gives 14.
					moveSpeed = (int) moveY;
				} else {
					moveSpeed = (int) moveX;
				}
				moveSpeed = moveSpeed * 2;
				bTouchUp = true;
				if (touchUpAct != null) {
					addEvent(touchUpAct);
				}
			} else {
				curX = event.getX();
				curY = event.getY();
				// A tap activates the top-most view that contains both the down point and the up
				// point.
				eventView = activeTouch(downX, downY, curX, curY);
			}
			
			if(downView != null){
				downView.onTouchUp();
				downView = null;
			}

			totalMoveX = 0;
			totalMoveY = 0;

			break;
        }
        case MotionEvent.ACTION_MOVE: {
        	bMove = true;
			
        	curX = event.getX();
        	curY = event.getY();
        	
        	if(downView != null){
        		downView.onTouchMove(curX, curY);
        	}
        	
			// Each delta is the previous position minus the current one, so a finger moving left
			// gives a positive moveX, which shifts the items left through moveLeft.
			moveX = preX - curX;
			moveY = preY - curY;
			
			totalMoveX += moveX;
			totalMoveY += moveY;
			onMove(moveX, moveY);
			preX = curX;
			preY = curY;
			break;
        }
        default:
        	break;
        }
		return eventView;
	}
	
	public View downView;
	
	public View activeTouchDown(float downX, float downY){
		View gostopView = null;
		// Scans from the end so views added later are hit first.
		for(int i =touchList.size()-1; i>=0; i--){
			View item = touchList.get(i);
			if(item.visible){
				if(item.selectable){
					if(item.isTouched(downX, downY)){
						gostopView = item;
						Log.i(TAG, "touchDown " + gostopView);
						break;
					}
				}
			}
		}
		return gostopView;
	}

	public void onMove(float moveX, float moveY) {
		if (scrollType == TYPE_SCROLL_HORIZONTAL) {
			if(moveX < 0){
				moveRight(moveX);
			} else {
				moveLeft(moveX);
			}
		} else {
			if(moveY < 0){
				moveDown(moveY);
			} else {
				moveUp(moveY);
			}
		}

	}

	public void activeTouch(int x, int y) {
		for(int i =touchList.size()-1; i>=0; i--){
			View item = touchList.get(i);
			if(item.visible){
				if(item.selectable){
					if(item.isTouched(x, y)){
						Log.i("activate", "view:" + item);
						// Queues the act for processEvent instead of running it; addEvent ignores
						// a null act.
						addEvent(item.act);
						break;
					}
				}
			}
		}
	}
	
	public View activeTouch(float downX, float downY, float upX, float upY) {
		View gostopView = null;
		for(int i =touchList.size()-1; i>=0; i--){
			View item = touchList.get(i);
			if(item.visible){
				if(item.selectable){
					if(item.isTouched(downX, downY)){
						if(item.isTouched(upX, upY)){
							Log.i("activate", "view:" + item);
							gostopView = item;
							// Unlike the two-argument version, this activates the view at once
							// instead of queuing its act.
							item.activate();
							break;
						}
					}
				}
			}
		}
		
		return gostopView;
	}
	
	public void addEvent(Act act) {
		if (act != null) {
			eventList.add(act);
		}
	}

}
