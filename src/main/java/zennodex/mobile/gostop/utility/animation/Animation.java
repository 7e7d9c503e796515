/*
 * Holds the target and per-frame step sizes of one view animation. The owning Animator has it
 * compute steps from the view's current state, then moves the view by them while it counts
 * duration down in frames.
 */
package zennodex.mobile.gostop.utility.animation;

public class Animation {
    public float dx, dy, duration = 10, dstScale = 1, dstDegree, speedX, speedY, scaleSpeed, degreeSpeed;
    public float sx, sy, srcScale = 1.0f;
    public long timeDuration;
    public float divide;
    public boolean bChangeScale = false, isCal = false, speedChange = false;
    public boolean bAlpha = false;
    public float srcAlpha = 1.0f, dstAlpha = 1.0f, alphaSpeed = 0.001f;
    public boolean bAniDraw = true;

    public Animation(float dx, float dy, float duration, float dstScale, float dstDegree) {
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
        this.dstScale = dstScale;
        this.dstDegree = dstDegree;
    }

    public Animation(float dx, float dy, float duration, float dstScale, float dstDegree, boolean bChangeScale) {
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
        this.dstScale = dstScale;
        this.dstDegree = dstDegree;
        this.bChangeScale = bChangeScale;
    }

    /**
     * Differs from the boolean overload only by taking divide before dstDegree, so argument order
     * decides which constructor runs.
     */
    public Animation(float dx, float dy, float duration, float dstScale, float divide, float dstDegree) {
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
        this.dstScale = dstScale;
        this.divide = divide;
        this.dstDegree = dstDegree;
    }

    /**
     * Time-based form: AnimatorTime reads timeDuration as milliseconds, and the frame duration
     * keeps its default of 10.
     */
    public Animation(float dx, float dy, long timeDuration, float dstScale) {
        this.dx = dx;
        this.dy = dy;
        this.timeDuration = timeDuration;
        this.dstScale = dstScale;
    }

    public void setDraw(boolean bAniDraw) {
        this.bAniDraw = bAniDraw;
    }

    /* Rotate Y.. */
    public boolean bRotateY;
    public float srcDegreeY, dstDegreeY, rotateSpeedY;
    public Animation(float srcDegreeY, float dstDegreeY, float duration) {
        this.srcDegreeY = srcDegreeY;
        this.dstDegreeY = dstDegreeY;
        this.duration = duration;
        bRotateY = true;
    }

    public void initRotateY() {
        // Even step; for example, 0 to 180 over 10 frames is 18 per frame.
        rotateSpeedY = (dstDegreeY - srcDegreeY) / duration;
    }

    /* Alpha */
    public void setAlpha(float srcAlpha, float dstAlpha ) {
        bAlpha = true;
        this.srcAlpha = srcAlpha;
        this.dstAlpha = dstAlpha;
        // Uses the duration already set, so it must be called before duration starts counting
        // down.
        alphaSpeed = (dstAlpha - srcAlpha) / duration;
    }

    /**
     * Linear steps that reach the target after duration frames; for example, x from 0 to 100 in 10
     * frames moves 10 each frame. degreeSpeed spreads dstDegree itself over the frames, as a turn
     * counted from 0.
     */
    public void calSpeed(float sx, float sy, float dx, float dy, float duration, float srcScale, float dstScale) {
        speedX = (dx - sx) / duration;
        speedY = (dy - sy) / duration;
        scaleSpeed = (dstScale - srcScale) / duration;
        degreeSpeed = dstDegree / duration;
        alphaSpeed = (dstAlpha - srcAlpha) / (int)duration;
    }

    /**
     * Covers a fifth of the remaining gap per call, so a view 100 away steps 20, then 16. This
     * gives an ease-out that slows near dx, dy.
     */
    public void calSlower(float curX, float curY) {
        speedX = (dx - curX) / 5f;
        speedY = (dy - curY) / 5f;
    }

    public void calFaster() {

    }

    /**
     * Same idea for scale, closing a third of the remaining gap per call.
     */
    public void calScale(float curScale) {
        scaleSpeed = (dstScale - curScale) / 3f;
    }
}
