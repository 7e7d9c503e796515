/*
 * Popup that takes a coupon code typed into a native Android EditText, keeps it in dash-separated
 * groups of four, sends it to the server and grants the gold or ruby it returns. The constructor
 * lays out the title, a white input box and the OK and cancel buttons as menu views, then
 * createCoupon posts to MainActivity.handler to find the coupon container, lay the EditText over
 * the input box and attach the keyboard and text listeners. OK, or the keyboard's done action,
 * reads the text without dashes and queues the server request as a menu event. checkResult then
 * either reports an invalid code or calls updateReward, which changes the cached balance, logs it
 * and closes the popup through MenuMain.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.utility.UtilFunc;

public class CouponPop extends View {

    public View btnOk;
    public View title;
    public View btnCancel;

    public MyEditText numberCoupon;
    public String numberOri = null;
    public String numberDash = null;
    public boolean isDel = false;
    public RelativeLayout containerCoupon;
    public EditText editCoupon;
    public TextWatcher textWatcher;

    public ServerController serverController;

    /**
     * Dash-free code set by onOk and read later by the act that sendNumber queues.
     */
    public String numberStr;
    public MenuMain menuMain;

    public CouponPop(float x, float y, int width, int height) {
        super(x, y, width, height);
        // The background comes from the shared popup bitmaps, and every child below is placed at
        // an offset from x and y.
        setHandle(menuController.popBitmaps.get("m_common_popup_half.png"));

        serverController = ServerController.getInstance(null);
        menuMain = MenuMain.getInstance(null);

        title = new View(menuController.popBitmaps.get("m_togeter_txtbox.png"),
                41 + x, 30 + y, 520, 46, context);
        title.setTextCenter("쿠폰 번호를 입력하세요!", 30, Color.parseColor("#764010"));
        addView(title);

        // This view only draws the white box; the editable text is the EditText that createCoupon
        // places at this box's position and size.
        numberCoupon = new MyEditText(95 + x, 95 + y, 412, 62);
        addView(numberCoupon);

        btnOk = new View(menuController.popBitmaps.get("bt_normal.png"),
                124 + x, 170 + y, 170, 83, context);
        btnOk.setFocusBase(menuController.popBitmaps.get("bt_select.png"));
        btnOk.setTextCenter("확인", 28, Color.parseColor("#442509"));
        btnOk.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                onOk();
            }
        });
        addView(btnOk);

        Act closeAct = new Act() {
            @Override
            public void run() {
                super.run();
                menuMain.hideCoupon();
            }
        };

        btnCancel = new View(menuController.popBitmaps.get("bt_normal.png"),
                308 + x, 170 + y, 170, 83, context);
        btnCancel.setFocusBase(menuController.popBitmaps.get("bt_select.png"));
        btnCancel.setTextCenter("취소", 28, Color.parseColor("#442509"));
        btnCancel.setAct(closeAct);
        addView(btnCancel);

        // Called after numberCoupon exists, because the posted runnable copies its x, y, width and
        // height onto the EditText.
        createCoupon();

        // Only the two buttons get menu touch handling; typing goes through the Android EditText.
        addTouch(btnOk);
        addTouch(btnCancel);

    }

    public void onOk() {
        // The text is read on MainActivity.handler, the same handler createCoupon uses to build
        // editCoupon, not on the caller's thread.
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Strips the display dashes, so "1234-5678" is sent as "12345678".
                numberStr = editCoupon.getText().toString().replace("-", "");
                sendNumber();
            }
        });
    }

    /**
     * Returns true for an empty string and false at the first character outside '0' to '9'.
     */
    public boolean isNumber(String number) {
        boolean res = true;

        for(int i=0; i<number.length(); i++) {
            char numberChar = number.charAt(i);
            if ( '0'<=numberChar && numberChar<='9') res = true;
            else {
                res = false;
                break;
            }
        }

        return res;
    }

    public void sendNumber() {
        // The request runs inside an Act handed to menuController.addEventToMenu, so it runs when
        // the menu processes its events, not on the handler.
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                String result = ServerController.getInstance(null).requestCouponReward(numberStr);
                checkResult(result);
            }
        };
        menuController.addEventToMenu(act);
    }

    public void checkResult(String res) {

        // The reply is split as "TYPE,VALUE", and both branches read arr[1]. A first field of
        // "NONE" marks an invalid code, and the second field is then sent as error detail to the
        // user data and the error log.
        String[] arr = res.split(",");

        if (  arr[0].equals("NONE") ) {
            menuController.showMessageTop("유효하지 않은 번호 입니다.", null, 2000);

            //오류 리포트
            serverController.putUserData(null, "쿠폰 에러:"+arr[1]);
            FireBaseManager.getInstance(null).logError("쿠폰 에러", arr[1]);
        }
        else {
            updateReward(arr[0], arr[1]);
        }
    }

    public void updateReward(String type, String value) {
        String rewardType=null, postfix=null;
        // Long.valueOf throws NumberFormatException if the value part is not a whole number.
        long longVal = Long.valueOf(value);
        switch (type) {
            case "GOLD":
                // The balance is raised before the history call, so the history gets the new ruby
                // and gold totals with a gold delta of longVal.
                ServerController.userInfo.increaseGold(longVal);

                ServerController.getInstance(activity).putRubyGoldHistory(
                        0, longVal, "쿠폰",
                        ServerController.userInfo.data01.ruby,
                        ServerController.userInfo.data01.gold);

                // The reward word and the Korean particle that follows it in the message are
                // chosen together for each type.
                rewardType = "금화";
                postfix ="이";
                break;
            case "RUBY":
                ServerController.userInfo.increaseRuby(longVal);

                ServerController.getInstance(activity).putRubyGoldHistory(
                        longVal, 0, "쿠폰",
                        ServerController.userInfo.data01.ruby,
                        ServerController.userInfo.data01.gold);

                rewardType = "루비";
                postfix="개가";
                break;
            default:
                break;
        }
        String resStr = "축하합니다! 쿠폰 보상으로 "+rewardType + " "+ UtilFunc.parseKrGold(longVal)+postfix+" 지급 되었습니다.";
        menuController.showMessage(resStr, null, 4000);

        // Logs the type and the raw value joined with no separator, e.g. GOLD and 1000 give
        // "쿠폰보상GOLD1000".
        serverController.putUserData(null, "쿠폰보상"+type+value);
        // The popup closes only on success; on "NONE" it stays open for another try.
        menuMain.hideCoupon();
    }

    public void hide() {
        hideEdit();
    }

    public void createCoupon() {
        // containerCoupon is assigned inside the posted runnable, so this returns only once that
        // runnable has run.
        if ( containerCoupon!=null ) return;

        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                containerCoupon = (RelativeLayout) MainActivity.activity.findViewById(R.id.container_coupon);
                // Shown here and set to GONE by hideEdit, so one layout container serves each
                // opening.
                containerCoupon.setVisibility(android.view.View.VISIBLE);

                // 동적 코드
                editCoupon = (EditText) containerCoupon.findViewById(R.id.edit_coupon);

                editCoupon.setX(numberCoupon.x);
                editCoupon.setY(numberCoupon.y);

                editCoupon.setTypeface(MenuController.font);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int)numberCoupon.width,
                        (int)numberCoupon.height);
                editCoupon.setLayoutParams(params);
                editCoupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                // The done action submits just as OK does; returning true for every action marks
                // each editor event as handled.
                editCoupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_DONE:
                                onOk();
                                break;

                            default:
                                break;
                        }
                        return true;
                    }
                });
                // The before and after counters below are only stored; the choice between the two
                // paths uses onTextChanged's own parameters.
                textWatcher = new TextWatcher() {

                    int before = 0;
                    int after = 0;

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.i(TAG, "afterTextChanged : ");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        Log.i(TAG, "beforeTextChanged : ");
                        before = count;
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // The watcher is removed while checkDash or checkDashDel may call setText,
                        // which would otherwise re-enter this method, and it is added back
                        // afterwards.
                        editCoupon.removeTextChangedListener(textWatcher);
                        Log.i(TAG, "onTextChanged : "+charSequence+", start : "+start+", before : "+before+", count : "+count);
                        // Fewer characters added than removed means a deletion, so only a trailing
                        // dash is trimmed; any other edit reformats the groups.
                        if ( before > count ) {
                            checkDashDel();
                        }
                        else {
                            checkDash(charSequence);
                        }
                        editCoupon.addTextChangedListener(textWatcher);
                    }
                };
                editCoupon.addTextChangedListener(textWatcher);
            }
        });
    }

    public void checkDashDel() {
        String number = editCoupon.getText().toString();

        // Empty text, such as after hideEdit clears the field, needs no trimming.
        if ( number.length()==0 ) return;

        char[] t = number.toCharArray();

        String resNumber = "";
        // Only a dash in the last position is dropped: deleting the 5 from "1234-5" leaves
        // "1234-", which becomes "1234".
        for(int i=0; i<t.length; i++) {
            char ch = t[i];
            // 마지막 글자가 대시이면 버린다
            if ( ch=='-' && i+1==t.length ) {

            }
            else {
                resNumber+=ch;
            }
        }

        // setText and the cursor move to the end happen only when a dash was actually removed.
        if ( number.length()!=resNumber.length() ) {
            editCoupon.setText(resNumber);
            editCoupon.setSelection(resNumber.length());
        }
    }

    public void checkDash(CharSequence charSequence) {
        String number = charSequence.toString();

        String oriNumber = number;

        // Text already at Define.maxCoupon characters is left as it is.
        if ( number.length()==Define.maxCoupon ) return;

        number = number.replace("-", "");

        char[] chars = number.toCharArray();

        String resNumber="";

        // A dash follows each fourth digit only when another digit comes after it: "12345" becomes
        // "1234-5", while "1234" stays "1234".
        for(int i=0; i<number.length(); i++) {
            char numberChar = chars[i];

            if ( i==0 ) {
                resNumber+=numberChar;
                continue;
            }

            if ( (i+1)%4 == 0 && i!=number.length()-1) {
                resNumber+=numberChar+"-";
            }
            else {
                resNumber+=numberChar;
            }
        }

        // A length change means dashes were added or moved; the text is then replaced and the
        // cursor placed at the end.
        if ( oriNumber.length()!=resNumber.length()){

            Log.i(TAG, "대시 입력 발생!");
            editCoupon.setText(resNumber);
            editCoupon.setSelection(resNumber.length());
        }
    }

    public void hideEdit() {
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (containerCoupon != null) {
                    // The focused child supplies the window token to hide the soft keyboard; with
                    // nothing focused the keyboard is left alone.
                    android.view.View v = containerCoupon.getFocusedChild();

                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) MainActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    containerCoupon.setVisibility(android.view.View.GONE);
                    // Clearing the text fires the watcher's deletion path, which returns early on
                    // the empty string.
                    editCoupon.setText("");
                }
            }
        });
    }
}
