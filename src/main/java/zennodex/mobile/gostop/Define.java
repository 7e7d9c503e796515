/*
 * Holds game settings in public static fields: fixed constants for timing, screen size and card
 * layout, plus values loaded from a server JSON object. init passes that object to the
 * constructor, which copies each key into a static field, fills the grade table on the way, and
 * ends with setEventStory, calDrawDelay and setAdBlackList. Because every setting is static,
 * readers need no instance. Server addresses pass through onServerHost while the class loads, so
 * one system property can move all of them to another host.
 */
package zennodex.mobile.gostop;

import zennodex.mobile.gostop.server.StoryEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Define {
    /**
     * Holds the instance that init builds; the settings themselves live in the statics its
     * constructor writes.
     */
    private static Define define;

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public final static long MS_DAY = 86400000L;
    //콘솔용 키---------------------------
    public static String PUBLIC_KEY;
    //게임설정-------------------------------

    public static int DRAW_DELAY = 0;//frame
    public static int MAX_LEVEL;
    //싱글
    public static int singleDelay;

    public static final long goldValueOfRuby = 1000000L;
    public static final long dayMaxLossGold = -1000000000L;

    public static int MIN_GO_SCORE;
    /**
     * Stays null until parseGradeList runs; each row then has four slots.
     */
    public static String[][] LEVEL_GRADE = null;
    public static int freeChargeMax;
    public static int charChangeRuby;
    public static long singleBonus;
    public static double singleProb;
    public static double myTurnProb;
    public static String pvpServerURL;
    public static String pvpFriendsURL;
    public static String realTimeNoticeURL;
    public static boolean bCoupon;
    public static String couponServerURL;

    public static String eventAccStr;
    public static int dayTicket;
    public static String bonusPaymentRuby;
    public static int winExp;
    public static int loseExp;
    public static int maxCoupon = 19;

    public static long singleLimitGold;
    public static long singleGoldPoint;
    public static long singleBotGold;
    public static boolean bBlackTV = false;
    public static int botWaitTime;

    //서버통신용-------------------------------
    // One setting points the game at another host, e.g. -Dgostop.server=http://127.0.0.1:8080 for
    // the stand-in server; unset, the addresses below stand.
    public static String serverHost = System.getProperty("gostop.server");
    /**
     * Static fields initialize in text order, so serverHost must be declared above this call;
     * placed below it, serverHost would still be null here and the override would be ignored.
     */
    public static String serverURI = onServerHost("http://game-server.example/GOSTOP_ANDROID/");
    // The page that tells whether the signed-in account is verified as an adult.
    public static String adultCheckURL = onServerHost("http://game-server.example/AdultCheck/check.php");

    public static String onServerHost(String url) {
        return serverHost == null ? url : url.replaceFirst("^\\w+://[^/]+", serverHost);
    }
    public static String versionName;

    public static int MAX_AD_COUNT;
    public static long DELAY_AD;


    //게임 고정환경-------------------------
    public final static int logoTime = 2000;
    public final static int warningTime = 1000;
    public static float virtualWidth = 1280;
    public static float virtualHeight = 720;
    public static float surfaceWidth = 0.0f;
    public static float surfaceHeight = 0.0f;
    public static float surfaceWidthHalf = 0.0f;
    public static float surfaceHeightHalf = 0.0f;
    public static float scaleX = 1f;
    public static float scaleY = 1f;
    public static int TARGET_FPS = 32;
    public static int CARD_NUM = 50;
    public static int CARD_IN_HAND = 10;
    public static int scrollTouchValue = 10;
    public static float SCALE_YARD = 0.6f;
    public static float SCALE_HAND_MY = 1.0f;
    public static float SCALE_HAND_YOUR = 0.16f;


    //게임 외부설정----------------------------
    public static boolean bAgeVerify = true;
    public static boolean bEnableGoogleSign = true;
    public static int charSize = 0;
    public static boolean bFreeEntranceStory = false;
    public static StoryEvent storyEvent;
    public static Long singleAdCnt;
    public static int adRewardRoulette = 0; //룰렛효과

    //임시기능넣기용--------------------------------------------
    public static ArrayList<String> adBlackList;


    //테스트용 설정
    public final static boolean bDebug = false;
    public final static boolean bCheat = false;
    public final static boolean bStretchScale = true;
    public final static boolean bCardFix = false;
    public final static boolean bLowPerformance = true; //저사양 최적화
    public final static boolean bShowYour = false;
    public static boolean bBgm = false;
    public static boolean bPaymentOfNumber = true;
    public static boolean showFPS = true;
    /**
     * Starts equal to one day.
     */
    public static long MS_DAY_LIMIT = MS_DAY;
    public static int monthPaymentLimit; //월 결재 한도

    public static String adAppID;
    public static String testAdAppID;

    public static String admobUnitID;
    public static String testAdUnitID;

    public static String adIntertitalID;

    public static String appLinkUri;
    public static String inviteStr;
    public static Long adIntervalTime;

    public static long storyStartGold;
    public static double eventAccTakeRatio;
    public static double eventAccRatio;
    public static double pvpYourTurnProb;

    /**
     * Builds a new list on each call. Each entry is cast to String; an entry that raises
     * JSONException is printed and skipped, and the rest still load.
     */
    public void setAdBlackList(JSONArray adData){
        adBlackList = new ArrayList<>();
        for (int i = 0; i < adData.length(); i++) {
            try{
                String mail  = (String) adData.get(i);
                adBlackList.add(mail);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is written first, so if "eventStoryAllClear" is missing the flag is already updated
     * while storyEvent keeps its old value, and the exception goes to the caller.
     */
    public void setEventStory(JSONObject data) throws JSONException {
        bFreeEntranceStory = data.getBoolean("bFreeEntranceStory");
        JSONObject storyObj=data.getJSONObject("eventStoryAllClear");
        storyEvent = new StoryEvent(storyObj);
    }
    /**
     * Overwrites the DRAW_DELAY read from JSON with the frame time in whole milliseconds:
     * TARGET_FPS 32 gives 1000/32 = 31. A TARGET_FPS of 0 throws ArithmeticException, which the
     * constructor's JSONException handler does not catch.
     */
    public void calDrawDelay(){
        DRAW_DELAY = 1000/TARGET_FPS;
    }
    /**
     * Allocates four slots per JSON row before parsing, so after a JSONException the table keeps
     * the rows filled so far and nulls after them. A shorter row leaves nulls. A row longer than
     * four throws ArrayIndexOutOfBoundsException and a non-string cell throws ClassCastException;
     * neither is caught here.
     */
    public void parseGradeList(JSONArray rowArr){

        LEVEL_GRADE = new String[rowArr.length()][4];
        try {
            for(int i=0;i<rowArr.length();i++){
                JSONArray colArr = rowArr.getJSONArray(i);
                for(int k=0;k<colArr.length();k++){
                    LEVEL_GRADE[i][k] = (String)colArr.get(k);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keys are read in a fixed order. The first missing or mistyped key throws, the rest of the
     * body is skipped, and the remaining fields keep their earlier values or declared defaults.
     */
    public Define(JSONObject data) {
        try{
            PUBLIC_KEY = data.getString("PUBLIC_KEY");
            // Read here, but calDrawDelay replaces it near the end.
            DRAW_DELAY = data.getInt("DRAW_DELAY");
            TARGET_FPS = data.getInt("TARGET_FPS");
            singleDelay = data.getInt("singleDelay");
            MIN_GO_SCORE = data.getInt("MIN_GO_SCORE");
            parseGradeList(data.getJSONArray("grade"));
            freeChargeMax = data.getInt("freeChargeMax");
            charChangeRuby = data.getInt("charChangeRuby");
            singleBonus = data.getLong("singleBonus");
            singleProb = data.getDouble("singleProb");
            myTurnProb = data.getDouble("myTurnProb");
            pvpServerURL = data.getString("pvpServerURL");
            pvpFriendsURL = data.getString("pvpFriendsURL");
            // The configured value is a base address; a fixed path to the notice script is
            // appended to it.
            realTimeNoticeURL = data.getString("realTimeNoticeURL")+"/realtime_notice/put_realtime_notice.php";
            bAgeVerify = data.getBoolean("bAgeVerify");
            monthPaymentLimit = data.getInt("monthPaymentLimit");
            adRewardRoulette = data.getInt("adRewardRoulette");
            MAX_AD_COUNT = data.getInt("MAX_AD_COUNT");
            DELAY_AD = data.getInt("DELAY_AD");
            storyStartGold = data.getInt("storyStartGold");
            eventAccTakeRatio = data.getDouble("eventAccTakeRatio");
            // The JSON key is eventAccUseRatio, not the field's own name.
            eventAccRatio = data.getDouble("eventAccUseRatio");
            pvpYourTurnProb = data.getDouble("pvpYourTurnProb");

            charSize = data.getInt("charSize");
            bCoupon = data.getBoolean("bCoupon");
            couponServerURL = data.getString("couponServerURL");
            bBgm = data.getBoolean("bBgm");
            eventAccStr= data.getString("eventAccStr");
            dayTicket = data.getInt("dayTicket");
            bonusPaymentRuby = data.getString("bonusPaymentRuby");
            appLinkUri=data.getString("appLinkUri");
            inviteStr=data.getString("inviteStr");
            adIntervalTime=data.getLong("adIntervalTime");
            MAX_LEVEL=data.getInt("maxLevel");
            winExp =data.getInt("winExp");
            loseExp =data.getInt("loseExp");
            admobUnitID = data.getString("admobUnitID");
            adIntertitalID = data.getString("adIntertitalID");
            singleAdCnt=data.getLong("singleAdCnt");

            singleGoldPoint=data.getLong("singleGoldPoint");
            singleLimitGold=data.getLong("singleLimitGold");
            singleBotGold=data.getLong("singleBotGold");
            bBlackTV=data.getBoolean("bBlackTV");
            botWaitTime=data.getInt("botWaitTime");

            adAppID = data.getString("adAppID");
            testAdAppID = data.getString("testAdAppID");
            testAdUnitID = data.getString("testAdUnitID");


            // These run after every scalar read, so a failure in them leaves the scalars already
            // loaded. calDrawDelay must come after the TARGET_FPS read.
            setEventStory(data);
            calDrawDelay();

            // Last step, so the black list is only replaced when every earlier key parsed.
            setAdBlackList(data.getJSONArray("adBlackList"));

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Can be called again with a new object; that overwrites every field up to the first key that
     * fails.
     */
    public static void init(JSONObject data) {
        define=new Define(data);
    }



}
