/*
 * Shows an update-required popup with a header strip, two lines of text and one button. The button
 * opens Define.appLinkUri in an external viewer, hides the popup through MenuMain and finishes the
 * MenuController, so the user leaves the game to update.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;

public class ValidationPop extends View {
    public View header;
    public View title;
    public View title02;
    public View btnOk;

    public ValidationPop(int bitmap, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(bitmap, virtualX, virtualY, virtualWidth, virtualHeight, context);

        // Unlike the other children, this View constructor takes no context argument.
        header = new View(MenuController.popBitmaps.get("m_togeter_txtbox.png"), virtualX + 21, virtualY + 50, 520, 46);
        header.setTextCenter("업데이트 요청", 30, Color.parseColor("#764010"));
        addView(header);

        title = new View(null, virtualX, virtualY +110, 563, 80, context);
        title.setTextCenter("최신 버전이 아닙니다.", 28, Color.BLACK);

        title02 = new View(null, virtualX, virtualY +160, 563, 80, context);
        title02.setTextCenter("업데이트가 필요합니다.", 28, Color.BLACK);

        addView(title);
        addView(title02);

        btnOk = new View(MenuController.commonBitmaps.get("co_backbt_default.png"), virtualX + 197, virtualY + 240, 184, 95, context);
        btnOk.setFocusBase(MenuController.commonBitmaps.get("co_backbt_focus.png"));
        btnOk.setTextCenter("업데이트", 20, 68, 37, 9);
        // The viewer intent is started first, and the popup is hidden and the menu controller
        // finished only after it has been issued.
        btnOk.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Define.appLinkUri));
                MainActivity.activity.startActivity(intent);
                MenuMain.getInstance(null).hideValidation();
                MenuController.getInstance(null).finish();
            }
        });
        addView(btnOk);
        addTouch(btnOk);
    }
}
