/*
 * Builds a popup that offers three stake buttons and a close button, all reading the shared
 * MenuSelect instance and its uiBitmaps. Choosing a stake hides the popup through MenuSelect and
 * then opens MenuMatching as the WITH_TYPE_MASTER side, carrying the chosen gold point. All three
 * stake buttons share one Act, which tells them apart by comparing the view it runs on with the
 * btn fields. The buttons and the close button are registered with addTouch only at the end of the
 * constructor, after each one is built and added.
 */
package zennodex.mobile.gostop.menu.select;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.matching.MenuMatching;

import java.util.HashMap;

public class CreateWithPop extends View {
    public MenuSelect  		menuSelect;
    public HashMap<String, Integer> uiBitmap;

    public View btnClose;

    public View btn01;
    public View btn02;
    public View btn03;


    public CreateWithPop(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(handle, virtualX, virtualY, virtualWidth, virtualHeight, context);

        // Takes the MenuSelect from getInstance with a null argument, so the close and matching
        // actions below act on that shared menu object.
        menuSelect = MenuSelect.getInstance(null);
        uiBitmap = MenuSelect.uiBitmaps;

        View title = new View(uiBitmap.get("m_togeter_sbtitle2.png").intValue(), virtualX + 260, virtualY + 30, 284, 67, context);
        addView(title);

        btnClose = new View(MenuController.commonBitmaps.get("m_closebt.png").intValue(), virtualX + 752, virtualY - 13, 61, 65, context);
        btnClose.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png").intValue());
        btnClose.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuSelect.hideCreateWith();
            }
        });
        addView(btnClose);

        /** matching button **/
        Act matchingAct = new Act() {
            @Override
            public void run() {
                super.run();
                // The same Act is set on btn01, btn02 and btn03, so an identity check on the
                // calling view picks the stake: pressing btn02 gives 2000. Any other view leaves
                // goldPoint at 0.
                View v = getView();
                long goldPoint = 0;
                if (v == btn01) {
                    goldPoint = 1000l;
                } else if (v == btn02) {
                    goldPoint = 2000l;
                } else if (v == btn03) {
                    goldPoint = 5000l;
                }

                // The popup is hidden first, then the matching menu is started with the chosen
                // stake.
                menuSelect.hideCreateWith();

                startMatching(goldPoint);
            }
        };

        View textSelect = new View(uiBitmap.get("m_togeter_txtbox.png").intValue(), virtualX + 141, virtualY + 106, 520, 46, context);
        textSelect.setTextCenter("등급을 선택하세요!", 30, Color.parseColor("#764010"));
        addView(textSelect);

        btn01 = new View(uiBitmap.get("m_togeter_newroombt.png").intValue(), virtualX + 47, virtualY + 170, 212, 205, context);
        btn01.setFocusBase(uiBitmap.get("m_togeter_newroombt_f.png").intValue());
        btn01.setAct(matchingAct);
        addView(btn01);
        // Each label is placed relative to its button's virtual position and added as a child of
        // the button, not of the popup.
        View text01 = new View(null, btn01.virtualX + 16,  btn01.virtualY + 45, 180, 49, context);
        text01.setTextCenter("점 1천냥", 28 ,Color.parseColor("#fff4da"));
        btn01.addView(text01);

        btn02 = new View(uiBitmap.get("m_togeter_newroombt.png").intValue(), virtualX + 295, virtualY + 170, 212, 205, context);
        btn02.setFocusBase(uiBitmap.get("m_togeter_newroombt_f.png").intValue());
        btn02.setAct(matchingAct);
        View text02 = new View(null, btn02.virtualX + 16,  btn02.virtualY + 45, 180, 49, context);
        text02.setTextCenter("점 2천냥", 28 ,Color.parseColor("#fff4da"));
        addView(btn02);
        btn02.addView(text02);

        btn03 = new View(uiBitmap.get("m_togeter_newroombt.png").intValue(), virtualX + 543, virtualY + 170, 212, 205, context);
        btn03.setFocusBase(uiBitmap.get("m_togeter_newroombt_f.png").intValue());
        btn03.setAct(matchingAct);
        View text03 = new View(null, btn03.virtualX + 16,  btn03.virtualY + 45, 180, 49, context);
        text03.setTextCenter("점 5천냥", 28 ,Color.parseColor("#fff4da"));
        addView(btn03);
        btn03.addView(text03);


        /** button touch **/
        addTouch(btn01);
        addTouch(btn02);
        addTouch(btn03);
        addTouch(btnClose);
    }

    /**
     * Puts goldPoint in the map as a boxed Long, with bWith set to true and the master user type,
     * then hands the current MenuSelect and the MenuMatching instance to MenuController.startMenu.
     */
    public void startMatching(long goldPoint) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("goldPoint", goldPoint);
        paramMap.put("bWith", true);
        paramMap.put("userType", MenuMatching.WITH_TYPE_MASTER);

        MenuController.startMenu(menuSelect, MenuMatching.getInstance(null), paramMap);
    }
}
