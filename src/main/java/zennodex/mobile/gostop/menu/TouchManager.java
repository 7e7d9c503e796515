/*
 * Singleton stack of touch lists, one per layer. init must run before push, and pop and peek act
 * on the most recently pushed list.
 */
package zennodex.mobile.gostop.menu;

import zennodex.mobile.gostop.menu.entity.View;

import java.util.ArrayList;

public class TouchManager {
	private static TouchManager touchManager;
	public ArrayList<ArrayList<View>> layerStack;
	
	private TouchManager() {
	}
	
	public void init() {
		layerStack = new ArrayList<ArrayList<View>>();
	}
	
	public void push( ArrayList<View> touchList ) {
		layerStack.add(touchList);
	}
	
	public ArrayList<View> pop() {
		ArrayList<View> res = null;
		
		// On an empty stack both pop and peek return null instead of throwing, so callers must
		// check.
		if( !layerStack.isEmpty() ) {
			res = layerStack.remove(layerStack.size()-1);
		}
		
		return res;
	}

	public ArrayList<View> peek() {
		ArrayList<View> res = null;
		
		if( !layerStack.isEmpty() ) {
			res = layerStack.get(layerStack.size()-1);
		}
		
		return res;
	}
	
	public static TouchManager getInstance() {
		if( touchManager == null ) {
			touchManager = new TouchManager();
		}
		
		return touchManager;
	}
}
