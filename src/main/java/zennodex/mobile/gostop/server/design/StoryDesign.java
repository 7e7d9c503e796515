/*
 * Turns one story-layer entry of design JSON into public fields, a text array and a reward list
 * whose weights become running totals, so one roll can pick a reward. JSONException is caught and
 * only printed, so a missing key ends parsing there and leaves every later field at its default.
 */
package zennodex.mobile.gostop.server.design;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryDesign
{
    public int layerNum;
    public String name;
    public long goldPoint;
    public long maxGold;
    public int charLevel;
    public int limitLevel;
    public int trickValue;
    public int myTrickValue;
    public String[] textArr;
    public int layerIdx;
    public ArrayList<StoryReward> rewardList = new ArrayList<StoryReward>();

    public final static int STORY_TEXT_FRONT_TRY = 0;
    public final static int STORY_TEXT_FRONT_COMPLETE = 2;

    public final static int STORY_TEXT_SELECT_BEFORE = 3;
    public final static int STORY_TEXT_SELECT_AFTER = 4;

    public final static int STORY_TEXT_WIN = 5;
    public final static int STORY_TEXT_LOSE = 6;
    public final static int STORY_TEXT_DRAW = 7;

    /**
     * Inner, non-static class, so each StoryReward is tied to an enclosing StoryDesign instance.
     */
    public class StoryReward
    {
        public int ruby;
        public int ticket;
        public int prob;

        public StoryReward(int _ruby, int _ticket, int _prob)
        {
            ruby = _ruby;
            ticket = _ticket;
            prob = _prob;
        }

        /**
         * Each value is unboxed from the JSON as an Integer; a missing key leaves this field and
         * the later ones at 0.
         */
        public StoryReward(JSONObject jsonObject)
        {
            try
            {
                ruby = (int)jsonObject.get("ruby");
                ticket = (int)jsonObject.get("ticket");
                prob = (int)jsonObject.get("prob");

            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public StoryDesign(JSONObject jsonObject)
    {
        JSONArray jsonArray = null;

        try
        {
            layerNum = (int)jsonObject.get("layerNum");
            name = (String)jsonObject.get("name");


            // Accepts either Integer or Long; any other type leaves goldPoint at 0, and maxGold
            // below follows the same rule.
            Object tempPoint = jsonObject.get("goldPoint");

            if( tempPoint instanceof Integer )
                goldPoint =  (long)(int)jsonObject.get("goldPoint");
            else if (tempPoint instanceof Long ) {
                goldPoint =  (long)jsonObject.get("goldPoint");
            }

            Object tempMax = jsonObject.get("maxGold");

            if( tempMax instanceof Integer )
                maxGold =  (long)(int)jsonObject.get("maxGold");
            else if (tempMax instanceof Long ) {
                maxGold =  (long)jsonObject.get("maxGold");
            }

            charLevel = (int)jsonObject.get("charLevel");
            limitLevel = (int)jsonObject.get("limitLevel");
            trickValue = (int)jsonObject.get("trickValue");
            myTrickValue = (int)jsonObject.get("myTrickValue");
            
            jsonArray = jsonObject.getJSONArray("text");
            // An empty JSON array gives a zero-length textArr, not null, and entries keep the JSON
            // order.
            textArr = new String[jsonArray.length()];
            
            for(int idx = 0; idx < jsonArray.length(); ++idx)
            {
                textArr[idx] = (String)jsonArray.get(idx);
            }
            
            jsonArray = jsonObject.getJSONArray("reward");
            // Rewards store cumulative probabilities.
            int prob = 0;
            for(int idx = 0; idx < jsonArray.length(); ++idx)
            {
                rewardList.add(new StoryReward((JSONObject) jsonArray.get(idx)));
                // get(idx) finds the reward just added because the list starts empty and grows by
                // exactly one per pass.
                prob += rewardList.get(idx).prob;
                rewardList.get(idx) .prob = prob;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
