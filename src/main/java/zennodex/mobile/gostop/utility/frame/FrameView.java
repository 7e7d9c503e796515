/*
 * Animates a view by stepping through a list of image handles and setting one as the current
 * handle at a fixed pace. update() first spends preMax calls waiting, then shows one frame per
 * delayMax+1 calls. For example, with delayMax 2 the counter goes 0→1→2 and the third call shows a
 * frame. After the last frame the view either finishes or, if looping, pauses and restarts from
 * frame 0. A looping view never sets bFinish.
 */
package zennodex.mobile.gostop.utility.frame;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;

import java.util.ArrayList;

public class FrameView extends View {

    public ArrayList<Integer> bitmaps;
    public boolean sequencial;

    public int delayCnt;
    public int delayMax;
    public int curFrame;
    public int maxFrame;
    public boolean bFrame = false;

    public int preCnt;
    public int preMax;

    public boolean loop = false;
    public int loopMax;
    public int loopCur;
    public boolean startLoop;

    public boolean bFinish = false;
    public Act postAct;
    public boolean bLoopCounting;
    public boolean isDestroy = false;

    public FrameView(ArrayList<Integer> bitmaps, float vx, float vy, int vDrawWidth, int vDrawHeight, Context context) {
        super(null, vx, vy, vDrawWidth, vDrawHeight, context);
        this.bitmaps = bitmaps;
        // The frame count is fixed here from the list size at construction.
        maxFrame = bitmaps.size();
    }

    public void setLoop(boolean loop, int loopMax) {
        this.loop = loop;
        this.loopMax = loopMax;
    }

    public void setDelay(int delay) {
        delayMax = delay;
    }

    public void setPreDelay(int predelay) {
        preMax = predelay;
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    /**
     * Replays from the start, but the loop state (startLoop, loopCur) is left as it is.
     */
    public void initFrame() {
        preCnt = 0;
        curFrame = 0;
        delayCnt = 0;
        bFinish = false;
        bFrame = false;
    }

    @Override
    public void update() {
        if (preCnt < preMax) {
            preCnt++;
        } else {
            if (!startLoop) {
                if (delayCnt < delayMax) {
                    delayCnt++;
                } else {
                    bFrame = true;
                    delayCnt = 0;
                }

                if (bFrame) {
                    bFrame = false;
                    // Once the last frame is shown, one more full delay period passes before the
                    // view finishes or starts its loop pause. So the last frame stays up as long
                    // as the others.
                    if (curFrame < maxFrame) {
                        this.setHandle(bitmaps.get(curFrame));
                        curFrame++;
                    } else {
                        if (loop)
                            startLoop = true;
                        else
                            bFinish = true;
                    }
                }
            }

            // Wait loopMax updates before replaying from the first frame
            if (startLoop) {
                // The call that sets startLoop also counts here. The pause therefore covers
                // loopMax+1 calls before curFrame resets, and frame 0 then appears after a further
                // delay period.
                if (loopCur < loopMax)
                    loopCur++;
                else {
                    startLoop = false;
                    curFrame = 0;
                    loopCur = 0;
                }
            }
        }
    }

    public void setPostAct(Act postAct) {
        this.postAct = postAct;
    }

    /**
     * Called by FrameController after the view has been removed from its active list.
     */
    public void runPostAct() {
        if (postAct != null)
            postAct.run();
    }

    public boolean isFinish() {
        return bFinish;
    }
}
