/*
 * Runs an Act on its own thread; setAct must be called before start.
 */
package zennodex.mobile.gostop.utility;

import zennodex.mobile.gostop.menu.entity.Act;

public class ActThread extends Thread {
    public Act act;

    public void run() {
        act.run();
    }

    public void setAct(Act act) {
        this.act = act;
    }
}
