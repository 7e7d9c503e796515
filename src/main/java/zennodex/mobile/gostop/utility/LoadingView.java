/*
 * Shows a spinner that cycles through eight asset frames. init loads the frames scaled to 50 dp
 * and builds runnables to show, hide and redraw the view. showLoading starts a LoadingThread that
 * advances one frame about every second while running; hideLoading clears the flag and posts the
 * hide ahead of other messages. running and visible are static, so all instances share them. While
 * running, each onDraw also posts invalidateRun, which advances a frame and redraws again, so the
 * UI thread and the loading thread both step frames; nextImage is locked for that reason.
 */
package zennodex.mobile.gostop.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.R;

import java.util.ArrayList;

public class LoadingView extends View {
    /**
     * scaleX and scaleY hold the values passed to init; pivotX and pivotY are half the first
     * frame's size.
     */
    public float scaleX, scaleY, pivotX, pivotY, degree;
    /**
     * Source frame size in pixels, used to compute the scale that fits 50 dp.
     */
    public int imgWidth = 68, imgHeight = 68;
    public ArrayList<Bitmap> bitmaps;
    public Bitmap curBitmap;
    /**
     * Index of the next frame, running from 0 up to imageMax.
     */
    public int imageCnt, imageMax = 8;
    /**
     * Delays in milliseconds; static, so they are shared by all instances and threads.
     */
    public static int DELAY_LOADING = 0, TARGET_DELAY = 1000;
    public static String TAG = "LoadingView";
    /**
     * running starts true, but init sets it to false, and showLoading acts only when it is false,
     * so init must run first.
     */
    public static boolean running = true, visible;
    public Context context;
    public Canvas canvas;
    public MainActivity activity;
    public Runnable visibleRun, goneRun, invalidateRun;
    public RelativeLayout container;
    public long startTime;
    long endTime;

    public LoadingView(Context context) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException unless the context is a MainActivity.
        this.activity = (MainActivity) context;
    }

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.activity = (MainActivity) context;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }


    /**
     * Must run before showLoading or onDraw, since it fills bitmaps, curBitmap and the runnables.
     */
    public void init(float scaleX, float scaleY) {

        container = (RelativeLayout) activity.findViewById(R.id.layout_loading);

        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.running = false;

        bitmaps = new ArrayList<>();


        // Pixels for 50 dp divided by 68; at density 2 that is 100/68, about 1.47, applied to both
        // axes.
        float scale = (float) dpToPx(context, 50) / (float) imgWidth;


        for (int i = 0; i < imageMax; i++) {
            // Frames are named m_loading_1 to m_loading_8; a frame that fails to load is stored as
            // null.
            bitmaps.add(ImageLoader.getAssetImageScaled(context, "image/0_common/m_loading_" + (i + 1) + ".png", scale, scale));
        }

        curBitmap = bitmaps.get(0);

        // Integer division happens before the float assignment, so a 99 px frame gives a pivot of
        // 49.
        pivotX = curBitmap.getWidth() / 2;
        pivotY = curBitmap.getHeight() / 2;


        visibleRun = new Runnable() {
            @Override
            public void run() {


                // Brings the spinner in front of its siblings before it is shown.
                LoadingView.this.bringToFront();
                LoadingView.this.setVisible(true);
                container.setVisibility(VISIBLE);
            }
        };
        goneRun = new Runnable() {
            @Override
            public void run() {
                LoadingView.this.setVisible(false);
                container.setVisibility(GONE);
            }
        };
        invalidateRun = new Runnable() {
            @Override
            public void run() {

                nextImage();
                LoadingView.this.invalidate();
            }
        };
    }

    public int dpToPx(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return px;

    }


    /**
     * The running check keeps repeated calls from starting more threads; the show is posted ahead
     * of other messages.
     */
    public void showLoading() {
        if (!running) {
            imageCnt = 0;
            running = true;

            MainActivity.handler.postAtFrontOfQueue(visibleRun);
            LoadingThread thread = new LoadingThread();
            thread.start();
        }
    }

    /**
     * Removing a pending visibleRun keeps a show that was queued but not yet run from appearing
     * after the hide.
     */
    public void hideLoading() {
        running = false;
        MainActivity.handler.removeCallbacks(visibleRun);
        MainActivity.handler.postAtFrontOfQueue(goneRun);
    }

    /**
     * Draws only while running; update then posts another frame step, which keeps redrawing until
     * hidden.
     */
    public void onDraw(Canvas canvas) {
        this.canvas = canvas;

        if (running) {
            canvas.drawBitmap(curBitmap, 0, 0, null);
            update();
        }
    }


    public void update() {
        MainActivity.handler.post(invalidateRun);
    }

    /** Both the UI thread and the loading thread advance the frame, so the step is locked. */
    private synchronized void nextImage() {
        // Frames 0 to 7 are shown as imageCnt goes from 0 to 8; at 8 the call shows frame 0 and
        // resets to 0, so the next call shows frame 0 again.
        if (imageCnt < imageMax) {
            curBitmap = bitmaps.get(imageCnt);
            imageCnt++;
        } else {
            imageCnt = 0;
            curBitmap = bitmaps.get(imageCnt);
        }
    }

    /**
     * Clearing running stops the thread loop and onDraw; all frames are then recycled.
     */
    public void destroy() {
        this.running = false;
        Bitmap cur;
        // Expects bitmaps to hold imageMax entries, which init provides.
        for (int i = 0; i < imageMax; i++) {
            cur = bitmaps.get(i);
            if (cur != null && !cur.isRecycled()) {
                cur.recycle();
            }
        }

        MainActivity.handler.removeCallbacks(visibleRun);
        MainActivity.handler.removeCallbacks(goneRun);
    }


    class LoadingThread extends Thread {
        public void run() {
            while (running) {
                // Only the frame step and the redraw request are timed; the sleep makes up the
                // rest, so 3 ms of work gives a 997 ms sleep and anything over 1000 ms gives a
                // full 1000 ms sleep.
                startTime = System.currentTimeMillis();
                nextImage();
                LoadingView.this.postInvalidate();
                endTime = System.currentTimeMillis();

                try {

                    long elapseTime = endTime - startTime;

                    if (elapseTime > TARGET_DELAY) {
                        DELAY_LOADING = TARGET_DELAY;
                    } else {
                        DELAY_LOADING = TARGET_DELAY - (int) elapseTime;

                    }

                    Thread.sleep(DELAY_LOADING);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * An AsyncTask version of the frame loop; it sleeps for the shared DELAY_LOADING, which is 0
     * until a LoadingThread writes it.
     */
    class TaskLoading extends AsyncTask<Void, String, Void> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            while (running) {
                nextImage();
                LoadingView.this.postInvalidate();

                try {
                    Thread.sleep(DELAY_LOADING);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            return null;
        }

    }
}
