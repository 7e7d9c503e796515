/*
 * Maps a player level to display data from the rows of Define.LEVEL_GRADE (columns title, icon,
 * background file, text color) and computes experience amounts. Level 0 is read as level 1, and
 * every level above 30 uses the row at index 30.
 */
package zennodex.mobile.gostop.utility;

import android.graphics.Color;

import zennodex.mobile.gostop.Define;

public class CalDefine {
    public static String get_title_for_level(int lv) {
        if (lv == 0) lv = 1;

        // Level 1 reads row 0 and level 30 reads row 29; any higher level reads row 30.
        return (lv < 31) ? Define.LEVEL_GRADE[(lv - 1)][0] : Define.LEVEL_GRADE[30][0];
    }

    public static String get_m_icon_for_level(int lv) {
        if (lv == 0) lv = 1;
        return lv <= 30 ? Define.LEVEL_GRADE[(lv - 1)][1] : Define.LEVEL_GRADE[30][1];
    }

    public static String get_bg_file_for_level(int lv) {
        if (lv == 0) lv = 1;
        return lv <= 30 ? Define.LEVEL_GRADE[(lv - 1)][2] : Define.LEVEL_GRADE[30][2];
    }

    public static int get_txt_color_for_level(int lv) {
        if (lv == 0) lv = 1;
        String res = (lv <= 30) ? Define.LEVEL_GRADE[(lv - 1)][3] : Define.LEVEL_GRADE[30][3];

        // Column 3 holds a color string that Color.parseColor turns into an int.
        return Color.parseColor(res);
    }

    /**
     * Experience needed is 100 times (level + 1): levels 0 and 1 both give 200, and level 5 gives
     * 600.
     */
    public static int getTotalExp(int lv) {
        if (lv == 0) lv = 1;
        lv += 1;
        int exp = 100 * lv;
        return exp;
    }

    public static int getWinExp() {
        return Define.winExp;
    }

    public static int getLoseExp() {
        return Define.loseExp;
    }

    public static int getPayExp(int won) {
        // won / 100 is integer division, so 250 yields 2 and 99 yields 0.
        int res = (int) Math.floor(won / 100);
        return res;
    }

}
