/*
 * White rectangle that marks where coupon text is entered; it draws only the box, and CouponPop
 * lays an Android EditText over its position and size.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.graphics.Color;

import zennodex.mobile.gostop.menu.entity.RectView;
import zennodex.mobile.gostop.menu.entity.View;

public class MyEditText extends View {

    public RectView back;

    public String text;
    public String cursor="|";

    public MyEditText(float x, float y, int width, int height) {
        super(x, y, width, height);
        backRect = new RectView(x, y, width, height, context);
        backRect.setColor(Color.WHITE);
    }
}
