/*
 * Draws a button card for one selectable character: a name, a portrait, up to three description
 * lines, and a sound. Tapping the card compares its 1-based number with the user's selected
 * charNum. It shows a notice if the two match, or asks MenuCharacter to open the change
 * confirmation if they differ. It plays the card's sound either way.
 */
package zennodex.mobile.gostop.menu.character;

import android.content.Context;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.sound.SoundController;

public class CharItem extends View {

    public int number, idx;
    public View name, imgChar;
    public View textDes01, textDes02, textDes03;
    public MenuController menuController;
    public MenuCharacter menuCharacter;
    public String soundPath;

    public CharItem(int _idx, float x, float y, int width, int height, Context context) {
        super(null, x, y, width, height, context);
        menuController = MenuController.getInstance(null);
        menuCharacter = MenuCharacter.getInstance(context);
        idx = _idx;
        // Example: idx 0 gives number 1. That number appears in the portrait file name
        // st_chbt_c1.jpg and is the tag compared with charNum.
        number = idx + 1;

        setHandle(MenuCharacter.uiBitmaps.get("st_chbt.png"));

        name = new View(null, x+98, y+25, 145, 37, context);
        name.setTextColor(68, 37, 9);
        name.selectable = false;
        addView(name);

        // Three text rows 20 px apart, at y+219, y+239 and y+259. They are not selectable, so taps
        // fall through to the card.
        textDes01 = new View(null, x+85, y+219, 170, 20, context);
        textDes02 = new View(null, x+85, y+239, 170, 20, context);
        textDes03 = new View(null, x+85, y+259, 170, 20, context);

        textDes01.selectable = false;
        textDes02.selectable = false;
        textDes03.selectable = false;
        addView(textDes01);
        addView(textDes02);
        addView(textDes03);

        imgChar = new View(MenuCharacter.uiBitmaps.get("st_chbt_c" + number + ".jpg"),x+117,y+117,109,95, context);
        addView(imgChar);
        setTouchAct();
    }

    public void setTouchAct(){

        Act act = new Act(){
            public void run(){
                super.run();
                //キャラ選択取得
                int sel = (int)getTag();
                // The tag holds number, so the selected character must be stored 1-based for this
                // comparison to match.
                if(ServerController.userInfo.data01.charNum == sel){
                    MenuController.getInstance(null).showMessage("이미 선택한 캐릭터 입니다.", null);
                } else {
                    menuCharacter.popChangeChar(sel);
                }
                // Plays soundPath, so setSound must have been called before a tap.
                SoundController.getInstance(CharItem.this.context).playMedia(soundPath, false);
            }
        };
        act.setTag(number);
        setAct(act);
    }

    public void setName(String str){
        name.setTextCenter(str, 22,68,37,9);
    }

    /**
     * A length of exactly 2 fills two rows. Any other length fills all three rows and needs at
     * least 3 entries.
     */
    public void setDetail(String[] str){

        if(str.length == 2){
            textDes01.setTextCenter(str[0], 18, 68, 37, 9);
            textDes02.setTextCenter(str[1], 18, 68, 37, 9);
        } else {
            textDes01.setTextCenter(str[0], 18, 68, 37, 9);
            textDes02.setTextCenter(str[1], 18, 68, 37, 9);
            textDes03.setTextCenter(str[2], 18, 68, 37, 9);
        }
    }

    public void setSound(String path){
        soundPath = path;
    }
}
