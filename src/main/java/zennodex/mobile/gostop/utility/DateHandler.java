/*
 * Converts epoch milliseconds into yyyyMMdd date strings in Asia/Seoul time and into HH:mm:ss
 * durations. One shared instance comes from getInstance, and its constructor sets the static
 * timeZone that changeToDate applies.
 */
package zennodex.mobile.gostop.utility;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHandler {
    public static final String TAG = "DateHandler";
    private static DateHandler dateHandler;
    public DateFormat dateFormat;
    /**
     * Static, so it is assigned again by every construction and shared by all instances.
     */
    public static TimeZone timeZone;
    public Calendar calendar;

    public DateHandler() {
        timeZone = TimeZone.getTimeZone("Asia/Seoul");
        calendar = Calendar.getInstance(timeZone);
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.setTimeZone(timeZone);
    }

    /**
     * Parses the text as a long, so non-numeric input throws NumberFormatException; for example
     * "0" gives "19700101", since that instant is 09:00 on Jan 1 in Seoul.
     */
    public String changeToDate(String millisecond) {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.setTimeZone(timeZone);

        // This calendar uses the default zone, but only its instant matters because the formatter
        // applies timeZone.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(millisecond));
        String curDateTime = dateFormat.format(calendar.getTime());

        Log.i(TAG, "curDateTime : " + curDateTime);

        return curDateTime;
    }

    /**
     * Splits a duration into wrapped fields: 3,725,000 ms gives 01:02:05, and hours wrap at 24, so
     * 90,000,000 ms (25 h) gives 01:00:00.
     */
    public String changeToTime(long milliseconds) {
        int seconds = (int) (milliseconds / 1000) % 60;
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);

        String res = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        return res;
    }

    public String getCurDate() {
        return changeToDate(String.valueOf(System.currentTimeMillis()));
    }

    public long getCurMillisecond() {
        Date date = new Date();
        return date.getTime(); // 현재 시간 밀리초
    }


    public static DateHandler getInstance() {
        if (dateHandler == null) dateHandler = new DateHandler();
        return dateHandler;
    }

}
