/*
 * Builds the character-selection menu as a singleton Layout. init loads this screen's textures,
 * creates the title and back button, then fills a horizontal ScrollView with one CharItem per
 * character from the static name and detail tables. update advances the scroll and the shared
 * cloud animation, and draw paints the base, the items and the user info, then a dim layer and the
 * popup while one exists. popChangeChar opens a confirmation popup that spends rubies through the
 * shared user info and reports to the server and analytics. showPop saves the touch targets and
 * hidePop restores them, so every popup shown must be closed through hidePop.
 */
package zennodex.mobile.gostop.menu.character;

import android.content.Context;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.ScrollView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.sound.SoundController;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuCharacter extends Layout {

    public static String TAG = "MenuCharacter";

    public Context context;

    public MenuController menuController;

    public View title;

    public CharacterPop characterPop;

    /**
     * Indexed by the zero-based item index in createChar but by charNum - 1 in popChangeChar, so
     * it needs at least Define.charSize entries and its order must match charDetailArr and
     * SoundController.charSoundArr.
     */
    public static String[] charNameArr = {
            "정의무사",
            "어르신",
            "루시",
            "공주병소녀",
            "범생이",
            "오광신선",
            "신선조"
    };

    /**
     * Rows differ in length: the first five have three strings, the last two have two, and each
     * row is handed whole to CharItem.setDetail.
     */
    public static String[][] charDetailArr = {
            {
                    "변광문 대표",
                    "고 회수별 승리 보너스",
                    "고 회수 X 판돈",
            },
            {
                    "팔광문 대표",
                    "홍청초단 승리 보너스",
                    "각각 +1점",
            },
            {
                    "비광문 대표",
                    "비삼광 승리 보너스",
                    "+3점",
            },
            {
                    "삼광문 대표",
                    "쪽뻑따닥 승리 보너스",
                    "각각 +1점",
            },
            {
                    "일광문 대표",
                    "고도리 승리 보너스",
                    "+3점",
            },
            {
                    "오광 승리 보너스",
                    "+10점",
            },
            {
                    "획득 금화 보너스",
                    "150%",
            }
    };


    public ArrayList<View> charList;

    public ScrollView scrollView;

    public int moveSpeed;
    public View leftItem; //첫번째 캐릭터
    public View rightItem; //마지막 캐릭터

    public View btnPrev;

    /**
     * Static map from file name under uiPath to texture handle, shared by every use of this
     * screen; loadUi fills it and recycleUi empties it.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<>();

    public String uiPath = "image/12_selectchar";
    public ArrayList<String> uiNames;

    public boolean bTouchUp = false;


    /**
     * Created lazily by getInstance; the back button's act passes it to startMenu as the menu
     * being left.
     */
    private static MenuCharacter menuCharacter;

    private MenuCharacter(Context context) {
        this.context = context;
    }

    @Override
    public void init(HashMap<String, Object> param) {
        super.init(param);

        logMenu(TAG);

        menuController = MenuController.getInstance(MainActivity.activity);

        // Must run before createBase, which reads "sc_slogo.png" from uiBitmaps for the title.
        loadBitmaps();

        createBase();
        createChar();

        isRemained = true;

        menuController.statusBar.setMode(0);
    }

    public void createBase() {
        title = new View(uiBitmaps.get("sc_slogo.png"), 503, 137, 274, 82, context);

        btnPrev = new View(menuController.commonBitmaps.get("m_backbt.png"), 1210, 9, 60, 70, context);
        btnPrev.setFocusBase(menuController.commonBitmaps.get("m_backbt_f.png"));
        btnPrev.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                // Leaves this singleton for the main menu through MenuController.startMenu with no
                // parameters.
                MenuController.startMenu(menuCharacter, MenuMain.getInstance(context), null);
            }
        });

        // Only the back button is a layout touch target; character items receive touches through
        // scrollView in onTouch.
        addTouch(btnPrev);
    }

    public void createChar() {
        // The scroll area matches the item grid: origin (-6, 252), 1268 by 373, with a 317-pixel
        // step per item.
        scrollView = new ScrollView(-6, 252, 1268, 373, context, ScrollView.TYPE_SCROLL_HORIZONTAL, 317, 0);
        scrollView.setSlide(true);
        scrollView.setMoveLimit(Define.scrollTouchValue * Define.scaleX);
        charList = new ArrayList<>();
        int startX = -6;
        int startY = 252;
        int marginX = 317;
        for(int i=0; i < Define.charSize ; i++) {
            // Item i starts at -6 + 317 * i, so items 0, 1 and 2 sit at -6, 311 and 628; each is
            // 341 wide, so neighbours overlap by 24 pixels.
            int itemX = startX + (i * marginX);
            int itemY = startY;

            CharItem charItem = new CharItem(i, itemX, itemY, 341, 373, context);
            charItem.setName(charNameArr[i]);
            charItem.setDetail(charDetailArr[i]);

            charItem.setSound(SoundController.charSoundArr[i]);

            charList.add(charItem);
            scrollView.addItem(charItem);
        }

        // Read only after every item has been added, so they are the first and last characters in
        // the scroll.
        leftItem = scrollView.getStartItem();
        rightItem = scrollView.getEndItem();
    }

    @Override
    public void loadBitmaps() {
        loadUi();
    }

    public void loadUi() {
        // getTextures receives the existing map and returns the map to keep, so the result is
        // reassigned.
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
    }

    @Override
    public void update() {
        updateScroll();
        updateCloud();
    }

    public void updateCloud() { menuController.updateCloud(); }

    public void updateScroll() {
        scrollView.update();
    }

    @Override
    public void draw(float[] mtrx) {
        // Later draws cover earlier ones, so the base comes first and the popup last.
        drawBase(mtrx);
        drawChar(mtrx);

        menuController.drawUserInfo(mtrx);

        // The dim layer and popup are drawn only while characterPop is set, which is also the test
        // isPop uses.
        if(characterPop != null) {
            menuController.drawBackDim(mtrx);

            characterPop.draw(mtrx);
        }
    }

    public void drawChar(float[] mtrx) {
        for(int i=0 ; i < charList.size() ; i++) {
            charList.get(i).draw(mtrx);
        }
    }

    public void drawBase(float[] mtrx) {
        menuController.drawBase(mtrx);
        title.draw(mtrx);
        btnPrev.draw(mtrx);
        menuController.drawLeftTitle(mtrx);
    }

    @Override
    public void check() {}

    @Override
    public View onTouch(MotionEvent event) {
        // The layout's own touch targets go first; the scroll view gets the event only when
        // nothing claimed it and no popup is open.
        View view = super.onTouch(event);

        if(!isPop() && view == null) {
            scrollView.onTouch(event);
        }

        return view;
    }

    @Override
    public boolean isPop() {
        if(characterPop != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        characterPop = null;

        // Only the item list is emptied here; the textures in uiBitmaps stay until recycleBitmaps
        // runs.
        charList.clear();
        System.gc();
    }

    public void recycleBitmaps() {
        recycleUi();
    }

    public void recycleUi() {
        // Textures are deleted before the map is cleared, so the next loadUi loads them again
        // instead of reusing stale handles.
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    public static MenuCharacter getInstance(Context context) {
        if(menuCharacter == null) {
            // The application context is kept, so the long-lived singleton never holds an Activity
            // context.
            menuCharacter = new MenuCharacter(context.getApplicationContext());
        }

        return menuCharacter;
    }

    /**
     * charNum is one-based: charNum 1 shows charNameArr[0] and the first character image, so valid
     * values run from 1 to charNameArr.length.
     */
    public void popChangeChar(final int charNum) {

        // Used only for the displayed cost; the OK act reads Define.charChangeRuby again when it
        // charges.
        final int needRuby = Define.charChangeRuby;

        characterPop = new CharacterPop(menuController.popBitmaps.get("popup2.png") ,369, 155, 542, 411, context);
        characterPop.setTxtTitle("'" + charNameArr[charNum-1] + "' 캐릭으로 변경 하시겠습니까?");
        characterPop.setTxtType("필요루비");
        characterPop.setTxtValue("" + needRuby);
        characterPop.setBgValue(menuController.popBitmaps.get("po_rubybar.png"));

        characterPop.setCharImage(charNum);

        Act okAct = new Act(){
            @Override
            public void run() {
                super.run();

                // Read back from the tag set below, and it shadows the method parameter.
                int charNum = (int)getTag();

                // decreaseRuby reports whether the balance covered the cost; only then is the
                // character switched and a history entry written with the negative ruby amount and
                // the balances after deduction.
                boolean enable = ServerController.userInfo.decreaseRuby(Define.charChangeRuby);

                if(enable) {
                    //유저 데이터 수정
                    ServerController.userInfo.setChar(charNum);
                    menuController.showMessage("'" + charNameArr[charNum - 1] + "' 캐릭으로 변경 되었습니다.", null);

                    // 루비기록 남기기
                    ServerController.getInstance(null).putRubyGoldHistory(-Define.charChangeRuby, 0L, "캐릭터 변경", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);
                } else {
                    menuController.showMessage("루비가 부족합니다.", null);
                }

                // These three calls run on both branches, so the user data save and the analytics
                // event happen even when the ruby check fails.
                menuController.refreshUserView();

                ServerController.getInstance(null).putUserData(null, "캐릭터 변경 " + charNameArr[charNum-1]);

                FireBaseManager.getInstance(context).logAct("캐릭터 변경 " + charNameArr[charNum-1]);

                hidePop();
            }
        };
        // The OK act's only source for the chosen character number.
        okAct.setTag(charNum);
        characterPop.setOkAct(okAct);

        Act cancelAct = new Act(){
            @Override
            public void run() {
                super.run();

                hidePop();
            }
        };
        characterPop.setCancelAct(cancelAct);

        showPop();
    }

    @Override
    public boolean processEvent() {
        // The base result is ignored; only the scroll view's event result is returned.
        super.processEvent();

        boolean bTouched = false;

        if(scrollView != null) {
            bTouched = scrollView.processEvent();
        }

        return bTouched;
    }

    public void showPop() {
        // saveTouch is overridden below to save the scroll view's state too, then the popup
        // becomes the only touch target.
        saveTouch();

        setTouchList(characterPop);
    }

    public void hidePop() {
        // Stops any playing character sound before the popup is dropped and the saved touch
        // targets come back.
        SoundController.getInstance(context).stopCharMedia();

        characterPop = null;

        restoreTouch();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first; with no popup it activates the back button, whose act
        // returns to the main menu.
        if(characterPop != null) {
            hidePop();
        } else {
            btnPrev.activate();
        }
    }

    @Override
    public void saveTouch() {
        super.saveTouch();

        // Keeps the scroll view's touch state alongside the layout's while a popup owns input.
        scrollView.saveTouch();
    }

    @Override
    public void restoreTouch() {
        super.restoreTouch();

        // Must mirror saveTouch so the scroll view responds again after the popup closes.
        scrollView.restoreTouch();
    }
}
