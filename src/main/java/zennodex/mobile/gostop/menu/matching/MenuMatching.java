/*
 * Runs the matchmaking screen. init reads paramMap to choose between random matching and a friend
 * room joined by code, then sends JOIN, GET_WITH_CODE or JOIN_WITH through the shared WebClient
 * and shows the matching popup. Each call to check takes at most one server message from
 * webClient.msgQueue into onMessage. When the queue is empty, it instead tests whether the random
 * bot wait has run out and, if so, starts a game against a generated robot. update advances the
 * popups and a three-second reply timeout armed by startTimeOut. On JOIN:OK both clients exchange
 * card order (SELECTSUN) and profile data (USERINFO), then hand a paramMap to MenuOrder.
 */
package zennodex.mobile.gostop.menu.matching;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.NormalPop;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.order.MenuOrder;
import zennodex.mobile.gostop.menu.order.OrderPop;
import zennodex.mobile.gostop.menu.select.MenuSelect;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RankingList;
import zennodex.mobile.gostop.server.design.RoomDesign;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.menu.field.MenuField;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuMatching extends Layout {
    public static String TAG = "MenuMatching";
    /**
     * Single shared instance created by getInstance. Because it is reused across visits, init has
     * to reset the per-session flags.
     */
    private static MenuMatching menuMatching;
    /**
     * Static map from image file name to the value TextureManager.getTextures returns for uiPath.
     * It is filled by loadUi and emptied by recycleUi.
     */
    public static HashMap<String,Integer> uiBitmaps = new HashMap<>();
    public ArrayList<String> uiNames;

    // 매치메이킹 기본
    public MenuController menuController;
    /**
     * The map given to init, kept so setWith and createRobot can read userType, goldPoint and
     * roomIdx later.
     */
    public HashMap<String,Object> paramMap;
    public WebClient webClient;

    /**
     * Room code received in a JOIN:WAIT_WITH reply and shown in the WaitWithPop.
     */
    public String withCode;
    public long codeStartTime;
    /**
     * Milliseconds allowed between startTimeOut and a reply. updateGetCodeCount compares it with a
     * currentTimeMillis difference, so this is three seconds.
     */
    public long maxCodeTime = 3000;
    /**
     * True while a GET_WITH_CODE or JOIN_WITH request is waiting for an answer. It is cleared by
     * stopGetCodeCount.
     */
    public boolean bGetCodeCnt = false;

    /**
     * Allows checkWaitTime to start a bot game. It is switched off once a real match (JOIN:OK) or
     * a bot game has begun, so the bot game starts at most once.
     */
    public boolean bCheckWaitTime;
    public long startTime;

    /**
     * Absolute time in milliseconds after which checkWaitTime replaces the human opponent with a
     * robot. It is set by setWaitTime.
     */
    public long endTime;

    /**
     * Static and set true on JOIN:OK. init resets it to false for each new matching session.
     */
    public static boolean bMatched = false;

    public String uiPath = "image/3_selectstage";

    // 팝업창
    public WaitingPop waitingPop;
    public WaitWithPop withPop;
    public NormalPop codeTimeOutPop;

    // 함께하기
    public boolean bWith;
    /**
     * Values compared with paramMap "userType": MASTER requests a new room code, SUB types in
     * someone else's code.
     */
    public static int WITH_TYPE_MASTER = 0;
    public static int WITH_TYPE_SUB = 1;
    public RelativeLayout containerWith;
    public EditText editWith;
    public JoinWithPop joinWithPop;

    /**
     * Y positions of the join popup and of the EditText with the soft keyboard hidden and shown.
     * The shown values sit 75 * Define.scaleY higher so the input stays above the keyboard.
     */
    public float editHidePopY;
    public float editShowPopY;
    public float editHideY;
    public float editShowY;
    public long goldPoint;

    /**
     * Three card values used to decide turn order. The room leader draws them; the other client
     * receives them in a SELECTSUN message.
     */
    public int[] orderCards;

    public View title;

    public OrderPop orderPop;


    private MenuMatching(Context context){
        this.context = context;
    }
    /**
     * The mere presence of "bWith" in paramMap selects friend mode and socket 1. Without it,
     * socket 0 is used and a plain JOIN is sent with goldPoint, which must be stored in the map as
     * a Long for the cast to succeed.
     */
    public void init(HashMap<String,Object> paramMap){
        super.init(paramMap);

        this.paramMap = paramMap;

        // 기본
        menuController = MenuController.getInstance(null);

        textureManager = TextureManager.getInstance(MainActivity.activity);
        // 웹클라이언트
        webClient = WebClient.getInstance(context);
        // 데이터 초기화
        webClient.initData();
        logMenu(TAG);

        loadBitmaps();

        createBase();

        // 팝업 생성
        bWith = false;
        // Presence of the key, not its value, decides the branch. A false "bWith" still takes the
        // friend-mode path, with bWith set to false.
        Object withObj = paramMap.get("bWith");

        if (withObj != null){
            webClient.changeSocket(1);
            bWith = (boolean) withObj;

            setWith();

        }else{
            webClient.changeSocket(0);

            goldPoint = (long) paramMap.get("goldPoint");
            sendMsgJoin();

            showWaitingPop();
        }

        // 대기시간 설정
        setWaitTime();
        // 대기시간 체크 부울값
        bCheckWaitTime = true;
        bMatched = false;
    }

    /**
     * A MASTER stores the stake and asks the server for a room code, which arms the timeout. A SUB
     * opens the code-entry popup and then sets up the Android EditText on the UI thread.
     */
    public void setWith(){
        int userType = (int) paramMap.get("userType");

        if (userType == WITH_TYPE_MASTER){
            goldPoint = (long) paramMap.get("goldPoint");

            sendMsgGetCode();

        }else if (userType == WITH_TYPE_SUB){
            // showJoinWith must run before the posted Runnable, because createEditText reads
            // joinWithPop.roomNumber for the EditText's position and size.
            showJoinWith();

            // Android views may only be touched on the UI thread, so the EditText lookup and setup
            // are posted to MainActivity.handler. editWith stays null until that Runnable runs.
            MainActivity.handler.post(new Runnable(){
                public void run(){
                    // 이렇게 RelativeLayout 컨테이너로 만들고 EditText를 이 안에 넣어주고 컨테이너를 활성화 하는 방법 사용
                    containerWith = (RelativeLayout) MainActivity.activity.findViewById(R.id.container_edit_with);
                    editWith = (EditText) containerWith.findViewById(R.id.edit_with);

                    editWith.setText("");
                    editWith.setTypeface(MenuController.font);
                    createEditText();
                }
            });

        }
    }

    /**
     * Lays the native EditText exactly over the popup's roomNumber area, using its x, y, width and
     * height.
     */
    public void createEditText(){
        editWith.setX(joinWithPop.roomNumber.x);
        editWith.setY(joinWithPop.roomNumber.y);

        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams((int)joinWithPop.roomNumber.width, (int)joinWithPop.roomNumber.height);
        editWith.setLayoutParams(params);
        editWith.setTextSize(20);

        // Pressing the keyboard's Done action triggers the popup's join button, the same as
        // tapping it. Returning true consumes the action; any other action is left to the default
        // handling.
        editWith.setOnEditorActionListener( new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                boolean res;

                switch (actionId){
                    case EditorInfo.IME_ACTION_DONE:
                        joinWithPop.btnJoin.activate();
                        res = true;
                        break;

                    default:
                        res = false;
                }

                return res;
            }
        });
    }

    /**
     * Reads the typed code and, if checkCode accepts it, defers joinWithPop.setCode to the
     * layout's event queue. The code travels as the Act's tag and is read back with pollTag when
     * the event runs.
     */
    public void onOk(){
        String code = editWith.getText().toString();

        if (checkCode(code)){

            Act act = new Act(){
                public void run(){
                    super.run();

                    String code = (String) pollTag();

                    joinWithPop.setCode(code);
                }
            };

            act.addTag(code);
            addEvent(act);
        }
    }

    /**
     * Returns true only when every character is an ASCII digit 0 to 9, so "12a" gives false. An
     * empty string gives true because the loop never runs; checkCode rejects short codes before
     * this matters.
     */
    public boolean isNumber(String code){
        boolean res = true;

        for (int i = 0; i < code.length(); i++){
            char ch = code.charAt(i);

            if (!('0' <= ch && ch <= '9')){
                res = false;
                break;
            }
        }

        return res;
    }

    /**
     * Accepts only codes of two or more characters that are all digits. Otherwise it shows the
     * matching error message for 2000 and returns false. A null or one-character code gets the
     * too-short message.
     */
    public boolean checkCode(String code){
        boolean res = false;

        String errorStr = null;

        if (code != null && code.length() > 1){
            if (!isNumber(code)){
                errorStr = "숫자만 입력 가능합니다.";

            }else{
                res = true;
            }

        }else{
            errorStr = "방 번호 길이가 너무 짧습니다.";
        }

        if (!res){
            MenuController menuController = MenuController.getInstance(null);
            menuController.showMessage(errorStr, null, 2000);
        }

        return res;
    }

    /**
     * The leading digits carry the stake and the rest the room number. If the second character is
     * '0', the first two characters form the stake, so "105" sends "10:5". Otherwise only the
     * first character is the stake, so "37" sends "3:7". The code must be at least two characters
     * long, which checkCode enforces.
     */
    public void sendMsgJoinWith(String code){
        String goldPoint, roomNum;

        if (code.charAt(1) == '0'){
            goldPoint = code.substring(0, 2);
            roomNum = code.substring(2);

        }else{
            goldPoint = "" + code.charAt(0);
            roomNum = code.substring(1);
        }

        String receiver = "SERVER";
        String order = "JOIN_WITH";
        String data = goldPoint + ":" + roomNum;

        webClient.sendMsg(receiver, order, data);

        // Arms the reply timeout; showWaitWithPop or showJoinWith stops it when the server
        // answers.
        startTimeOut();
    }

    /**
     * Created only once while withPop is null. saveTouch runs before setTouchList so that
     * hideWithPop's restoreTouch brings back the earlier touch targets. Showing the popup also
     * cancels the pending code timeout.
     */
    public void showWaitWithPop(String code){
        if (withPop == null){
            withPop = new WaitWithPop(uiBitmaps.get("m_common_popup3.png")
                    , 339, 155, 602, 411, context
            );
            withPop.setRoomNumber(code);

            saveTouch();
            setTouchList(withPop);

            stopGetCodeCount();
        }
    }

    /**
     * Also drops joinWithPop, so both friend popups are gone after leaving the waiting state.
     */
    public void hideWithPop(){
        if (withPop != null){
            restoreTouch();

            joinWithPop = null;
            withPop = null;
        }
    }

    /**
     * Besides opening the popup, records the hidden and shown Y positions that locateEditShow and
     * locateEditHide switch between. Repeated calls, such as after JOIN:FAIL, do nothing while the
     * popup already exists.
     */
    public void showJoinWith(){
        if (joinWithPop == null){
            joinWithPop = new JoinWithPop(uiBitmaps.get("m_common_popup3.png")
                    , 339, 155, 602, 411, context
            );

            editHidePopY = joinWithPop.y;
            editShowPopY = editHidePopY - Define.scaleY * 75;

            editHideY = joinWithPop.roomNumber.y;
            editShowY = editHideY - Define.scaleY * 75;

            saveTouch();
            setTouchList(joinWithPop);

            stopGetCodeCount();
        }
    }

    /**
     * restoreTouch undoes the saveTouch done in showJoinWith. hideEditWith then removes the
     * keyboard and the EditText before the popup reference is cleared.
     */
    public void hideJoinWith(){
        if (joinWithPop != null){
            restoreTouch();

            hideEditWith();

            joinWithPop = null;
        }
    }

    /**
     * Unlike the friend popups, this creates a new WaitingPop on every call, without checking for
     * an existing one.
     */
    public void showWaitingPop(){
        waitingPop = new WaitingPop(MenuController.popBitmaps.get("popup2.png")
                , 369, 154, 542, 411, context
        );

        saveTouch();
        setTouchList(waitingPop);
    }

    public void hideWaitingPop(){
        if (waitingPop != null){
            // The exit button's touch entry is removed before the saved touch list is restored.
            removeTouch(waitingPop.btnExit);
            restoreTouch();

            waitingPop = null;
        }
    }

    public void sendMsgRoomout(){
        String receiver = "SERVER";
        String order = "ROOMOUT";
        String data = "";

        webClient.sendMsg(receiver, order, data);
    }

    // 방에 접속하기 위한 메시지 발송
    public void sendMsgJoin(){
        String receiver = "SERVER";
        String order = "JOIN";
        String data = "" +  goldPoint;

        webClient.sendMsg(receiver, order, data);
    }

    /**
     * The server is expected to answer with JOIN:WAIT_WITH and a code. If no answer comes within
     * maxCodeTime, showTimeOut is raised.
     */
    public void sendMsgGetCode(){
        // 코드 생성 요청
        String receiver = "SERVER";
        String order = "GET_WITH_CODE";
        String data = "" + goldPoint;

        webClient.sendMsg(receiver, order, data);

        startTimeOut();
    }

    // 타임아웃 시작
    public void startTimeOut(){
        menuController.showMessage("연결 중 입니다. 잠시만 기다려 주십시오."
                , null, 3000);

        codeStartTime = System.currentTimeMillis();
        bGetCodeCnt = true;
    }

    /**
     * Acts only in friend mode with the container visible. The work is posted to the UI thread,
     * where the keyboard is closed for the focused child, both views are hidden, and the text is
     * cleared so the next entry starts empty.
     */
    public void hideEditWith(){
        if (bWith && isVisibleKeyboard()){
            MainActivity.handler.post(new Runnable(){
                @Override
                public void run(){
                    if (containerWith != null){
                        android.view.View focusView = containerWith.getFocusedChild();

                        if (focusView != null){
                            InputMethodManager imm =
                                    (InputMethodManager) MainActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }

                        containerWith.setVisibility(android.view.View.GONE);
                        editWith.setVisibility(android.view.View.GONE);

                        editWith.setText("");
                    }
                }
            });
        }
    }

    /**
     * True while any of the three matching popups is open. codeTimeOutPop is not included.
     */
    public boolean isPop(){
        boolean res = false;

        if (joinWithPop != null || withPop != null || waitingPop != null){
            res = true;
        }

        return res;
    }

    /**
     * The popup moves through the layout's event queue, while the Android EditText moves on the UI
     * thread, so the two are shifted by separate mechanisms to the same offset.
     */
    public void locateEditShow(){
        Act act = new Act(){
            public void run(){
                super.run();

                joinWithPop.setPositionY(editShowPopY);
            }
        };
        addEvent(act);

        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                editWith.setY(editShowY);
            }
        });
    }

    public void locateEditHide(){
        Act act = new Act(){
            public void run(){
                super.run();

                joinWithPop.setPositionY(editHidePopY);
            }
        };
        addEvent(act);

        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                editWith.setY(editHideY);
            }
        });
    }

    /**
     * Checks only whether containerWith is VISIBLE, which showEditWith sets together with
     * requesting the soft keyboard. It needs containerWith to have been found in setWith.
     */
    public boolean isVisibleKeyboard(){
        return (containerWith.getVisibility() == android.view.View.VISIBLE);
    }

    /**
     * Raises the popup and EditText first, then on the UI thread makes the input visible, focuses
     * it and asks InputMethodManager to show the keyboard for it.
     */
    public void showEditWith(){
        locateEditShow();

        MainActivity.handler.post(new Runnable(){
            @Override
            public void run(){
                containerWith.setVisibility(android.view.View.VISIBLE);
                editWith.setVisibility(android.view.View.VISIBLE);

                editWith.requestFocus();

                InputMethodManager imm = (InputMethodManager) MainActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editWith, 2);
            }
        });
    }

    /**
     * Reads only the first three entries, so cards must hold at least three values. For {3,17,42}
     * the data is "3,17,42".
     */
    public void sendMsgSelectSun(int[] cards){
        String receiver = "CLIENT";
        String order = "SELECTSUN";
        String data = cards[0] + "," + cards[1] + "," + cards[2];

        webClient.sendMsg(receiver, order, data);
    }

    /**
     * Messages are colon-separated fields, with the first field as the command. JOIN replies put
     * the status second. JOIN:WAIT_WITH carries the code third. JOIN:OK carries the stake third
     * and the leader flag fourth. CLIENT messages carry the order third and its data fourth, and
     * the second field is not read.
     */
    public void onMessage(String msg){
        super.onMessage(msg);

        String[] arr = msg.split(":");
        String cmd = arr[0];

        switch (cmd){
            case "JOIN":
                String status = arr[1];

                switch (status){
                    case "WAIT":

                        break;
                        // 코드 생성 성공
                    case "WAIT_WITH":
                        // 생성된 코드 값
                        withCode = arr[2];
                        // 대기창 표기
                        showWaitWithPop(withCode);

                        break;

                    // On a match, the client with leader flag "1" draws the order cards, sends
                    // them to the opponent and moves to MenuOrder with the 1500 argument. The
                    // other client only records that it is not the leader and, in friend mode,
                    // takes the stake from the reply. Both clients then send their profile.
                    case "OK":
                        // 서버와의 통신이 시작되면 매치메이킹은 종료됨
                        bMatched = true;
                        // 일반 매치메이킹의 제한시간에 의한 봇전은 중단한다.
                        bCheckWaitTime = false;

                        // 순서 정하기 메시지를 보낼 것인가(방 생성자만 처리)
                        if (arr[3].equals("1")){
                            webClient.setRoomLeader(true);

                            orderCards = MenuOrder.createRandomCards();
                            sendMsgSelectSun(orderCards);

                            HashMap<String,Object> paramMap = new HashMap<>();
                            paramMap.put("goldPoint", goldPoint);
                            paramMap.put("orderCards", orderCards);
                            paramMap.put("gameMode", MenuField.MODE_PVP);
                            paramMap.put("bWith", bWith);

                            MenuController.startMenu(menuMatching
                                    , MenuOrder.getInstance(context), paramMap, 1500);
                            // 순서 정하는 것을 보여주고 다음 메뉴로 넘어감

                        }else{
                            // 함께하기인 경우 판돈 값을 받는다
                            if (bWith){
                                goldPoint = Long.parseLong(arr[2]);
                            }

                            webClient.setRoomLeader(false);
                        }

                        // 상대에게 유저 정보를 보낸다.

                        sendMsgUserInfo();

                        break;

                    // A rejected code reopens the entry popup so the user can try again.
                    // showJoinWith does nothing if that popup is still open.
                    case "FAIL":
                        MenuController.getInstance(null).showMessage("상대방 코드가 잘못되었습니다.", null, 2000);

                        showJoinWith();

                        break;

                    case "FULL":
                        MenuController.getInstance(null).showMessage("빈 방이 없습니다. 잠시후 다시 시도해주세요.", null, 2000);
                        break;
                }

                break;

            // The non-leader waits for USERINFO before starting MenuOrder. Its orderCards were set
            // by the earlier SELECTSUN message, or are otherwise whatever the field last held.
            case "CLIENT":
                String order = arr[2];

                switch (order){
                    case "SELECTSUN":
                        // Example: data "3,17,42" becomes {3, 17, 42}. A non-numeric part throws
                        // NumberFormatException from Integer.parseInt.
                        String[] dataArr = arr[3].split(",");

                        int[] cards = {Integer.parseInt(dataArr[0])
                                , Integer.parseInt(dataArr[1])
                                , Integer.parseInt(dataArr[2])};

                        orderCards = cards;

                        break;

                    case "USERINFO":
                        webClient.parseUserInfo(arr[3]);

                        HashMap<String,Object> paramMap = new HashMap<>();
                        paramMap.put("goldPoint", goldPoint);
                        paramMap.put("orderCards", orderCards);
                        paramMap.put("gameMode", MenuField.MODE_PVP);
                        paramMap.put("bWith", bWith);

                        MenuController.startMenu(menuMatching
                                , MenuOrder.getInstance(context), paramMap, 1500);

                        break;
                }

                break;
        }
    }

    /**
     * Sends seven comma-joined profile values, starting with the name and ending with the story
     * clear count. startRobotPvP builds the same order, so webClient.parseUserInfo must read this
     * exact layout.
     */
    public void sendMsgUserInfo(){
        UserInfo userInfo = ServerController.userInfo;

        String receiver = "CLIENT";
        String order = "USERINFO";
        String data = userInfo.userName
                + "," + userInfo.data01.gold
                + "," + userInfo.data01.charNum
                + "," + userInfo.data01.id
                + "," + userInfo.data01.level
                + "," + userInfo.userAccount
                + "," + userInfo.storyInfo.allClearCnt;

        webClient.sendMsg(receiver, order, data);
    }

    public void createBase(){

    }

    public void loadBitmaps(){
        loadUi();
    }

    /**
     * Called repeatedly. It ticks the popup animations and then the reply timeout.
     */
    public void update(){
        // 대기 팝업 갱신
        updateWaitingPop();

        updateGetCodeCount();
    }

    /**
     * Example: a request started at 10000 ms reaches the timeout at 13000 ms, when the elapsed
     * 3000 is not less than maxCodeTime. It stops the count so the timeout popup appears only
     * once.
     */
    public void updateGetCodeCount(){
        if (bGetCodeCnt){
            long curTime = System.currentTimeMillis();

            long elapseTime = curTime - codeStartTime;

            if (elapseTime >= maxCodeTime){
                stopGetCodeCount();

                showTimeOut();
            }
        }
    }

    public void stopGetCodeCount(){
        bGetCodeCnt = false;
        codeStartTime = 0;

        menuController.removeMessage();
    }

    /**
     * Resets the WebClient and shows a one-button popup. Pressing OK clears the popup and then
     * goes back through onBackPressed, which leaves the matching screen according to whichever
     * popup is still open.
     */
    public void showTimeOut(){
        webClient.init();
        codeTimeOutPop = new NormalPop(true);

        codeTimeOutPop.setTitle("네트워크 연결 오류!");
        codeTimeOutPop.setDes01("네트워크 상태를 확인해 주세요.");
        codeTimeOutPop.setDes02("확인 버튼을 누르면 이전 화면으로 이동합니다.");

        codeTimeOutPop.setOkAct(new Act(){
            public void run(){
                super.run();

                hideCodeTimeOut();
                onBackPressed();
            }
        });

        saveTouch();
        setTouchList(codeTimeOutPop);
    }

    public void hideCodeTimeOut(){
        codeTimeOutPop = null;
        restoreTouch();
    }

    public void updateWaitingPop(){
        if (waitingPop != null){
            waitingPop.update();
        }

        if (withPop != null){
            withPop.update();
        }
    }

    /**
     * True when the current stake appears in JsonLoader.nonBotRoom. Each Integer is unboxed and
     * compared numerically with the long goldPoint.
     */
    public boolean checkNonBotRoom(){
        boolean res = false;

        for (int i = 0; i < JsonLoader.nonBotRoom.size(); i++){
            Integer roomGold = JsonLoader.nonBotRoom.get(i);

            if (goldPoint == roomGold){
                res = true;
                break;
            }
        }

        return res;
    }

    // 대기화면 시간을 체크하여 게임을 생성한다.
    public void checkWaitTime(){
        if (bCheckWaitTime) {
            // 내전이 아니며 봇 불가 방이 아닌 경우에만 대기시간 체크
            if (!bWith && !checkNonBotRoom()) {
                long curTime = System.currentTimeMillis();

                if (curTime >= endTime) {
                    startRobotPvP();
                }
            }
        }
    }

    /**
     * Leaves the server room, then feeds a robot profile through parseUserInfo in the same comma
     * layout a real opponent would send. It starts MenuOrder in bot mode with freshly drawn order
     * cards. Clearing bCheckWaitTime stops later checks from starting a second bot game.
     */
    public void startRobotPvP(){

        sendMsgRoomout();

        UserInfo userInfo = createRobot();

        String data = userInfo.userName
                + "," + userInfo.data01.gold
                + "," + userInfo.data01.charNum
                + "," + userInfo.data01.id
                + "," + userInfo.data01.level
                + "," + userInfo.userAccount
                + "," + userInfo.storyInfo.allClearCnt;

        webClient.parseUserInfo(data);

        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("goldPoint", goldPoint);

        paramMap.put("orderCards", MenuOrder.createRandomCards());
        paramMap.put("gameMode", MenuField.MODE_PVP_BOT);

        MenuController.startMenu(menuMatching
                , MenuOrder.getInstance(context), paramMap);

        // 순서 정하는 것을 보여주고 다음 메뉴로 넘어감

        bCheckWaitTime = false;
    }

    public void startOrder(){

    }

    /**
     * The name is one family syllable, the fixed middle "O" and one given syllable. Gold and level
     * depend on the room. Stake 5000 uses the free room's entryGold and levels 1 to 5. Any other
     * stake uses the room design at paramMap "roomIdx".
     */
    public UserInfo createRobot(){
        String[] famillySort = {"강","곽","김","이","박","천","방","지","황","오","전","도","정","채","안","송"};
        String[] middleSort = {"O"};

        String[] givenSort = {"우","아","수","경","복","종","민","홍"
                ,"녀","숙","섭","규","희","갑","기"};

        String[] accountSort = {"로봇"};
        String name
                = famillySort[(int)Math.floor(Math.random() * famillySort.length)]
                + middleSort[(int)Math.floor(Math.random() * middleSort.length)]
                + givenSort[(int)Math.floor(Math.random() * givenSort.length)];

        long money;
        int level;

        if (goldPoint == 5000){
            // 무료방
            long entryGold = JsonLoader.freeRoomDesign.entryGold;

            // Adds 0 to 99 steps of 10000. For example, a random 0.37 gives entryGold + 370000.
            money = entryGold + ((long)Math.floor(Math.random() * 100) * 10000);
            level = (int)Math.floor(Math.random() * 5) + 1;

        }else{
            int idx = (int) paramMap.get("roomIdx");

            RoomDesign roomDesign = JsonLoader.gradeRoomDesigns.get(idx);

            long entryGold = roomDesign.entryGold;
            long maxGold = roomDesign.maxGold;

            // 5등 이내의 유저 금액 이하로만 판
            money = entryGold + ((long)Math.floor(Math.random() * entryGold) * 50);

            ServerController serverController = ServerController.getInstance(null);
            RankingList rankingList = serverController.rankingSets.get(0);
            RankingList.RankingItem rankItem = rankingList.userList.get(4);

            long rank5Gold = rankItem.value;

            money = Math.min(rank5Gold, money);

            // Level ranges from idx+1 to idx+5. For example, roomIdx 2 gives 3 to 7.
            level = (int)Math.floor(Math.random() * 5) + (idx+1);
        }

        UserInfo userAccount = new UserInfo(context, 1);

        userAccount.userName = name;
        userAccount.data01.level = level;
        userAccount.data01.gold = money;
        userAccount.userAccount = accountSort[0];

        int charNum = UtilFunc.getRandom(0, 6);
        userAccount.setChar(charNum);

        return userAccount;
    }

    /**
     * endTime is startTime plus a wait that UtilFunc.getRandom draws between Define.botWaitTime
     * and 10000 more than it.
     */
    public void setWaitTime(){
        startTime = System.currentTimeMillis();
        long waitTime = UtilFunc.getRandom(Define.botWaitTime, Define.botWaitTime + 10000);

        endTime = startTime + waitTime;
    }

    public void draw(float[] matrix){
        drawPop(matrix);
    }

    /**
     * The friend popups are drawn as alternatives, with withPop preferred over joinWithPop. The
     * timeout popup is drawn last so it appears above the others.
     */
    public void drawPop(float[] matrix){
        if (waitingPop != null){
            waitingPop.draw(matrix);
        }

        if (withPop != null){
            withPop.draw(matrix);

        }else if(joinWithPop != null){
            joinWithPop.draw(matrix);
        }

        if (codeTimeOutPop != null){
            codeTimeOutPop.draw(matrix);
        }
    }

    public void drawBase(float[] matrix){
        title.draw(matrix);
    }

    public void check(){
        checkWebMsg();
    }

    /**
     * At most one message is removed from the front of the queue per call. A bot can start only on
     * a call where the queue was empty.
     */
    public void checkWebMsg(){
        // 웹클라이언트 메시지를 처리한다.
        String msg = null;

        if (!webClient.msgQueue.isEmpty()){
            msg = webClient.msgQueue.remove(0);
        }

        if (msg == null) {
            checkWaitTime();
        }else{
            onMessage(msg);
        }
    }

    public void loadUi(){
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
    }

    /**
     * Clears the touch and button lists, closes the waiting popups, removes any on-screen message
     * and stops the reply timeout, so a later init starts without pending popups or timers.
     */
    public void destroy(){
        super.destroy();

        touchList.clear();
        btnList.clear();

        hideWaitingPop();
        hideWithPop();

        MenuController menuController = MenuController.getInstance(null);
        menuController.removeMessage();

        System.gc();

        bGetCodeCnt = false;
    }

    public void recycleBitmaps(){
        recycleUi();
    }

    /**
     * Frees the textures loaded from uiPath and empties the static map, so loadUi reloads them on
     * the next visit.
     */
    public void recycleUi(){
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    /**
     * The instance is built with the application context, so it does not hold a reference to the
     * Context passed in.
     */
    public static MenuMatching getInstance(Context context){
        if (menuMatching == null){
            menuMatching = new MenuMatching(context.getApplicationContext());
        }

        return menuMatching;
    }

    /**
     * Back is handled by the open popup, in priority order. Friend popups close and return to
     * MenuSelect. The waiting and timeout popups trigger their own exit or OK button. With no
     * popup open, it goes straight to MenuSelect.
     */
    public void onBackPressed(){
        if (withPop != null){
            hideWithPop();
            startSelect();

        }else if (joinWithPop != null){
            hideJoinWith();
            startSelect();

        }else if (waitingPop != null){
            waitingPop.btnExit.activate();

        }else if (codeTimeOutPop != null){
            codeTimeOutPop.btnOk.activate();

        }else{
            MenuController.startMenu(menuMatching, MenuSelect.getInstance(null), null);
        }
    }

    public void startSelect(){
        MenuController.startMenu(menuMatching, MenuSelect.getInstance(null), null);
    }
}
