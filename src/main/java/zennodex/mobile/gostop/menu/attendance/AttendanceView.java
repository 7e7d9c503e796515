/*
 * Builds the attendance board: one cell per reward day of a weekly design, and grants and records
 * today's reward. setDesign must run first to create the cells. setToday then ticks the days
 * already claimed, applies today's reward to the shared user data, logs it and saves it. markToday
 * later shows the check on today's cell.
 */
package zennodex.mobile.gostop.menu.attendance;

import android.content.Context;

import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.AttendanceDesign;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.ArrayList;

public class AttendanceView extends View {

    public AttendanceDesign design;
    public ArrayList<ItemView> itemViewList;
    /**
     * Set by setToday. markToday reads it, so markToday must not be called before setToday.
     */
    public ItemView todayView;

    public AttendanceView(int handle, float x, float y, int width, int height, Context context) {
        super(handle, x, y, width, height, context);
    }

    /**
     * Replaces any earlier cell list and lays the cells out in one row, each 113x37 at a 115 px
     * step, offset from this view's virtual origin.
     */
    public void setDesign(AttendanceDesign _design){
        itemViewList = new ArrayList<>();
        design = _design;

        float gabY=135f;
        float startX = 54;
        float gabX = 115;
        int w = 113;
        int h = 37;

        for(int i=0; i<_design.itemList.size(); i++){
            AttendanceDesign.AttendanceItem item = _design.itemList.get(i);
            // Example: the cell with i = 3 lands at virtualX + 54 + 345 = virtualX + 399. Every
            // cell shares the y value virtualY + 135.
            float valX = startX + (i*gabX);
            valX = virtualX + valX;
            float valY = virtualY + gabY;
            ItemView itemView = new ItemView(item, valX, valY, w, h, context);
            itemViewList.add(itemView);
            addView(itemView);
        }
    }

    /**
     * chulNum arrives as the stored count plus one. After the decrement, its value mod 7 picks
     * today's cell. Example: a stored count of 9 is passed as 10, becomes 9, and gives position 2.
     * Cells 0 and 1 get their checks and cell 2 becomes today. The design must have more than
     * position cells, or the get call throws.
     */
    public void setToday(int chulNum, String serverDate) {
        chulNum--;
        int position = chulNum % 7;

        // days before today in this week are already checked
        for(int i=0;i<position;i++){
            ItemView view = itemViewList.get(i);
            view.complete.visible = true;
        }

        todayView = itemViewList.get(position);
        addReward(todayView.item);

        // The counter, date and reward are all updated before putUserData and refreshUserView run.
        ServerController.userInfo.data01.chulNum++;
        ServerController.userInfo.data01.chulDate = serverDate;
        FireBaseManager.getInstance(MainActivity.activity).logAct("attendance type " + todayView.item.type + " value " + todayView.item.value);

        ServerController.getInstance(MainActivity.activity).putUserData(null, "출석보상 " + todayView.item.type + ":" + todayView.item.value);
        MenuController.getInstance(MainActivity.activity).refreshUserView();
    }

    /**
     * Type 0 adds gold and type 1 adds ruby. Each writes a history entry with the amount in the
     * matching column and the balances after the increase. Any other type grants nothing.
     */
    public void addReward(AttendanceDesign.AttendanceItem item){

        switch (item.type){
            case 0:
                ServerController.userInfo.increaseGold(item.value);
                ServerController.getInstance(activity).putRubyGoldHistory(0, item.value, "출석 보상", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
                break;
            case 1:
                ServerController.userInfo.increaseRuby(item.value);
                ServerController.getInstance(activity).putRubyGoldHistory(item.value, 0, "출석 보상", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
                break;
        }
    }

    /**
     * Runs after a delay, so today's check appears after the earlier days' checks.
     */
    public void markToday(){
        todayView.complete.visible = true;
    }

    /**
     * One cell shows a day label, a reward icon and its amount text, plus a hidden check overlay.
     */
    public class ItemView extends View {

        public View num;
        public View value;
        public View image;
        public View complete;
        public AttendanceDesign.AttendanceItem item;

        public ItemView(AttendanceDesign.AttendanceItem _item, float x, float y, int width, int height, Context context){
            super(null, x, y, width, height, context);
            item = _item;
            // For a type other than 0 or 1, the handle stays -1 and the amount text stays null.
            int handle = -1;
            String strValue=null;

            switch (item.type){
                case 0:
                    handle = MenuAttendance.uiBitmaps.get("at_gold.png");
                    strValue = UtilFunc.parseKrGold(item.value);
                    break;
                case 1:
                    handle = MenuAttendance.uiBitmaps.get("at_ruby.png");
                    strValue = item.value + "개";
                    break;
            }

            num = new View(null, x, y, width, height, context);
            num.setTextCenter(item.dayNum+"일", 22,68,37, 9);
            addView(num);

            image = new View(handle, x+12, y+60, 89, 83, context);
            addView(image);

            value = new View(null, x+3, y+165, 107, 37, context);
            value.setTextCenter(strValue, 20,68,37,9);
            addView(this.value);

            // Slightly larger than the icon and offset 3 px left so it covers it. It stays hidden
            // until setToday or markToday shows it.
            complete = new View(MenuAttendance.uiBitmaps.get("at_check.png"), x-3, y+56, 117, 92, context);
            complete.visible = false;
            addView(complete);
        }
    }

}
