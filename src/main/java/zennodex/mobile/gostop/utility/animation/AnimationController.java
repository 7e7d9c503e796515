/*
 * Shared per-frame driver for card animations. Frame-counted Animators run either in parallel
 * (aniCardList, painted from multiDrawList) or one at a time from aniCardQueue, where only the
 * head advances. AniSet steps run one after another, and AnimatorTime entries follow the clock.
 * update advances everything, draw paints it, and check runs finished post actions and drops
 * finished entries, so a post action can queue the next animation.
 */
package zennodex.mobile.gostop.utility.animation;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.sound.SoundController;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AnimationController {
    public static String TAG = "CardController";
    private static AnimationController animationController;
    /**
     * ArrayBlockingQueue.add throws IllegalStateException once 10 steps are waiting.
     */
    public Queue<AniSet> aniSetQueue = new ArrayBlockingQueue<>(10);
    public static final int ANI_QUEUE_MAX = 40;
    /**
     * Holds at most 40 queued animators; add throws IllegalStateException past that.
     */
    public Queue<Animator> aniCardQueue = new ArrayBlockingQueue<>(ANI_QUEUE_MAX);
    public ArrayList<Animator> sequenceDrawList = new ArrayList<>();
    public ArrayList<Animator> aniCardList = new ArrayList<>();
    public ArrayList<Animator> multiDrawList = new ArrayList<>();
    public ArrayList<Animator> aniFinishList = new ArrayList<>();

    public EffectController effectController;
    public SoundController soundController;
    public Context context;

    public AniSet curAniSet;
    public Animator curQueueCard;
    /**
     * When true, every draw list is painted from its last entry to its first, which changes which
     * view ends up on top.
     */
    public boolean drawReverse = false;
    public void setDrawRevers(boolean set) {
        drawReverse = set;
    }

    public ArrayList<AnimatorTime> timeAnimatorList = new ArrayList<>();
    public ArrayList<AnimatorTime> timeAniDrawList = new ArrayList<>();
    public ArrayList<AnimatorTime> timeFinishList = new ArrayList<>();

    /**
     * Private: the single instance comes from getInstance.
     */
    private AnimationController(Context context) {
        this.context = context;
    }

    /**
     * Fetches the effect and sound singletons with this controller's stored context.
     */
    public void init() {
        effectController = EffectController.getInstance(context);
        soundController = SoundController.getInstance(context);
    }

    /**
     * Queued animators wait their turn in aniCardQueue, while the others advance from the next
     * update call. Either way the animator also joins the matching draw list.
     */
    public Animator addAnimation(View card, Animation animation, Act postAct, boolean isQueue) {
        Animator animator = new Animator(card, animation);
        animator.setPostAct(postAct);

        if (isQueue) {
            aniCardQueue.add(animator);
            sequenceDrawList.add(animator);
        } else {
            aniCardList.add(animator);
            multiDrawList.add(animator);
        }
        return animator;
    }

    /**
     * In the parallel case, an animation with bAniDraw false still runs but is kept out of
     * multiDrawList, so it is never painted.
     */
    public Animator addAnimation(View card, Animation animation, Act postAct, Act preAct, boolean isQueue) {
        Animator animator = new Animator(card, animation);
        animator.setPostAct(postAct);
        animator.setPreAct(preAct);

        if (isQueue) {
            aniCardQueue.add(animator);
            sequenceDrawList.add(animator);
        } else {
            aniCardList.add(animator);
            if (!animation.bAniDraw) return animator;

            multiDrawList.add(animator);
        }

        return animator;
    }

    /**
     * startTime is compared with System.currentTimeMillis, so the move begins once the clock
     * reaches it.
     */
    public AnimatorTime addTimeAnimation(View card, Animation animation, Act postAct, long startTime) {
        AnimatorTime animatorTime = new AnimatorTime(card, animation, startTime);
        animatorTime.setPostAct(postAct);
        timeAnimatorList.add(animatorTime);
        timeAniDrawList.add(animatorTime);

        return animatorTime;
    }

    /**
     * Only the queue head moves each frame; the rest of the queue stays still until check removes
     * the entries ahead of them.
     */
    public void update() {
        if (!aniCardList.isEmpty()) {
            for (int i = 0; i < aniCardList.size(); i++) {
                Animator animator = aniCardList.get(i);
                animator.update();
            }
        }

        if (!aniCardQueue.isEmpty()) {
            Animator animator = aniCardQueue.peek();
            curQueueCard = animator;
            curQueueCard.update();
        }

        // curAniSet counts down here and is released when count reports finish, which lets check
        // start the next set.
        if (curAniSet != null) {
            if (curAniSet.count()) {
                curAniSet = null;
            }
        }

        for (int i = 0; i < timeAnimatorList.size(); i++) {
            AnimatorTime animatorTime = timeAnimatorList.get(i);
            animatorTime.update();
        }
    }

    /**
     * Matching is by reference; an entry whose animation has bAniDraw false does not count.
     */
    public boolean isDrawContains(View view) {
        boolean res = false;
        for (int i = 0; i < multiDrawList.size(); i++) {
            Animator animator = multiDrawList.get(i);
            if (animator.view == view) {
                if (animator.animation.bAniDraw) {
                    res = true;
                    break;
                }
            }
        }

        for (int i = 0; i < sequenceDrawList.size(); i++) {
            Animator animator = sequenceDrawList.get(i);
            if (animator.view != null && animator.view == view) {
                if (animator.animation.bAniDraw) {
                    res = true;
                    break;
                }
            }
        }

        for (int i = 0; i < timeAniDrawList.size(); i++) {
            AnimatorTime animator = timeAniDrawList.get(i);
            if (animator.view == view) {
                if (animator.animation.bAniDraw) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Paint order sets stacking: parallel animators first, then queued ones except any sharing the
     * head's view, then the head itself, then timed ones, so each later group covers the earlier
     * ones.
     */
    public void draw(float[] canvas) {
        int multiSize = multiDrawList.size();
        int i = 0;
        if (drawReverse) {
            for (int k=0; k<multiSize; k++) {
                Animator animator = multiDrawList.get(multiSize - k - 1);
                animator.draw(canvas);
            }
        } else {
            for (i=0; i<multiSize; i++) {
                Animator animator = multiDrawList.get(i);
                animator.draw(canvas);
            }
        }

        if (drawReverse) {
            for (i = 0; i < sequenceDrawList.size(); i++) {
                Animator animator = sequenceDrawList.get(sequenceDrawList.size() - 1 - i);
                // While curQueueCard is null, as it is after check retires the head and before the
                // next update, this loop paints no queued animator.
                if (animator.animation.bAniDraw
                        && curQueueCard != null
                        && animator.view != curQueueCard.view) {
                    animator.draw(canvas);
                }
            }
        } else {
            for (i = 0; i < sequenceDrawList.size(); i++) {
                Animator animator = sequenceDrawList.get(i);
                if (animator.animation.bAniDraw
                        && curQueueCard != null
                        && animator.view != curQueueCard.view) {
                    animator.draw(canvas);
                }
            }
        }

        if (curQueueCard != null) {
            if (curQueueCard.animation.bAniDraw) {
                curQueueCard.draw(canvas);
            }
        }

        int timeAniSize = timeAniDrawList.size();

        if (drawReverse) {
            for (i = 0; i < timeAniSize; i++) {
                AnimatorTime animatorTime = timeAniDrawList.get(timeAniSize - i - 1);
                animatorTime.draw(canvas);
            }
        } else {
            for (i = 0; i < timeAniSize; i++) {
                AnimatorTime animatorTime = timeAniDrawList.get(i);
                animatorTime.draw(canvas);
            }
        }
    }

    /**
     * Retires finished work in a fixed order: queue head, parallel animators, AniSet start, then
     * timed animators. Post actions run before removal.
     */
    public void check() {
        aniFinishList.clear();

        Animator finishQueue = null;
        if (!aniCardQueue.isEmpty()) {
            Animator animator = aniCardQueue.peek();
            // Sound is checked before the finish test, so a sound set to fire at 0 remaining
            // frames still plays.
            animator.checkSoundStart();

            boolean isFinish = animator.isFinish();
            if (isFinish) {
                finishQueue = animator;
                animator.runPostAct();
            }
        }

        if (finishQueue != null) {
            aniCardQueue.remove(finishQueue);
            sequenceDrawList.remove(finishQueue);
            curQueueCard = null;
        }

        // Finished parallel animators are gathered first and removed afterwards, because removing
        // inside this index loop would skip the next entry.
        for (int i = 0; i < aniCardList.size(); i++) {
            Animator animator = aniCardList.get(i);
            animator.checkSoundStart();
            boolean isFinish = animator.isFinish();

            if (isFinish) {
                aniFinishList.add(animator);
            }
        }

        for (int i = 0; i < aniFinishList.size(); i++) {
            Animator animator = aniFinishList.get(i);
            animator.runPostAct();
            aniCardList.remove(animator);
            multiDrawList.remove(animator);
        }
        aniFinishList.clear();

        // aniSetQueue
        if (curAniSet == null) {
            if (!aniSetQueue.isEmpty()) {
                curAniSet = aniSetQueue.remove();
                curAniSet.run();
            }
        }

        // Timed entries finish on their own clock; their post actions run here, and removal again
        // happens in a second pass.
        for (int i = 0; i < timeAnimatorList.size(); i++) {
            AnimatorTime animator = timeAnimatorList.get(i);
            if (animator.finish) {
                timeFinishList.add(animator);
                animator.runPostAct();
            }
        }

        for (int i = 0; i < timeFinishList.size(); i++) {
            AnimatorTime animatorTime = timeFinishList.get(i);
            timeAnimatorList.remove(animatorTime);
            timeAniDrawList.remove(animatorTime);
        }
        timeFinishList.clear();
    }

    /**
     * Timed animators and a running curAniSet are not considered; only aniCardQueue, aniCardList
     * and aniSetQueue are.
     */
    public boolean isFinishedAni() {
        boolean finish = false;

        if (aniCardQueue.isEmpty() && aniCardList.size() == 0 && aniSetQueue.isEmpty()) {
            finish = true;
        }
        return finish;
    }

    /**
     * Same test as isFinishedAni.
     */
    public boolean aniEmpty() {
        boolean res = false;
        if (aniCardQueue.isEmpty() && aniCardList.isEmpty() && aniSetQueue.isEmpty()) {
            res = true;
        }
        return res;
    }

    /**
     * Clears frame-counted work only: aniSetQueue, curAniSet and the timed lists are kept, and no
     * post actions run.
     */
    public void clearAniList() {
        aniCardList.clear();
        aniCardQueue.clear();
        sequenceDrawList.clear();
        curQueueCard = null;
        multiDrawList.clear();
        aniFinishList.clear();
    }

    /**
     * Lazily creates the one instance and keeps the application context rather than the one passed
     * in; later calls ignore their argument.
     */
    public static AnimationController getInstance(Context context) {
        if (animationController == null) {
            animationController = new AnimationController(context.getApplicationContext());
        }
        return animationController;
    }
}
