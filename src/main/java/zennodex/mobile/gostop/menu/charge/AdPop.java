/*
 * Confirmation popup for watching an ad. Its text rows are laid out relative to one another, and
 * the gold line is split across three views so the middle amount can be drawn in red. Both buttons
 * act through the MenuCharge singleton: Yes turns off status bar selection, calls
 * checkAdTime(true) and then hideAdPop, while No only hides the popup. The two buttons are the
 * popup's only touch targets.
 */
package zennodex.mobile.gostop.menu.charge;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;

public class AdPop extends View {

    public MenuCharge menuCharge;

    public View txtTitle;

    public View warning01;
    public View goldText;
    public View goldText02;

    public View warning02;
    public View warning03;

    public View btnOk;
    public View btnCancel;

    public AdPop(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight) {
        super(handle, virtualX, virtualY, virtualWidth, virtualHeight);

        menuCharge = MenuCharge.getInstance(null);

        txtTitle = new View(MenuController.commonBitmaps.get("po_scoretxtbox.png"), virtualX + 12, virtualY + 84, 519, 48, context);
        txtTitle.setTextCenter("광고 보기를 진행 하시겠습니까?", 28, 68, 37, 9);
        addView(txtTitle);

        warning01 = new View(virtualX + 80, virtualY + 170, 200, 48, context);
        warning01.setTextCenter("광고를 보면, 최대 ", 25, 68, 37, 9);
        addView(warning01);

        // Starts where warning01 ends, at virtualX + 280, and goldText02 follows at virtualX +
        // 400, so the three views read as one sentence.
        goldText = new View(warning01.virtualX + warning01.virtualWidth, virtualY + 170, 120, 46, context);
        goldText.setTextCenter("\"1000만냥\"", 25, 0xffff0000);
        addView(goldText);

        goldText02 = new View(goldText.virtualX + goldText.virtualWidth, virtualY + 170, 80, 46, context);
        goldText02.setTextCenter("획득!!", 25, 68, 37, 9);
        addView(goldText02);

        // Rows stack from warning01: warning02 at virtualY + 218, warning03 32 below at virtualY +
        // 250; these two views are built without a context.
        warning02 = new View(virtualX + 12, warning01.virtualY + 48, 519, 48);
        warning02.setTextCenter("※데이터 과금이 발생 할 수 있습니다.", 20, 68, 37, 9);
        addView(warning02);

        warning03 = new View(virtualX + 12, warning02.virtualY + 32, 519, 48);
        warning03.setTextCenter("와이파이 연결 상태를 확인하세요.", 20, 68, 37, 9);
        addView(warning03);

        btnOk = new View(MenuController.popBitmaps.get("bt_normal.png"), virtualX + 92, virtualY + 305, 170, 83, context);
        btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
        btnOk.setTextCenter("예", 25, 68, 37, 9);
        btnOk.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                // Status bar selection is switched off before the ad flow starts.
                menuController.statusBar.setSelectable(false);

                // checkAdTime(true) runs before hideAdPop closes the popup.
                MenuCharge.getInstance(null).checkAdTime(true);
                MenuCharge.getInstance(null).hideAdPop();
            }
        });
        addView(btnOk);

        btnCancel = new View(MenuController.popBitmaps.get("bt_normal.png"), virtualX + 280, virtualY + 305, 170, 83, context);
        btnCancel.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
        btnCancel.setTextCenter("아니오", 25, 68, 37, 9);
        btnCancel.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                MenuCharge.getInstance(null).hideAdPop();
            }
        });
        addView(btnCancel);

        // Registered after addView, so only the two buttons take touches and the text views are
        // display only.
        addTouch(btnOk);
        addTouch(btnCancel);
    }
}
