/*
 * Holds one room's goldPoint, entryGold, maxGold and prob from a JSON object; a missing key stops
 * parsing there and leaves that field and the later ones at 0.
 */
package zennodex.mobile.gostop.server.design;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDesign {
    public long goldPoint;
    public long entryGold;
    public long maxGold;
    public double prob;
    public RoomDesign(JSONObject jsonData) {
        try {
            goldPoint = jsonData.getLong("goldPoint");
            entryGold = jsonData.getLong("entryGold");
            maxGold = jsonData.getLong("maxGold");
            prob = jsonData.getDouble("prob");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
