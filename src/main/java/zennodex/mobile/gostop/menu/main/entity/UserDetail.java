/*
 * Builds the profile popup inside the menu's own view system. It shows the player's character,
 * name, win/loss record, level with an experience bar, story clear count and today's money
 * balance, all read from ServerController.userInfo when the popup is built. Renaming uses an
 * Android EditText from the activity layout, and all work on that widget is posted to
 * MainActivity.handler. The typed name goes back to MenuMain as an event, is filtered by
 * checkWrongWord and is sent to the server. Bitmaps are loaded first by loadBitmaps and released
 * by recycleBitmaps, while destroy drops touch targets and hides the input field.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.character.MenuCharacter;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.TextBox;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.CalDefine;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

public class UserDetail extends View {
    public View btnClose;
    public View charImg;
    public View btnChar;
    public View btnLevel;
    public View btnName;

    /**
     * editName and editNameLayout are looked up in createChangeName's posted runnable and stay
     * null until the main handler runs it. showEditName and hideEditName post to the same handler
     * later, so they find them set.
     */
    public EditText editName;
    public RelativeLayout editNameLayout;

    /**
     * Texture handles keyed by asset file name, filled by loadBitmaps from uiPath.
     */
    public HashMap<String, Integer> bitmaps = new HashMap<>();
    /**
     * Asset file names listed from uiPath; stays null if the listing fails.
     */
    public ArrayList<String> bitmapNames;
    public String uiPath = "image/20_userdetail";

    public UserInfo userInfo;
    public MenuController menuController;
    public MenuMain menuMain;
    public Activity activity;
    public View title;
    public View valueName;

    /**
     * Every child is placed as an offset from virtualX and virtualY. Values are read once here,
     * and of these views only valueName is kept in a field and updated afterwards, by changeName
     * and hideEditName.
     */
    public UserDetail(int bitmap, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(bitmap, virtualX, virtualY, virtualWidth, virtualHeight, context);
        activity = MainActivity.activity;

        menuController = MenuController.getInstance(null);
        menuMain = MenuMain.getInstance(context);
        userInfo = ServerController.userInfo;

        // Must come before any bitmaps.get below: an unloaded key returns null, and unboxing that
        // into a View constructor's int parameter throws.
        loadBitmaps();

        setHandle(bitmaps.get("m_common_popup.png"));

        title = new View(bitmaps.get("m_profile_title.png"), virtualX + 25, virtualY + 23, 214, 64, context);
        addView(title);

        btnClose = new View(MenuController.commonBitmaps.get("m_closebt.png"), virtualX + 1128, virtualY + 21, 60, 64, context);
        btnClose.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
        btnClose.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                menuMain.hideUserDetail();
            }
        });
        addView(btnClose);
        addTouch(btnClose);

        View board = new View(bitmaps.get("m_profile_box.png"), virtualX + 76, virtualY + 132, 1060, 478, context);
        addView(board);

        // Tapping the portrait closes this popup and opens the character menu. The bitmap set here
        // is replaced at once by setChar.
        charImg = new View(bitmaps.get("m_profile_userch0.png"), virtualX + 109, virtualY + 145, 105, 102, context);
        charImg.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                menuMain.hideUserDetail();
                MenuController.startMenu(menuMain, MenuCharacter.getInstance(null), null);
            }
        });
        // setChar needs charImg to exist, so it runs after construction; charNum 3 selects
        // m_profile_userch3.png.
        setChar(userInfo.data01.charNum);
        addView(charImg);
        addTouch(charImg);

        btnChar = new View(bitmaps.get("m_profile_userch_add.png"), virtualX + 188, virtualY + 221, 34, 34, context);
        addView(btnChar);

        View titleName = new View(null, virtualX + 259, virtualY + 150, 163, 40, context);
        titleName.setTextLeft("이름", 30, Color.parseColor("#845d44"));

        valueName = new View(null, virtualX + 442, virtualY + 150, 469, 40, context);
        valueName.setTextLeft(userInfo.userName, 30, Color.parseColor("#b75411"));

        View titleRecord = new View(null, virtualX + 259, virtualY + 202, 163, 40, context);
        titleRecord.setTextLeft("총 전적", 30, Color.parseColor("#845d44"));

        View valueRecord = new View(null, virtualX + 442, virtualY + 202, 469, 40, context);
        valueRecord.setTextLeft(userInfo.data01.recordTotal + "전 " + userInfo.data01.recordWin + "승 " + userInfo.data01.recordLose + "패", 30, Color.parseColor("#b75411"));

        // Must run before addView(btnName) below, because btnName is only created inside
        // createChangeName.
        createChangeName();

        addView(titleName);
        addView(valueName);
        addView(titleRecord);
        addView(valueRecord);
        addView(btnName);
        addTouch(btnName);

        View titleLvl = new View(null, virtualX + 259, virtualY + 284, 163, 40, context);
        titleLvl.setTextLeft("레벨", 30, Color.parseColor("#845d44"));

        View iconLvl = new View(MenuController.commonBitmaps.get(userInfo.levelIcon), virtualX + 442, virtualY +289, 24, 30, context);

        View valueLvl = new View(null, virtualX + 476, virtualY + 284, 76, 40, context);
        valueLvl.setTextCenter(userInfo.levelTitle, 30, Color.parseColor("#b75411"));

        String remainExpStr = "▼다음 레벨까지 " + userInfo.getRemainExp() +" Point 필요";

        View remainExp = new View(null, virtualX + 562, virtualY + 284, 349, 40, context);
        remainExp.setText(remainExpStr, 20, Color.parseColor("#845d44"), Color.WHITE, Paint.Align.CENTER);

        // The bar shows experience within the current level: exp against CalDefine.getTotalExp for
        // that level. The label joins the view's percentStr and ratioStr fields.
        ProgressView progExp = new ProgressView(-1, virtualX + 444, virtualY + 329, 465, 24, 20, context);
        progExp.setProgress(userInfo.data01.exp, CalDefine.getTotalExp(userInfo.data01.level));
        progExp.setProgressColor(252, 182, 29);
        progExp.setTextCenter(progExp.percentStr+ " " + progExp.ratioStr, 20);

        btnLevel = new View(bitmaps.get("m_common_bt1.png"), virtualX + 941, virtualY + 320, 142, 42, context);
        btnLevel.setFocusBase(bitmaps.get("m_common_bt1_f.png"));
        btnLevel.setTextCenter("레벨업 혜택", 24, Color.WHITE);
        addTouch(btnLevel);
        // Swaps this popup for the level reward popup.
        btnLevel.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                menuMain.hideUserDetail();
                menuMain.showLevelReward();
            }
        });

        addView(titleLvl);
        addView(iconLvl);
        addView(valueLvl);
        addView(remainExp);
        addView(progExp);
        addView(btnLevel);

        View titleStory = new View(null, virtualX + 259, virtualY + 396, 163, 40, context);
        titleStory.setTextLeft("도신의 탑", 30, Color.parseColor("#845d44"));

        View valueStory = new View(null, virtualX + 442, virtualY + 396, 469, 40, context);
        valueStory.setTextLeft(userInfo.storyInfo.allClearCnt+"회 클리어", 27, Color.parseColor("#b75411"));

        View storyDes = new View(null, virtualX + 442, virtualY + 438, 469, 28, context);
        storyDes.setTextLeft("※매주 월요일 오전에 초기화됩니다.", 20, Color.parseColor("#845d44"));

        View trophyImg = new View(MenuController.commonBitmaps.get("medal_00.png"), virtualX + 1026, virtualY + 400, 67, 62, context);
        // Placed relative to trophyImg so the clear count sits over the medal image.
        View trophyText = new View(null, trophyImg.virtualX+16, trophyImg.virtualY+39, 34, 18, context);
        trophyText.setTextCenter(""+userInfo.storyInfo.allClearCnt, 14, Color.BLACK);

        addView(titleStory);
        addView(valueStory);
        addView(storyDes);
        addView(trophyImg);
        addView(trophyText);


        View todayTitle = new View(null, virtualX + 259, virtualY + 502, 163, 40, context);
        todayTitle.setTextLeft("오늘의 결산", 30, Color.parseColor("#845d44"));

        View todayValue = new View(null, virtualX + 490, virtualY + 502, 421, 40, context);
        long todayVal = userInfo.data01.dayGotMoney;
        // Zero and positive balances get a "+ " prefix and negative ones "- ". The signed value
        // itself is passed to parseKrGold either way.
        String todayText = todayVal>=0?"+ " + UtilFunc.parseKrGold(todayVal):"- " + UtilFunc.parseKrGold(todayVal);
        todayValue.setTextLeft(todayText, 30, Color.parseColor("#d63a3b"));
        TextBox todayDes = new TextBox(virtualX+442, virtualY+544, 641, 53, context);
        todayDes.setLineMargin(3);
        todayDes.setColor(Color.parseColor("#845d44"));
        todayDes.setFontSize(20);
        todayDes.addTextLeft("※1일 손실 10억냥 초과 시 24시간 동안 게임을 이용할 수 없습니다.", 641, 20);
        todayDes.addTextLeft("손실 금액은 매일 자정을 기준으로 초기화됩니다.", 641, 20);

        addView(todayTitle);
        addView(todayValue);
        addView(todayDes);
    }

    /**
     * Creates the rename button, whose act hides the name label and shows the native input in its
     * place. It also wires that input on the UI thread.
     */
    public void createChangeName() {
        btnName = new View(bitmaps.get("m_common_bt1.png"), virtualX + 941, virtualY + 149, 142, 42, context);
        btnName.setFocusBase(bitmaps.get("m_common_bt1_f.png"));
        btnName.setAct(new Act(){
            @Override
            public void run() {
                super.run();

                valueName.setVisible(false);
                showEditName();
            }
        });
        btnName.setTextCenter("이름 변경", 24, Color.WHITE);

        // Android views may only be touched on the UI thread, hence the post. The EditText is laid
        // over valueName by copying its screen x, y, width and height.
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                editNameLayout = (RelativeLayout) activity.findViewById(R.id.container_edit_name);
                editName = (EditText) editNameLayout.findViewById(R.id.edit_name);
                editName.setX(valueName.x);
                editName.setY(valueName.y);
                editName.setTypeface(MenuController.font);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) valueName.width, (int) valueName.height);
                editName.setLayoutParams(params);

                editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        Log.i(TAG, "actionId : " + actionId);

                        // Only action ids 66 and 6 submit. Any other id is ignored, yet the
                        // listener still returns true, so the editor treats it as handled.
                        switch (actionId) {
                            case 66:
                            case 6:
                                String name = editName.getText().toString();

                                // The name travels as the Act's tag and is queued on menuMain.
                                // Validation and the server request therefore go through
                                // menuMain's event queue instead of running inside this UI
                                // callback.
                                Act checkName = new Act() {
                                    @Override
                                    public void run() {
                                        super.run();

                                        String name = (String) getTag();

                                        checkName(name);
                                    }
                                };
                                checkName.setTag(name);

                                menuMain.addEvent(checkName);

                                break;
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Valid names go to the server for a duplicate check. Rejected ones get a toast, posted to the
     * main handler because a Toast must be shown from a thread with a Looper.
     */
    public void checkName(String name) {
        if(checkWrongWord(name)) {
            ServerController.getInstance(null).checkSameName(name);
        } else {
            MainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "부적절한 단어가 포함되어 있습니다.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Applies an accepted name locally first: user info, the main menu's profile label and this
     * popup. It then saves it through putUserData with an Act that requests the ranking again, and
     * logs the same text to Firebase.
     */
    public void changeName(String name) {
        userInfo.userName = name;

        menuMain.profileView.vUserName.setTextLeft(name, 27, Color.rgb(68,37,9));
        valueName.setTextLeft(userInfo.userName, 30, Color.parseColor("#b75411"));
        valueName.setVisible(true);

        Act act = new Act(){
            @Override
            public void run() {
                super.run();
                ServerController.getInstance(null).getRanking();
            }
        };

        ServerController.getInstance(null).putUserData(act, "이름 변경:" + name);
        FireBaseManager.getInstance(null).logAct("이름 변경:" + name);

        hideEditName();
    }

    /**
     * The layout is hidden and the keyboard closed only while one of its children holds focus,
     * because hideSoftInputFromWindow needs the focused view's window token. With nothing focused,
     * the posted work does nothing.
     */
    public void hideEditName() {
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                android.view.View focusView = editNameLayout.getFocusedChild();
                if(focusView!=null) {
                    editNameLayout.setVisibility(android.view.View.GONE);

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        });

        // Runs at once on the calling thread, before the posted hide. It resets the label to the
        // stored name whether or not a rename happened.
        valueName.setTextLeft(userInfo.userName, 30, Color.parseColor("#b75411"));
    }

    // A name is accepted only if it is non-empty, uses letters, Hangul or digits only,
    // contains no banned word and does not contain every character of a banned pattern.
    public boolean checkWrongWord(String name) {
        // Starts false, so a null name is rejected.
        boolean check = false;
        ArrayList<String> list = JsonLoader.exceptionNames;

        if(name!=null) {
            // Spaces are stripped before every check, so "ab 12" is judged as "ab12" and spaces
            // cannot split a banned word.
            name = name.replace(" ", "");

            // The * quantifier lets the empty string match, so emptiness needs the separate length
            // test. ㄱ-ㅎ admits lone consonant jamo and 가-힣 complete syllables.
            boolean nameValid = Pattern.matches("^[a-zA-Zㄱ-ㅎ가-힣0-9]*$", name);

            if (nameValid) {
                check = true;

                if (name.length() == 0) {
                    check = false;
                }

                // Substring match against each entry in JsonLoader.exceptionNames. These loops
                // still run for an empty name but can only keep check false.
                for (int i = 0; i < list.size(); i++) {
                    String badWord = list.get(i);
                    if (name.contains(badWord)) {
                        check = false;
                        break;
                    }
                }

                for (int i = 0; i < JsonLoader.exceptionNameContains.size(); i++) {
                    String containName = JsonLoader.exceptionNameContains.get(i);
                    boolean bContains = false;

                    // bContains ends true only when every character of the pattern occurs
                    // somewhere in name, in any order and not necessarily adjacent. For pattern
                    // "abc", name "c1ab" is rejected while "ab1" is kept. An empty pattern leaves
                    // bContains false and rejects nothing.
                    for (int j = 0; j < containName.length(); j++) {
                        char ch = containName.charAt(j);

                        if (name.contains(String.valueOf(ch))) {
                            bContains = true;
                        } else {
                            bContains = false;
                            break;
                        }
                    }

                    if(bContains) {
                        check = false;
                        break;
                    }
                }
            } else {
                check = false;
            }
        }

        return check;
    }

    /**
     * Shows the input layout, focuses the EditText and asks for the soft keyboard. It runs after
     * createChangeName's posted setup because both go through the same handler.
     */
    public void showEditName() {
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                editNameLayout.setVisibility(android.view.View.VISIBLE);
                editName.requestFocus();
                InputMethodManager imm = (InputMethodManager) MainActivity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editName, 2);
            }
        });
    }

    /**
     * Builds the key from the number: charNum 2 gives m_profile_userch2.png. A number with no
     * matching asset makes bitmaps.get return null.
     */
    public void setChar(int charNum) {
        charImg.setHandle(bitmaps.get("m_profile_userch" + charNum + ".png"));
    }

    /**
     * getTextures receives the current map, and its result replaces the field. The folder listing
     * is separate; on IOException only the stack trace is printed and bitmapNames stays unset.
     */
    public void loadBitmaps() {
        bitmaps = textureManager.getTextures(uiPath, bitmaps);
        try {
            String[] images = context.getAssets().list(uiPath);
            bitmapNames = new ArrayList<>(Arrays.asList(images));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes touch targets from the shared MenuController. It then asks hideEditName, through the
     * main handler, to close the native input.
     */
    public void destroy() {
        menuController.removeTouch(btnChar);
        menuController.removeTouch(btnClose);
        menuController.removeTouch(btnName);

        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                hideEditName();
            }
        });
    }

    /**
     * Releases the textures behind bitmaps and clears both collections. Any later bitmaps.get
     * returns null, so this instance cannot rebuild children or call setChar afterwards.
     */
    public void recycleBitmaps(){
        textureManager.deleteTexture(bitmaps);
        bitmapNames.clear();
        bitmaps.clear();
        System.gc();
    }

    /**
     * Back works like tapping the close button, running its act to hide this popup.
     */
    public void onBackPressed() {
        btnClose.activate();
    }
}
