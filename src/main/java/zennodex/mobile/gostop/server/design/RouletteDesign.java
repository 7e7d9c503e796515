/*
 * Parses one roulette wheel: idx, title, gold and ruby costs, delay, a pay type, and a list of
 * RouletteItem slices, each with a degree range, rewards and a prob. The items are parsed after
 * the header's try block, so a failure reading delay or payType still leaves the items loaded.
 */
package zennodex.mobile.gostop.server.design;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouletteDesign
{
    public static final int PAY_TYPE_FREE = 0;
    public static final int PAY_TYPE_RUBY = 1;
    public static final int PAY_TYPE_GOLD = 2;

    public int idx;
    public String title;
    public long needGold;
    public long needRuby;
    public int payType;
    public String payTypeStr;   // payType
    public long delay;          // delay
    public ArrayList<RouletteItem> itemList;      // items

    public RouletteDesign(JSONObject data)
    {
        JSONArray jsonItems = null;
        try
        {
            idx = data.getInt("idx");
            title = data.getString("title");

            needGold = data.getLong("gold");
            needRuby = data.getLong("ruby");

            jsonItems = data.getJSONArray("items");

            delay = data.getLong("delay");
            payTypeStr = data.getString("payType");

            // A payType string other than free, gold or ruby leaves payType at 0, the same value
            // as PAY_TYPE_FREE.
            if (payTypeStr.equals("free"))
                payType = PAY_TYPE_FREE;
            else if (payTypeStr.equals("gold"))
                payType = PAY_TYPE_GOLD;
            else if (payTypeStr.equals("ruby"))
                payType = PAY_TYPE_RUBY;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Needs idx, title, gold, ruby and items to parse; otherwise jsonItems is still null and
        // the list stays empty.
        itemList = new ArrayList<>();
        for (int i=0; jsonItems != null && i<jsonItems.length(); i++)
        {
            // RouletteItem catches its own missing keys, so a malformed item is still added with
            // default values for the keys after its failure.
            RouletteItem rouletteItem = null;
            try
            {
                rouletteItem = new RouletteItem((JSONObject) jsonItems.get(i));
                itemList.add(rouletteItem);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public class RouletteItem
    {
        public int startDegree;
        public int endDegree;
        public long gold;
        public long ruby;
        public int ticket;
        public String title;
        public double prob;

        /**
         * Keys are read in order, so a missing "ticket" leaves ticket at 0, title null and prob
         * 0.0, while the earlier fields keep their values.
         */
        public RouletteItem(JSONObject data)
        {
            try
            {
                startDegree = data.getInt("start");
                endDegree = data.getInt("end");
                ruby = data.getLong("ruby");
                gold = data.getLong("gold");
                ticket = data.getInt("ticket");
                title = data.getString("title");
                prob = data.getDouble("prob");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
