/*
 * Holds the gold and ruby reward from one level-reward object; if "gold" fails to read, "ruby" is
 * never read and both stay 0.
 */
package zennodex.mobile.gostop.server.design;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelRewardDesign {
    public long gold;
    public long ruby;

    public LevelRewardDesign(JSONObject jsonData) {
        try {
            gold = jsonData.getLong("gold");
            ruby = jsonData.getLong("ruby");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
