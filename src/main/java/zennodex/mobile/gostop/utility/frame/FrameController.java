/*
 * Runs animated frame views through a single shared controller. Sequential views wait in a bounded
 * queue and play one at a time, while the others in frameList advance together. Every added view
 * also goes into frameDrawList, which draw() renders in insertion order. On each tick update()
 * advances the running views and records finished ones in two pending lists. check() acts only on
 * what update() recorded: it drops those views, runs their post actions, and then sets visibility
 * from each view's loop state.
 */
package zennodex.mobile.gostop.utility.frame;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class FrameController {

    public static String TAG = "FrameController";

    private static FrameController frameController;

    /**
     * Holds at most ten views; put() in addFrameView waits while all ten slots are taken.
     */
    public ArrayBlockingQueue<FrameView> frameQueue = new ArrayBlockingQueue<FrameView>(10);
    public ArrayList<FrameView> frameList = new ArrayList<FrameView>();
    public ArrayList<FrameView> frameDrawList = new ArrayList<FrameView>();
    public ArrayList<FrameView> finishList = new ArrayList<FrameView>();
    public ArrayList<FrameView> finishQueueList = new ArrayList<FrameView>();
    public ArrayList<FrameView> loopList = new ArrayList<FrameView>();

    private FrameController() {

    }

    /**
     * Only the three active lists are touched, so a view already recorded as finished still gets
     * its post action in the next check().
     */
    public void removeFrameView(FrameView frameView) {
        frameQueue.remove(frameView);
        frameList.remove(frameView);
        frameDrawList.remove(frameView);
    }

    public void addFrameView(FrameView frameView, boolean sequential) {
        if (sequential) {
            try {
                frameQueue.put(frameView);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else
            frameList.add(frameView);

        // Every added view is drawn whatever its mode. It stays drawn after finishing unless it is
        // marked isDestroy.
        frameDrawList.add(frameView);
    }

    public void update() {

        FrameView frameView = null;
        // Sequential frame views play one at a time: only the head of the queue is updated
        if (!frameQueue.isEmpty()) {
            // Only the head advances; later queued views stay frozen until check() removes the
            // head. A finished head is recorded once per update() call, so check() should follow
            // each update().
            frameView = frameQueue.peek();

            if (frameView.isFinish())
                finishQueueList.add(frameView);
            else
                frameView.update();
        }

        for (int i = 0; i < frameList.size(); i++) {
            frameView = (FrameView) frameList.get(i);
            if (frameView.isFinish())
                finishList.add(frameView);
            else
                frameView.update();
        }
    }

    public void draw(float[] mtrxProjectionAndView) {

        for (int i = 0; i < frameDrawList.size(); i++)
            frameDrawList.get(i).draw(mtrxProjectionAndView);
    }

    public void check() {

        FrameView frameView = null;
        for (int i = 0; i < finishQueueList.size(); i++) {

            frameView = (FrameView) finishQueueList.get(i);

            // A view that is not destroyed leaves the queue but stays in frameDrawList, so its
            // last handle keeps being drawn.
            if (frameView.isDestroy) {
                frameQueue.remove(frameView);
                frameDrawList.remove(frameView);
            } else {
                frameQueue.remove(frameView);
            }

            frameView.runPostAct();
        }
        finishQueueList.clear();

        while (!finishList.isEmpty()) {

            // Always takes the first entry and removes it, so the loop ends once the list is
            // empty.
            frameView = (FrameView) finishList.get(0);
            finishList.remove(frameView);

            if (frameView.isDestroy) {
                frameList.remove(frameView);
                frameDrawList.remove(frameView);
            } else {
                frameList.remove(frameView);
            }

            frameView.runPostAct();
        }
        finishList.clear();

        // Hide frame views while they wait between loops
        if (!frameQueue.isEmpty()) {
            // After removals this is the next view to play, which may differ from the one updated
            // this tick.
            frameView = frameQueue.peek();
            if (frameView.startLoop)
                frameView.setVisible(false);
            else
                frameView.setVisible(true);
        }

        for (int i = 0; i < frameList.size(); i++) {
            frameView = (FrameView) frameList.get(i);
            // Frame views with exactly 7 frames keep their visibility as it is
            if (frameView.bitmaps.size() != 7) {
                if (frameView.startLoop)
                    frameView.setVisible(false);
                else
                    frameView.setVisible(true);
            }
        }
    }

    public void clearFrameList() {
        frameQueue.clear();
        frameList.clear();
        frameDrawList.clear();
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static FrameController getInstance() {
        if (frameController == null)
            frameController = new FrameController();
        return frameController;
    }
}
