/*
 * Panel that shows an accumulated event amount: the constructor fills a text child with
 * ServerController.eventAcc formatted by UtilFunc.parseKrGold, and setText later replaces that
 * text at size 22 instead of 18, in the same colour.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.utility.UtilFunc;

public class EventAcc extends View {

    public View textAcc;

    public EventAcc(int handle, float x, float y, int width, int height, Context context) {
        super(handle, x, y, width, height, context);

        //누적 수치
        textAcc = new View(null, x+9, y+58, 196, 33, context);
        textAcc.setTextCenter(UtilFunc.parseKrGold(ServerController.eventAcc), 18,  168, 51, 0);
        addView(textAcc);
    }

    public void setText(String str) {
        textAcc.setTextCenter(str, 22,  168, 51, 0);
    }
}
