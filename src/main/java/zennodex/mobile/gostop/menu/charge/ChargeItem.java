/*
 * Charge menu tile view made of child views placed at fixed offsets from the tile's origin: a
 * title, two red description lines, a centre image and a badge. The description lines, image and
 * badge start hidden, and each becomes visible only when its setter is called. setTime and
 * setCount both write the same badge, so whichever runs last decides what it shows.
 */
package zennodex.mobile.gostop.menu.charge;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.UserInfo;

public class ChargeItem extends View {

    public UserInfo userInfo = ServerController.userInfo;

    public View title;

    public View textDetail01;
    public View textDetail02;

    public View imgCenter;

    public View textCnt01;
    public View textCnt02;

    public View textCnt03;

    public ChargeItem(int bm, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(bm, virtualX, virtualY, virtualWidth, virtualHeight, context);

        // Built with a null handle, so the title is text only and starts empty until setTitle.
        title = new View(null, virtualX + 92, virtualY + 129, 159, 39, context);
        title.setTextColor(Color.parseColor("#4a2b0f"));

        textDetail01 = new View(null, virtualX + 74, virtualY + 187
                , 195, 25, context);
        textDetail01.visible = false;
        textDetail01.setTextColor(Color.parseColor("#c10300"));

        textDetail02 = new View(null, virtualX + 74, virtualY + 208
                , 195, 25, context);
        textDetail02.visible = false;
        textDetail02.setTextColor(Color.parseColor("#c10300"));

        // The badge background comes from MenuCharge.handleMap, so that map must hold
        // "m_ch_menubt_checknum.png" before a tile is built.
        textCnt03 = new View(MenuCharge.handleMap.get("m_ch_menubt_checknum.png"), virtualX + 104, virtualY + 246, 135, 32, context);
        textCnt03.setVisible(false);
        textCnt03.setTextColor(Color.parseColor("#f0deb3"));

        imgCenter = new View(null, virtualX + 112, virtualY + 191, 120, 87, context);
        imgCenter.visible = false;

        addView(title);
        addView(textDetail01);
        addView(textDetail02);
        addView(imgCenter);
        addView(textCnt03);
    }

    public void setTitle(String title) {
        this.title.setTextCenter(title, 35);
        this.title.visible = true;
    }

    /**
     * Both lines are set and shown together; use an empty string to leave one blank.
     */
    public void setDescription(String detail01, String detail02) {
        this.textDetail01.setTextCenter(detail01, 16);
        this.textDetail02.setTextCenter(detail02, 16);

        textDetail01.visible = true;
        textDetail02.visible = true;
    }

    public void setImgCenter(int handle) {
        this.imgCenter.setHandle(handle);
        this.imgCenter.visible = true;
    }

    public void setTime(String time) {
        // The text colour is passed again here along with the text.
        this.textCnt03.setTextCenter(time, 22, Color.parseColor("#f0deb3"));
        this.textCnt03.setVisible(true);
    }

    public void setCount(String cnt) {
        // Appends a fixed suffix, so a count of "3" becomes "3회 사용" and replaces any time shown
        // earlier.
        this.textCnt03.setTextCenter(cnt + "회 사용", 22, Color.parseColor("#f0deb3"));
        this.textCnt03.setVisible(true);
    }
}
