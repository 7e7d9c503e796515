/*
 * Level-up reward panel whose artwork is loaded from its own asset folder instead of the shared
 * bitmap maps. The constructor must call loadBitmaps before setHandle, because the background is
 * taken from that freshly loaded map. The close button hides the panel through MenuMain. destroy
 * removes the button's touch handling and recycleBitmaps frees the textures.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LevelReward extends View {
    // 프로젝트 개별 설정 Start
    public HashMap<String, Integer> bitmaps = new HashMap<>();

    public String uiPath = "image/23_levelReward";

    public ArrayList<String> bitmapNames; //현재 화면 Bitmap 이름 리스트

    public MenuController menuController = MenuController.getInstance(MainActivity.activity);
    public MenuMain menuMain;

    public View btnLevelRewardCancel;

    public LevelReward(float x, float y, int width, int height, Context context) {
        super(null, x, y, width, height, context);

        menuMain = MenuMain.getInstance(context);

        loadBitmaps();

        setHandle(bitmaps.get("m_levelupreward.png"));

        // The close button at x+1161, y-11 sticks out above the panel's top edge.
        btnLevelRewardCancel = new View(menuController.commonBitmaps.get("m_closebt.png"), x + 1161, y - 11, 60, 64, context);
        btnLevelRewardCancel.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuMain.hideLevelReward();
            }
        });
        addView(btnLevelRewardCancel);

        addTouch(btnLevelRewardCancel);
    }

    // File Load
    public void loadBitmaps() {
        // textureManager fills the map with the textures under uiPath, keyed by file name, which
        // setHandle then looks up.
        bitmaps = textureManager.getTextures(uiPath, bitmaps);

        // BitmapName Load
        try {
            String[] images = context.getAssets().list(uiPath);
            // File names in the folder; bitmapNames stays null if listing the assets throws.
            bitmapNames = new ArrayList<String>(Arrays.asList(images));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        menuController.removeTouch(btnLevelRewardCancel);
    }

    public void recycleBitmaps() {
        textureManager.deleteTexture(bitmaps);

        bitmapNames.clear();
        bitmaps.clear();

        // The GC request follows deleting the textures and clearing both collections.
        System.gc();
    }
    // 프로젝트 개별 설정 End
}
