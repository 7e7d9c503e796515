/*
 * Runs the startup screen in stages and hands control to the main menu once every resource is
 * loaded. A warning image is shown first. Update calls count it down for 1.5 seconds and then
 * build the intro: backgrounds, an animated title, five characters that fade and grow in with a
 * flame burst each, and a card strip. When the card strip finishes, startLoading blocks until the
 * loading bar exists, which is created on the handler thread and handed over through
 * CS_LOADING_BAR. It then loads all textures, backgrounds and effects, reports progress to the
 * bar, and finally sets MainController.bCompleteLoad.
 */
package zennodex.mobile.gostop.menu.intro;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.GoogleAccountHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.MainController;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.effect.EffectController;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.utility.LoadingBar;
import zennodex.mobile.gostop.utility.RootingChecker;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;
import zennodex.mobile.gostop.utility.frame.FrameController;
import zennodex.mobile.gostop.utility.frame.FrameView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MenuIntro extends Layout {
    public static String TAG = "MenuIntro";

    /**
     * Singleton created by getInstance.
     */
    private static MenuIntro menuIntro;

    public Context context;
    public Handler handler;

    public String uiPath = "image/18_intro";
    public static HashMap<String, Integer> uiBitmaps = new HashMap<>();
    public ArrayList<String> uiNames;

    public static String loadingPath = "image/19_loading";
    public static String curLoadingPath;
    /**
     * Texture handles for the loading folder, keyed by file name; most are deleted by
     * recycleLoading.
     */
    public static HashMap<String, Integer> loadingBitmaps = new HashMap<>();
    public static ArrayList<String> loadingNames;

    public MenuController menuController;
    public AnimationController animationController;
    public EffectController effectController;
    public ServerController serverController;
    public GoogleAccountHandler googleAccountHandler;
    public FileHandler fileHandler;
    public FrameController frameController;
    public RootingChecker rootingChecker;

    public long warningEndTime;

    public View warningBack;
    public View curBack;
    public View copyRight;
    public View versionView;

    /**
     * Top-left positions of the five characters. Row i pairs with row i of sizeArr, so both arrays
     * must keep the same number of rows.
     */
    public static int[][] mobilePosArr = {
            {162, 141},
            {890, 211},
            {361, 219},
            {782, 227},
            {428, 124},
    };

    public static int[][] sizeArr = {
            {299, 446},
            {295, 373},
            {200, 392},
            {213, 395},
            {396, 525},
    };

    public static int[][] tvPosArr = {
            {280, 164},
            {814, 193},
            {404, 240},
            {738, 229},
            {937, 8},
            {474, 219},
    };

    public ArrayList<View> charList;
    public FrameView frame5Kw;

    public FrameView curFlame;

    /**
     * Loading images whose textures outlive recycleLoading. They are copied into remainBitmaps and
     * removed from loadingBitmaps before the rest are deleted.
     */
    public static String[] remainNames = {
            "main_BG2.png",
            "character1.png", "character2.png", "character3.png", "character4.png", "character5.png",
            "mm_logo5.png"
    };

    public static HashMap<String, Integer> remainBitmaps = new HashMap<>();

    public FrameView fvTitle;
    public LoadingBar loadingBar;
    public RelativeLayout loadingContainer;
    /**
     * Lock and wait/notify signal guarding loadingBar between the handler thread that creates it
     * and startLoading, which waits for it.
     */
    public static final Object CS_LOADING_BAR = new Object();

    public View mainBack01;
    public View mainBack02;

    public boolean bUpdateWarning;

    public boolean bDrawWarning;
    public boolean bDrawIntro;
    public boolean bUpdateIntro;
    public static boolean bFirstDraw = true;

    public MenuIntro(Context context){
        this.context = context;
    }

    @Override
    public void init(HashMap<String, Object> data) {
        super.init(data);

        serverController = ServerController.getInstance(MainActivity.activity);

        frameController = FrameController.getInstance();

        animationController = AnimationController.getInstance(context);
        handler = MainActivity.handler;
        menuController = MenuController.getInstance(MainActivity.activity);
        googleAccountHandler = GoogleAccountHandler.getInstance(null);

        fileHandler = FileHandler.getInstance(context);
        fireBaseManager = FireBaseManager.getInstance(context);

        textureManager = TextureManager.getInstance(MainActivity.activity);
        // The handles must exist before loadBitmaps loads the UI textures below.
        textureManager.createIntroHandles();

        effectController = EffectController.getInstance(context);

        loadBitmaps();

        // Runs last because the warning view needs m_logo2.png from uiBitmaps.
        createBase();
    }

    public void createBase() {
        warningBack = new View(uiBitmaps.get("m_logo2.png"), 0, 0, 1280, 720, context);

        curBack = warningBack;

        // Starts the warning countdown on the next update; the intro is neither drawn nor updated
        // until startIntro.
        bUpdateWarning = true;
        bDrawIntro = false;
        bUpdateIntro = false;
    }

    public void setVersion() {
        versionView = new View((float)20, (float)20, 200, 24);
        versionView.setTextLeft("ver " + Define.versionName, 20, Color.parseColor("#2c1602"));
    }

    public void createAnimationChar() {
        copyRight = new View(loadingBitmaps.get("mm_copyright.png"), 443, 672, 398, 26, context);
        copyRight.setVisible(true);

        setVersion();

        charList = new ArrayList<>();

        ArrayList<Integer> flameBitmaps = new ArrayList<>();
        // Seventeen flame frames, appear_1 to appear_17. All characters share one list.
        for(int i=0; i<17; i++){
            flameBitmaps.add(loadingBitmaps.get("appear_" + (i+1) + ".png"));
        }

        final int[][] posArr = mobilePosArr;
        for(int i=0; i<posArr.length; i++){
            // Runs ahead of each character's appear animation. It spawns a self-destroying 360x480
            // flame, horizontally centred on the character, with its bottom edge on the
            // character's bottom. Example: a view at x 162, y 141, 299 wide and 446 high gives
            // halfWidth 149, so the flame goes at x 162+149-180 = 131, y 141+446-480 = 107.
            Act preAct = new Act(){
                @Override
                public void run() {
                    super.run();

                    Object[] params = (Object[]) getTags();

                    ArrayList<Integer> bitmaps = (ArrayList<Integer>) params[0];
                    View charView = (View) params[1];

                    int halfWidth = charView.virtualWidth / 2;
                    int i = charView.virtualHeight / 2;
                    int flameHeight = 480;
                    int flameHalfWidth = 180;

                    FrameView curFlame = new FrameView(bitmaps, charView.virtualX + halfWidth - flameHalfWidth, charView.virtualY + charView.virtualHeight - flameHeight, 360, 480, context);
                    curFlame.setDestroy(true);
                    frameController.addFrameView(curFlame, false);
                }
            };

            final View charView = new View(loadingBitmaps.get("character" + (i+1) + ".png"), posArr[i][0], posArr[i][1], sizeArr[i][0], sizeArr[i][1], context);
            // Starts at zero scale anchored at bottom centre, and fully transparent, so the
            // animation can grow and fade it in from its feet.
            charView.setScale(0.0f, charView.centerX, charView.bottom);
            charView.setAlpha(0.0f);

            Animation animation = new Animation(charView.x, charView.y, 7, 1, 0);
            animation.setAlpha(0.0f, 1.0f);

            animationController.addAnimation(charView, animation, null, preAct, true);

            Object[] params = {flameBitmaps, charView};
            // The action reads its frames and view from these tags, so they must be set before it
            // runs; here that happens just after registration.
            preAct.setTags(params);

            charList.add(charView);
        }

        ArrayList<Integer> bitmaps = new ArrayList<>();
        for(int i=0; i<4; i++) {
            bitmaps.add(loadingBitmaps.get("appear_card_" + (i+1) + ".png"));
        }

        // Four-frame card strip. Its post action starts the blocking resource load once the strip
        // has played.
        frame5Kw = new FrameView(bitmaps, 0, 382, 1280, 338, context);
        frame5Kw.setDestroy(true);
        frame5Kw.setDelay(1);
        frame5Kw.setPreDelay(40);
        frame5Kw.setPostAct(new Act(){
            @Override
            public void run() {
                super.run();
                startLoading();
            }
        });
        frameController.addFrameView(frame5Kw, false);
    }

    public void createLoadingBar() {
        // Clears any earlier bar under the lock so that startLoading waits for this new one
        // instead of using a stale one.
        synchronized (CS_LOADING_BAR) {
            loadingBar = null;
        }
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread because it touches Android views. notifyAll at the
                // end wakes startLoading, which is waiting in loadingBar == null.
                synchronized (CS_LOADING_BAR) {
                    loadingBar = new LoadingBar(context);
                    loadingContainer = (RelativeLayout) MainActivity.activity.findViewById(R.id.container_loading_bar);

                    // Container size and offset are both taken from 1280x720 design units
                    // multiplied by Define.scaleX/scaleY.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(430*Define.scaleX), (int)(519*Define.scaleY));
                    loadingContainer.addView(loadingBar, lp);

                    loadingContainer.setX(430 * Define.scaleX);
                    loadingContainer.setY(519 * Define.scaleY);

                    loadingBar.createText();

                    textureManager.setLoadingBar(loadingBar);
                    CS_LOADING_BAR.notifyAll();
                }
            }
        });
    }

    /**
     * Registers five labelled progress stages, each weighted by its step count. Texture and effect
     * weights come from TextureManager's lists. Common weight is the sum of the file counts for
     * the common and pop paths. Background and account are fixed at 3 and 1.
     */
    public void calLoadingCount() {
        int texCnt = textureManager.calTotalTexture();
        int commonCnt = textureManager.nameMap.get(menuController.commonPath).length;
        int popCnt = textureManager.nameMap.get(menuController.popPath).length;
        int backCnt = 3;
        int effectCnt = textureManager.effectNames.length;
        int accountCnt = 1;

        loadingBar.addPoint("이미지를 불러오는 중", texCnt);
        loadingBar.addPoint("공통 이미지를 구성 중", commonCnt + popCnt);
        loadingBar.addPoint("배경 화면을 구성 중", backCnt);
        loadingBar.addPoint("이펙트를 불러오는 중 ", effectCnt);
        loadingBar.addPoint("계정을 확인 중", accountCnt);

        loadingBar.start();
    }

    /**
     * Must not run on the thread behind MainActivity.handler: waiting here would stop the posted
     * bar creation from ever running.
     */
    public void startLoading() {
        // waits while the loading bar is being created
        synchronized (CS_LOADING_BAR) {
            boolean interrupted = false;
            while (loadingBar == null) {
                try {
                    CS_LOADING_BAR.wait();
                } catch (InterruptedException e) {
                    // Keeps waiting through interrupts, because the bar is required. The interrupt
                    // flag is restored once the wait ends.
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        showLoadingBar();

        calLoadingCount();

        // Long, synchronous loading. Progress reaches the bar through the reference given to
        // TextureManager in createLoadingBar.
        textureManager.loadBitmapAll();

        String[] filename = new String[]{
                "main_BG1.png",
                "st_bg.png"
        };
        menuController.loadBitmaps(loadingBitmaps, filename);

        menuController.createBackground();

        effectController.init();

        menuController.checkSavedID();

        menuController.createDim();

        // Detaches the bar from TextureManager before hideLoadingBar destroys it on the handler
        // thread.
        textureManager.setLoadingBar(null);

        hideLoadingBar();

        copyRight.setVisible(false);

        // Signals MainController that loading is complete.
        MainController.bCompleteLoad = true;
    }

    public void showLoadingBar() {
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                loadingContainer.setVisibility(android.view.View.VISIBLE);
            }
        });
    }

    public void hideLoadingBar() {
        MainActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                loadingContainer.setVisibility(android.view.View.GONE);
                loadingContainer.removeAllViews();
                // Removes the bar from the layout before destroying it. Both steps are queued
                // behind any earlier posts to the same handler.
                loadingBar.destroy();
            }
        });
    }

    @Override
    public void loadBitmaps() {
        // loadIntroBitmaps reads from curLoadingPath, so this must run first.
        curLoadingPath = loadingPath;

        loadUi();
    }

    public void loadUi() {
        // The returned map replaces the static uiBitmaps, shared by all instances.
        uiBitmaps = textureManager.loadTexturesDirect(uiPath, uiBitmaps);
    }

    public void loadIntroBitmaps() {
        textureManager.createLoadingHandle();

        // Textures come from curLoadingPath, but the name list below is read from loadingPath. On
        // IOException the trace is printed and loadingNames keeps whatever it held before.
        loadingBitmaps = textureManager.loadTexturesDirect(curLoadingPath, loadingBitmaps);
        try {
            String[] images = context.getAssets().list(loadingPath);
            loadingNames = new ArrayList<>(Arrays.asList(images));
        }catch (IOException e){
            e.printStackTrace();
        }

        for(int i=0; i< remainNames.length; i++) {
            String name = remainNames[i];
            remainBitmaps.put(name, loadingBitmaps.get(name));
        }
    }

    @Override
    public void update() {
        updateWarning();

        animationController.update();

        frameController.update();
    }

    /**
     * A warningEndTime of 0 means not started. The 1500 ms deadline is therefore measured from the
     * first update, not from createBase. Resetting it to 0 lets a later warning start fresh.
     */
    public void updateWarning() {
        if(bUpdateWarning) {
            long curTime = System.currentTimeMillis();

            if(warningEndTime == 0) {
                warningEndTime = curTime + 1500;
            }

            if(curTime >= warningEndTime){
                bUpdateWarning = false;

                warningEndTime = 0;

                // Runs on the update call that passes the deadline, so all intro resources are
                // built inside that one update.
                startIntro();
            }
        }
    }

    public void startIntro() {
        createLoading();

        // Set only after createLoading has built every view that drawLoading uses.
        bDrawIntro = true;
        bUpdateIntro = true;
    }

    public void createLoading() {
        loadIntroBitmaps();

        createIntroBase();
        createAnimationChar();
    }

    public void createIntroBase() {
        mainBack01 = new View(loadingBitmaps.get("main_BG1.png"), 0, 0, 1280, 720, context);
        mainBack02 = new View(loadingBitmaps.get("main_BG2.png"), 160, 0, 1120, 720, context);

        menuController.backBase = new View(loadingBitmaps.get("main_BG1.png"), 0, 0, 1280, 720, context);
        menuController.backTree = new View(loadingBitmaps.get("st_bg.png"), 0, 0, 1280, 720, context);

        ArrayList<Integer> titleBitmaps = new ArrayList<>();
        for(int i=0; i<5; i++) {
            titleBitmaps.add(loadingBitmaps.get("mm_logo" + (i + 1) + ".png"));
        }

        fvTitle = new FrameView(titleBitmaps, 340, 24, 543, 196, context);
        // The title stays after playing, unlike the character flames and card strip. mm_logo5.png
        // is among the names kept by recycleLoading.
        fvTitle.setDestroy(false);
        fvTitle.setPreDelay(35);
        frameController.addFrameView(fvTitle, false);

        createLoadingBar();
    }

    @Override
    public void draw(float[] vPMatrix) {
        drawBase(vPMatrix);
        drawLoading(vPMatrix);
    }

    public void hideLogo() {
        // Keeps the startup logo layout visible at least one second after
        // menuController.logoStartTime. Example: 400 ms elapsed gives a 600 ms delay; 1200 ms
        // elapsed gives no delay.
        long logoShowTime = 1000l;
        long curTime = System.currentTimeMillis();
        long elapseTime = curTime - menuController.logoStartTime;
        long delayTime = 0l;
        if(elapseTime < logoShowTime) {
            delayTime = logoShowTime - elapseTime;
        }

        MainActivity.handler.postDelayed(new Runnable() {
            public void run() {
                ((RelativeLayout)MainActivity.activity.findViewById(R.id.layout_logo)).setVisibility(android.view.View.GONE);
            }
        }, delayTime);
    }

    public void drawBase(float[] vPMatrix) {
        if(curBack != null) {
            curBack.draw(vPMatrix);

            // Only the first draw after a destroy hides the logo; destroy sets the flag back to
            // true.
            if(bFirstDraw) {
                bFirstDraw = false;

                hideLogo();
            }
        }
    }

    public void drawLoading(float[] vPMatrix) {
        if(bDrawIntro) {
            mainBack01.draw(vPMatrix);
            mainBack02.draw(vPMatrix);

            drawChars(vPMatrix);

            copyRight.draw(vPMatrix);
            versionView.draw(vPMatrix);

            frameController.draw(vPMatrix);
        }
    }

    public void drawChars(float[] vPMatrix) {
        for(int i=0; i<charList.size(); i++) {
            View charView = charList.get(i);

            if(i == 0) {
                charView.draw(vPMatrix);
            } else {
                charView.draw(vPMatrix);
            }
        }

        if(curFlame != null) {
            curFlame.draw(vPMatrix);
        }
    }

    /**
     * Forwards the per-frame check to both animation controllers. Update and draw are handled
     * separately above.
     */
    @Override
    public void check() {
        animationController.check();

        frameController.check();
    }

    @Override
    public void destroy() {
        // Removes all frame views, including the non-destroying title, and drops the warning view
        // so drawBase draws nothing. Resetting bFirstDraw makes the next first draw hide the logo
        // again.
        frameController.clearFrameList();

        curBack = null;

        bFirstDraw = true;
    }


    public void recycleBitmaps(){
        recycleUi();
        recycleLoading();
    }

    public void recycleLoading(){
        if(loadingBitmaps == null) {
            Log.i("Layout", "bitmapStrListAll is null");
        } else {
            // Copying each kept handle into remainBitmaps and then removing it from loadingBitmaps
            // keeps deleteTexture from freeing it.
            for(int i=0; i< remainNames.length; i++) {
                String noRecycleName = remainNames[i];
                remainBitmaps.put(noRecycleName, loadingBitmaps.get(noRecycleName));
                loadingNames.remove(noRecycleName);
                loadingBitmaps.remove(noRecycleName);
            }

            // Deletes every loading texture except the ones kept above. The names and handles are
            // then cleared, so a later intro must call loadIntroBitmaps again.
            textureManager.deleteTexture(loadingBitmaps);
            loadingNames.clear();
            loadingBitmaps.clear();
        }
    }

    public void recycleUi(){
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    /**
     * Stores the application context, so the instance does not hold an activity. After the first
     * call the context argument is ignored.
     */
    public static MenuIntro getInstance(Context context) {
        if(menuIntro == null) {
            menuIntro = new MenuIntro(context.getApplicationContext());
        }
        return menuIntro;
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        // Only the volume keys are handled: they step the music stream down or up and show the
        // system volume UI. Any other key is ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
        }
    }
}
