/*
 * Plays a sprite animation from a list of texture handles, advanced by one update call per tick
 * through three phases. First comes a pre-delay of delayMax ticks, then playback showing one
 * handle every switchMax + 1 calls, then a post-delay of postDelayMax ticks. When the post-delay
 * ends, a looping effect returns to its pre-delay. A one-shot effect instead removes itself from
 * the effectList it joined through setEffectList and turns inactive. start places and activates
 * it.
 */
package zennodex.mobile.gostop.menu.field.effect;

import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.entity.Size;
import zennodex.mobile.gostop.menu.entity.View;

import java.util.ArrayList;

public class Effect extends View {
    public String name;
    public ArrayList<Integer> bitmaps = new ArrayList<>();
    public int delayCnt;
    public int delayMax = 0;
    boolean bPreDelay = true;
    public boolean bStart = false;
    public int frameCnt;
    public int frameMax;
    public int switchCnt;
    public int switchMax;
    public int postDelayMax = 0;
    public int postDelayCnt = 0;
    public boolean bPostDelay = false;
    public boolean loop = false;
    public boolean bActive = false;
    public boolean flagFrame = false;
    public boolean isSecondTak = false;
    public float marginX;
    public float marginY;
    public ArrayList<Effect> effectList;
    public TextureManager textureManager;
    /**
     * almostEnd reports true once at most this many frames are left to show.
     */
    int almostFrame = 2;
    public Effect(String name, ArrayList<Integer> bitmaps, int delay, int switchMax,
                  int postDelay, float marginX, float marginY, Size size) {
        super(0, 0, size.width, size.height);
        this.name = name;
        this.bitmaps = bitmaps;
        delayMax = delay;
        this.switchMax = switchMax;
        delayCnt = 0;
        frameMax = bitmaps.size();
        this.marginX = marginX;
        this.marginY = marginY;
        this.postDelayMax = postDelay;
        this.textureManager = TextureManager.getInstance(null);
    }

    /**
     * Centers the effect on the given point and then shifts it by its margins. curHandle is reset
     * to -1 until playback sets the first frame.
     */
    public void start(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.x = centerX - this.width / 2.0F + marginX;
        this.y = centerY - this.height / 2.0F + marginY;
        setPosition(x, y);
        bActive = true;
        this.curHandle = -1;
    }

    /**
     * A non-looping effect needs this list before its post-delay ends, because that path removes
     * the effect from it.
     */
    public void setEffectList(ArrayList<Effect> effectList) {
        this.effectList = effectList;
        this.effectList.add(this);
    }

    /**
     * The three phase blocks are not exclusive, so one call can end the pre-delay and also take
     * the first playback step. With delayMax 0, the first call already advances switchCnt.
     */
    @Override
    public void update() {
        // 선딜레이
        if (bPreDelay) {
            if (delayCnt < delayMax) {
                ++delayCnt;
            } else {
                bStart = true;
                bPreDelay = false;
            }
        }
        // 재생
        if (bStart) {
            // With switchMax 3, switchCnt goes 1, 2, 3 over three calls, and the fourth call
            // resets it and shows the next frame, so each frame lasts four calls. With switchMax
            // 0, a new frame shows on every call.
            if (switchCnt < switchMax) {
                ++switchCnt;
                flagFrame = false;
            } else {
                switchCnt = 0;
                flagFrame = true;
            }
            if (flagFrame) {
                if (frameCnt < frameMax) {
                    this.curHandle = bitmaps.get(frameCnt);
                    frameCnt++;
                } else {
                    // The flagged call after the last frame shows nothing new. It resets frameCnt
                    // and starts the post-delay within the same call.
                    frameCnt = 0;
                    bPostDelay = true;
                    bStart = false;
                }
            }
        }
        // 종료
        if (bPostDelay) {
            if (postDelayCnt < postDelayMax) {
                ++postDelayCnt;
            } else {
                postDelayCnt = 0;
                bPostDelay = false;
                bPreDelay = true;
                // A looping effect stays active and remains in the list, so EffectController
                // keeps updating it.
                if (!loop) {
                    effectList.remove(this);
                    bActive = false;
                }
            }
        }
    }

    public boolean almostEnd() {
        boolean res = false;
        // With ten frames this is true from frameCnt 8 onward. With two frames or fewer it is true
        // from the start.
        if (frameCnt >= frameMax - almostFrame) {
            res = true;
        }
        return res;
    }

    /**
     * Resets the delay, frame and activity state for reuse. switchCnt, bStart and curHandle keep
     * their values.
     */
    public void clear() {
        postDelayCnt = 0;
        bPostDelay = false;
        bPreDelay = true;
        bActive = false;

        delayCnt = 0;
        loop = false;
        frameCnt = 0;
    }

    public void destroy() {
        clear();
        recycleBitmaps();
    }

    /**
     * Copies the boxed handles into an int array for TextureManager.deleteTexture, which deletes
     * every texture in bitmaps.
     */
    public void recycleBitmaps() {
        int[] textureArr = new int[bitmaps.size()];
        for (int i = 0; i < textureArr.length; i++) {
            textureArr[i] = bitmaps.get(i);
        }
        textureManager.deleteTexture(textureArr);
    }
}
