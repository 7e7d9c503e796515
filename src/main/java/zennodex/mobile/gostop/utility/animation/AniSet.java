/*
 * A queued step counted in frames: run is an empty hook here, and count spends one frame per call
 * until duration is spent.
 */
package zennodex.mobile.gostop.utility.animation;

public class AniSet {
    public int duration = 0;
    public boolean finish = false;
    public Object[] tags;
    public Object tag;

    public void run() {

    }

    /**
     * Duration 2 returns false, false, then true.
     */
    public boolean count() {
        if (duration > 0) {
            duration--;
        } else {
            finish = true;
        }
        return finish;
    }

    public void setTags(Object[] tags) {
        this.tags = tags;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() { return tag; }

    public Object[] getTags() { return tags; }
}
