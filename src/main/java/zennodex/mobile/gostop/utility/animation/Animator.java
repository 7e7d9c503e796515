/*
 * Moves one view toward an Animation's target by one frame per update call; with no view, it only
 * counts the duration down as a delay. The Animation's flags pick the mode: ease-out movement, a Y
 * rotation, an ease-out scale, or a linear move with scale, Z rotation and alpha. A pre action
 * runs on the first update, and a post action, effect and sound are attached to the end.
 */
package zennodex.mobile.gostop.utility.animation;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.effect.Effect;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.sound.SoundController;

public class Animator {
    public View view;
    public Act postAct, preAct;
    public boolean isFirst = true;
    public Animation animation;
    public EffectController effectController;
    public Effect postEffect;
    public SoundController soundController;
    public boolean bRemove = false;
    /**
     * soundId -1 means no sound is pending.
     */
    public int soundId = -1, soundDuration;

    public Animator(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
        if (view != null) {
            view.visible = true;
        }
        effectController = EffectController.getInstance(null);
        soundController = SoundController.getInstance(null);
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
     * After init, isFirst is false, so update neither runs preAct nor recomputes the speeds again.
     */
    public void init() {
        calSpeed();
        isFirst = false;
        if (preAct != null) preAct.run();
    }

    public void update() {

        if (view == null) {
            /* Delay */
            if (animation.duration <= 0) {

            } else {
                animation.duration--;
            }
        } else {

            // Every branch below clears isFirst on this first pass, so preAct runs once.
            if (isFirst == true && preAct != null) preAct.run();

            // Speeds are recomputed from the new position after each step, so each frame covers a
            // fifth of what is left, and the last frame snaps to the target.
            if (animation.speedChange == true) {
                isFirst = false;

                if (animation.duration <= 0) {
                    view.setPosition(animation.dx, animation.dy);
                    view.setScale(animation.dstScale);

                } else {
                    view.setPosition(view.x + animation.speedX, view.y + animation.speedY);
                    view.setScale(view.scale + animation.scaleSpeed);
                    animation.duration--;
                    animation.calSlower(view.x, view.y);
                }

            } else if (animation.bRotateY == true) {
                // Rotation starts from srcDegreeY, not from the view's current Y angle.
                if (isFirst) {
                    animation.initRotateY();
                    view.setSrcDegreeY(animation.srcDegreeY);
                    isFirst = false;
                }

                if (animation.duration <= 0) {
                    view.rotateY(animation.dstDegreeY);
                } else {
                    view.rotateY(view.curDegreeY + animation.rotateSpeedY);
                    animation.duration--;
                }
            } else if (animation.bChangeScale == true) {
                // Here only scale eases; position moves by whatever speedX and speedY already hold
                // and snaps to dx, dy at the end.
                isFirst = false;
                if (animation.duration <= 0) {
                    view.setPosition(animation.dx, animation.dy);
                    view.setScale(animation.dstScale);

                } else {
                    view.setPosition(view.x + animation.speedX, view.y + animation.speedY);
                    view.setScale(view.scale + animation.scaleSpeed);
                    animation.duration--;
                    animation.calScale(view.scale);
                }
            } else {

                // Speeds come from where the view is at its first update; for example, x from 20
                // to 120 over 10 frames steps 10 each frame.
                if (isFirst) {
                    calSpeed();
                    isFirst = false;
                }

                // The final frame sets exact targets, so float rounding in the steps cannot leave
                // the view slightly off.
                if (animation.duration <= 0) {
                    view.setPosition(animation.dx, animation.dy);
                    view.setScale(animation.dstScale);
                    view.setDegreeZ(animation.dstDegree, view.pivotScaleX, view.pivotScaleY);
                    view.setAlpha(animation.dstAlpha);
                } else {
                    view.setPosition(view.x + animation.speedX, view.y + animation.speedY);
                    view.setScale(view.scale + animation.scaleSpeed);
                    view.setDegreeZ(view.degreeZ + animation.degreeSpeed, view.pivotScaleX, view.pivotScaleY);
                    view.setAlpha(view.alpha + animation.alphaSpeed);
                    animation.duration--;
                }

            }
        }
    }

    public void calSpeed() {
        if (view != null) {
            if (animation.speedChange == true) {
                animation.calSlower(view.x, view.y);
            } else if (animation.bChangeScale == true) {
                animation.calScale(view.scale);
            } else {
                animation.calSpeed(view.x, view.y, animation.dx, animation.dy, animation.duration, view.scale, animation.dstScale);
            }
        }
    }

    public void draw(float[] canvas) {
        if (this.view != null) {
            if (!animation.bAniDraw) return;
            view.draw(canvas);
        }
    }

    /**
     * Plays once when the remaining frame count equals soundDuration; for example, a value of 3
     * fires with three frames left. The id is then reset so the sound does not repeat.
     */
    public void checkSoundStart() {
        if (soundId != -1 && soundDuration == animation.duration) {
            soundController.play(soundId);
            soundId = -1;
        }
    }

    /**
     * A null-view delay also finishes by this test once its count reaches 0.
     */
    public boolean isFinish() {
        boolean finish = false;

        if (animation.duration <= 0) {
            finish = true;
        }
        return finish;
    }

    /**
     * postAct is cleared so it runs only once, but postEffect is kept and reads the view's centre,
     * so it needs a non-null view.
     */
    public void runPostAct() {
        if (view != null) {

        }

        if (postAct != null) {
            postAct.run();
            postAct = null;
        }

        if (postEffect != null) {
            postEffect.start(view.centerX, view.centerY);
        }
    }
}
