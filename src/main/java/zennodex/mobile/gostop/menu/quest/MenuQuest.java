/*
 * A singleton screen showing achievements on two levels: a horizontal scroll of quests and, for a
 * chosen quest, a horizontal scroll of its missions. init loads the UI textures, then builds the
 * title, buttons and quest scroll; tapping a quest runs createMissions, which builds a new mission
 * scroll and switches curScroll and the title. curScroll is the shared switch: update, draw,
 * processEvent and unclaimed touches all go to whichever scroll it points at, and the back button
 * compares it to missionScroll to choose between the quest list and the main menu. getAll claims
 * every reachable mission reward, reports the total, sends the user data to the server and
 * re-sorts the quest cards.
 */
package zennodex.mobile.gostop.menu.quest;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.ScrollView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.quest.mission.MissionItem;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuQuest extends Layout {
    public static String TAG = "MenuQuest";

    public Context context;
    public MenuController menuController;
    public UserInfo userInfo;
    public ServerController serverController;

    /**
     * The single instance, created lazily by getInstance.
     */
    private static MenuQuest menuQuest;

    public String uiPath = "image/11_quest";
    /**
     * Static texture map keyed by file name; loadUi fills it and recycleUi empties it.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<String, Integer>();
    public ArrayList<String> uiNames;

    public int moveSpeed;

    public View viewTitle;
    public View missionTitle;
    public View missionTitleText;

    public View back01;
    public View back02;
    public View btnPrev;
    public View btnGetAll;
    public View missionDetail;

    public ArrayList<QuestItem> questViewList;
    public ArrayList<Quest.QuestMission> missionList;
    public ArrayList<Quest> questList;

    public ScrollView questScroll;
    public ScrollView missionScroll;
    /**
     * Active scroll; back navigation depends on its reference being equal to missionScroll.
     */
    public ScrollView curScroll;

    public boolean bMissionScroll;
    public boolean bTouchUp = false;

    public FireBaseManager fireBaseManager;
    public View leftItem;
    public View rightItem;
    public View notifyInit;
    private MenuQuest(Context context){

        this.context = context;
    }

    @Override
    public void init(HashMap<String,Object> aParam){
        super.init(aParam);
        logMenu(TAG);
        userInfo = ServerController.userInfo;
        serverController = ServerController.getInstance(null);
        questList = userInfo.data02.questList;

        menuController = MenuController.getInstance(null);
        menuController.refreshUserView();
        loadBitmaps();

        createBase();
        createItems();

        isRemained = true;
        menuController.statusBar.setMode(0);
    }

    /**
     * Finds the smallest ratio of detail-view width to detail-text length over all missions, then
     * adds 4. For example, a width of 200 with texts of 10 and 25 characters gives 20 and 8, so
     * the result is 12; an empty list gives 4. Each detail must be non-empty, since its length is
     * the divisor.
     */
    public int getOptimizedSize(ArrayList<Quest.QuestMission> missionList) {
        int resSize = 0;
        for(int i=0;i<missionList.size();i++){
            Quest.QuestMission mission = missionList.get(i);
            String str = mission.detail;
            // This item is only built to read the width of its detail view.
            MissionItem item = new MissionItem(0,0,0,0,context);
            int viewWidth = item.detail.virtualWidth;
            int curSize = viewWidth/str.length();
            if(resSize==0)
                resSize = curSize;
            else
                resSize = Math.min(curSize,resSize);

        }
        resSize+=4;
        return resSize;
    }

    /**
     * Builds a new mission scroll on each call. Items are 254 wide but spaced 234 apart, so
     * neighbours overlap by 20, and the viewport is five spacings (1170) wide. The loop runs up to
     * quest.missionSize, which must not exceed the size of questMissions.
     */
    public void createMissions(Quest quest){

        float startX = 45;
        float startY = 290;
        float gabX = 234;
        missionScroll = new ScrollView(startX, startY, (int)gabX*5, 327,
                context, ScrollView.TYPE_SCROLL_HORIZONTAL, gabX, 0);
        missionScroll.setSlide(true);
        missionScroll.setMoveLimit(Define.scrollTouchValue*Define.scaleX);
        int optiSize = getOptimizedSize(quest.questMissions);

        for(int i=0;i<quest.missionSize;i++){
            float itemX = startX+i*gabX;
            MissionItem missionItem = new MissionItem(itemX, startY, 254, 327, context);
            missionItem.setMission(quest.questMissions.get(i),optiSize);
            missionItem.setAct(new Act() {
                                   @Override
                                   public void run() {
                                       super.run();
                                       MissionItem item = (MissionItem)getView();
                                       item.btnState.activate();
                                   }
                               }
            );
            missionScroll.addItem(missionItem);
        }
        // From here on, update, draw and touch go to the mission list; the claim-all button is
        // hidden while it shows.
        bMissionScroll = true;
        curScroll = missionScroll;
        setMissionTitle(quest.title);
        btnGetAll.setVisible(false);
        setMissionDetail(quest);


    }

    /**
     * Formats quest.status with a unit chosen by the quest title: gold through parseKrGold, a
     * charged amount through formatLength, points or a go count for two other titles, and a plain
     * count for every other title. The text is right-aligned and the view is shown.
     */
    public void setMissionDetail(Quest quest) {
        String resStr = "";
        switch (quest.title){
            case "알부자":
                resStr = "금화 "+ UtilFunc.parseKrGold(quest.status);
                break;
            case "VVIP":
                resStr = "충전 "+UtilFunc.formatLength(quest.status)+"원";
                break;
            case "득점왕":
                resStr = quest.status+"점";
                break;
            case "외쳐라 고!":
                resStr = quest.status+"고";
                break;
            default:
                resStr = quest.status+"회";
                break;
        }
        missionDetail.setTextRight("현재 : "+resStr,20, Color.parseColor("#2c1602"));
        missionDetail.setVisible(true);
    }


    /**
     * Quests are first reordered by sortNotify so those with claimable missions come first. Each
     * item is 254 wide on a 234 spacing, like the mission items.
     */
    public void createItems(){
        missionDetail = new View(843,226,371,39);
        missionDetail.setVisible(false);
        questViewList = new ArrayList<QuestItem>();
        float startX = 45;
        float startY = 251;
        float gabX = 234;
        int itemW = 254;
        int itemH = 366;
        questScroll = new ScrollView(startX, startY, (int)gabX*5, 373,
                context, ScrollView.TYPE_SCROLL_HORIZONTAL, gabX, 0);
        questScroll.setSlide(true);
        questScroll.setMoveLimit(Define.scrollTouchValue*Define.scaleX);
        questList = sortNotify(questList);

        for(int i=0;i<questList.size();i++){
            float itemX = startX+i*gabX;
            Quest quest = questList.get(i);
            QuestItem questItem = new QuestItem(itemX, startY, itemW, itemH, context);
            // The quest travels as the act's tag, and refreshQuest rewrites it after re-sorting,
            // so a tap opens the quest currently shown in that slot.
            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                       Quest quest = (Quest)getTag();
                       createMissions(quest);
                }
            };
            act.setTag(quest);
            questItem.setQuest(quest);
            questItem.setAct(act);
            questScroll.addItem(questItem);
            questViewList.add(questItem);
        }
        leftItem = questScroll.getStartItem();
        rightItem = questScroll.getEndItem();
        curScroll = questScroll;
    }

    /**
     * For each mission with arrive == 1, a throwaway MissionItem claims the reward without its own
     * server update (the false argument) and marks it complete. Gold is summed when rewardType is
     * 0, otherwise ruby. The gold/ruby history is sent only when something was earned, but
     * updateServer and refreshQuest run either way.
     */
    public void getAll(){
        long gold = 0;
        long ruby = 0;
        for(int i = 0;i<questList.size();i++){
            Quest quest = questList.get(i);
            for(int j=0;j<quest.missionSize;j++){
                Quest.QuestMission mission = quest.questMissions.get(j);

                if(mission.arrive==1){
                    MissionItem missionItem = new MissionItem(0,0,0,0,context);
                    missionItem.setMission(mission,0);
                    missionItem.rewardOne(missionItem.rewardType,missionItem.questMission, false);
                    missionItem.setComplete();
                    if(missionItem.rewardType==0)
                        gold+=mission.gold;
                    else
                        ruby+=mission.ruby;
                }
            }
        }
        if(gold==0&&ruby==0){
            menuController.showMessage("업적 보상이 없습니다.",null,2000);
        }else
            menuController.showMessage("금화 "+UtilFunc.parseKrGold(gold)+", 루비 "+ruby +"개 를 받았습니다.",null,2000);
        String etc = "업적 보상 모두 받기";
        if(gold!=0|| ruby!=0)
            ServerController.getInstance(null).putRubyGoldHistory(ruby, gold, etc, userInfo.data01.ruby, userInfo.data01.gold);
        updateServer(etc);
        refreshQuest();
    }

    /**
     * Refreshes the user view and quest cards, sends the user data with an act that fetches the
     * ranking afterwards, and logs etc as a FireBase event.
     */
    public void updateServer(String etc) {
        MenuController.getInstance(null).refreshUserView();
        MenuQuest.getInstance(context).refreshQuest();
        Act getRankingAct = new Act() {
            @Override
            public void run() {
                super.run();
                serverController.getRanking();
            }
        };

        serverController.putUserData(getRankingAct,etc);
        FireBaseManager.getInstance(context).logAct(etc);
    }

    /**
     * Stable partition into a new list: quests with a claimable mission first, in their original
     * order, then the rest, e.g. [A(no), B(yes), C(no)] becomes [B, A, C].
     */
    public ArrayList<Quest> sortNotify(ArrayList<Quest> list) {
        ArrayList<Quest> arriveList = new ArrayList<Quest>();
        ArrayList<Quest> nonArriveList = new ArrayList<Quest>();
        for(int i=0;i<list.size();i++){
            Quest quest = list.get(i);
            if(hasArrive(quest))
                arriveList.add(quest);
            else
                nonArriveList.add(quest);
        }
        arriveList.addAll(nonArriveList);

        return arriveList;
    }

    /**
     * Scans the whole questMissions list, not just the first missionSize entries.
     */
    public boolean hasArrive(Quest quest) {
        boolean res = false;
        for(int i=0;i<quest.questMissions.size();i++){
            Quest.QuestMission questMission = quest.questMissions.get(i);
            if(questMission.arrive==1){
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Refills the quest cards slot by slot from the re-sorted list, moving both the shown quest
     * and the act tag; this assumes the scroll holds exactly one item per quest.
     */
    public void refreshQuest(){
        for(int i=0;i<questScroll.itemList.size();i++){
            questList = sortNotify(questList);
            QuestItem itemView = (QuestItem)questScroll.itemList.get(i);
            Quest quest = questList.get(i);
            itemView.act.tag = quest;
            itemView.setQuest(quest);
        }
    }

    public void setMissionTitle(String str){
        viewTitle.visible = false;
        missionTitle.visible = true;
        missionTitleText.visible = true;
        missionTitleText.setTextCenter(str,25,68,37,9);
    }

    public void setQuestTitle(){
        viewTitle.visible = true;
        missionTitle.visible = false;
        missionTitleText.visible = false;
        missionTitleText.setTextCenter(null,25,68,37,9);
    }

    /**
     * btnPrev and btnGetAll are registered with addTouch, so super.onTouch handles them before the
     * active scroll sees the event.
     */
    public void createBase(){
        viewTitle = new View(uiBitmaps.get("ac_slogo.png"),585,137,111,82,context);
        missionTitle = new View(uiBitmaps.get("ac_slogo2.png"),502,137,276,134,context);
        missionTitleText = new View(null, 521, missionTitle.virtualY+90,238,37,context);
        missionTitle.visible = false;
        missionTitleText.visible = false;

        btnPrev = new View(menuController.commonBitmaps.get("m_backbt.png"),1210,9,60,70,context);
        btnPrev.setFocusBase(menuController.commonBitmaps.get("m_backbt_f.png"));
        btnPrev.setAct(new Act(){
            @Override
            public void run(){
                super.run();
                if(curScroll==missionScroll)
                    startQuest();
                else
                    startMain();
            }
        });
        addTouch(btnPrev);

        notifyInit = new View(352,616,576,34);
        notifyInit.setTextCenter("※ 업적 정보는 매주 월요일 5시에 초기화됩니다",20,Color.parseColor("#213c21"));

        btnGetAll = new View(uiBitmaps.get("m_quest_getreward.png"),60,144,204,61);
        btnGetAll.setFocusBase(uiBitmaps.get("m_quest_getreward_f.png"));
        btnGetAll.setAct(new Act(){
            @Override
            public void run(){
                super.run();
                getAll();
            }
        });
        addTouch(btnGetAll);
    }

    /**
     * The mission scroll stays in memory but is no longer updated or drawn, because curScroll
     * points back to the quest list.
     */
    public void startQuest(){
        curScroll = questScroll;
        setQuestTitle();
        btnGetAll.setVisible(true);
        missionDetail.setVisible(false);
    }

    public void startMain(){
        menuController.startMenu(menuQuest, MenuMain.getInstance(context), null);
    }

    @Override
    public void update(){

        updateScroll();

        menuController.updateCloud();
    }

    public void updateScroll() {
        curScroll.update();
    }

    @Override
    public void draw(float[] m){
        drawBase(m);
        drawTitle(m);
        drawScroll(m);
        drawNotifyInit(m);
        menuController.drawUserInfo(m);
        drawGetAll(m);
        drawMissionDetail(m);
    }

    public void drawMissionDetail(float[] m) {
        if(missionDetail!=null)
            missionDetail.draw(m);
    }

    public void drawGetAll(float[] m) {
        if(btnGetAll!=null)
            btnGetAll.draw(m);
    }

    public void drawNotifyInit(float[] m) {
        notifyInit.draw(m);
    }

    public void drawTitle(float[] m){
        viewTitle.draw(m);
        missionTitle.draw(m);
        missionTitleText.draw(m);
    }

    public void drawScroll(float[] m) {
        curScroll.draw(m);
    }

    public void drawQuestList(float[] m){
        for(int i=0;i<questViewList.size();i++){
            QuestItem item = questViewList.get(i);
            item.draw(m);
        }
    }

    public void drawBase(float[] m){
        menuController.drawBase(m);
        btnPrev.draw(m);
        menuController.drawLeftTitle(m);
    }

    @Override
    public boolean processEvent(){
        super.processEvent();

        boolean bTouched = false;

        if(curScroll!=null)
            bTouched =  curScroll.processEvent();

        return bTouched;
    }
    @Override
    public void check(){

    }

    @Override
    public void loadBitmaps(){
        loadUi();

    }

    public void loadUi(){
        uiBitmaps =  textureManager.getTextures(uiPath, uiBitmaps);
    }

    @Override
    public View onTouch(MotionEvent event){
        View view = super.onTouch(event);
        if(view==null)
            curScroll.onTouch(event);

        return view;
    }
    @Override
    public void onBackPressed(){
        btnPrev.activate();
    }
    @Override
    public void destroy(){
        super.destroy();
        System.gc();
    }

    public void recycleBitmaps() {
        recycleUi();
    }

    /**
     * Deletes the GPU textures and then clears the static map, so the next loadUi starts from an
     * empty map.
     */
    public void recycleUi(){
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    /**
     * The first call needs a non-null context, and the instance keeps only its application
     * context; later calls ignore the argument, which is why other code can pass null.
     */
    public static MenuQuest getInstance(Context context){
        if(menuQuest == null)
            menuQuest = new MenuQuest(context.getApplicationContext());

        return menuQuest;
    }
}
