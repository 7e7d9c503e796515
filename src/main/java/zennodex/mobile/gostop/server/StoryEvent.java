/*
 * Reads type, value and enable from one JSON object, in that order; a missing or mistyped key
 * leaves it and the later fields at their defaults, so enable stays false.
 */
package zennodex.mobile.gostop.server;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryEvent
{
    public String type;
    public long value;
    public boolean enable = false;

    public StoryEvent(JSONObject data)
    {
        try
        {
            type = data.getString("type");
            value = data.getLong("value");
            enable = data.getBoolean("enable");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
