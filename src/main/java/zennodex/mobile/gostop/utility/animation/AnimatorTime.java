/*
 * Moves and scales a view by elapsed wall-clock time instead of frames. On the first update it
 * records the view's start position and scale; each later update places the view at the start plus
 * the fraction of time passed times the total change, snapping to the target once the time is up.
 * The controller reads finish to run the post action and drop the entry.
 */
package zennodex.mobile.gostop.utility.animation;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.effect.Effect;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.sound.SoundController;

public class AnimatorTime {
    public static String TAG = "AnimatorTime";

    public View view;
    public Act postAct, preAct;
    public long timeDuration, startTime;

    public boolean isFirst = true;
    public Animation animation;
    public float dstScale, dx, dy, sx, sy, srcScale;
    public EffectController effectController;
    public Effect postEffect;
    public SoundController soundController;
    public int soundId = -1, soundDuration;
    public float gabScale, offsetScale, offsetX, offsetY, totalX, totalY, ratio;
    public long curTime;

    /**
     * The target and the length in milliseconds are copied out of the Animation here.
     */
    public AnimatorTime(View view, Animation animation, long startTime) {
        this.view = view;
        if (view != null) {
            view.visible = true;
        }
        this.animation = animation;
        this.dx = animation.dx;
        this.dy = animation.dy;
        this.timeDuration = animation.timeDuration;
        this.dstScale = animation.dstScale;
        this.startTime = startTime;
        effectController = EffectController.getInstance(null);
        soundController = SoundController.getInstance(null);
    }

    public void init() {
        calInit();
        if (preAct != null) preAct.run();
    }

    public void calInit() {
        sx = view.x;
        sy = view.y;
        srcScale = view.scale;

        totalX = dx - view.x;
        totalY = dy - view.y;
        gabScale = dstScale - srcScale;
        ratio = 1.f;
    }

    public void cal() {
        offsetX = (totalX) * ratio;
        offsetY = (totalY) * ratio;
        offsetScale = gabScale * ratio;
    }

    boolean finish = false;

    /**
     * ratio is elapsed time over timeDuration; for example, 250 of 500 ms gives 0.5. A startTime
     * still in the future gives 0, so the view waits at its start.
     */
    public boolean checkTimeRatio() {
        boolean res = false;
        curTime = System.currentTimeMillis();

        float passedTime = (float)(curTime - startTime);
        ratio = passedTime / timeDuration;

        if (ratio <= 0.f) {
            ratio = 0.f;
        } else if (ratio >= 1f) {
            res = true;
        }
        return res;
    }

    /**
     * The start is taken at the first update, not at construction, so any moves made to the view
     * in between are included.
     */
    public void update() {
        if (isFirst) {
            init();
            isFirst = false;
        }

        finish = checkTimeRatio();
        if (finish) {
            // Ratios of 1 or more are never applied; instead the view is placed exactly on dx, dy
            // and dstScale.
            view.setPosition(dx, dy);
            view.setScale(dstScale);
        } else {
            cal();
            view.setPosition(sx + offsetX, sy + offsetY);
            view.setScale(srcScale + offsetScale);
        }
    }

    public void draw(float[] canvas) {
        if (view != null) {
            view.draw(canvas);
        }
    }

    public void setPostAct(Act act) {
        postAct = act;
    }

    public void setPreAct(Act act) {
        preAct = act;
    }

    public void setPostEffect(Effect effect) {
        postEffect = effect;
    }

    public void setPostSound(int soundId, int duration) {
        this.soundId = soundId;
        this.soundDuration = duration;
    }

    /**
     * Unlike Animator, postAct is not cleared here; the controller removes this entry right after
     * calling it.
     */
    public void runPostAct() {
        if (postAct != null) {
            postAct.run();
        }
    }
}
