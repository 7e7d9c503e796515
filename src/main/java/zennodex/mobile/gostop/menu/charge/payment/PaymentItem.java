/*
 * Builds one store tile: a background bitmap carrying a centre image, an amount line, a price line
 * and a hidden hot badge as child views, each placed at a fixed offset from the tile's own
 * position. setRubyDesign or setGoldDesign then fills these lines from a PaymentDesign. The ruby
 * variant also adds a bonus line whenever the ruby count differs from the count derived from the
 * price.
 */
package zennodex.mobile.gostop.menu.charge.payment;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.design.PaymentDesign;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.io.Serializable;

public class PaymentItem extends View implements Serializable {
    public PaymentDesign design;
    public String itemId;

    public View imgCenter;
    public View vDst;
    public View vSrc;
    public View hot;
    public View bonusText;

    public PaymentItem(int bmp, float x, float y, int width, int height, Context context) {
        super(bmp, x, y, width, height, context);

        // The child offsets are relative to the tile's x and y: the image at +7, the amount line
        // at +174, the price line at +259.
        imgCenter = new View(null, x + 32, y + 7, 223, 205, context);
        addView(imgCenter);

        vDst = new View(null, x + 32, y + 174, 223, 60, context);
        addView(vDst);

        vSrc = new View(null, x + 32, y + 259, 223, 66, context);
        addView(vSrc);

        // The badge sits 17 left of and 2 above the tile corner, and stays hidden until a design
        // marks the package as hot.
        hot = new View(MenuController.commonBitmaps.get("m_ch_hoticon.png"), x - 17, y - 2, 123, 124);
        hot.setVisible(false);
        addView(hot);
    }

    public void setImageCenter(int bmpCenter) {
        imgCenter.setHandle(bmpCenter);
    }

    public void showHot(boolean b) {
        hot.setVisible(b);
    }

    public void setRubyDesign(PaymentDesign design) {
        this.design = design;

        // Monthly designs get only a price line, built from monthPrice; all other designs show the
        // count in vDst and the price in vSrc.
        if (design.type.equals("monthly")) {
            vSrc.setTextCenter(UtilFunc.formatLength(design.monthPrice) + "원", 18);
        } else {
            vDst.setTextCenter(UtilFunc.formatLength(design.itemValue) + "개", 35, Color.parseColor("#b81300"));
            vSrc.setTextCenter(UtilFunc.formatLength(design.itemPrice) + "원", 32, Color.parseColor("#ffffff"));
        }

        this.itemId = design.itemId;

        if (design.hot) {
            showHot(true);
        } else {
            showHot(false);
        }

        // Set bonus value; one ruby is priced at 110
        int oriRuby = (int) (design.itemPrice / 110L);
        // Example: itemPrice 5500 gives oriRuby 50, and itemValue 55 gives bonusRuby 5. The amount
        // line then moves up to virtualY + 164, and a line reading "(루비 50개 + 5개 보너스)" is added at
        // virtualY + 213. Any nonzero difference adds this line.
        int bonusRuby = (int) (design.itemValue - oriRuby);
        if (bonusRuby != 0) {
            // 보너스 표시 할 떈
            vDst.setVirtualPosition(vDst.virtualX, virtualY + 164);
            bonusText = new View(virtualX, virtualY + 213, virtualWidth, 20);
            bonusText.setTextCenter("(루비 " + oriRuby + "개 + " + bonusRuby + "개 보너스)", 18, Color.parseColor("#a64b31"));
            addView(bonusText);
        }
    }

    public void setGoldDesign(PaymentDesign design) {
        this.design = design;

        // The gold amount is formatted with parseKrGold; the ruby price is padded with leading
        // spaces and suffixed with a count marker instead of currency.
        vDst.setTextCenter(UtilFunc.parseKrGold(design.itemValue), 35, Color.parseColor("#96361b"));
        vSrc.setTextCenter("     " + UtilFunc.formatLength(design.itemPrice) + "개", 32, Color.parseColor("#ffffff"));

        if (design.hot) {
            showHot(true);
        } else {
            showHot(false);
        }
    }
}
