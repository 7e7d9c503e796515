/*
 * Shows a single cached help screen of six image pages in a horizontal ScrollView, with arrow
 * buttons, a page counter and an exit button back to the main menu. init loads textures and then
 * builds the widgets. Touches go first to the registered buttons and reach the scroll view only
 * when no button was hit. When a drag ends, autoFocusItem snaps to the next, previous or current
 * page. pageIdx, curPage, the arrow visibility and the counter text are kept in step by nextPage
 * and prevPage.
 */
package zennodex.mobile.gostop.menu.help;

import android.content.Context;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.ScrollView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuHelp extends Layout {
    /**
     * Created lazily by getInstance and reused on every later call.
     */
    private static MenuHelp menuHelp;

    public static final String TAG = "MenuHelp";

    public Context context;

    public String uiPath = "image/16_help";

    /**
     * Static, so the loaded texture handles outlive one instance; loadUi refills the map and
     * recycleUi deletes and clears it.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<String, Integer>();

    public ArrayList<String> uiNames;

    public View bgPage;
    public View coverPage;
    public ScrollView scrollView;
    public ArrayList<View> pageList;
    public View btnRight;
    public View btnLeft;
    public View btnExit;
    public View txtCurPage;
    public View txtTotalPage;

    public View curPage;
    public View leftItem;
    public View rightItem;


    public int pageIdx;
    public int moveSpeed;

    /**
     * Vertical offset added to the base pages, the scroll view and the page counter; the
     * constructor sets it to 0.
     */
    public float totalOpY;

    public boolean bTouchUp;

    private MenuHelp(Context con){
        context = con;
        totalOpY = 0;
        bTouchUp = false;
    }

    @Override
    public void init(HashMap<String, Object> param) {
        super.init(param);

        logMenu(TAG);

        loadBitmaps();

        // createBase must run first, because createScroll and createButtons read bgPage.virtualY.
        createBase();
        createScroll();
        createPageNum();
        createButtons();

        isRemained = true;
    }

    public void createPageNum()
    {
        txtCurPage = new View(null,  Define.virtualWidth / 2.0f - 50.0f, 600 + totalOpY, 100, 20, context);
        // The starting text matches pageIdx 0; later updates go through setPageNum.
        txtCurPage.setTextCenter("1 / 6", 20,92,59,43);
    }

    public void createButtons()
    {
        // right btn
        btnRight = new View(uiBitmaps.get("he_rightbt.png"), 1181,  bgPage.virtualY + 265, 46,66, context);
        btnRight.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                nextPage();
            }
        });

        // left btn
        btnLeft = new View(uiBitmaps.get("he_leftbt.png"), 53,  bgPage.virtualY + 265, 46,66, context);
        btnLeft.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                prevPage();
            }
        });
        // Hidden at the start because the first page has nothing before it.
        btnLeft.visible = false;

        // exit btn
        btnExit = new View(MenuController.commonBitmaps.get("m_closebt.png"), 1179, 76, 60,64, context);
        btnExit.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
        btnExit.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                MenuController.startMenu(menuHelp, MenuMain.getInstance(context), null);
            }
        });

        // Registered buttons are tested in super.processEvent and super.onTouch before the scroll
        // view gets the event.
        addTouch(btnRight);
        addTouch(btnLeft);
        addTouch(btnExit);
    }

    public void createBase()
    {
        // bg page
        bgPage = new View(uiBitmaps.get("he_bg.png"), 44, 59 + totalOpY, 1192,584, context);

        // cover page
        coverPage = new View(uiBitmaps.get("he_bg_cover.png"), 0, 59 + totalOpY, 1280,584, context);

    }

    public void createScroll()
    {
        pageList = new ArrayList<View>();
        pageIdx = 0;

        float startX = 97;
        // The gap equals the page width, so pages sit edge to edge: page i starts at 97 + i *
        // 1086, for example 2269 for page 2.
        float gabX = 1086;

        scrollView = new ScrollView(startX, bgPage.virtualY + 66 + totalOpY, 1086,500, context, ScrollView.TYPE_SCROLL_HORIZONTAL, gabX, 0);
        scrollView.setOnTouchUpAct(new Act(){
            @Override
            public void run() {
                super.run();
                autoFocusItem();
            }
        });


        // The count of six pages matches the "/ 6" text and the upper bound of 5 in nextPage.
        for(int i = 0; i < 6; i++)
        {
            // Unboxing a missing entry throws, so he_content1.jpg to he_content6.jpg must all be
            // in the loaded map.
            int bitmap = uiBitmaps.get("he_content" + (i+1) + ".jpg");
            View page = new View(bitmap, startX + i * gabX, bgPage.virtualY + 66, 1086,500, context);
            page.setEnableDownEffect(false);

            scrollView.addItem(page);

            pageList.add(page);
        }

        leftItem = scrollView.getStartItem();
        rightItem = scrollView.getEndItem();

        curPage = leftItem;
    }

    @Override
    public void loadBitmaps() {
        loadUi();
    }

    public void loadUi()
    {
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
    }

    @Override
    public void update() {
        scrollView.update();
    }

    @Override
    public boolean processEvent() {
        boolean isTouched = super.processEvent();

        if(!isTouched) {
            isTouched = scrollView.processEvent();
        }

        return isTouched;
    }
    public void autoFocusItem()
    {
        float centerX = scrollView.centerX;
        // focus item
        {
            for(int i = 0; i < scrollView.itemList.size(); i++)
            {
                View item = scrollView.itemList.get(i);

                if (item.left < centerX && centerX < item.right) {
                    break;
                }
            }
        }

        // The current page is split into thirds. With x 97 and width 1086, a center beyond 821
        // advances, one below 459 goes back, and anything between snaps back to the same page.
        float rightPoint = curPage.x + (curPage.width) * 2.0f / 3.0f;
        float leftPoint = curPage.x + (curPage.width) / 3.0f;


        if(rightPoint < centerX)
        {
            nextPage();
        }
        else if( centerX < leftPoint)
        {
            prevPage();
        }
        else
        {
            scrollPage(pageIdx);
        }
    }

    /**
     * The target offset is the page index times the page width, measured against the scroll view's
     * x. With width 1086 and x 97, index 2 gives a target of 2172 and passes -2075.
     */
    public void scrollPage(int nextIdx)
    {
        View leftItem = scrollView.getStartItem();
        float width = leftItem.width;

        float screenX = scrollView.x;
        float targetX = nextIdx * width;

        float directionX = targetX - screenX;

        scrollView.setDistanceX(leftItem.x, -directionX, true);
    }

    public void setPageNum(int num)
    {
        txtCurPage.setTextCenter((num + 1) + " / 6", 20);
    }

    /**
     * The index stops at 5, but the page is still scrolled, so dragging past the last page snaps
     * back to it. Reaching the last page hides the right arrow, and any call shows the left arrow.
     */
    public void nextPage()
    {
        if(pageIdx < 5)
        {
            pageIdx++;
        }
        setPageNum(pageIdx);

        scrollPage(pageIdx);

        curPage = pageList.get(pageIdx);

        if(pageIdx == 5) {
            btnRight.visible = false;
        }
        btnLeft.visible = true;
    }

    /**
     * This mirrors nextPage: the index stops at 0, the first page hides the left arrow, and the
     * right arrow is always shown again.
     */
    public void prevPage()
    {
        if(pageIdx > 0)
        {
            pageIdx--;
        }
        setPageNum(pageIdx);

        scrollPage(pageIdx);

        curPage = pageList.get(pageIdx);

        if(pageIdx == 0) {
            btnLeft.visible = false;
        }
        btnRight.visible = true;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        bgPage.draw(mvpMatrix);
        scrollView.draw(mvpMatrix);
        // Drawn after the scroll view so that it overlays the pages; the counter and buttons are
        // drawn last, on top.
        coverPage.draw(mvpMatrix);
        txtCurPage.draw(mvpMatrix);
        btnRight.draw(mvpMatrix);
        btnLeft.draw(mvpMatrix);
        btnExit.draw(mvpMatrix);
    }

    @Override
    public void check() {

    }

    @Override
    public View onTouch(MotionEvent event)
    {
        // The scroll view receives the raw event only when no registered view claimed it.
        View target = super.onTouch(event);

        if(target == null) {
            scrollView.onTouch(event);
        }
        return target;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the exit button and returns to the main menu.
        btnExit.activate();
    }

    @Override
    public void destroy() {
        // Textures are not released here; recycleBitmaps does that separately.
        super.destroy();

        pageList.clear();

        System.gc();
    }

    public void recycleBitmaps()
    {
        recycleUi();
    }

    public void recycleUi()
    {
        // The GL textures are deleted before the map is cleared, since clearing first would lose
        // the handles.
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    public static MenuHelp getInstance(Context con)
    {
        if(menuHelp == null)
        {
            // The cached singleton keeps only the application context, not the caller's.
            menuHelp = new MenuHelp(con.getApplicationContext());
        }
        return menuHelp;
    }
}
