/*
 * Shows a status icon view whose bitmap switches between an auto-play icon and a reserve icon.
 * Both handles are looked up once in MenuField.uiBitmaps when the view is built, and showAuto also
 * shows a one-second message.
 */
package zennodex.mobile.gostop.menu.field;

import zennodex.mobile.gostop.menu.entity.View;

public class StatusView extends View
{

    public View image;
    public int autoHandle = -1;
    public int reserveHandle = -1;


    public StatusView(float x, float y, int width, int height)
    {
        super(x, y, width, height);
        // Both lookups require MenuField.uiBitmaps to already hold these entries when the view is
        // created.
        autoHandle = MenuField.uiBitmaps.get("m_gameautoicon.png");
        reserveHandle = MenuField.uiBitmaps.get("m_gameexiticon.png");
        image = new View(x, y, width, height);
    }

    public void showAuto()
    {
        menuController.showMessage("자동치기로 전환됩니다.", null, 1000L);
        // The message is shown before the icon, and the message call gets no follow-up action.
        setHandle(autoHandle);
        setVisible(true);
    }

    public void showReserve()
    {
        setHandle(reserveHandle);
        setVisible(true);
    }

    public void hideReserve()
    {
        setHandle(-1);
        setVisible(true);
    }
}
