/*
 * Shows the reward popup after a story layer is cleared. It picks one of four rewards from the
 * design's list at random and plays a box-opening frame animation that ends on a ruby or ticket
 * image. When the animation finishes, it reveals a label with the amount. The confirm button hides
 * the popup, credits the reward to the shared user info, sends history, user data and story info
 * to the server, and switches from the result menu to the story menu. update() must be called
 * every frame, or the animation never advances and the label never appears.
 */
package zennodex.mobile.gostop.menu.result.entity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.result.MenuResult;
import zennodex.mobile.gostop.menu.story.MenuStory;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.StoryDesign;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.frame.FrameView;

import java.util.ArrayList;
import java.util.HashMap;

public class RewardView extends View {
    public View textReward;
    public FrameView frameBox;
    public StoryDesign.StoryReward reward;
    public StoryDesign storyDesign;
    public ArrayList<StoryDesign.StoryReward> rewardList;
    public View btnOkReward;
    /**
     * These hold the same map objects as MenuResult's static fields, so they are filled only as
     * far as MenuResult has filled them when this view is built.
     */
    public HashMap<String , Integer> uiBitmaps = MenuResult.uiBitmaps;
    public HashMap<String , Integer> storyBitmaps = MenuResult.storyBitmaps;
    public MenuResult menuResult;
    public RewardView(StoryDesign _storyDesign,float x, float y, int w, int h, Context context) {
        super(null, x , y, w, h, context);
        this.storyDesign = _storyDesign;
        this.rewardList = _storyDesign.rewardList;
        menuResult = MenuResult.getInstance(context);
        // The reward is drawn here, before createRewardFrame, because that method reads
        // reward.ruby to choose the last frame and the label text.
        this.reward = getRandReward();
        setHandle(MenuController.popBitmaps.get("po_bg.png"));
        // The label has to exist before createRewardFrame runs, since that method overwrites its
        // text with the amount. Its coordinates are absolute, unlike the button's.
        textReward = new View(null , 359,250,563,80,context);
        textReward.setTextCenter(" 보상 ",22);
        // The label stays hidden until the frame animation's post action shows it.
        textReward.setVisible(false);


        createRewardFrame();
        addView(textReward);
        // The button is placed relative to the popup's own x and y.
        btnOkReward = new View( MenuController.popBitmaps.get("bt_normal.png") , x+197,240+y,170,83,context);
        btnOkReward.setFocusBase(MenuController.popBitmaps.get("bt_select.png"));
        btnOkReward.setTextCenter("확인",25, Color.parseColor("#442509"));

        btnOkReward.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuResult.hideReward();
                // Both amounts are added, so a reward with zero in one field changes nothing
                // there.
                ServerController.userInfo.increaseRuby(reward.ruby);
                ServerController.userInfo.increaseTicket(reward.ticket);
                // This runs after increaseRuby, so the ruby and gold passed in are the totals
                // after the credit. The gold change is recorded as zero.
                ServerController.getInstance(null).putRubyGoldHistory(reward.ruby,0 , "도신의탑"+storyDesign.layerNum+"클리어",ServerController.userInfo.data01.ruby,ServerController.userInfo.data01.gold);
                ServerController.getInstance(null).putUserData(null,"도신 층 클리어 보상");
                ServerController.getInstance(null).putStoryInfo();
                MenuController.startMenu(MenuResult.getInstance(null),MenuStory.getInstance(null),null);
            }
        });
        addView(btnOkReward);
        addTouch(btnOkReward);
    }
    public void createRewardFrame(){
        // Fifteen numbered box frames come first, then one final image, for sixteen frames in all.
        ArrayList<Integer> bitmaps =new ArrayList<Integer>();
        int bmpRuby = storyBitmaps.get("effect_open_box_ruby.png");
        int bmpTicket = storyBitmaps.get("effect_open_box_ticket.png");
        for(int i = 0 ; i<15 ; i++){
            bitmaps.add( storyBitmaps.get("effect_open_box_"+(i+1)+".png"));
        }
        // A nonzero ruby amount picks the ruby image and text. Any other case shows the ticket
        // image and ticket count.
        if(reward.ruby!=0){
            bitmaps.add(bmpRuby);
            textReward.setTextCenter("루비 "+reward.ruby+"개",22,Color.BLACK);
        }
        else{
            bitmaps.add(bmpTicket);
            textReward.setTextCenter("입장티켓 "+reward.ticket+"개",22,Color.BLACK);
        }
        frameBox = new FrameView(bitmaps , virtualX+110,virtualY-170 ,320 , 480,context);
        frameBox.setDestroy(false);
        frameBox.setDelay(1);
        Act act = new Act(){
            @Override
            public void run() {
                super.run();
                textReward.setVisible(true);
            }
        };
        // The chosen reward is attached to the action as its tag.
        act.addTag(reward);
        frameBox.setPostAct(act);

        addView(frameBox);
    }
    /**
     * Each reward's prob is read as a cumulative upper bound on a roll from 1 to 100. For example,
     * with probs 50, 80, 95 and 100, a roll of 63 falls in 50 < 63 ≤ 80 and returns the second
     * reward. The list must hold at least four entries.
     */
    public StoryDesign.StoryReward getRandReward(){
        StoryDesign.StoryReward resReward = null;
        int randNum = UtilFunc.getRandom(1,100);
        StoryDesign.StoryReward reward01 = rewardList.get(0);
        StoryDesign.StoryReward reward02 = rewardList.get(1);
        StoryDesign.StoryReward reward03 = rewardList.get(2);
        StoryDesign.StoryReward reward04 = rewardList.get(3);
        Log.i(TAG , "randNum"+randNum);
        if( randNum > 0 && randNum <= reward01.prob){
            resReward = reward01;

        }
        else if( reward01.prob < randNum && randNum <=reward02.prob ){
            resReward = reward02;
        }
        else if( reward02.prob < randNum && randNum <=reward03.prob ){
            resReward = reward03;
        }
        else if( reward03.prob < randNum && randNum <=reward04.prob ){
            resReward = reward04;
        }
        return  resReward;
    }
    /**
     * Steps the box animation one frame. The first time it reports bFinish, the post action that
     * reveals the label is run and then dropped.
     */
    public void update(){

        frameBox.update();
        if(frameBox.bFinish){

            frameBox.runPostAct();
            frameBox.postAct = null;


        }

    }
}
