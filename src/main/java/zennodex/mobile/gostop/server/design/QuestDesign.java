/*
 * Parses one quest group: a header, a step count, a zero-based index and parallel per-step arrays
 * of titles, details, counts, ruby and gold rewards and arrive values, plus a status. Each parse*
 * helper turns a JSON array into a Java array of the same length. The code does not compare these
 * lengths with size or with each other. Fields are read in order, so a JSONException leaves the
 * later ones unset: arrays stay null and ints stay 0.
 */
package zennodex.mobile.gostop.server.design;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestDesign {
    public int index;
    public String header;
    public int size;
    public String[] titleArr;
    public String[] detailArr;
    public long[] rubyArr;
    public long[] goldArr;
    public long[] countArr;
    public int[] arriveArr;
    public int status;

    public QuestDesign(JSONObject jsonData) {
        try {
            header = (String) jsonData.get("m_title");
            // The (int) cast needs the parser to have produced an Integer; a Long or a String
            // throws ClassCastException, which is not caught.
            size = (int) jsonData.get("num");
            // The JSON index starts at 1, so a value of 1 is stored as 0.
            index = ((int) jsonData.get("index")) - 1;
            titleArr = parseStrArr(jsonData.getJSONArray("s_title"));
            detailArr = parseStrArr(jsonData.getJSONArray("detail"));
            countArr = parseLongArr(jsonData.getJSONArray("time"));
            rubyArr = parseLongArr(jsonData.getJSONArray("r_ruby"));
            goldArr = parseLongArr(jsonData.getJSONArray("r_gold"));
            arriveArr = parseIntArr(jsonData.getJSONArray("arrive"));
            status = (int) jsonData.get("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result always has the JSON array's length; a slot whose read throws JSONException stays
     * null.
     */
    public String[] parseStrArr(JSONArray jsonArr) {
        String[] returnArr = new String[jsonArr.length()];
        for (int i = 0; i < jsonArr.length(); i++) {
            try {
                returnArr[i] = (String) jsonArr.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnArr;
    }

    /**
     * Same length rule as parseStrArr, with 0 left in a failed slot; non-Integer elements throw
     * ClassCastException.
     */
    public int[] parseIntArr(JSONArray jsonArr) {
        int[] returnArr = new int[jsonArr.length()];
        for (int i = 0; i < jsonArr.length(); i++) {
            try {
                returnArr[i] = (int) jsonArr.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnArr;
    }

    /**
     * Goes through checkLongInt, so a mix of Integer and Long elements, such as 5 and 10000000000,
     * becomes {5L, 10000000000L}.
     */
    public long[] parseLongArr(JSONArray jsonArr) {
        long[] returnArr = new long[jsonArr.length()];
        for (int i = 0; i < jsonArr.length(); i++) {
            try {
                returnArr[i] = checkLongInt(jsonArr.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnArr;
    }

    public long checkLongInt(Object cast) {
        long returnValue;
        if (cast instanceof Integer)
            returnValue = ((Integer) cast).longValue();
        else
            returnValue = (Long) cast;

        return returnValue;
    }
}
