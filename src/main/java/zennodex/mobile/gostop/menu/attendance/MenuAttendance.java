/*
 * Shows the attendance popup, a singleton screen. Each init grants the day's reward and ticket and
 * resets the daily counters on the shared user info. init loads the textures, builds the board,
 * and then places the close button relative to the board. update shows today's check about one
 * second after init. destroy and recycleBitmaps reset the state and free the textures.
 */
package zennodex.mobile.gostop.menu.attendance;

import android.content.Context;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.AttendanceDesign;
import zennodex.mobile.gostop.sound.SoundController;
import zennodex.mobile.gostop.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuAttendance extends Layout {

    public static final String TAG = "MenuAttendance";
    private static MenuAttendance menuAttendance;
    public AttendanceView attendanceView;
    public View btnPrev;
    /**
     * Static, so AttendanceView cells can look up textures by file name. loadUi fills it and
     * recycleUi empties it.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<>();
    public ArrayList<AttendanceDesign> designs;
    public MenuController menuController;
    public ServerController serverController;
    public UserInfo userInfo;
    public String serverDate;
    /**
     * preTime is stamped in init. timeGab is the time elapsed since then, checked each update.
     */
    public long preTime, timeGab;
    public boolean bCompleteMark=false;

    public ArrayList<String> uiNames;
    public String uiPath = "image/13_attendance";

    public Context context;

    private MenuAttendance(Context _context){
        context = _context;
    }

    @Override
    public void init(HashMap<String, Object> parameter) {
        super.init(parameter);
        logMenu(TAG);

        serverController = ServerController.getInstance(MainActivity.activity);
        SoundController.getInstance(context).play(SoundController.SOUND_POPUP);
        userInfo = ServerController.userInfo;
        designs = JsonLoader.attendanceDesigns;
        serverDate = (String) parameter.get("serverDate");
        menuController = MenuController.getInstance(MainActivity.activity);
        // Textures must be loaded before createBase, because the cells read uiBitmaps. The board
        // must exist before createButtons, because the close button is placed from the board's
        // virtual origin.
        loadBitmaps();
        createBase();
        createButtons();
        preTime = System.currentTimeMillis();
        isRemained=true;
        serverController.putUserData(null, "출석");
        // Each open of this screen zeroes the ad view count and, below, the daily loss-gold fields
        // and the single-ad counter. It also adds Define.dayTicket tickets.
        userInfo.data01.adViewCount=0;

        checkDayLossGold();
        checkTicket();
        setSingleAdCnt();
    }

    public void setSingleAdCnt(){
        // Writes the string "0" to the single-ad file, so the stored counter starts again.
        FileHandler.getInstance(context).saveValue(FileHandler.path_single_ad, "0");
    }

    public void checkTicket(){
        userInfo.increaseTicket(Define.dayTicket);
        // Saves the story info and refreshes the status bar after the ticket increase, so the new
        // count is shown.
        serverController.putStoryInfo();
        menuController.statusBar.refreshData();
    }

    public void checkDayLossGold(){
        // The daily limit time and gold counter are cleared only when hasLossGoldTime reports
        // false.
        if(!userInfo.hasLossGoldTime()) {
            userInfo.data01.dayLimitTime = "0";
            userInfo.data01.dayGotMoney = 0;
        }
    }

    public void createButtons() {

        btnPrev = new View(MenuController.commonBitmaps.get("m_closebt.png"), attendanceView.virtualX + 802,
                attendanceView.virtualY + 44, 60, 64, context);
        btnPrev.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
        btnPrev.setAct(new Act(){
            public void run(){
                super.run();
                // When the sign-out flag is set, closing shows the main menu's UI and clears the
                // flag. Otherwise it switches to the main menu with a showNotice entry in its
                // parameters.
                if(MenuController.bBtnSignOut){
                    MenuMain.getInstance(MenuAttendance.this.context).showUI();
                    MenuController.bBtnSignOut = false;
                }else{
                    HashMap<String, Object> parameter = new HashMap<>();
                    parameter.put("showNotice", new Object());
                    MenuController.startMenu(menuAttendance, MenuMain.getInstance(MenuAttendance.this.context), parameter);
                }
            }
        });
        addTouch(btnPrev);
    }

    /**
     * The stored count picks the weekly design page. Example: a count of 9 gives page 9 / 7 = 1.
     * So designs must hold more than count / 7 entries.
     */
    public void createBase() {
        int numAttendance = userInfo.data01.chulNum;
        int chulNum = userInfo.data01.chulNum + 1;
        int page = numAttendance/7;
        int sub = numAttendance%7;

        AttendanceDesign design = designs.get(page);

        attendanceView = new AttendanceView(uiBitmaps.get("at_bg.png"), 184, 131, 912, 400, context);
        attendanceView.setDesign(design);
        attendanceView.setToday(chulNum, serverDate);
    }

    @Override
    public void loadBitmaps() {
        loadUi();
    }

    public void loadUi(){
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
    }

    @Override
    public void update() {
        // Once bCompleteMark is set, each later frame skips the timer check.
        if(!bCompleteMark)
            updateCompleteMark();
    }

    // marks today's check one second after the menu opened
    public void updateCompleteMark(){
        long curTime  = System.currentTimeMillis();
        timeGab = curTime - preTime;
        // Checks elapsed wall-clock time rather than a frame count, so the delay stays one second
        // whatever the frame rate.
        if(timeGab >= 1000) {
            bCompleteMark = true;
            attendanceView.markToday();
        }
    }

    @Override
    public void check() {

    }

    @Override
    public void draw(float[] mtrx) {
        drawBase(mtrx);
        drawButtons(mtrx);
    }

    public void drawButtons(float[] _mtrx){
        btnPrev.draw(_mtrx);
    }

    public void drawBase(float[] mtrx) {
        attendanceView.draw(mtrx);
    }

    @Override
    public View onTouch(MotionEvent event) {
        View touchedView = super.onTouch(event);
        return touchedView;
    }

    /**
     * Clearing bCompleteMark lets the one-second check animation run again the next time the
     * screen opens, since init restamps preTime.
     */
    @Override
    public void destroy() {
        super.destroy();
        bCompleteMark=false;
        System.gc();
    }

    public void recycleBitmaps() {
        recycleUi();
    }

    public void recycleUi(){
        // The GPU textures are deleted before the map is cleared, while the handles are still
        // known. The null guard covers uiNames, which this class never assigns.
        textureManager.deleteTexture(uiBitmaps);
        if(uiNames != null) uiNames.clear();
        uiBitmaps.clear();
    }

    public static MenuAttendance getInstance(Context context){
        // Holds the application context instead of the caller's context, since the instance
        // outlives any single screen.
        if(menuAttendance == null) menuAttendance = new MenuAttendance(context.getApplicationContext());
        return menuAttendance;
    }
}
