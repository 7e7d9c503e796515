/*
 * Builds a selectable menu card from child views: a title, two detail lines, a middle image and
 * one or two time lines. Gaining focus scales the card to 1 around its center and reports the card
 * to MenuSelect through setSelectText. Losing focus scales it to 0.78. The setTime overloads
 * switch the time area between a single tall line and two short lines.
 */
package zennodex.mobile.gostop.menu.select;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;

public class SelectButton extends View {
    public MenuSelect  menuSelect;

    public View title;
    public View detail01;
    public View detail02;
    public View imgMiddle;

    public View time;
    public View time02;


    public SelectButton(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(handle, virtualX, virtualY, virtualWidth, virtualHeight, context);

        menuSelect = MenuSelect.getInstance(null);

        title = new View(null, virtualX + 99, virtualY + 84, 145, 42, context);

        detail01 = new View(null, virtualX + 83, virtualY + 160, 177, 30, context);
        // detail02 sits 28 units below detail01.
        detail02 = new View(null, virtualX + 83, detail01.virtualY + 28, 177, 30, context);

        imgMiddle = new View(null, virtualX, virtualY, 341, 364, context);

        time = new View(null, virtualX + 83, virtualY + 227, 177, 61, context);
        // time02 is the second line of the two-line time layout, 28 units below the time line's
        // start, and stays hidden until setTime(String, String) is called.
        time02 = new View(null, virtualX + 83, virtualY + 227 + 28, 177, 30, context);
        time02.setVisible(false);

        addView(title);
        addView(detail01);
        addView(detail02);
        addView(imgMiddle);
        addView(time);
        addView(time02);

        Act focusOn = new Act() {
            @Override
            public void run() {
                super.run();
                setScale(1, centerX, centerY);

                // The tag is set to this SelectButton, so the cast recovers the card that gained
                // focus.
                SelectButton b = (SelectButton)getTag();
                menuSelect.setSelectText(b);
            }
        };
        focusOn.setTag(this);
        setOnFocusAct(focusOn);

        Act focusOff = new Act() {
            @Override
            public void run() {
                super.run();

                setScale(0.78f, centerX, centerY);
            }
        };

        setOffFocusAct(focusOff);
    }

    public void setTitle(String text) {
        title.setTextCenter(text, 24, 254, 248, 173);
    }

    public void setDetail(String text01, String text02) {
        detail01.setTextCenter(text01, 22, 68, 37, 9);
        detail02.setTextCenter(text02, 22, 68, 37, 9);
    }

    /**
     * This overload changes the middle image handle rather than any text.
     */
    public void setDetail(int handle) {
        imgMiddle.setHandle(handle);
    }

    /**
     * Replaces the imgMiddle reference with a new icon view at a fixed offset, so later
     * setDetail(int) calls act on that new view.
     */
    public void setImageWith() {
        imgMiddle = new View(MenuSelect.uiBitmaps.get("m_togeter_icon.png").intValue(), virtualX + 113, virtualY + 161, 117, 54);
        addView(imgMiddle);
    }

    /**
     * Restores the single-line position and 177 by 61 size, which the two-line overload changes.
     * time02's visibility is left as it is.
     */
    public void setTime(String text, int r, int g, int b) {
        time.setTextCenter(text, 25, r, g, b);
        time.setVirtualPosition(virtualX + 83, virtualY + 227);
        time.setVirtualSize(177, 61);
    }

    /**
     * Same single-line layout as above, with the colour fixed to blue (0, 0, 255).
     */
    public void setTime(String text) {
        time.setTextCenter(text, 25, 0, 0, 255);
        time.setVirtualPosition(virtualX + 83, virtualY + 227);
        time.setVirtualSize(177, 61);
    }

    /**
     * Moves time up to offset 215 and shrinks it to height 30, so time at 215 and time02 at 255
     * stack as two lines in font size 21.
     */
    public void setTime(String text01, String text02) {
        time.setVirtualPosition(virtualX + 83, virtualY + 215);
        time.setVirtualSize(177, 30);

        time.setTextCenter(text01, 21, 0, 0, 255);
        time02.setTextCenter(text02, 21, 0, 0, 255);

        time02.setVisible(true);
    }

}
