/*
 * Wraps a TextBox of the same position and size as the view and writes a title line and a body
 * line into it.
 */
package zennodex.mobile.gostop.menu.select;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.entity.TextBox;
import zennodex.mobile.gostop.menu.entity.View;

public class SelectText extends View {

    public TextBox textBox;


    public SelectText(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(handle, virtualX, virtualY, virtualWidth, virtualHeight, context);

        textBox = new TextBox(virtualX, virtualY, virtualWidth, virtualHeight, context);
        addView(textBox);
    }

    public void setText(String title, String text) {
        // Each line gets the full width and one third of the height by integer division, for
        // example 100 becomes 33. The title and body differ only in the fourth argument, 1 against
        // 0.
        textBox.addText(title, virtualWidth, virtualHeight / 3, 1, 18, Color.rgb(254,248,173));
        textBox.addText(text, virtualWidth, virtualHeight / 3, 0, 18, Color.rgb(254,248,173));
    }
}
