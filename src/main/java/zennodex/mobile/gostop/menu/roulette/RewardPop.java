/*
 * Shows the result popup after a reward. It takes its icon handles from MenuRoulette's static map
 * or from MenuCharge's, depending on the calling menu. It picks an icon from the reward's gold,
 * ruby and ticket amounts and shows the reward title in red. OK uploads user data, refreshes the
 * ranking once that upload completes, and calls back the menu through Gacha.onRewardOk.
 */
package zennodex.mobile.gostop.menu.roulette;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Gacha;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;

import java.util.HashMap;

public class RewardPop extends View{
    // image
    public View image;
    // description
    public View description;
    // button
    public View btnOk;

    public ServerController serverController;

    public Gacha curMenu;
    public HashMap<String, Integer> handleMap;

    /**
     * Children are placed relative to x and y.
     */
    public RewardPop(Gacha menu, int handle, RouletteDesign.RouletteItem rewardItem, float x, float y, int width, int height, Context context) {
        super(handle, x, y, width, height, context);

        if(menu instanceof MenuRoulette) {
            handleMap = MenuRoulette.uiBitmaps;
        } else {
            handleMap = MenuCharge.handleMap;
        }

        serverController = ServerController.getInstance(activity);

        curMenu = menu;

        // h stays -1 when gold, ruby and ticket are all zero. Ticket is checked before gold alone,
        // so gold 100, ruby 0, ticket 5 picks icon 3, and gold 100 with ruby 2 picks icon 4.
        int h = -1;
        if(rewardItem.gold != 0 && rewardItem.ruby != 0) {
            h = handleMap.get("m_roulette_resulticon4.png");
        } else if (rewardItem.ruby != 0) {
            h = handleMap.get("m_roulette_resulticon2.png");
        } else if (rewardItem.ticket != 0){
            h = handleMap.get("m_roulette_resulticon3.png");
        } else if (rewardItem.gold != 0){
            h = handleMap.get("m_roulette_resulticon1.png");
        }

        // image
        image = new View(x + 47, y + 173, 119, 87);
        image.setHandle(h);
        addView(image);
        // description
        description = new View(x + 150, y + 180, 271, 76, context);
        description.setTextCenter(rewardItem.title, 35, Color.parseColor("#a50000"));
        addView(description);

        // 버튼
        btnOk = new View(MenuController.popBitmaps.get("bt_normal.png"), x + 157, y + 317, 170, 83, context);
        btnOk.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
        btnOk.setTextCenter("확인", 25, 68, 37, 9);
        Act act = new Act() {
            @Override
            public void run() {
                super.run();

                // The ranking is requested only from the upload's callback. onRewardOk below runs
                // right away and does not wait for either call.
                Act getRankingAct = new Act() {
                    @Override
                    public void run() {
                        super.run();
                        // 랭킹 갱신
                        serverController.getRanking();
                    }
                };
                serverController.putUserData(getRankingAct, "룰렛결과로 랭킹 갱신");

                curMenu.onRewardOk();
            }
        };
        btnOk.setAct(act);
        addView(btnOk);

        addTouch(btnOk);
    }
}
