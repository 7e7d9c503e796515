/*
 * Builds one week of attendance rewards from two parallel JSON arrays: key i names the reward kind
 * and value i gives its amount. Days are numbered continuously across weeks, using the week index
 * passed in, which is stored as both idx and weekIdx.
 */
package zennodex.mobile.gostop.server.design;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AttendanceDesign
{
    public static final int TYPE_GOLD = 0;
    public static final int TYPE_RUBY = 1;

    public int idx;
    public int weekIdx;
    public ArrayList<AttendanceItem> itemList;

    public AttendanceDesign(JSONArray jsonTKey, JSONArray jsonTValue, int idx)
    {
        this.idx = idx;
        weekIdx = idx;

        try
        {
            int dayCnt;

            itemList = new ArrayList<>();
            for (int i=0; i<jsonTKey.length(); i++)
            {
                dayCnt = i+1;
                // The day number is weekIdx*7 + i + 1, so week 1's first item is day 8.
                dayCnt = weekIdx*7+dayCnt;
                // jsonTValue must be at least as long as jsonTKey; otherwise getLong throws and
                // this item and all later ones are dropped.
                AttendanceItem item = new AttendanceItem(jsonTKey.getString(i), jsonTValue.getLong(i), dayCnt);
                itemList.add(item);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public class AttendanceItem
    {
        public int dayNum;
        public int type;
        public long value;

        public AttendanceItem(String data, long value, int dayNum)
        {
            this.dayNum = dayNum;

            // A key other than "TY.GOLD" or "TY.RUBY" leaves type at 0, which equals TYPE_GOLD.
            if (data.equals("TY.GOLD"))
                type = AttendanceDesign.TYPE_GOLD;
            else if (data.equals("TY.RUBY"))
                type = AttendanceDesign.TYPE_RUBY;

            this.value = value;
        }
    }
}
