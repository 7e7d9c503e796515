/*
 * One currency slot of the status bar: a background image with a centered value text, a big and a
 * small charge button, and a looping twinkle effect, switchable between a big normal layout and a
 * small pop layout. After construction the caller must run createText and setCharge before
 * setValue, relocateNormal or relocatePop, because those read textValue and the charge buttons.
 * animate sets a start and a target, and each update call steps the shown number toward the target
 * by about a tenth of the distance.
 */
package zennodex.mobile.gostop.menu.main.entity.status;

import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.frame.FrameView;

import java.util.ArrayList;

public class StatusItem extends View {
    public View textValue;
    public FrameView twinkleFrame;
    public View chargeBtn;
    public View chargeBigBtn;

    public int bigHandle;
    public int smallHandle;

    public int chargeHandle, chargeFocusHandle;
    public int chargeBigHandle, chargeBigFocusHandle;

    /**
     * Small position and size are for the pop layout and big size for the normal layout; the text
     * offsets are added to the slot's position.
     */
    public float smallX, smallY;
    public int bWidth, bHeight;
    public int sWidth, sHeight;
    public float textBigX, textBigY;
    public float textSmallX, textSmallY;

    public boolean bAni;
    public long srcAni, dstAni, curAni;

    public double distanceAni;
    /**
     * A float literal widened to double, so speedAni is about 0.1 of the distance.
     */
    public double ratioAni = 0.1f;
    public double speedAni;

    float relocateX = 56;
    float relocateY = 36;
    public float oriX, oriY;
    public float popX, popY;
    public String postFix = "";
    private float chargeX, chargeY;

    public StatusItem(float v_x, float v_y, int v_width, int v_height) {
        super(v_x, v_y, v_width, v_height);

        oriX = v_x;
        oriY = v_y;
        popX = v_x+relocateX;
        popY = v_y+relocateY;

        setTwinkle();
    }

    public void setSmallPosition(float x, float y) {
        smallX = x;
        smallY = y;
    }

    public void setSmallSize(int width, int height) {
        sWidth = width;
        sHeight = height;
    }

    public void setBigSize(int width, int height) {
        bWidth = width;
        bHeight = height;
    }

    /**
     * Offsets are relative to the slot's position at call time, and the small y is raised 3 units:
     * for gold, 10 becomes 7.
     */
    public void createText(float size_big, float y_big, float size_small, float y_small, int width, int height) {
        textBigX = size_big;
        textBigY = y_big;
        textSmallX = size_small;
        textSmallY = y_small-3;
        textValue = new View(null, virtualX+size_big, virtualY+y_big, width, height, context);
        addView(textValue);
    }

    public void setPostFix(String value) {
        postFix = value;
    }

    /**
     * animate(0, 1000) gives a distance of 1000 and a step of about 100, so ten updates reach
     * 1000. An equal src and dst leaves any running animation untouched.
     */
    public void animate(long src, long dst) {
        if (src == dst)
            return;
        srcAni = src;
        dstAni = dst;
        curAni = src;
        distanceAni = (double)(dst)-src;
        speedAni = distanceAni*ratioAni;
        // curAni is a long, and += truncates the sum back to long, so a positive step below 1 (for
        // example 10 + 0.5 giving 10) would never move; it is raised to 1.
        if (0 < speedAni && speedAni < 1)
            speedAni = 1;
        bAni = true;
    }

    /**
     * When decreasing, speedAni is negative, so the second branch also adds it. For animate(500,
     * 0) the step is -50; when 50 + (-50) is no longer above 0, curAni snaps to 0 and the
     * animation stops.
     */
    public void update() {
        if (bAni == true) {

            if (srcAni < dstAni) {
                if (curAni + speedAni < dstAni)
                    curAni += speedAni;
                else {
                    curAni = dstAni;
                    bAni = false;
                }
            } else {
                if (curAni + speedAni > dstAni)
                    curAni += speedAni;
                else {
                    curAni = dstAni;
                    bAni = false;
                }
            }
            // An empty postFix marks the gold slot, which is formatted with parseKrGold; the other
            // slots show the raw number followed by their suffix.
            String temp;
            if (postFix.equals("")) {
                temp = UtilFunc.parseKrGold(curAni);
            } else {
                temp = ""+curAni+postFix;
            }
            textValue.setTextCenter(temp, 25);
        }
    }

    public void setValue(String value) {
        textValue.setTextCenter(value+postFix, 25, Color.parseColor("#4a2b0f"));
    }

    /**
     * Loads the seven frames m_bteffect_1.png to m_bteffect_7.png. The frame is placed once from
     * the position at construction and is only hidden or shown later.
     */
    public void setTwinkle() {
        ArrayList<Integer> ani = new ArrayList();
        for (int i=0;i<7;i++) {
            ani.add(MenuController.commonBitmaps.get("m_bteffect_" + (i + 1) + ".png"));
        }
        twinkleFrame = new FrameView(ani, virtualX-2, virtualY+3, 61, 44, context);
        twinkleFrame.setDestroy(true);
        twinkleFrame.setLoop(true, 90);
    }

    /**
     * Offsets are added to virtualX/virtualY read after setVirtualPosition. For gold, the text
     * goes to (295+61, 53+7) and the small charge button to (295+297, 53+4).
     */
    public void relocatePop() {
        setHandle(smallHandle);
        setVirtualPosition(smallX, smallY);
        setVirtualSize(sWidth, sHeight);
        textValue.setVirtualPosition(virtualX+textSmallX, virtualY+textSmallY);
        chargeBtn.setVirtualPosition(virtualX+chargeX, virtualY+chargeY);
        chargeBtn.setSelectable(false);
        chargeBtn.setHandle(chargeHandle);
        chargeBtn.setFocusBase(chargeFocusHandle);
        chargeBtn.setVisible(true);
        chargeBigBtn.setVisible(false);
        twinkleFrame.setVisible(false);
    }

    public void relocateNormal() {
        setHandle(bigHandle);
        setVirtualPosition(oriX, oriY);
        setVirtualSize(bWidth, bHeight);
        textValue.setVirtualPosition(virtualX+textBigX, virtualY+textBigY);
        chargeBigBtn.setSelectable(true);
        chargeBigBtn.setHandle(chargeBigHandle);
        chargeBigBtn.setFocusBase(chargeBigFocusHandle);
        chargeBigBtn.setVisible(true);
        chargeBtn.setVisible(false);
        twinkleFrame.setVisible(true);
    }

    /**
     * The big button is placed at offset (sx,sy) with size 50x54 and is visible; the small button
     * is placed at (bx,by) with size 43x47 and is hidden. Only the small offsets are kept, for
     * relocatePop; relocateNormal does not move the big button.
     */
    public void setCharge(float sx, float sy, float bx, float by) {
        chargeBigHandle = MenuController.commonBitmaps.get("m_barbt_big.png");
        chargeBigFocusHandle = MenuController.commonBitmaps.get("m_barbt_big_f.png");
        chargeHandle = MenuController.commonBitmaps.get("m_barbt.png");
        chargeFocusHandle = MenuController.commonBitmaps.get("m_barbt_f.png");

        chargeBigBtn = new View(chargeBigHandle, virtualX+sx, virtualY+sy, 50, 54, context);
        chargeBigBtn.setFocusBase(chargeBigFocusHandle);
        chargeBigBtn.setVisible(true);
        addView(chargeBigBtn);
        chargeX = bx;
        chargeY = by;
        chargeBtn = new View(chargeHandle, virtualX+bx, virtualY+by, 43, 47, context);
        chargeBtn.setFocusBase(chargeFocusHandle);
        chargeBtn.setVisible(false);
        addView(chargeBtn);
    }

    /**
     * Shows the big image first, which matches the normal layout the slot starts in.
     */
    public void setHandle(int smallHandle, int bigHandle) {
        this.smallHandle = smallHandle;
        this.bigHandle = bigHandle;
        setHandle(bigHandle);
    }
}
