/*
 * Turns one JSON definition string into static lists of design objects that the rest of the game
 * reads. setJsonDefine is the entry point: it parses the string once, passes the "DEFINE" object
 * to Define.init, then calls each setJson* method in a fixed order with one named section. Each of
 * those methods replaces its static field with a new list. Because the fields are static, whatever
 * was last loaded is shared by every caller. getInstance keeps one instance, and its application
 * context lets parseToString read text files from the app's assets. Parsing the payment section
 * also sets bRubyComplete and may start an item list request on the billing helper.
 */
package zennodex.mobile.gostop.server;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MyIabHelper;
import zennodex.mobile.gostop.server.design.AttendanceDesign;
import zennodex.mobile.gostop.server.design.LevelRewardDesign;
import zennodex.mobile.gostop.server.design.PaymentDesign;
import zennodex.mobile.gostop.server.design.QuestDesign;
import zennodex.mobile.gostop.server.design.RoomDesign;
import zennodex.mobile.gostop.server.design.RouletteDesign;
import zennodex.mobile.gostop.server.design.StoryDesign;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoader {
    /**
     * Created lazily by getInstance and kept for the life of the process; destroy does not clear
     * it.
     */
    private static JsonLoader jsonLoader = null;
    /**
     * Always an application context, because getInstance unwraps whatever it is given;
     * parseToString uses it to reach the AssetManager.
     */
    public Context context;

    /**
     * Filled by setJsonPayment from the PAYMENT.gold array, in array order.
     */
    public static ArrayList<PaymentDesign> goldDesigns;
    /**
     * Filled by setJsonPayment from the PAYMENT.ruby array, in array order.
     */
    public static ArrayList<PaymentDesign> rubyDesigns;
    public static ArrayList<QuestDesign> questDesigns;
    public static ArrayList<LevelRewardDesign> levelRewardDesigns; // 레벨업보상
    public static ArrayList<StoryDesign> storyDesigns;
    public static ArrayList<RouletteDesign> rouletteDesigns;
    /**
     * One entry per object in ROOM.grade, in array order.
     */
    public static ArrayList<RoomDesign> gradeRoomDesigns;
    /**
     * Built from the ROOM.free object, separately from the graded list.
     */
    public static RoomDesign freeRoomDesign;
    public static ArrayList<AttendanceDesign> attendanceDesigns;
    /**
     * Each inner list holds the ints of one inner array of the MISSION section.
     */
    public static ArrayList<ArrayList<Integer>> missionDefine; // 미션
    public static ArrayList<Integer> nonBotRoom; // 봇 방지 방 리스트
    public static ArrayList<String> exceptionNames; // 예외유저 이름
    public static ArrayList<String> exceptionNameContains; // 예외유저 이름 포함
    public static String TAG = "JsonLoader";

    /**
     * Becomes true only after both the gold and the ruby arrays parse without a JSONException, and
     * is reset by destroy.
     */
    public static boolean bRubyComplete = false;

    private JsonLoader(Context context) {
        this.context = context;
    }

    public void init()
    {
    }

    /**
     * The graded list is replaced before parsing starts. A JSONException partway through leaves
     * only the rooms parsed so far, and freeRoomDesign keeps its previous value because it is read
     * last.
     */
    public void setJsonRoom(JSONObject roomData)
    {
        try
        {
            gradeRoomDesigns = new ArrayList<>();
            JSONObject jsonRoom;
            JSONArray gradeArr = roomData.getJSONArray("grade");
            for (int i = 0; i < gradeArr.length(); i++)
            {
                // A cast failure raises ClassCastException, which the JSONException catch below
                // does not handle.
                jsonRoom = (JSONObject)gradeArr.get(i);
                RoomDesign roomDesign = new RoomDesign(jsonRoom);
                gradeRoomDesigns.add(roomDesign);
            }
            jsonRoom = (JSONObject)roomData.get("free");
            freeRoomDesign = new RoomDesign(jsonRoom);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies a nested array of ints element by element; for example [[10,20],[30]] gives two
     * lists, of sizes 2 and 1.
     */
    public void setJsonMission(JSONArray missionData)
    {
        // Created outside the try, so the field is non-null even if the first inner array fails to
        // read.
        missionDefine = new ArrayList<>();
        try
        {
            for (int i = 0; i < missionData.length(); i++)
            {
                ArrayList<Integer> missionReward = new ArrayList<>();
                JSONArray jsonArray = missionData.getJSONArray(i);
                for (int j = 0; j < jsonArray.length(); j++)
                {
                    missionReward.add(jsonArray.getInt(j));
                }
                missionDefine.add(missionReward);
            }
            Log.i(TAG,"mission size :"+missionDefine.size());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the array in pairs: element i holds one week's reward keys, element i+1 its values,
     * and i/2 is the week index. For example, six arrays give weeks 0, 1 and 2. With an odd
     * length, the last get(i+1) is out of range and throws JSONException, so the unpaired key
     * array is dropped.
     */
    public void setJsonAttendance(JSONArray attendanceData)
    {
        try
        {
            attendanceDesigns = new ArrayList<>();
            for (int i = 0; i < attendanceData.length(); i=i+2)
            {
                JSONArray jsonArray1 = (JSONArray) attendanceData.get(i);
                JSONArray jsonArray2 = (JSONArray) attendanceData.get(i+1);
                AttendanceDesign attendanceDesign = new AttendanceDesign(jsonArray1, jsonArray2, i/2);
                attendanceDesigns.add(attendanceDesign);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds one RouletteDesign per object, in array order; a failure stops the loop but keeps the
     * earlier entries.
     */
    public void setJsonRoulette(JSONArray rouletteData)
    {
        try
        {
            rouletteDesigns = new ArrayList<>();
            for (int i = 0; i < rouletteData.length(); i++)
            {
                JSONObject jsonData = (JSONObject) rouletteData.get(i);
                RouletteDesign rouletteDesign = new RouletteDesign(jsonData);
                rouletteDesigns.add(rouletteDesign);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each section key is fetched with getJSONObject or getJSONArray, which throw if the key is
     * absent or has the wrong type. That exception lands here and skips every later section, so
     * those static fields keep their old values. Failures inside a section are caught by that
     * section's own method, and the sequence continues.
     */
    public void setJsonDefine(String define)
    {
        try
        {
            JSONObject jDefine = new JSONObject(define);
            Define.init(jDefine.getJSONObject("DEFINE")); // 상수들

            setJsonStory(jDefine.getJSONArray("STORY")); // 정액충전스토리
            setJsonRoulette(jDefine.getJSONArray("ROULETTE")); // 럭키 아이템 룰렛
            setJsonAttendance(jDefine.getJSONArray("ATTENDANCE")); // 출석
            setJsonPayment(jDefine.getJSONObject("PAYMENT")); // 상점
            setJsonQuest(jDefine.getJSONArray("QUEST")); // 단계리스트
            setJsonRoom(jDefine.getJSONObject("ROOM")); // 방
            setJsonLevelReward(jDefine.getJSONArray("LEVEL_REWARD")); // 레벨업보상
            setJsonMission(jDefine.getJSONArray("MISSION")); // 미션
            setJsonExceptionName(jDefine.getJSONArray("ExceptionName")); // 예외유저
            setJsonExceptionNameContains(jDefine.getJSONArray("ExceptionNameContains")); // 예외유저
            setJsonNonBotRoom(jDefine.getJSONArray("nonBotRoom")); // 봇 방지 방
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each element has its own try, so a JSONException skips only that element. The (int) cast
     * unboxes only an Integer; any other value type throws ClassCastException, which is not caught
     * here.
     */
    public void setJsonNonBotRoom(JSONArray jsonArray)
    {
        nonBotRoom = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                int roomNum = (int)jsonArray.get(i);
                nonBotRoom.add(roomNum);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same per-element pattern as the non-bot room list, but with String casts; a non-string
     * element throws ClassCastException.
     */
    public void setJsonExceptionNameContains(JSONArray jsonArray)
    {
        exceptionNameContains = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                String name = (String)jsonArray.get(i);
                exceptionNameContains.add(name);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same per-element pattern as the substring list, kept separately for whole-name entries.
     */
    public void setJsonExceptionName(JSONArray jsonArray)
    {
        exceptionNames = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                String name = (String)jsonArray.get(i);
                exceptionNames.add(name);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * One LevelRewardDesign per object, kept in array order; a failure stops the loop and keeps
     * what was added so far.
     */
    public void setJsonLevelReward(JSONArray levelRewardData)
    {
        try
        {
            levelRewardDesigns = new ArrayList<>();
            for (int i = 0; i < levelRewardData.length(); i++)
            {
                JSONObject jsonData = (JSONObject) levelRewardData.get(i);
                LevelRewardDesign levelRewardDesign = new LevelRewardDesign(jsonData);
                levelRewardDesigns.add(levelRewardDesign);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One QuestDesign per object, in array order.
     */
    public void setJsonQuest(JSONArray questData)
    {
        try
        {
            questDesigns = new ArrayList<>();
            for (int i = 0; i < questData.length(); i++)
            {
                JSONObject jsonData = (JSONObject) questData.get(i);
                QuestDesign questDesign = new QuestDesign(jsonData);
                questDesigns.add(questDesign);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One StoryDesign per object, in array order.
     */
    public void setJsonStory(JSONArray storyData)
    {
        try
        {
            storyDesigns = new ArrayList<>();
            for (int i = 0; i < storyData.length(); i++)
            {
                JSONObject jsonData = (JSONObject) storyData.get(i);
                storyDesigns.add(new StoryDesign(jsonData));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the gold products before the ruby products, and both lists are replaced first. If
     * either array fails, the catch skips the flag and the billing request.
     */
    public void setJsonPayment(JSONObject define)
    {
        try
        {
            goldDesigns = new ArrayList<>();
            rubyDesigns = new ArrayList<>();
            JSONArray goldArr = define.getJSONArray("gold");
            for (int i = 0; i < goldArr.length(); i++)
            {
                JSONObject data = (JSONObject) goldArr.get(i);
                goldDesigns.add(new PaymentDesign(data));
            }
            JSONArray rubyArr = define.getJSONArray("ruby");
            for (int i = 0; i < rubyArr.length(); i++)
            {
                JSONObject data = (JSONObject) rubyArr.get(i);
                rubyDesigns.add(new PaymentDesign(data));
            }

            bRubyComplete = true;
            // requestItemList runs only when the helper's mService is non-null at this moment.
            MyIabHelper iabHelper = MyIabHelper.getInstance(null);
            if (MyIabHelper.getInstance(null).mService != null)
                iabHelper.requestItemList();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reads an asset file fully into a String, using a 1 MB char buffer. Returns null on any
     * exception, such as a missing file or a read error. InputStreamReader is built without a
     * charset, so it uses the platform default.
     */
    public String parseToString(String fileName)
    {
        AssetManager am = context.getResources().getAssets();
        InputStream is;
        Reader reader = null;

        try
        {
            is = am.open(fileName);

            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1024*1024];
            int tempi;
            while ((tempi = reader.read(buffer)) != -1)
            {
                // A read that fills the buffer appends the whole array; a shorter read appends
                // only its first tempi chars. For example, 1,500,000 chars may arrive as a full
                // read of 1,048,576 followed by a partial read of 451,424.
                if(tempi == buffer.length)
                    sb.append(buffer);
                else
                    for(int i =0;i<tempi; i++)
                        sb.append(buffer[i]);
            }
            is.close();

            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only the first call's context is kept, and later arguments are ignored. That first context
     * must be non-null, because getApplicationContext is called on it.
     */
    public static JsonLoader getInstance(Context context)
    {
        if (jsonLoader == null)
            jsonLoader = new JsonLoader(context.getApplicationContext());
        return jsonLoader;
    }

    /**
     * Clears only bRubyComplete; the static lists and the singleton stay as they are.
     */
    public void destroy()
    {
        bRubyComplete = false;
    }
}
