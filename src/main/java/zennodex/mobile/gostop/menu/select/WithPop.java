/*
 * Builds a popup with a close button and two choice buttons, taking the shared MenuSelect and its
 * uiBitmaps. The create button hides this popup and then calls showCreateWith on MenuSelect. The
 * join button hides the popup and opens MenuMatching as the WITH_TYPE_SUB side. All three buttons
 * are registered with addTouch at the end of the constructor, after they are built and added.
 */
package zennodex.mobile.gostop.menu.select;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.matching.MenuMatching;

import java.util.HashMap;

public class WithPop extends View {
    public MenuSelect  		menuSelect;
    public HashMap<String, Integer> uiBitmap;

    public View btnClose;
    public View btnCreate;

    public View btnJoin;


    public WithPop(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(handle, virtualX, virtualY, virtualWidth, virtualHeight, context);

        menuSelect = MenuSelect.getInstance(null);
        uiBitmap = MenuSelect.uiBitmaps;

        View title = new View(uiBitmap.get("m_togeter_sbtitle1.png").intValue(), virtualX + 166, virtualY + 30, 272, 67, context);
        addView(title);

        // The y offset of -13 places the close button so it starts above the popup's top edge.
        btnClose = new View(MenuController.commonBitmaps.get("m_closebt.png").intValue(), virtualX + 552, virtualY - 13, 61, 65, context);
        btnClose.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png").intValue());
        btnClose.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuSelect.hideWith();
            }
        });
        addView(btnClose);

        /** with buttons **/
        btnCreate = new View(uiBitmap.get("m_togeter_mbt1.png").intValue(), virtualX + 71, virtualY + 125, 212, 245, context);
        btnCreate.setFocusBase(uiBitmap.get("m_togeter_mbt1_f.png").intValue());
        btnCreate.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // This popup is hidden before showCreateWith is called.
                menuSelect.hideWith();
                menuSelect.showCreateWith();
            }
        });
        addView(btnCreate);

        btnJoin = new View(uiBitmap.get("m_togeter_mbt2.png").intValue(), virtualX + 319, virtualY + 125, 212, 245, context);
        btnJoin.setFocusBase(uiBitmap.get("m_togeter_mbt2_f.png").intValue());
        btnJoin.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // The popup is hidden first, then matching starts as the joining side.
                menuSelect.hideWith();
                startMatching();
            }
        });
        addView(btnJoin);


        /** button touch **/
        addTouch(btnCreate);
        addTouch(btnJoin);
        addTouch(btnClose);
    }

    /**
     * Unlike the create popup's startMatching, no goldPoint key is put in the map. Only bWith and
     * the sub user type are passed to MenuController.startMenu.
     */
    public void startMatching() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("bWith", true);
        paramMap.put("userType", MenuMatching.WITH_TYPE_SUB);

        MenuController.startMenu(menuSelect, MenuMatching.getInstance(null), paramMap);
    }
}
