/*
 * Exit confirmation popup asking whether to quit the app. OK and cancel both close it through
 * MenuMain, and only OK then finishes MenuMain.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;

public class FinishPop extends View{
    public static String TAG = "FinishPop";

    public View text;
    public View btnOk;
    public View btnCancel;

    public FinishPop(int handel, float x, float y, int width, int height, Context context) {
        super(handel, x, y, width, height, context);

        // The text and both buttons use fixed screen coordinates and ignore x and y.
        text = new View(null,
                379, 262, 522, 138, context);
        text.setTextCenter("앱을 종료하시겠습니까?", 35, 68, 37, 9);
        addView(text);

        // OK sits at 656-195 = 461 and cancel at 656-7 = 649, so the two 170-wide buttons stand 18
        // pixels apart.
        btnOk = new View(menuController.popBitmaps.get("bt_normal.png"),
                656-195, 540-80, 170, 83, context);
        btnOk.setFocusBase(menuController.popBitmaps.get("bt_select.png"));
        btnOk.setTextCenter("확인", 22, 68, 37, 9);
        btnOk.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                Log.i(TAG, "main menu finish btn");

                // Clears MenuController.bBtnSignOut and hides the popup before MenuMain.finish is
                // called.
                MenuController.bBtnSignOut = false;

                MenuMain.getInstance(null).hideFinishPop();
                MenuMain.getInstance(null).finish();
            }
        });
        addView(btnOk);

        btnCancel = new View(menuController.popBitmaps.get("bt_normal.png"),
                656-7, 540-80, 170, 83, context);
        btnCancel.setFocusBase(menuController.popBitmaps.get("bt_select.png"));
        btnCancel.setTextCenter("취소", 22, 68, 37, 9);
        btnCancel.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                MenuMain.getInstance(null).hideFinishPop();
            }
        });
        addView(btnCancel);

        addTouch(btnOk);
        addTouch(btnCancel);
    }
}
