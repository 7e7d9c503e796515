/*
 * Talks to the game's HTTP backend. Most features have a public entry method that builds an
 * AsyncTask or Thread, and that task's background step calls a blocking request or update method.
 * That method POSTs form data to a path under serverURI, or to another Define URL, and returns the
 * reply text, or null on failure. One lazily created instance from getInstance is shared, and init
 * must run before most calls because it wires the menu, file, JSON, date and Firebase helpers.
 * Player state lives in the static userInfo, which is read and changed here but assigned
 * elsewhere, and screen work goes back as Act objects handed to menuController.
 */
package zennodex.mobile.gostop.server;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.MainController;
import zennodex.mobile.gostop.MyIabHelper;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.charge.payment.MenuPayment;
import zennodex.mobile.gostop.menu.charge.payment.PaymentItem;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.menu.story.MenuStory;
import zennodex.mobile.gostop.server.design.RankingList;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.user.StoryInfo;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.DateHandler;
import zennodex.mobile.gostop.utility.UtilFunc;

import com.android.vending.billing.IInAppBillingService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerController {

    public static final String TAG = "ServerController";
    /**
     * The single shared instance: the first getInstance call creates it, and every later call
     * returns it.
     */
    private static ServerController serverController;         //instance
    /**
     * Base URL copied from Define.serverURI in the constructor; most request paths are appended to
     * it.
     */
    public static String serverURI;
    public static boolean bNewUser = false;

    public MainController mainController;
    public MenuController menuController;

    /**
     * Folder under serverURI that requestJson loads files from, so define.json is fetched as
     * serverURI + "define/define.json".
     */
    public String definePath = "define/";

    /**
     * The current player, never assigned in this class: the request methods read its id, account,
     * phone and data blocks, so it must be set before any of them run.
     */
    public static UserInfo userInfo;
    /**
     * Notices from the last successful requestServerData, minus those already listed in the
     * player's noticeStrList; destroy() releases each entry.
     */
    public static ArrayList<Notice> notices;                //공지 리스트
    /**
     * Set by parseNotice: true whenever notice text was received, even if that text then fails to
     * parse as JSON.
     */
    public boolean flagNotice = false;
    /**
     * Rebuilt by parseRanking, one RankingList per "||"-separated entry of the ranking reply.
     */
    public static ArrayList<RankingList> rankingSets;
    /**
     * Event money total fetched during requestServerData; a failed fetch stores 0, because
     * requestEventAcc returns 0 on any error.
     */
    public static long eventAcc;
    /**
     * Result of checkAttendance against the server date, set only when the whole requestServerData
     * chain reaches that step.
     */
    public boolean bAttendance = false;
    /**
     * Raw reply text of requestServerDate, compared by exact string equality with the stored
     * attendance date.
     */
    public String serverDate;

    public DateHandler dateHandler;
    public FileHandler fileHandler;
    public JsonLoader jsonLoader;
    public FireBaseManager fireBaseManager;

    public MainActivity activity;
    public Context context;

    /**
     * Private so instances come only from getInstance; a null activity throws NullPointerException
     * at getApplicationContext.
     */
    private ServerController(MainActivity activity)
    {
        this.activity = activity;
        context = activity.getApplicationContext();
        serverURI = Define.serverURI;
    }

    /**
     * Must run once after getInstance and before any request: menuController, fileHandler,
     * jsonLoader and fireBaseManager stay null until then. The activity is replaced by the one
     * held by mainController, while context keeps the application context taken in the
     * constructor.
     */
    public void init(MainController mainController)
    {
        this.mainController = mainController;
        activity = this.mainController.activity;
        menuController = MenuController.getInstance(activity);
        fileHandler = FileHandler.getInstance(context);
        jsonLoader = JsonLoader.getInstance(context);
        dateHandler = DateHandler.getInstance();
        fireBaseManager = FireBaseManager.getInstance(context);

    }

    /*################### request ##################*/
    public void putRubyGoldHistory(long plusRuby, long plusGold, String type, long resRuby, long resGold)
    {
        // Each call starts a new plain Thread instead of an AsyncTask, so it can be started from
        // inside another task's background step, as TaskGetReward does.
        ThreadRubyGoldHistory rubyGoldHistory = new ThreadRubyGoldHistory();
        rubyGoldHistory.setData(plusRuby,plusGold,type,resRuby,resGold);
        rubyGoldHistory.start();
    }

    /**
     * Blocking POST of one currency change: both deltas, a type label and the resulting balances,
     * all tagged with userInfo.id. The reply is only logged.
     */
    public void updateRubyGoldHistory(long plusRuby, long plusGold, String type, long resRuby, long resGold)
    {
        String phpPath = "put_gold_ruby_history.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("HOST_ID",userInfo.id);
        contentValues.put("RUBY_PLUS",plusRuby);
        contentValues.put("GOLD_PLUS",plusGold);
        contentValues.put("TYPE",type);
        contentValues.put("RUBY_RESULT",resRuby);
        contentValues.put("GOLD_RESULT",resGold);



        // This reads Define.serverURI directly rather than the serverURI field; the two match only
        // while nothing reassigns the field.
        String res = request(Define.serverURI + phpPath, contentValues);
        Log.e(TAG,"updateRubyGoldHistory : "+res);
    }
    public void checkSameName(String name)
    {
        // The task reads name in its background step, so name has to be set before execute().
        ServerController.TaskCheckSameName taskCheckSameName = new ServerController.TaskCheckSameName();
        taskCheckSameName.name = name;
        taskCheckSameName.execute();
    }
    /**
     * Blocking; returns the reply text, which TaskCheckSameName compares with "overlap", or null
     * when the request fails.
     */
    public String requestSameName(String name)
    {
        String phpPath = "ChangeName/check_overlap_name.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME",name);

        String res = request(Define.serverURI + phpPath, contentValues);

        return res;
    }

    /*########################## 보상 관련 함수 ##############################*/
    public void getReward()
    {
        // Fetching and applying a pending reward both happen off the main thread inside
        // TaskGetReward.
        ServerController.TaskGetReward taskGetReward = new ServerController.TaskGetReward();
        taskGetReward.execute();
    }
    /**
     * Blocking; the reply is expected as "||"-separated fields, which TaskGetReward splits by
     * index.
     */
    public String requestReward()
    {
        String phpPath = "PvP/get_reward.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("ACCOUNT",userInfo.userAccount);

        String res = request(Define.serverURI + phpPath, contentValues);

        return res;
    }
    public void consumePurchaseAll(IInAppBillingService mService)
    {
        // Consumes every owned in-app item through the billing service on a background thread.
        ServerController.TaskConsumePurchaseAll taskConsumePurchaseAll = new ServerController.TaskConsumePurchaseAll();
        taskConsumePurchaseAll.mService = mService;
        taskConsumePurchaseAll.execute();
    }

    /**
     * Parses purchase JSON from the billing service and returns its purchaseToken field. getString
     * throws JSONException when the field is missing, and that or malformed JSON leaves the result
     * null. Only whether a token was found is logged, never the token itself.
     */
    public String getPurchaseToken(String purchaseData)
    {
        String token = null;
        try {
            JSONObject jo = new JSONObject(purchaseData);

            if(jo != null)
                token = jo.getString("purchaseToken");
            Log.i(TAG,"purchaseToken received : "+(token != null));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * purchaseData is the whole purchase JSON, not a token; TaskConsumePurchase.setData extracts
     * the token before execute().
     */
    public void consumePurchase(IInAppBillingService mService,String purchaseData, PaymentItem paymentItem)
    {
        ServerController.TaskConsumePurchase taskConsumePurchase = new ServerController.TaskConsumePurchase();
        taskConsumePurchase.setData(mService,purchaseData,paymentItem);
        taskConsumePurchase.execute();
    }
    public void putFireHistory(String id1, String id2, String mode, String pointGold, String winLose, String resultGold, String myGold)
    {
        // Every value travels as text and is sent unchanged by updateFireHistory.
        ServerController.TaskPutFireHistory taskPutFireHistory = new ServerController.TaskPutFireHistory();
        taskPutFireHistory.setData(id1,id2,mode,pointGold,winLose,resultGold,myGold);
        taskPutFireHistory.execute();

    }

    /**
     * Blocking; posts the coupon number with userInfo.id to the separate coupon server and returns
     * its reply, or null on failure.
     */
    public String requestCouponReward(String number)
    {
        String phpPath = "check_coupon_n_get_item.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("USER_ID",userInfo.id);
        contentValues.put("COUPON_BUNHO",number);
        contentValues.put("ETC","테스트");

        String res = request(Define.couponServerURL + phpPath, contentValues);

        return res;
    }

    /**
     * Blocking; maps the arguments to the server's field names, with pointGold sent as ROOM and
     * winLose as RESULT. The reply is ignored.
     */
    public void updateFireHistory(String id1, String id2, String mode, String pointGold, String winLose, String resultGold, String myGold)
    {
        String phpPath = "put_fire_history.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("ID1",id1);
        contentValues.put("ID2",id2);
        contentValues.put("MODE",mode);
        contentValues.put("ROOM",pointGold);
        contentValues.put("RESULT",winLose);
        contentValues.put("RESULT_VALUE",resultGold);
        contentValues.put("MY_GOLD",myGold);
        contentValues.put("ETC","");

        request(serverURI + phpPath, contentValues);

    }

    public void putPayLog(String itemName, String itemPrice, String beforeRuby, String afterRuby)
    {
        // The task's background step checks for a phone number and shows a message when there is
        // none.
        ServerController.TaskPutPayLog taskPutPayLog = new ServerController.TaskPutPayLog();
        taskPutPayLog.setData(itemName, itemPrice, beforeRuby, afterRuby);

        taskPutPayLog.execute();

    }
    /**
     * Blocking payment record: the account goes under USER_ADDRESS, and COUNTRY and ETC are sent
     * empty. The reply is ignored.
     */
    public void updatePayment(String itemName, String itemPrice, String beforeRuby, String afterRuby)
    {
        String phpPath = "receive_pingback_cnm.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("HOST_ID",userInfo.id);
        contentValues.put("USER_NAME",userInfo.userName);
        contentValues.put("ITEM_NAME",itemName);
        contentValues.put("ITEM_PRICE",itemPrice);
        contentValues.put("RUBY_BEFORE",beforeRuby);
        contentValues.put("RUBY_AFTER",afterRuby);
        contentValues.put("USER_PHONE",userInfo.userPhone);
        contentValues.put("USER_ADDRESS",userInfo.userAccount);
        contentValues.put("COUNTRY","");
        contentValues.put("PLATFORM",userInfo.platform);
        contentValues.put("VERSION",Define.versionName);
        contentValues.put("ETC","");

        request(serverURI + phpPath, contentValues);

    }

    /**
     * Checks the monthly spend limit before a purchase starts; TaskCheckPayment decides between
     * buying and showing the limit popup.
     */
    public void checkPayment(PaymentItem item)
    {
        ServerController.TaskCheckPayment task = new ServerController.TaskCheckPayment();
        task.setItem(item);
        task.execute();
    }

    /**
     * Runs after a purchase has been consumed. All follow-up work is wrapped in an Act handed to
     * menuController instead of running here, and the item travels as the Act's tag.
     */
    public void onPaymentSuccess(final PaymentItem item)
    {
        Act act = new Act()
        {
            @Override
            public void run() {
                super.run();
                ServerController serverController = ServerController.this;

                // The item comes back out of the tag added below, not from the enclosing
                // parameter.
                PaymentItem it = (PaymentItem) pollTag();

                // Both the before and after values are built before increaseRuby runs: with 100
                // ruby and an itemValue of 50 this sends "100" and "150".
                updatePayment("ruby",""+it.design.itemPrice,""+userInfo.data01.ruby,""+(userInfo.data01.ruby+ it.design.itemValue));

                userInfo.increaseRuby(it.design.itemValue);
                serverController.menuController.showMessage("루비 "+ it.design.itemValue+"개 구매 성공!",null,2000);
                // Uploads the whole player record in the background, with the price as the ETC
                // label.
                putUserData(null,"현금 결제 : "+ it.design.itemPrice+"원");

                FireBaseManager.getInstance(serverController.context).logAct("현금 결제 : "+ it.design.itemPrice +"원");
                // Clears the billing helper's current item once this purchase has been handled.
                MyIabHelper.getInstance(serverController.activity).curItem = null;

                // The balances here are read after increaseRuby, so they already include the
                // purchased ruby.
                ServerController.getInstance(null).putRubyGoldHistory(it.design.itemValue,0,"루비 충전",
                        userInfo.data01.ruby,userInfo.data01.gold);

                // A blocking request inside run(); the month total and the constants shown are
                // passed to data02.checkArrive.
                int monthPayment = requestMonthPayment(userInfo.userPhone);
                userInfo.data02.checkArrive(monthPayment,21,false);
            }

        };

        act.addTag(item);
        menuController.addEventToMenu(act);
    }

    /**
     * Blocking; returns this month's payment total for the phone number. Integer.parseInt throws
     * NumberFormatException when request returns null or non-numeric text, and this method does
     * not catch it.
     */
    public int requestMonthPayment(String number)
    {
        String url = "get_user_pay_total_this_month_new.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("PHONE_NUM", number);

        int val = Integer.parseInt(request(serverURI + url, contentValues));

        return val;
    }


    /**
     * Blocking; loads define.json through requestJson and hands the text to jsonLoader. It returns
     * false, after logging both locally and to Firebase, only when no reply arrived.
     */
    public boolean requestServerDefine()
    {
        boolean res = true;
        String defineStr = requestJson("define.json");
        if(defineStr == null) {
            res = false;
            Log.e(TAG, "network error : requestJson define");
            fireBaseManager.logError("network","requestJson define");
        }
        else {
            Log.e(TAG, "requestJson define ok");
            jsonLoader.setJsonDefine(defineStr);
        }

        return res;
    }
    public void getServerData()
    {
        // Runs the blocking requestServerData chain off the main thread.
        TaskGetServerData taskGetServerData = new TaskGetServerData();
        taskGetServerData.execute();
    }
    /**
     * Blocking chain: notices first, then ranking, then server date, each step only if the
     * previous reply arrived. The first null reply logs that step, sets the result false and skips
     * the rest. When all three arrive it also sets bAttendance, refreshes eventAcc and asks the
     * main controller to open the web socket.
     */
    public boolean requestServerData()
    {
        boolean bComplete = true;

        String noticeData = connectNoticeList();
        if(noticeData == null)
        {
            bComplete = false;
            Log.e(TAG, "network error : connectNoticeList");
            fireBaseManager.logError("network","connectNoticeList");
        }

        else
        {
            notices = parseNotice(noticeData);

            String rankingData = requestRanking();
            if(rankingData == null)
            {
                Log.e(TAG, "network error : requestRanking");
                fireBaseManager.logError("network","requestRanking");
                bComplete = false;
            }


            else
            {
                parseRanking(rankingData);
                serverDate = requestServerDate();

                if (serverDate == null)
                {
                    bComplete = false;
                    Log.e(TAG, "network error : requestServerDate");
                    fireBaseManager.logError("network", "requestServerDate");
                }
                else
                {
                    bAttendance = checkAttendance(serverDate);
                    // requestEventAcc handles its own errors and yields 0, so this step can't turn
                    // the result false.
                    eventAcc = requestEventAcc();
                    createWebSocket();
                }
            }

        }

        return bComplete;
    }

    public void popNetworkError()
    {
        menuController.showNetworkPop();
    }

    /**
     * Delegates to mainController; inside requestServerData this runs on TaskGetServerData's
     * background thread.
     */
    public void createWebSocket()
    {
        mainController.createWebSocket();

    }

    /**
     * Decides whether attendance can be taken for date, and a null stored date gives false. With 4
     * attendance design entries maxDay is 28: a new date with chulNum below 28 gives true. A
     * chulNum of exactly 28 is lowered to 21 and gives true whatever the date, and any other case
     * gives false.
     */
    public boolean checkAttendance(String date)
    {
        boolean res = false;
        String preDate = userInfo.data01.chulDate;
        if(preDate == null)
            res = false;

        else
        {
            // Seven days per attendance design entry.
            int maxDay = JsonLoader.attendanceDesigns.size()*7;

            if(preDate.compareTo(date) != 0 && userInfo.data01.chulNum<maxDay)
                res = true;

            else
            {
                if(userInfo.data01.chulNum == maxDay)
                {
                    // Side effect on the player's data: the count drops back by one week, for
                    // example from 28 to 21, before true is returned.
                    userInfo.data01.chulNum = userInfo.data01.chulNum-7;
                    res = true;
                }
            }
        }
        return res;
    }

    public void getRanking()
    {
        // Runs requestRanking and then parseRanking on a background thread; parseRanking receives
        // null when the request fails.
        TaskGetRanking taskGetRanking = new TaskGetRanking();
        taskGetRanking.execute();
    }
    /**
     * Null or empty data only logs and leaves rankingSets as it was. Otherwise the list is
     * replaced: "a||b||c" gives three RankingList entries with indices 0, 1 and 2.
     */
    public void parseRanking(String data)
    {
        if(data == null || data.length()==0)
            Log.e(TAG,"게임 끝나고 랭킹 가져오는 부분에서 네트워크 에러");
        else
        {
            rankingSets = new ArrayList<>();
            // split takes a regular expression, so the pipes are escaped.
            String[] rankArr = data.split("\\|\\|");
            RankingList rankingList;
            for (int i = 0; i<rankArr.length; i++)
            {
                String userData = rankArr[i];
                rankingList = new RankingList(i, userData);
                rankingSets.add(rankingList);
            }
        }
    }
    /**
     * Blocking POST of HOST_ID with a 2-second connect timeout; returns the reply as one line, or
     * null on any exception.
     */
    public String requestRanking()
    {
        HttpURLConnection conn = null;
        String urlPath = serverURI + "get_rank5_from_server.php";
        String res = null;
        try
        {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));


            String str;
            str = "HOST_ID=" + userInfo.id;

            writer.write(str);
            writer.flush();
            writer.close();
            os.close();

            InputStream is = conn.getInputStream();
            res = convertStreamToString(is);

        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(conn != null)
                conn.disconnect();
        }
        return res;
    }

    /**
     * Blocking fetch of a file under definePath with a 5-second connect timeout and no request
     * body; returns null on any exception.
     */
    public String requestJson(String jFileName)
    {
        HttpURLConnection conn = null;
        String urlPath = serverURI + definePath + jFileName;
        String res = null;
        try
        {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.connect();


            InputStream is = conn.getInputStream();
            res = convertStreamToString(is);

        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            if(conn != null)
                conn.disconnect();
        }
        return res;
    }
    public void putSingleTime()
    {
        // Fetches the server timestamp, uploads user data only if the timestamp arrived, and then
        // stores it in the player's data.
        TaskUpdateSingleTime taskUpdateSingleTime = new TaskUpdateSingleTime();
        taskUpdateSingleTime.execute();
    }
    /**
     * Blocking; returns the timestamp reply text, or null on any exception. TaskGetServerTime
     * parses it with Long.valueOf, so it is expected as a whole number.
     */
    public String requestServerTimestamp()
    {
        String urlPath = serverURI + "get_server_timestamp.php";
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();

            return convertStreamToString(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }
    public void getEventAcc()
    {
        TaskGetEventAcc taskGetEventAcc = new TaskGetEventAcc();
        taskGetEventAcc.execute();
    }
    /**
     * Blocking; parses the reply as a long. Any failure, non-numeric text included, is caught and
     * gives 0, so callers can't tell an error from a real zero.
     */
    public long requestEventAcc()
    {

        String urlPath = serverURI + "EventMoney/get_eventmoney.php";
        HttpURLConnection conn = null;
        long res = 0;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();
            String str = convertStreamToString(conn.getInputStream());

            res = Long.valueOf(str);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return res;
    }
    public void putEventAcc(String id1, String id2, long gold)
    {
        TaskUpdateEventAcc taskUpdateEventAcc = new TaskUpdateEventAcc();
        taskUpdateEventAcc.setData(id1,id2,gold);
        taskUpdateEventAcc.execute();
    }
    /**
     * Blocking; sends both player ids and the amount as text under ADD_MONEY. The reply is
     * ignored.
     */
    public void updateEventAcc(String id1, String id2, long gold)
    {
        String urlPath = serverURI + "EventMoney/update_eventmoney.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("HOST_ID1", id1);
        contentValues.put("HOST_ID2",id2);
        contentValues.put("ADD_MONEY",gold+"");
        contentValues.put("ETC","");

        request(urlPath, contentValues);
    }
    /**
     * Blocking; returns the date reply text or null. checkAttendance compares it with the stored
     * chulDate as an exact string.
     */
    public String requestServerDate()
    {
        String urlPath = serverURI + "get_server_time.php";
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();
            return convertStreamToString(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    /**
     * postAct receives the server timestamp as a Long tag and is then queued through
     * menuController.addEventSync. When the timestamp can't be fetched, postAct is dropped, and
     * postAct must not be null.
     */
    public void getServerTime(Act postAct)
    {
        TaskGetServerTime task = new TaskGetServerTime();
        task.setPostAct(postAct);
        task.execute();
    }
    /**
     * Blocking check of Define.versionName against a separate validation host; returns the reply,
     * or null on failure.
     */
    public String requestVersionValidation()
    {
        String validationURI = Define.onServerHost("http://app-check.example/APP_VALIDATE/");
        String urlPath = validationURI + "CHECK_APP_VALIDATE.php";
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String str;
            str = "APPS_NAME=" + Define.versionName;

            writer.write(str);
            writer.flush();
            writer.close();
            os.close();
            // getOutputStream has already opened the connection, and HttpURLConnection ignores
            // connect() once it is connected.
            conn.connect();

            return convertStreamToString(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    public void putStoryInfo()
    {
        // Uploads userInfo.storyInfo under the current id in the background.
        TaskUpdateStoryInfo task = new TaskUpdateStoryInfo();
        task.setStoryInfo(userInfo.id, userInfo.storyInfo);
        task.execute();
    }
    /**
     * Blocking; sends the story counters as text. The reply is only logged, and the result is true
     * in every case.
     */
    public boolean updateStoryInfo(String id, StoryInfo storyInfo)
    {
        String phpPath = "StoryMode/update_user_info_for_storymode.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("HOST_ID",id);
        contentValues.put("TICKET_NUM",storyInfo.ticketCnt+"");
        contentValues.put("ALLCLEAR_NUM",storyInfo.allClearCnt+"");
        contentValues.put("TRY_STAGE",storyInfo.tryLayerNum+"");
        contentValues.put("TRY_GOLD",storyInfo.tryRemainGold+"");

        String res = request(serverURI + phpPath, contentValues);
        Log.i(TAG,"update story result :"+res);

        return true;
    }
    public void getStoryInfo()
    {
        TaskGetStoryInfo taskGetStoryInfo = new TaskGetStoryInfo();
        taskGetStoryInfo.execute();
    }
    /**
     * Blocking; returns the story-mode reply for id, or null. TaskGetStoryInfo passes the result,
     * null included, straight to storyInfo.parseData.
     */
    public String requestStoryInfo(String id)
    {
        HttpURLConnection conn = null;
        String urlPath = serverURI + "StoryMode/get_user_info_for_storymode.php";

        try
        {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String str;

            str = "HOST_ID=" + id;

            writer.write(str);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            String res = null;
            res = convertStreamToString(conn.getInputStream());

            return res;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(conn != null)
                conn.disconnect();
        }
        return null;

    }

    public void getStoryClearCount()
    {
        TaskGetStoryClearCount task = new TaskGetStoryClearCount();
        task.execute();
    }

    public void putRealTimeNotice(String notice)
    {
        TaskPutRealTimeNotice task = new TaskPutRealTimeNotice();
        task.setData(notice);
        task.execute();
    }
    /**
     * Blocking; posts to the full Define.realTimeNoticeURL instead of a path under serverURI.
     */
    public void updateRealTimeNotice(String data)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("HOST_ID", userInfo.id);
        contentValues.put("DATA",data);

        request(Define.realTimeNoticeURL, contentValues);
    }
    /**
     * Blocking; returns the clear-count reply, or null, and MenuStory.setClearCount receives that
     * value as it is.
     */
    public String requestStoryClearCount()
    {
        String urlPath = serverURI + "StoryMode/get_stageclear_info_for_storymode.php";
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();
            return convertStreamToString(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    public void putStoryClearInfo(int clearLayer)
    {
        TaskPutStoryClearInfo task = new TaskPutStoryClearInfo();
        // clearLayer is set on the task before execute() so its background step can read it.
        task.clearLayer = clearLayer;
        task.execute();
    }

    /**
     * Blocking; sends HOST_ID and STAGE and returns the reply, which is fed to
     * MenuStory.setClearCount just as the reply of requestStoryClearCount is.
     */
    public String updateStoryClearInfo(int clearLayer)
    {
        String urlPath = serverURI + "StoryMode/update_clearstage_for_storymode.php";
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String str;
            str = "HOST_ID=" + userInfo.id
                    + "&STAGE=" + clearLayer;

            writer.write(str);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            return convertStreamToString(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }
    /**
     * Blocking lookup by account, sent as USER_ADDRESS; returns the reply, or null on failure.
     */
    public String requestUserData(String account, boolean isAccount)
    {
        HttpURLConnection conn = null;
        String urlPath = serverURI + "get_user_from_account.php";
        String res = null;
        try
        {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String str;

            str = "USER_ADDRESS=" + account;

            writer.write(str);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();
            InputStream is = conn.getInputStream();
            res = convertStreamToString(is);

            return res;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(conn != null)
                conn.disconnect();
        }
        return res;
    }
    /**
     * Blocking lookup by player id; returns the reply, or null on failure.
     */
    public String requestUserData(String id)
    {
        HttpURLConnection conn = null;
        String urlPath = serverURI + "cnm_exist_host_in_server.php";
        String res = null;
        try
        {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String str;
            str = "HOST_ID=" + id;

            writer.write(str);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();
            InputStream is = conn.getInputStream();
            res = convertStreamToString(is);

            return res;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(conn != null)
                conn.disconnect();
        }
        return res;
    }
    public void putAdInfo(RouletteDesign.RouletteItem rewardItem, String order)
    {
        // Only the item's gold amount is recorded, and etc is sent empty.
        long reward = rewardItem.gold;
        String etc ="";

        TaskPutAd taskPutAd = new TaskPutAd();
        taskPutAd.setData(reward, order, etc);
        taskPutAd.execute();
    }

    /**
     * Blocking; the reply is ignored.
     */
    public void updateAd(long reward, String order, String etc)
    {
        String urlPath = serverURI + "AD/put_ad_history.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("HOST_ID", userInfo.id);
        contentValues.put("REWARD", reward);
        contentValues.put("ORDER", order);
        contentValues.put("ETC", etc);

        request(urlPath, contentValues);
    }

    /**
     * postAct, when not null, runs in onPostExecute on the main thread after the upload call
     * returns, whatever its outcome.
     */
    public void putUserData(Act postAct, String etc)
    {
        TaskPutUserData taskPutUserData = new TaskPutUserData();
        taskPutUserData.setPostAct(postAct);
        taskPutUserData.setEtc(etc);
        taskPutUserData.execute();
    }
    /**
     * Blocking upload of the whole player record: the identity fields, the three data blocks as
     * produced by makeData, and this week's gold, best score, game count and win count as separate
     * fields. It returns true in every case, and the reply is ignored.
     */
    public boolean updateUserData(String etc)
    {
        String urlPath = serverURI + "cnm_update_user_to_server.php";

        ContentValues contentValues = new ContentValues();
        contentValues.put("HOST_ID", userInfo.id);
        contentValues.put("USER_NAME",userInfo.userName);
        contentValues.put("USER_PHONE",userInfo.userPhone);
        contentValues.put("USER_ADDRESS",userInfo.userAccount);
        contentValues.put("COUNTRY","KR");
        // Platform text comes from the device SDK level, for example Android_30.
        contentValues.put("PLATFORM","Android_"+Build.VERSION.SDK_INT);
        contentValues.put("VERSION",Define.versionName);
        contentValues.put("DATA1", userInfo.data01.makeData());
        contentValues.put("DATA2", userInfo.data02.makeData());
        contentValues.put("DATA3", userInfo.data03.makeData());
        contentValues.put("ETC", etc);

        long money = userInfo.data01.gold;
        int jumsu = userInfo.data01.weekMaxScore;
        int tryCnt = userInfo.data01.weekGameCnt;
        int winCnt = userInfo.data01.weekWinCnt;

        contentValues.put("MONEY",money);
        contentValues.put("JUMSU",jumsu);
        contentValues.put("TRY",tryCnt);
        contentValues.put("WIN",winCnt);

        request(urlPath, contentValues);

        return true;
    }
    /**
     * Blocking sign-up. It asks the server for a new id, saves it locally, initialises the player
     * data from the server timestamp, sets the account, and uploads both user and story data. It
     * returns false only when no id arrived; failures in the later uploads don't change the
     * result.
     */
    public boolean insertNewUser(String mail)
    {
        boolean res = true;

        String id = requestID();
        if(id==null)
            res = false;
        else
        {
            userInfo.id = id;
            // The id is saved locally before the uploads, so it stays stored even if they fail.
            fileHandler.saveID(userInfo.id);
            // requestServerTimestamp may return null, and initData receives that value as it is.
            userInfo.initData(userInfo.id, requestServerTimestamp());

            userInfo.setUserAccount(mail);
            updateUserData("새로운 가입자");
            updateStoryInfo(userInfo.id, userInfo.storyInfo);
        }

        return res;
    }
    /**
     * Blocking; returns the new id as the server sent it, or null on failure.
     */
    public String requestID()
    {
        String res = null;
        String urlPath = serverURI + "get_id_from_server.php";
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();
            res = convertStreamToString(conn.getInputStream());
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return res;


    }

    /*################### util ##################*/
    public static String convertStreamToString(InputStream is) throws Exception {
        // Reads the whole stream as UTF-8 and joins the lines without their line breaks, so "a\nb"
        // becomes "ab". The stream is closed at the end, and any exception propagates to the
        // caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }
    /**
     * Blocking fetch of the notice list as raw text, or null on failure.
     */
    public String connectNoticeList()
    {
        HttpURLConnection conn = null;
        String urlPath = serverURI + "GongJi/get_gongji.php";

        try
        {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();


            InputStreamReader ir = new InputStreamReader(conn.getInputStream(), "UTF-8");
            BufferedReader br = new BufferedReader(ir);


            StringBuilder sb = new StringBuilder();
            // Each read call takes up to 1048576 chars.
            int bufferSize = 1048576;
            int resultSize;
            char[] readBuf = new char[bufferSize];
            while ((resultSize = br.read(readBuf)) != -1) {
                // A full read appends the whole array. A partial read copies only the first
                // resultSize chars, because the rest of the buffer still holds earlier data.
                if (resultSize == bufferSize) {
                    sb.append(readBuf);
                } else {
                    for (int i = 0; i < resultSize; i++) {
                        sb.append(readBuf[i]);
                    }
                }
            }
            return sb.toString();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(conn != null)
                conn.disconnect();
        }

        return null;
    }

    /**
     * Null data returns null and clears flagNotice. Otherwise it parses a JSON array and builds a
     * Notice per object, skipping those whose BUNHO is already in the player's noticeStrList. On a
     * JSONException the list keeps the notices parsed before the error.
     */
    public ArrayList<Notice> parseNotice(String data)
    {
        ArrayList<Notice> noticeList = new ArrayList<>();
        if(data==null) {
            flagNotice = false;
            noticeList = null;
        }
        else{
            flagNotice = true;
            try {
                JSONArray jsonArr = new JSONArray(data);

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject noticeJson = (JSONObject) jsonArr.get(i);

                    String number = noticeJson.getString("BUNHO");
                    if(userInfo.data01.noticeStrList.contains(number))
                        continue;

                    String imageKor = noticeJson.getString("FILE_KOR");
                    String imageEng = noticeJson.getString("FILE_ENG");
                    String type = noticeJson.getString("TYPE");
                    String value = noticeJson.getString("VALUE");
                    Notice notice = new Notice(number, imageKor, imageEng, type, value);
                    noticeList.add(notice);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return noticeList;
    }


    /**
     * Blocking install counter: posts platform, version and country and logs the reply.
     */
    public void updateNewCount()
    {
        HttpURLConnection conn = null;
        String urlPath = serverURI + "Counter/daily_install_count.php";

        try
        {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String str = "APPS_NAME="+userInfo.platform+
                    "&VERSION="+Define.versionName+
                    "&COUNTRY="+userInfo.data01.country;
            writer.write(str);
            writer.flush();
            writer.close();

            os.close();

            String res = convertStreamToString(conn.getInputStream());
            Log.i(TAG,res);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(conn != null)
                conn.disconnect();
        }
    }
    /**
     * Blocking run counter: posts the id, platform, version, country and the three data blocks,
     * and logs the reply.
     */
    public void updateRunCount()
    {
        HttpURLConnection conn = null;
        String urlPath = serverURI + "Counter/daily_run_count.php";

        try
        {
            URL url = new URL(urlPath);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(2000);
            conn.connect();

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String str = "ID="+userInfo.id+
                    "&APPS_NAME="+userInfo.platform+
                    "&VERSION="+Define.versionName+
                    "&COUNTRY="+userInfo.data01.country+
                    "&DATA1="+userInfo.data01.makeData()+
                    "&DATA2="+userInfo.data02.makeData()+
                    "&DATA3="+userInfo.data03.makeData();
            writer.write(str);
            writer.flush();
            writer.close();

            os.close();

            String res = convertStreamToString(conn.getInputStream());
            Log.i(TAG,res);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(conn != null)
                conn.disconnect();
        }
    }
    /**
     * Shutdown step. If menuController.bNetwork is set, it is only cleared and the final uploads
     * are skipped; otherwise user data and story info are posted in background tasks. Each notice
     * and the JSON loader are then released.
     */
    public void destroy()
    {
        if(menuController.bNetwork)
            menuController.bNetwork = false;
        else
        {
            putUserData(null,"정상 종료");
            putStoryInfo();
        }

        if(notices == null)
            Log.e(TAG,"notices is null");
        else
        {
            for(int i=0; i<notices.size(); i++)
            {
                notices.get(i).destroy();
            }
        }

        if(jsonLoader != null)
            jsonLoader.destroy();


    }


    class TaskGetServerData extends AsyncTask<Void, Void, Void>
    {
        boolean bComplete = false;
        String rankingData;
        @Override
        protected Void doInBackground(Void... params) {
            // The chain's outcome is kept on the task; onPostExecute reads it on the main thread.
            bComplete = requestServerData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(bComplete)
            {
            }
        }
    }
    class TaskGetRanking extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params) {
            parseRanking(requestRanking());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Fetches the server timestamp in the background and queues postAct with it on the main
     * thread.
     */
    class TaskGetServerTime extends AsyncTask<Void, Void, Void>
    {
        public String ms;
        public Act postAct;

        @Override
        protected Void doInBackground(Void... params) {
            ms = requestServerTimestamp();

            // On failure the Act is discarded, so onPostExecute queues nothing.
            if(ms == null)
            {
                Log.e(TAG,"network error : requestServerTimestamp");
                fireBaseManager.logError("network","requestServerTimestamp");
                postAct = null;
            }
            else
                postAct.addTag(Long.valueOf(ms));

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread; the Act is queued only when the timestamp arrived and a
            // menu controller exists.
            if(postAct != null && menuController!=null)
                menuController.addEventSync(postAct);
        }
        public void setPostAct(Act postAct) {
            this.postAct = postAct;
        }
    }


    class TaskGetStoryInfo extends AsyncTask<Void, Void, Void>
    {
        String data;

        @Override
        protected Void doInBackground(Void... params) {

            data = requestStoryInfo(userInfo.id);
            // parseData receives null when the request fails.
            userInfo.storyInfo.parseData(data);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Fetches the story clear count, then hands the reply to MenuStory through an Act given to
     * menuController.
     */
    class TaskGetStoryClearCount extends AsyncTask<Void, Void, Void>
    {
        String data;

        @Override
        protected Void doInBackground(Void... params) {
            data = requestStoryClearCount();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            menuController.addEventToMenu(new Act()
            {
                @Override
                public void run() {
                    super.run();
                    // data is read through the task's own field, so the Act sees the reply stored
                    // by doInBackground.
                    MenuStory.getInstance(context).setClearCount(TaskGetStoryClearCount.this.data);
                }
            });
        }
    }

    /**
     * Sends the cleared stage, then shows the returned clear count through MenuStory, as
     * TaskGetStoryClearCount does.
     */
    class TaskPutStoryClearInfo extends AsyncTask<Void, Void, Void>
    {
        String data;
        int clearLayer;

        @Override
        protected Void doInBackground(Void... params) {
            data = updateStoryClearInfo(clearLayer);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            menuController.addEventToMenu(new Act()
            {
                @Override
                public void run() {
                    super.run();
                    MenuStory.getInstance(context).setClearCount(TaskPutStoryClearInfo.this.data);
                }
            });
        }
    }
    class TaskGetEventAcc extends AsyncTask<Void, Void, Void>
    {
        /**
         * This field shadows the outer static eventAcc, so this task leaves the static value
         * unchanged.
         */
        public long eventAcc;
        @Override
        protected Void doInBackground(Void... params) {
            eventAcc = requestEventAcc();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            menuController.addEventToMenu(new Act()
            {
                @Override
                public void run() {
                    super.run();
                    // The amount is formatted with UtilFunc.parseKrGold before it goes on the main
                    // menu's event label.
                    MenuMain.getInstance(context).eventAcc.setText(UtilFunc.parseKrGold(TaskGetEventAcc.this.eventAcc));
                }
            });
        }
    }
    class TaskUpdateEventAcc extends AsyncTask<Void, Void, Void>
    {
        String id1;
        String id2;
        long gold;

        @Override
        protected Void doInBackground(Void... params) {
            // Blocking update; nothing reports its outcome.
            updateEventAcc(id1,id2,gold);
            return null;
        }

        public void setData(String id1, String id2, long gold)
        {
            this.id1 = id1;
            this.id2 = id2;
            this.gold = gold;
        }
        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    class TaskUpdateStoryInfo extends AsyncTask<Void, Void, Void>
    {
        StoryInfo storyInfo;
        String id;

        @Override
        protected Void doInBackground(Void... params) {
            // The StoryInfo object given to setStoryInfo is read at this point, so changes made to
            // it before the background step runs are included.
            updateStoryInfo(id, storyInfo);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        public void setStoryInfo(String id, StoryInfo storyInfo)
        {
            this.id = id;
            this.storyInfo = storyInfo;
        }

    }

    /**
     * Uploads user data with a label only when the timestamp arrived; onPostExecute then stores
     * that timestamp in singleGameTime on the main thread.
     */
    class TaskUpdateSingleTime extends AsyncTask<Void, Void, Void>
    {
        String ms;

        @Override
        protected Void doInBackground(Void... params) {
            ms = requestServerTimestamp();
            if(ms != null)
                updateUserData("혼자하기");
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if(ms != null)
                userInfo.data01.singleGameTime = ms;
        }
    }

    /**
     * Shared blocking POST helper: joins _params as key=value pairs with "&" and returns the reply
     * body with line breaks removed. It returns null on a status other than 200, a malformed URL
     * or an IOException, and a null _params sends an empty body.
     */
    public String request(String _url, ContentValues _params) {

        HttpURLConnection urlConn = null;
        StringBuffer sbParams = new StringBuffer();

        if (_params == null)
            sbParams.append("");
        else {
            boolean isAnd = false;
            String key;
            String value;

            // ContentValues holds an ArrayMap from Android 11 on: its entries are read while
            // iterating, since its entry set can't be copied.
            for (Map.Entry<String, Object> parameter : _params.valueSet()) {
                // Pairs are written in the order valueSet yields them.
                key = parameter.getKey();

                // A null value is sent as an empty string, for example ETC=.
                if (parameter.getValue() == null) {
                    value = "";
                } else {
                    value = parameter.getValue().toString();
                }

                // isAnd turns true after the first pair only when there are two or more entries,
                // so {A=1, B=2} gives "A=1&B=2" and a single entry gets no separator.
                if (isAnd)
                    sbParams.append("&");

                sbParams.append(key).append("=").append(value);

                if (!isAnd) {
                    if (_params.size() >= 2) {
                        isAnd = true;
                    }
                }
            }
        }

        try {

            URL url = new URL(_url);
            urlConn = (HttpURLConnection) url.openConnection();

            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Context_Type", "application/x-www-form-urlencoded;cahrset=UTF-8");


            String strParams = sbParams.toString();
            OutputStream os = urlConn.getOutputStream();
            os.write(strParams.getBytes("UTF-8"));
            os.flush();
            os.close();

            // Any status other than 200 yields null without reading the body.
            if (urlConn.getResponseCode() != 200) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
            String line;
            String page = "";

            // Line breaks are dropped here, as in convertStreamToString.
            while ((line = reader.readLine()) != null) {
                page += line;
            }

            return page;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }

        return null;
    }

    /*########################## 보상 관련 ##############################*/
    class TaskGetReward extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params) {
            // Reply fields are split on "||": index 1 is the reason, 2 the kind (GOLD, RUBY or
            // TICKET) and 3 the amount, while index 0 is not read. For "x||Event||GOLD||500" the
            // player gains 500 gold, and the reply needs at least four fields with a numeric
            // fourth one.
            String res = requestReward();
            if(res != null)
            {
                String [] rewardArr = res.split("\\|\\|");
                String what = rewardArr[2];
                String why = rewardArr[1];

                long value = Long.valueOf(rewardArr[3]);

                // An amount of 0 means no reward: nothing changes and no message is shown.
                if(value != 0)
                {
                    String valueStr = "";
                    // A kind other than the three cases changes nothing but still shows the
                    // message, with an empty value part.
                    switch (what)
                    {
                        case "GOLD":
                            userInfo.increaseGold(value);
                            valueStr = "금화 "+UtilFunc.parseKrGold(value)+"이 지급되었습니다.";
                            getInstance(null).putRubyGoldHistory(0,value,"부싯돌 지급 보상",
                                    userInfo.data01.ruby,userInfo.data01.gold);
                            break;
                        case "RUBY":
                            userInfo.increaseRuby(value);
                            valueStr = "루비 "+value+"개가 지급되었습니다.";
                            getInstance(null).putRubyGoldHistory(value,0,"부싯돌 지급 보상",
                                    userInfo.data01.ruby,userInfo.data01.gold);
                            break;
                        case "TICKET":
                            // The ticket count is narrowed to int.
                            userInfo.increaseTicket((int)value);
                            valueStr = "티켓 "+value+"개가 지급되었습니다.";
                            break;
                    }

                    Act act = new Act()
                    {
                        @Override
                        public void run() {
                            super.run();
                            String str = (String)pollTag();

                            menuController.showMessage(str,null,2000);
                        }
                    };
                    // The message travels as the Act's tag: the reason, a space, then the value
                    // text.
                    act.addTag(why+" "+valueStr);
                    menuController.addEvent(act);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Consumes every in-app purchase the billing service reports as owned, one token at a time.
     */
    class TaskConsumePurchaseAll extends AsyncTask<Void, Void, Void>
    {
        public IInAppBillingService mService;
        public int response = -1;

        public String token;
        public PaymentItem paymentItem;

        @Override
        protected Void doInBackground(Void... params) {

            checkOwnedItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        public void checkOwnedItems()
        {


            try {
                // Billing API version 3, in-app items only; a null continuation token asks for the
                // first page of results.
                Bundle ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                // 0 is the billing service's OK code; any other code skips consumption entirely.
                if (response == 0)
                {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList =
                            ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken =
                            ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    // The three lists are parallel: entry i of each belongs to the same purchase.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String ownedSku = ownedSkus.get(i);

                        // A null token from unparsable purchase data is still passed to
                        // consumePurchase.
                        String token = getPurchaseToken(purchaseData);
                        int res = mService.consumePurchase(3, context.getPackageName(), token);
                        if(res == 0)
                        {
                            Log.i(TAG,"소비됨"+ownedSku);
                        }
                        else
                            Log.i(TAG,"소비실패"+ownedSku);


                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Consumes a single purchase and, on response 0, credits it through onPaymentSuccess.
     */
    class TaskConsumePurchase extends AsyncTask<Void, Void, Void>
    {
        public IInAppBillingService mService;
        public int response = -1;

        public String token;
        public PaymentItem paymentItem;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                response = mService.consumePurchase(3, context.getPackageName(), token);
                Log.i(TAG, "consumePurchase response: " + response);
                if (response == 0) {
                    Log.i(TAG, "구매후 소비 성공");
                    // Called on the background thread; onPaymentSuccess only builds an Act and
                    // hands it to menuController.
                    onPaymentSuccess(paymentItem);
                }


                else {
                    Log.e(TAG, "구매후 소비 실패");
                    // A failed consume is recorded through the user data upload, with the response
                    // code in ETC.
                    updateUserData("구매 전 소비 실패 response : "+response);
                    MyIabHelper.getInstance(activity).curItem = null;
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        public void setData(IInAppBillingService mService, String token, PaymentItem paymentItem)
        {
            this.mService = mService;
            // Receives the purchase JSON and stores only the token taken from it.
            this.token = getPurchaseToken(token);
            this.paymentItem = paymentItem;
        }
    }
    class TaskPutFireHistory extends AsyncTask<Void, Void, Void>
    {
        public String id1;
        public String id2;
        public String mode;
        public String pointGold;
        public String winLose;
        public String resultGold;
        public String myGold;


        @Override
        protected Void doInBackground(Void... params) {
            // Blocking upload with the values captured by setData.
            updateFireHistory(id1, id2, mode, pointGold, winLose, resultGold, myGold);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        public void setData(String id1, String id2, String mode, String pointGold, String winLose, String resultGold, String myGold)
        {
            this.id1 = id1;
            this.id2 = id2;
            this.mode = mode;
            this.pointGold = pointGold;
            this.winLose = winLose;
            this.resultGold = resultGold;
            this.myGold = myGold;
        }
    }
    /**
     * Checks this month's spend on a background thread, then either starts the purchase or queues
     * the over-limit popup.
     */
    class TaskCheckPayment extends AsyncTask<Void, Void, Void>
    {
        public PaymentItem item;
        public boolean res;
        public Act successAct = null;

        @Override
        protected Void doInBackground(Void... params) {

            res = false;

            // Without a phone number a message is queued and no purchase starts.
            String number = userInfo.getPhoneNumber();
            if(number == null)
            {
                Act act = new Act()
                {
                    @Override
                    public void run() {
                        super.run();
                        menuController.showMessage("인증되지 않은 기기입니다.",null,2000);
                    }

                };
                menuController.addEvent(act);
            }
            else
            {
                int monthPayment = requestMonthPayment(number);
                // Example: a month total of 40000 plus an item price of 11000 gives 51000. With a
                // limit of 50000 the purchase is refused, and the popup receives 40000.
                int total = monthPayment + (int)item.design.itemPrice;

                // A total equal to the limit is still allowed.
                if(total <= Define.monthPaymentLimit)
                    res = true;
                else
                    res = false;

                if(res)
                {
                    // When no billing helper exists, no purchase starts and nothing is shown.
                    if(MainActivity.getIabHelper() != null) {
                        MainActivity.getIabHelper().buyItem(item);
                    }
                }

                else
                {
                    Act act = new Act()
                    {
                        @Override
                        public void run() {
                            super.run();
                            int monthPayment = (Integer)pollTag();
                            MenuPayment.getInstance(context).popOverPayment(monthPayment);
                        }

                    };
                    // The popup receives the month's total before this item, not the sum.
                    act.addTag(monthPayment);
                    menuController.addEventToMenu(act);

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        public void setItem(PaymentItem item)
        {
            this.item = item;
        }
    }
    /**
     * Holds pay-log values through setData; its background step only checks for a phone number and
     * shows a message when there is none.
     */
    class TaskPutPayLog extends AsyncTask<Void, Void, Void>
    {
        public String itemName;
        public String itemPrice;
        public String beforeRuby;
        public String afterRuby;


        @Override
        protected Void doInBackground(Void... params) {

            String number = userInfo.getPhoneNumber();
            if(number == null)
            {
                menuController.showMessage("인증되지 않은 기기입니다.",null,2000);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        public void setData(String itemName, String itemPrice, String beforeRuby, String afterRuby)
        {
            this.itemName = itemName;
            this.itemPrice = itemPrice;
            this.beforeRuby = beforeRuby;
            this.afterRuby = afterRuby;
        }
    }
    class TaskPutAd extends AsyncTask<Void, Void, Void>
    {
        long reward;
        String order;
        String etc;

        @Override
        protected Void doInBackground(Void... params) {

            // Blocking upload of the values captured by setData.
            updateAd(reward, order, etc);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        public void setData(long reward, String order, String etc)
        {
            this.reward = reward;
            this.order = order;
            this.etc = etc;
        }
    }
    class TaskPutRealTimeNotice extends AsyncTask<Void, Void, Void>
    {
        public String data;

        @Override
        protected Void doInBackground(Void... params) {

            // Blocking post of the text captured by setData.
            updateRealTimeNotice(data);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        public void setData(String data)
        {
            this.data = data;
        }
    }
    /**
     * Uploads the player record in the background, then runs postAct on the main thread.
     */
    class TaskPutUserData extends AsyncTask<Void, Void, Void>
    {
        String data;
        String etc;
        Act postAct;

        @Override
        protected Void doInBackground(Void... params) {

            // updateUserData reads the shared userInfo at this point, so the upload carries
            // whatever state it holds when the background step runs.
            updateUserData(etc);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(postAct != null)
                postAct.run();
        }

        public void setPostAct(Act postAct) {
            this.postAct = postAct;
        }

        public void setEtc(String etc) {
            this.etc = etc;
        }
    }
    class ThreadRubyGoldHistory extends Thread
    {
        long plusRuby;
        long plusGold;
        String type;
        long resRuby;
        long resGold;

        @Override
        public void run() {
            // Runs the blocking history upload on this thread; nothing reports its outcome.
            updateRubyGoldHistory(plusRuby, plusGold, type, resRuby, resGold);
        }
        public void setData(long plusRuby, long plusGold, String type, long resRuby, long resGold)
        {
            this.plusRuby = plusRuby;
            this.plusGold = plusGold;
            this.type = type;
            this.resRuby = resRuby;
            this.resGold = resGold;
        }
    }

    /**
     * Checks a proposed name against the server, then either warns or applies it.
     */
    class TaskCheckSameName extends AsyncTask<Void, Void, Void>
    {
        String name = null;
        @Override
        protected Void doInBackground(Void... params) {

            String res = requestSameName(name);
            // A null reply, meaning the request failed, leaves everything unchanged and shows
            // nothing.
            if(res == null)
                return null;
            if(res.equals("overlap"))
            {
                // The toast is posted to MainActivity.handler, since doInBackground does not run
                // on the main thread.
                MainActivity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"중복된 이름 입니다.",Toast.LENGTH_LONG).show();
                    }
                });
            }
            else
            {
                // Any non-null reply other than "overlap" queues an Act that applies the name.
                Act act = new Act()
                {
                    @Override
                    public void run() {
                        super.run();
                        // MenuMain.getInstance(null) relies on the menu instance already existing.
                        MenuMain.getInstance(null).userDetail.changeName(TaskCheckSameName.this.name);
                    }
                };
                menuController.addEventToMenu(act);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Lazy creation: the first caller's activity builds the instance, and later arguments are
     * ignored, so other code can pass null. The first call must pass a non-null activity, because
     * the constructor reads it.
     */
    public static ServerController getInstance(MainActivity activity)
    {
        if(serverController == null)
            serverController = new ServerController(activity);

        return serverController;
    }
}
