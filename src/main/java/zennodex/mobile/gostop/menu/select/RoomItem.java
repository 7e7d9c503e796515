/*
 * Shows one room card with a gold point label, an entry gold label and a lock overlay that starts
 * hidden. setDesign fills both labels from a RoomDesign. close and open switch the drawn image
 * between the base texture and the focus texture, and a touch-up on the card always calls close.
 */
package zennodex.mobile.gostop.menu.select;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.design.RoomDesign;
import zennodex.mobile.gostop.utility.UtilFunc;

public class RoomItem extends View {
    public RoomDesign design;

    public View textGoldPoint;
    public View textEntryGold;
    public View entryDisable;

    public RoomItem(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(handle, virtualX, virtualY, virtualWidth, virtualHeight, context);

        textGoldPoint = new View(null, virtualX + 53, virtualY + 7, 138, 42, context);
        textEntryGold = new View(null, virtualX + 50, virtualY + 283, 182, 29, context);

        entryDisable = new View(MenuSelect.uiBitmaps.get("st_bt_lock.png").intValue(), virtualX + 56, virtualY + 83, 131, 171, context);
        entryDisable.setVisible(false);

        addView(textGoldPoint);
        addView(textEntryGold);
        addView(entryDisable);

        setOnTouchUp(new Act() {
            @Override
            public void run() {
                super.run();
                close();
            }
        });
    }

    /**
     * Sets curHandle to the base texture.
     */
    public void close() {
        curHandle = texHandle;
    }

    /**
     * Sets curHandle to the focus texture.
     */
    public void open() {
        curHandle = focusBaseHandle;
    }

    /**
     * The lock overlay follows b, while the focus base is set to texHandle for both true and
     * false.
     */
    public void setNoEntry(boolean b) {
        entryDisable.setVisible(b);
        setFocusBase(texHandle);
    }

    public void setDesign(RoomDesign design) {
        this.design = design;

        // The gold point is formatted by UtilFunc.parseKrGold and prefixed with "점 ".
        textGoldPoint.setTextCenter("점 " + UtilFunc.parseKrGold(design.goldPoint), 23, 254, 248, 173);

        String entryGold = UtilFunc.parseKrGold(design.entryGold);
        // When the formatted amount contains the "억" unit, every "만" character is removed before
        // the " 이상" suffix is added.
        if (entryGold.contains("억")) {
            entryGold = entryGold.replace("만", "");
        }
        textEntryGold.setTextCenter(entryGold + " 이상", 20, 255, 255, 255);
    }
}
