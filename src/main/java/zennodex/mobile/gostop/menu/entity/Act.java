/*
 * Base for actions attached to views: run() flags the bound view while subclasses add their own
 * work, tags carry data in four forms, and a delay timer supports deferred checks.
 */
package zennodex.mobile.gostop.menu.entity;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Act {
	
	public View view;
	public Object[] tags;
	public long endTime;
	public long delayTime = 0;
	public Object tag;
	
	public HashMap<String, Object> tagMap = new HashMap<String, Object>();
	public ArrayList<Object> tagList = new ArrayList<Object>();
	
	public void run() {
		if(view != null) view.bActive = new Object();
	}
	
	public View getView() { return view; }
	public void setView(View _t) { view = _t; }
	public void setTags(Object[] tags) { this.tags = tags; }
	public void addTag(Object ob) { tagList.add(ob); }
	/**
	 * Removes from the front, so tags come out in the order they were added; null when empty.
	 */
	public Object pollTag() { return tagList.isEmpty()? null : tagList.remove(0); }
	public Object getTag(int idx) { return tagList.isEmpty()? null : tagList.get(idx); }
	
	public boolean countTime() {
		boolean res = false;
		
		long curTime = System.currentTimeMillis();
		// If setDelayTime was never called, endTime is 0 and this is true at once.
		if(endTime <= curTime) res = true;
		
		return res;
	}
	
	public void setDelayTime(long ms) {
		delayTime = ms;
		endTime = System.currentTimeMillis()+ delayTime;
	}
	
	public void setTag(String key, Object value) { tagMap.put(key, value); }
	public Object getTag(String key) { return tagMap.get(key); }
	
	public void setTag(Object tag) { this.tag = tag; }
	public Object getTag() {return tag; }
	
	public Object[] getTags() { return tags; }
}
