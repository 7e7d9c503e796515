/*
 * Horizontal bar that draws a filled rectangle inset inside its background and centres a
 * percentage label on it; setProgress scales the fill to curVal divided by maxVal.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.RectView;
import zennodex.mobile.gostop.menu.entity.View;

import java.text.DecimalFormat;

public class ProgressView extends View {

    public float percent = 0;
    public String percentStr;

    public float ratio = 0.0f;
    public String ratioStr;

    DecimalFormat form = new DecimalFormat("#.##");

    float margin;
    public float totalProgWidth;

    public ProgressView(int handle, float x, float y, int width, int height, int fontSize, Context context) {
        super(handle, x, y, width, height, context);

        this.fontSize = fontSize;

        // The inset is a tenth of the height on every side: height 24 gives margin 2.4, and width
        // 108 gives totalProgWidth 108 - 4.8 = 103.2.
        margin = height / 10.0f;

        totalProgWidth = width - margin * 2.0f;


        backRect = new RectView(x, y, width, height, context);
        backRect.set(backRect.left + margin, backRect.top + margin, backRect.right - margin, backRect.bottom - margin);
        backRect.setColor(252.0f, 182.0f, 29.0f);
    }

    public void setProgressColor(int r, int g, int b) {
        // Sets both the text colour and the fill colour of the inner rectangle.
        backRect.setTextColor(r, g, b);
        backRect.setColor(r, g, b);
    }

    /**
     * 50 of 200 gives ratio 0.25, a fill of 25.8 on a 103.2 bar and "25%"; 1 of 3 gives "33.33%"
     * through "#.##". When maxVal is 0 the label becomes "0%" and the fill width stays as it was.
     * The ratio is not clamped, so curVal above maxVal gives a fill wider than totalProgWidth and
     * a label over 100%.
     */
    public void setProgress(float curVal, float maxVal) {

        if (maxVal == 0) {
            setTextCenter("0%", fontSize);
            return;
        }

        ratio = (float) curVal / (float) maxVal;
        ratioStr = "(" + (int) curVal + "/" + (int) maxVal + ")";

        percent = ratio * 100;

        backRect.setWidth(totalProgWidth * ratio);

        percentStr = form.format(percent) + "%";

        setTextCenter(percentStr, fontSize);
    }

    @Override
    public void draw(float[] m) {
        super.draw(m);
    }
}
