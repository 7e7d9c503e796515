/*
 * Popup with a two-line notice that the service is temporarily unavailable and an OK button that
 * calls finish() on MenuController.
 */
package zennodex.mobile.gostop.menu;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.TextBox;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.entity.PopView;

public class NetworkPop extends PopView {
	public View btnOk;
	public TextBox text;
	
	public NetworkPop( int bitmap, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context ) {
		super(bitmap, virtualX, virtualY, virtualWidth, virtualHeight, context);
		
		text = new TextBox( 379, 282, 522, 138, context );
		
		text.addText( "지금은 서비스가 원활하지 않습니다.", 522, 60, 0, 25, 68, 37, 9 );
		text.addText( "잠시 후 다시 이용해 주시기 바랍니다.", 522, 60, 0, 25, 68, 37, 9 );
		
		addView(text);

		btnOk = new View( MenuController.popBitmaps.get("bt_normal.png"), 555, 460, 170, 83, context );
		btnOk.setFocusBase( MenuController.popBitmaps.get("bt_select.png") );
		// Tapping OK runs the base Act behaviour first, then calls finish().
		btnOk.setAct( new Act() {
            public void run() {
    				super.run();
    				
    				MenuController.getInstance(null).finish();
            }
    	} );
		btnOk.setTextCenter( "확인", 25, 68, 37, 9 );
		
		addView(btnOk);
		// Only the button is registered with addTouch; the text box is added with addView alone.
		addTouch(btnOk);
	}
}
