/*
 * Profile strip for the current user: portrait, name, grade icon and title, and an experience bar,
 * all read from ServerController.userInfo. The constructor copies level and exp into fields and
 * builds the children at offsets from x and y. refreshData reads userInfo again directly to update
 * each child in place, so the level and exp fields keep their values from construction.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.utility.CalDefine;

public class ProfileView extends View {

    public View vUserName;
    public ProgressView progExp;
    public View vUserChar;
    public View imgGrade;
    public View textGrade;

    public long exp;
    public int level;

    public MenuMain menuMain;

    public ProfileView(int handel, float x, float y, int width, int height, Context context) {
        super(handel, x, y, width, height, context);

        menuMain = MenuMain.getInstance(context);

        level = ServerController.userInfo.data01.level;
        exp = ServerController.userInfo.data01.exp;

        // The portrait file name is built from charNum, e.g. charNum 3 gives "co_userch3.png";
        // setChar builds the same name later.
        vUserChar = new View(menuController.commonBitmaps.get("co_userch" + ServerController.userInfo.data01.charNum + ".png"),
                14 + x, 12 + y, 70, 68, context);
        addView(vUserChar);

        // User Name
        vUserName = new View(null,
                96+x, 12+y, 188, 30, context);
        vUserName.setTextLeft(ServerController.userInfo.userName, 27, Color.parseColor("#442509"));
        addView(vUserName);

        // Grade Icon
        imgGrade = new View(menuController.commonBitmaps.get(ServerController.userInfo.levelIcon),
                96 + x, 50 + y, 24, 30, context);
        addView(imgGrade);

        // Grade Name
        textGrade = new View(null,
                124+x, 50+y, 50, 30, context);
        textGrade.setTextCenter(ServerController.userInfo.levelTitle, 20, Color.parseColor("#442509"));
        addView(textGrade);

        // Exp
        progExp = new ProgressView(menuController.commonBitmaps.get("co_userlvbar.png"), 178 + x, 53 + y, 108, 24, 20, context);
        // The bar shows exp against the total that CalDefine.getTotalExp gives for the current
        // level.
        progExp.setProgress(exp, CalDefine.getTotalExp(level));
        progExp.setProgressColor(252, 182, 29);
        addView(progExp);

        setChar(ServerController.userInfo.data01.charNum);
    }

    public void setChar(int index) {
        vUserChar.setHandle(menuController.commonBitmaps.get("co_userch"+index+ ".png"));
    }

    public void refreshData() {
        // Color.rgb(68, 37, 9) is the same colour as "#442509" in the constructor (0x44 = 68, 0x25
        // = 37, 0x09 = 9).
        vUserName.setTextLeft(ServerController.userInfo.userName, 27, Color.rgb(68, 37, 9));
        imgGrade.setHandle(menuController.commonBitmaps.get(ServerController.userInfo.levelIcon));
        textGrade.setTextCenter(ServerController.userInfo.levelTitle, 20);
        // Level and exp come straight from userInfo here, not from the cached fields.
        progExp.setProgress(ServerController.userInfo.data01.exp, CalDefine.getTotalExp(ServerController.userInfo.data01.level));
        setChar(ServerController.userInfo.data01.charNum);
    }

    @Override
    public void draw(float[] m) {
        super.draw(m);
    }
}
