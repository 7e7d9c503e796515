/*
 * Pooled text texture handle; enable true means getTextHandle may reuse it.
 */
package zennodex.mobile.gostop.menu;

public class TextObject {
	public int handle;
	public boolean enable;
	
	public TextObject( int handle ) {
		this.handle = handle;
		setDisable();
	}
	
	public void setDisable() {
		enable = false;
	}
	
	public void setEnable() {
		enable = true;
	}
}
