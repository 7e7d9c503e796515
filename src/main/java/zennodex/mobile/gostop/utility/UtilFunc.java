/*
 * Small shared helpers for random picks and for turning numbers into display strings, including an
 * amount split into Korean large-number units.
 */
package zennodex.mobile.gostop.utility;

import java.text.DecimalFormat;
import java.util.Random;

public class UtilFunc {

    public static DecimalFormat formatLength = new DecimalFormat("#,##0");
    public static DecimalFormat formatKr = new DecimalFormat("#");

    public static String TAG = "UtilFunc";

    /**
     * Returns a value in min..max inclusive; a new Random is made on each call.
     */
    public static int getRandom(int min , int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * 5 minus 0..10 gives a whole-number angle in -5..5.
     */
    public static float getRandomDegree() {
        float res = 5.0f;
        res -= getRandom(0,10);
        return res;
    }

    /**
     * An empty array makes the range 0..-1, and nextInt(0) then throws IllegalArgumentException.
     */
    public static int getRandomSound(int []soundArr) {
        int idx = getRandom(0,soundArr.length - 1);
        int soundID =  soundArr[idx];
        return soundID;
    }

    public static String formatLength(long value) {
        return formatLength.format(value);
    }

    /**
     * The sign is dropped, then the amount is split at 10^4, 10^8 and 10^12, showing only the top
     * unit and the one below it and discarding anything smaller. For example, 123456789 gives uk 1
     * and manang 2345, so the result is 1억 2345만냥 and the last 6789 is lost.
     */
    public static String parseKrGold(long value) {
        if (value < 0) {
            value *= -1;
        }
        String res;
        if(value < 10000) {
            res = formatKr.format(value) + "냥";
        } else if (value < 100000000) {
            long man = (long)Math.floor(value / 10000);
            long nang = value - 10000 * man;

            if (nang == 0) {
                res = formatKr.format(man) + "만냥";
            } else {
                res = formatKr.format(man) + "만 " + formatKr.format(nang) + "냥";
            }
        } else if (value < 1000000000000L) {
            long uk = (long)Math.floor(value / 100000000);
            long manang = (long)Math.floor((value - 100000000 * uk) / 10000);

            if (manang == 0) {
                res = formatKr.format(uk) + "억냥";
            } else {
                res = formatKr.format(uk) + "억 " + formatKr.format(manang) + "만냥";
            }
        } else {
            long jo = (long)Math.floor(value / 1000000000000L);
            long uk = (long)Math.floor((value - 1000000000000L * jo) / 100000000);

            if (uk == 0) {
                res = formatKr.format(jo) + "조냥";
            } else {
                res = formatKr.format(jo) + "조 " + formatKr.format(uk) + "억냥";
            }
        }
        return res;
    }
}
