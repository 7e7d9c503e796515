/*
 * Parses one shop product. A "monthly" type reads daily, price and bonusGold; any other type reads
 * dst into itemValue and src into itemPrice. Every type then reads hot, so a failure on any
 * earlier key leaves hot false.
 */
package zennodex.mobile.gostop.server.design;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDesign
{
    public String type;         // 타입
    public String itemId;       // 아이템 id

    public boolean hot;         // 핫 여부

    /** type = monthly */
    public long daily;          // 일일 보상
    public long monthPrice;     // 가격
    public long bonusGold;      // 추가 골드 보상

    /** type != monthly */
    public long itemPrice;      // 가격 (src)
    public long itemValue;      // 지급량 (dst)

    public PaymentDesign(JSONObject jData)
    {
        try
        {
            // get returns an Object; a non-string value throws ClassCastException here, which the
            // JSONException catch does not handle.
            type = (String) jData.get("type");
            itemId = (String) jData.get("id");

            if (type.equals("monthly"))
            {
                daily = jData.getLong("daily");
                monthPrice = jData.getLong("price");
                bonusGold = jData.getLong("bonusGold");
            }
            else
            {
                itemValue = jData.getLong("dst");
                itemPrice = jData.getLong("src");
            }

            hot = jData.getBoolean("hot");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Widens an Integer to long or unboxes a Long; any other type, such as Double, throws
     * ClassCastException.
     */
    public long checkLongInt(Object cast)
    {
        long returnValue;
        if (cast instanceof Integer)
            returnValue = ((Integer) cast).longValue();
        else
            returnValue = (Long) cast;

        return returnValue;
    }
}
