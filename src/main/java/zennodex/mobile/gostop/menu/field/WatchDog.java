/*
 * Runs a one-shot timeout. start() sets a deadline durationTime milliseconds ahead, and update()
 * must be polled to detect it; once the deadline passes, it logs an error, runs the registered Act
 * once and stops until start() is called again.
 */
package zennodex.mobile.gostop.menu.field;

import android.content.Context;
import android.util.Log;

import zennodex.mobile.gostop.menu.entity.Act;

public class WatchDog
{
    public static String TAG = "WatchDog";
    public long startTime;
    public long endTime;
    public long curTime;
    public long preTime;
    /**
     * Static, so every WatchDog shares one 20000 ms timeout.
     */
    public static long durationTime = 20000;
    public boolean bStart = false;
    public Context context;
    public Act timeOverAct;


    public WatchDog(Context context)
    {
        this.context = context;
    }

    /**
     * Calling again restarts the deadline: starting at t = 1000 gives endTime = 21000.
     */
    public void start()
    {
        startTime = System.currentTimeMillis();
        endTime = startTime + durationTime;
        bStart = true;
    }

    public void onTimeOver()
    {
        if(timeOverAct != null)
            timeOverAct.run();
    }

    public void setTimeOver(Act act)
    {
        timeOverAct = act;
    }

    /**
     * Fires on the first poll at or after endTime, so lateness depends on how often update() runs.
     * Clearing bStart afterwards stops it from firing again.
     */
    public void update()
    {
        if (bStart)
        {
            curTime = System.currentTimeMillis();
            if (curTime >= endTime)
            {
                Log.e(TAG, "상대방이 20초 동안 응답이 없어 자동치기로 전환됩니다.");
                onTimeOver();
                bStart = false;
            }
        }
    }
}
