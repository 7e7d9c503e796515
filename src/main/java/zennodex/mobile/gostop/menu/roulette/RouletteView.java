/*
 * Draws one roulette tile. It shows the design's title as one or two lines and, for designs with a
 * delay, a cooldown countdown in place of the title. setDesign splits the title and either enables
 * the tile at once or calls checkTime. checkTime asks the server for the current time and computes
 * remainTime from the user's stored last-use time. After that reply sets bServerTime, the
 * per-frame update calls updateTime. Each call subtracts one second per elapsed second from
 * remainTime and restores the title at zero. bTimeEnable is the shared flag that stops the
 * countdown and marks the tile available.
 */
package zennodex.mobile.gostop.menu.roulette;

import android.util.Log;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.DateHandler;

import java.util.HashMap;

public class RouletteView extends View {

    public static String TAG = "RouletteView";

    public RouletteDesign design;
    public DateHandler dateHandler = DateHandler.getInstance();
    public ServerController serverController =
            ServerController.getInstance(MainActivity.activity);
    public UserInfo userInfo = ServerController.userInfo;
    public HashMap<String, Integer> uiBitmaps = MenuRoulette.uiBitmaps;

    public View txtTop;
    public View txtBottom;
    public View txtCenter;

    /**
     * Remaining cooldown in milliseconds. It is set from server time in checkTime and then
     * decremented locally.
     */
    public long remainTime;
    public long gabSingleTime;
    /**
     * True once no cooldown remains; while it is false, update keeps running updateTime.
     */
    public boolean bTimeEnable;
    /**
     * Wall-clock time in milliseconds of the last countdown tick. It starts at 0.
     */
    public long msPre;
    public long msCur;
    /**
     * Set only when the server-time callback finishes, so the countdown cannot start before
     * remainTime is known.
     */
    public boolean bServerTime;

    //text
    public String topStr;
    public String bottomStr;
    public String centerStr;


    public RouletteView(int bt, float x, float y, int sw, int sh, float fw, float fh) {
        super(bt, x, y, sw, sh, fw, fh);


        txtTop = new View(null, x + 119, y + 152, 108, 25, context);
        addView(txtTop);
        txtBottom = new View(null, x + 119, y + 167, 108, 50, context);
        addView(txtBottom);
        txtCenter = new View(null, x + 119, y + 156, 108, 50, context);
        addView(txtCenter);
    }


    /**
     * The two-line form shows the top and bottom views and hides the centre one. The one-argument
     * overload below does the reverse.
     */
    public void setText(String top, String bot) {
        txtTop.setTextCenter(top, 22, 0xffffff00);
        txtBottom.setTextCenter(bot, 22, 0xffffff00);
        txtTop.setVisible(true);
        txtBottom.setVisible(true);
        txtCenter.setVisible(false);
    }

    public void setText(String center) {
        txtCenter.setTextCenter(center, 22, 0xffffff00);
        txtCenter.setVisible(true);
        txtTop.setVisible(false);
        txtBottom.setVisible(false);
    }

    public void setDesign(RouletteDesign roulette) {
        design = roulette;
        // The title is split on single spaces. "A B" gives two lines, while "A" or "A B C" takes
        // the else branch and shows only "A".
        String[] tmp = design.title.split(" ");
        if (tmp.length == 2) {
            setText(tmp[0], tmp[1]);
            topStr = tmp[0];
            bottomStr = tmp[1];
        } else {
            setText(tmp[0]);
            centerStr = tmp[0];
        }
        // A delay of 0 makes the tile available at once, without a server call.
        if (design.delay != 0) {
            checkTime();
        } else {
            bTimeEnable = true;
        }
    }

    public void restoreText() {
        if (centerStr != null) {
            setText(centerStr);
        } else {
            setText(topStr, bottomStr);
        }
    }

    public void checkTime() {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                // The reply can arrive after the user has left the roulette menu. It is then
                // ignored and bServerTime stays false.
                if (menuController.curMenu != MenuRoulette
                        .getInstance(null)) {
                    Log.e(TAG, "메뉴 전환으로 text 변경 무시합니다.");
                    return;
                }
                long pre = 0;
                // Only idx 0 and 1 have stored last-use times; for any other idx, pre stays 0.
                if (design.idx == 0) {
                    pre = Long.valueOf(userInfo.data01.getCharTime01);
                } else if (design.idx == 1) {
                    pre = Long.valueOf(userInfo.data01.getCharTime02);
                }
                // The server time arrives as a Long attached to the act and is read with pollTag.
                long cur = (Long) pollTag();
                gabSingleTime = cur - pre;
                // With delay 3600000, pre 1000000 and cur 2800000, gabSingleTime is 1800000 and
                // remainTime is 1800000, so the countdown starts.
                remainTime = design.delay - gabSingleTime;
                Log.i(TAG, "updateTime : gab Time : " + dateHandler.changeToTime(gabSingleTime));
                if (remainTime <= 0) {
                    bTimeEnable = true;
                    restoreText();
                } else {
                    bTimeEnable = false;
                    // The tile is blanked until the first tick writes the countdown text.
                    if (design.idx == 0) {
                        setText("");
                    } else if (design.idx == 1) {
                        setText("", "");
                    }
                }
                bServerTime = true;
            }
        };
        serverController.getServerTime(act);
    }

    @Override
    public void update() {
        if (!bTimeEnable) {
            updateTime();
        }
    }

    public void updateTime() {
        if (bServerTime) {
            msCur = System.currentTimeMillis();
            // Because msPre starts at 0, the first call after the server reply ticks immediately.
            long gab = msCur - msPre;
            if (gab > 1000) {
                // Exactly 1000 ms is subtracted per tick, however large gab is, so a 2500 ms frame
                // gap still counts as one second.
                remainTime -= 1000;
                setText("남은시간", dateHandler.changeToTime(remainTime));
                msPre = msCur;
            }
            // Once the countdown reaches zero, setting bTimeEnable stops update from calling this
            // method again.
            if (remainTime <= 0) {
                bTimeEnable = true;
                restoreText();
            }
        }
    }
}
