/*
 * Floor-number badge for one tower floor that swaps between a normal and a focused bitmap, both
 * looked up by floor number in MenuStory's shared UI bitmap map.
 */
package zennodex.mobile.gostop.menu.story;

import zennodex.mobile.gostop.menu.entity.View;

public class FloorView extends View {

int focusHandle = -1;
int normalHandle = -1;

public FloorView(int layerNum, float x, float y, int w, int h) {
	super(x, y, w, h);
	
	normalHandle = MenuStory.uiBitmaps.get("m_storymode_" + layerNum + "f.png");
	focusHandle = MenuStory.uiBitmaps.get("m_storymode_" + layerNum + "f_f.png");
	
	setHandle(normalHandle);
}

public void onFocus(boolean focus) {
	if( focus ) {
		setHandle(focusHandle);
	} else {
		setHandle(normalHandle);
	}
}

}
