/*
 * Builds a yes/no confirmation popup for changing character, with a title, a character image, a
 * type label, and a value on a background. Only the two buttons receive touches. Callers supply
 * their behavior through setOkAct and setCancelAct, and fill the labels with the setters.
 */
package zennodex.mobile.gostop.menu.character;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;

public class CharacterPop extends View {

    public View txtTitle;
    public View txtType;
    public View txtValue;
    public View imgCenter;
    public View bgValue;
    public View btnOk, btnCancel;

    public CharacterPop(int handle, float x, float y, int width, int height, Context context) {
        super(handle, x, y, width, height, context);

        txtTitle = new View(MenuController.commonBitmaps.get("po_scoretxtbox.png"),x+12,y+44,519,48, context);
        addView(txtTitle);
        txtType = new View(null, x+124, y+250, 132, 42, context);
        addView(txtType);
        imgCenter = new View(null, x+197,y+108,149, 130, context);
        addView(imgCenter);

        // Both the background and the value text end at x+417. The text starts 30 px later and is
        // 30 px narrower, so it sits in the right part of the background.
        bgValue = new View(null, x+274, y+250,143, 42, context);
        addView(bgValue);
        txtValue = new View(null, x+304, y+250,113, 42, context);
        addView(txtValue);

        btnOk = new View(MenuController.popBitmaps.get("bt_normal.png"), x+92,y+305,170,83, context);
        btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
        btnOk.setTextCenter("예", 25,68,37,9);
        addView(btnOk);
        btnCancel = new View(MenuController.popBitmaps.get("bt_normal.png"), x+280,y+305,170,83, context);
        btnCancel.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
        btnCancel.setTextCenter("아니오", 25,68,37,9);
        addView(btnCancel);

        // Only the buttons are registered for touch. The other parts are display only.
        addTouch(btnOk);
        addTouch(btnCancel);
    }

    public void setOkAct(Act act){
        btnOk.setAct(act);
    }

    public void setCancelAct(Act act){
        btnCancel.setAct(act);
    }

    public void setTxtTitle(String str){
        txtTitle.setTextCenter(str, 28, 68, 37, 9);
    }

    public void setTxtType(String str){
        txtType.setTextCenter(str, 30, 68, 37, 9);
    }

    public void setTxtValue(String str){
        // The value is drawn in white, while every other label here uses the brown 68,37,9.
        txtValue.setTextCenter(str, 30, 255, 255, 255);
    }

    public void setBgValue(int handle){
        bgValue.setHandle(handle);
    }

    public void setCharImage(int number){
        // Looks the image up in MenuCharacter's texture map, so that menu's textures must be
        // loaded. Example: number 2 reads po_chchange2.png.
        imgCenter.setHandle(MenuCharacter.uiBitmaps.get("po_chchange" + number + ".png"));
    }
}
