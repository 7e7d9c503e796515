/*
 * Runs a spinning roulette wheel for a gacha-style menu. start() makes a weighted draw among six
 * design items, then sets a start angle and initial speed so the spin lands inside the chosen
 * item's degree range. update(), called each frame, adds the speed to the angle and takes a fixed
 * resistance off it until the speed reaches zero. At that point onRouletteStop tells the owning
 * menu the item, credits gold, ruby or ticket to the shared user info, and reports the result to
 * the server and analytics. setDesign must be called before start, because it supplies itemList
 * and the wheel image.
 */
package zennodex.mobile.gostop.menu.roulette;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Gacha;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;

public class CenterRoulette extends View {
    public int moveSpeed;
    public float moveX, moveY;
    public float preX, preY;
    public float gabX, gabY;
    public float curX, curY;
    public boolean bMove = false;
    public boolean bTouchUp = false;
    public static ArrayList<View> tempTouchList = new ArrayList<View>();
    public RouletteDesign.RouletteItem rewardItem;
    /**
     * This amount is subtracted from degreeSpeed on every update while the wheel turns.
     */
    public float resistance = 0.3f;
    public boolean bStart = false;
    public boolean bStop = false;
    public View rotateView;
    public float degreeSpeed;
    public float degree;
    public View bgView;
    public static String TAG = "CenterRoulette";
    /**
     * This is the initial degrees per frame. Starting at 29.3 and losing 0.3 each frame, the wheel
     * moves on about 98 frames for roughly 1445.5 degrees. That is four full turns plus about 5.5
     * degrees.
     */
    public static final float ROTATE_SPEED = 29.3f;
    public ArrayList<RouletteDesign.RouletteItem> itemList;
    public int targetStart;
    public int targetEnd;
    /**
     * These record which reward branch ran last in setReward.
     */
    public static final int REWARD_TYPE_GOLD = 0;
    public static final int REWARD_TYPE_RUBY = 1;
    public static final int REWARD_TYPE_TICKET = 2;
    public int rewardType;
    public Gacha curMenu;
    public UserInfo        userInfo;
    public MenuController  menuController;
    public RouletteDesign  design;
    public View pin;
    public int number;
    public WebClient webClient;
    public HashMap<String,Integer>          uiBitmaps;
    public Act touchUpAct;
    public ArrayList<View> touchList;
    public Act stopAct;

    /**
     * Picks the wheel image numbered idx+1 and adopts the design's items. The view's position is
     * set again to its own coordinates after the handle changes.
     */
    public void setDesign(RouletteDesign d){
        design = d;
        number = d.idx+1;
        int bitmap = uiBitmaps.get("ro_roulette_bigcon"+number+".png");
        rotateView.setHandle(bitmap);
        rotateView.setPosition(rotateView.x, rotateView.y);
        itemList = d.itemList;
    }

    /**
     * The outer view has no bitmap of its own. The background, the rotating wheel and the pin are
     * separate child views.
     */
    public CenterRoulette(Gacha menu, float _x, float _y, int _w, int _h, Context context) {
        super(-1, _x, _y, _w, _h, Define.scaleX, Define.scaleX);
        menuController = MenuController.getInstance(null);
        webClient = WebClient.getInstance(context);
        userInfo  = ServerController.userInfo;
        curMenu = menu;
        touchList = new ArrayList<View>();

        // Roulette menus take images from MenuRoulette. Any other menu uses MenuCharge's map,
        // which must contain the same roulette image names.
        if(menu instanceof MenuRoulette){
            uiBitmaps = MenuRoulette.uiBitmaps;
        }
        else{
            uiBitmaps = MenuCharge.handleMap;
        }

        bgView = new View(uiBitmaps.get("ro_roulette_bigbg.png"), _x, _y, _w, _h, Define.scaleX, Define.scaleX);
        addView(bgView);


        rotateView = new View(-1, _x, _y, _w, _h, Define.scaleX, Define.scaleX);
        addView(rotateView);
        pin = new View(uiBitmaps.get("ro_roulette_bigpin2.png"), 620, 2+_y, 41, 61, Define.scaleX, Define.scaleX);
        addView(pin);




    }

    /**
     * Item probs are scaled by 10 and summed into per-mille bounds. For example, probs 40, 30, 15,
     * 10, 4 and 1 give bounds 400, 700, 850, 950, 990 and 1000. A draw of 720 then falls in 700 <
     * 720 ≤ 850 and picks the third item. The first range also includes 0.
     */
    public void start(){
        int randVal = UtilFunc.getRandom(0, 1000);
        Log.i(TAG, "start randVal : "+randVal);
        int max01 = (int)(itemList.get(0).prob*10);
        int max02 = (int)(itemList.get(1).prob*10) + max01;
        int max03 = (int)(itemList.get(2).prob*10) + max02;
        int max04 = (int)(itemList.get(3).prob*10) + max03;
        int max05 = (int)(itemList.get(4).prob*10) + max04;
        int max06 = (int)(itemList.get(5).prob*10) + max05;
        if(randVal >= 0 && randVal <= max01){
            targetStart = itemList.get(0).startDegree;
            targetEnd = itemList.get(0).endDegree;
            rewardItem = itemList.get(0);
        }
        else  if(max01 < randVal && randVal <= max02){
            targetStart = itemList.get(1).startDegree;
            targetEnd = itemList.get(1).endDegree;
            rewardItem = itemList.get(1);
        }
        else if(max02 < randVal && randVal <= max03){
            targetStart = itemList.get(2).startDegree;
            targetEnd = itemList.get(2).endDegree;
            rewardItem = itemList.get(2);
        }
        else if(max03 < randVal && randVal <= max04){
            targetStart = itemList.get(3).startDegree;
            targetEnd = itemList.get(3).endDegree;
            rewardItem = itemList.get(3);
        }
        else if(max04 < randVal && randVal <= max05){
            targetStart = itemList.get(4).startDegree;
            targetEnd = itemList.get(4).endDegree;
            rewardItem = itemList.get(4);
        }
        else if(max05 < randVal && randVal <= max06){
            targetStart = itemList.get(5).startDegree;
            targetEnd = itemList.get(5).endDegree;
            rewardItem = itemList.get(5);
        }
        bStart = true;
        Log.i(TAG , "targetStart:"+targetStart+" , targetEnd:"+targetEnd);
        // The landing point is kept at least 5 degrees inside each edge of the item's range.
        int targetRan = UtilFunc.getRandom(targetStart+5,targetEnd-5);
        // Starting 5 degrees early offsets the spin's total travel, which is about 4 × 360 + 5.5
        // degrees. The wheel therefore comes to rest near targetRan, plus about half a degree,
        // modulo 360.
        degree = targetRan - 5;
        degreeSpeed = ROTATE_SPEED;
        Log.i(TAG , "targetRan :"+targetRan+" , start degree"+degree);
    }
    public void update(){
        if(bStart){
            // A stopped spin still falls through to the setDegreeZ call below in the same frame.
            // That call replaces the zero rotation set in onRouletteStop with the final angle.
            if(degreeSpeed>0){
                degree += degreeSpeed;
                degreeSpeed -=resistance;
            }
            else{
                bStart = false;
                onRouletteStop();
            }

            rotateView.setDegreeZ((float)degree , rotateView.centerX,rotateView.centerY);
        }
    }

    public void onRouletteStop(){
        rotateView.setDegreeZ(0);
        curMenu.onRouletteStop(rewardItem);
        setReward();
        MenuController.getInstance(null).refreshUserView();
    }

    /**
     * Each reward type is checked on its own, so an item with several nonzero amounts credits all
     * of them. rewardType ends as the last matching type.
     */
    public void setReward(){
        if(this.rewardItem.gold!=0){
            rewardType = REWARD_TYPE_GOLD;
            userInfo.increaseGold(this.rewardItem.gold);
            ServerController.getInstance(null).putUserData(null,"룰렛 골드 "+this.rewardItem.gold);
            FireBaseManager.getInstance(context).logAct("룰렛 골드 "+this.rewardItem.gold);
            // The history call runs after the gold increase, so the totals it records already
            // include the prize.
            ServerController.getInstance(activity).putRubyGoldHistory(0,rewardItem.gold ,"룰렛("+design.title+")결과",userInfo.data01.ruby,userInfo.data01.gold);

            // Only a gold prize of exactly this amount triggers the broadcast notice.
            if(rewardItem.gold  == 500000000){
                String data = "ALL,"+userInfo.userName+" 님께서 룰렛돌리기에서 <font color=yellow>5억냥</font>에 당첨 되셨습니다.";
                webClient.sendRealNotice(data);
            }
        }
        if(this.rewardItem.ruby!=0){
            rewardType = REWARD_TYPE_RUBY;
            userInfo.increaseRuby(this.rewardItem.ruby);
            ServerController.getInstance(null).putUserData(null,"룰렛 루비 "+this.rewardItem.ruby);
            FireBaseManager.getInstance(context).logAct("룰렛 루비 "+this.rewardItem.ruby);
            ServerController.getInstance(activity).putRubyGoldHistory(rewardItem.ruby, 0 ,"룰렛("+design.title+")결과",userInfo.data01.ruby,userInfo.data01.gold);

            // Likewise, only a ruby prize of exactly 100 is broadcast.
            if(rewardItem.ruby  == 100){
                String data = "ALL,"+userInfo.userName+" 님께서 룰렛돌리기에서 <font color=yellow>루비 100개</font>에 당첨 되셨습니다.";
                webClient.sendRealNotice(data);
            }
        }
        if(this.rewardItem.ticket !=0){
            rewardType = REWARD_TYPE_TICKET;
            userInfo.increaseTicket(this.rewardItem.ticket);
            ServerController.getInstance(null).putUserData(null,"룰렛 티켓 "+this.rewardItem.ticket);
            // Tickets also push the user's story info to the server, and they are not added to the
            // ruby/gold history.
            ServerController.getInstance(null).updateStoryInfo(userInfo.id,userInfo.storyInfo);
            FireBaseManager.getInstance(context).logAct("룰렛 티켓 "+this.rewardItem.ticket);
        }

    }
    public void onTouch(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                curX = event.getX();
                curY = event.getY();
                preX = curX;
                preY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                bMove = true;
                curX = event.getX();
                curY = event.getY();
                // The delta is previous minus current, so it is positive when the finger moves
                // left or up.
                moveX = preX - curX;
                moveY = preY - curY;
                onMove(moveX, moveY);
                preX = curX;
                preY = curY;
                break;
            case MotionEvent.ACTION_UP:
                // A release after any move counts as a drag: it doubles moveSpeed, flags bTouchUp
                // and runs the optional touchUpAct. A release with no move counts as a tap and
                // goes to activeTouch.
                if(bMove){
                    bMove = false;
                    moveSpeed *= 2;
                    bTouchUp = true;
                    if(touchUpAct!=null)
                        touchUpAct.run();
                }
                else{
                    curX = event.getX();
                    curY = event.getY();
                    activeTouch((int)curX, (int)curY);
                }
                break;
        }
    }
    public void onMove(float x , float y){

    }
    /**
     * The tap coordinates are ignored. Any tap on this view calls activate().
     */
    public void activeTouch(int x, int y){

                activate();
    }

}
