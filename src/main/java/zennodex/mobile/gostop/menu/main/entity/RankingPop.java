/*
 * Shows a ranking popup with four category tabs, eight reusable rows, prev/next paging and a
 * header with the player's own rank. Each tab is bound to a type index into
 * ServerController.rankingSets and to its own page Index. Tapping a tab stores both in curType and
 * curPageIdx, fills the header through setMyRanking and the rows through setList, then highlights
 * that tab. Paging changes the shared Index in place, so each tab keeps its page. The last entry
 * of every RankingList.userList is read as the player's own record, not as a list row.
 */
package zennodex.mobile.gostop.menu.main.entity;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.RankingList;
import zennodex.mobile.gostop.user.UserInfo;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RankingPop extends zennodex.mobile.gostop.menu.entity.View {
    /**
     * Maps asset file names under uiPath to texture handles; loadBitmaps fills it, and every
     * bitmaps.get in the constructor depends on that having run first.
     */
    public HashMap<String, Integer> bitmaps = new HashMap<String, Integer>();
    public ArrayList<String> bitmapNames;
    public View btnClose;
    public String uiPath = "image/21_ranking";

    public MenuController menuController;
    public MenuMain menuMain;
    View btnGold;
    View btnScore;
    View btnRecord;
    View btnWin;
    View myRankingTitle;
    View myRankingValue;
    View myTypeTitle;
    View myTypeValue;
    public View btnPrev;
    public View btnNext;
    public View pageNum;
    int btnFront;
    int btnBack;
    ArrayList<View> btnList;
    ArrayList<ItemView> viewList;
    /**
     * Stays null until a tab's act runs, and while it is null prePage and nextPage return without
     * doing anything.
     */
    public Index curPageIdx;
    public int curType;
    public ArrayList<RankingList> rankingLists;
    public String pageStr;

    RankingList.RankingItem myRanking;
    /**
     * One page holder per tab, shared by reference with that tab's act, so switching tabs and back
     * returns to the page last shown there.
     */
    public Index idxGold = new Index(0);
    public Index idxScore = new Index(0);
    public Index idxRecord = new Index(0);
    public Index idxWin = new Index(0);
    public UserInfo userInfo;

    /**
     * Page count of the list last drawn by setList, used as the upper bound in nextPage.
     */
    public int curMaxPage = 0;

    public RankingPop(int bitmap, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(bitmap, virtualX, virtualY, virtualWidth, virtualHeight, context);
        rankingLists = ServerController.rankingSets;
        menuController = MenuController.getInstance(null);
        menuMain = MenuMain.getInstance(context);
        userInfo = ServerController.userInfo;

        // Must run before setHandle and every bitmaps.get below, otherwise those lookups find no
        // entry.
        loadBitmaps();

        setHandle(bitmaps.get("m_common_popup.png"));

        View base = new View(bitmaps.get("m_ranking_box.png"), virtualX + 278, virtualY + 114, 858, 514, context);
        addView(base);

        View title = new View(bitmaps.get("m_ranking_title.png"), virtualX + 25, virtualY + 23, 156, 64, context);
        addView(title);

        btnClose = new View(MenuController.commonBitmaps.get("m_closebt.png"), virtualX + 1128, virtualY + 21, 60, 64, context);
        btnClose.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
        btnClose.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                menuMain.hideRanking();
            }
        });
        addView(btnClose);
        addTouch(btnClose);

        // Assigning to int unboxes the map value, so both tab images must be present under uiPath;
        // offAllBtn swaps tabs between these two handles.
        btnFront = bitmaps.get("m_ranking_tapbt_f.png");
        btnBack = bitmaps.get("m_ranking_tapbt.png");
        btnList = new ArrayList<View>();

        // Tabs are stacked 86 units apart (114, 200, 286, 372), and the type passed to setButton
        // must match the order of rankingLists.
        btnGold = new View(btnBack, virtualX + 76, virtualY + 114, 202, 69, context);
        btnGold.setFocusBase(btnFront);
        btnGold.setTextCenter("보유금액", 27, 0xffffffff);
        setButton(btnGold, 0, idxGold);

        btnScore = new View(btnBack, virtualX + 76, virtualY + 200, 202, 69, context);
        btnScore.setFocusBase(btnFront);
        btnScore.setTextCenter("주간점수", 27, 0xffffffff);
        setButton(btnScore, 1, idxScore);

        btnRecord = new View(btnBack, virtualX + 76, virtualY + 286, 202, 69, context);
        btnRecord.setFocusBase(btnFront);
        btnRecord.setTextCenter("주간대전", 27, 0xffffffff);
        setButton(btnRecord, 2, idxRecord);

        btnWin = new View(btnBack, virtualX + 76, virtualY + 372, 202, 69, context);
        btnWin.setFocusBase(btnFront);
        btnWin.setTextCenter("주간승리", 27, 0xffffffff);
        setButton(btnWin, 3, idxWin);

        myRankingTitle = new View(null, virtualX + 335, virtualY + 127, 163, 43, context);
        myRankingTitle.setTextLeft("나의 순위", 27, Color.parseColor("#b75411"));
        addView(myRankingTitle);

        myRankingValue = new View(null, virtualX + 498, virtualY + 127, 188, 43, context);
        addView(myRankingValue);

        myTypeTitle = new View(null, virtualX + 720, virtualY + 127, 168, 43, context);
        addView(myTypeTitle);

        myTypeValue = new View(null, virtualX + 891, virtualY + 127, 195, 43, context);
        addView(myTypeValue);

        // createPage has to come before any setList call, because setList writes the page text
        // into pageNum.
        createPage();

        createList();

        // Only swaps the tab images; the rows and header are filled by the act that setButton
        // attaches.
        offAllBtn(btnGold);
        btnGold.activate();
    }

    /**
     * The act reads type, button and index back from its tags by position 0, 1, 2, so the addTag
     * order below must stay the same; its local variables shadow these parameters.
     */
    public void setButton(View btn, final int type, final Index index) {
        Act selectAct = new Act() {
            @Override
            public void run() {
                super.run();

                int type = (int)getTag(0);
                View btn = (View)getTag(1);
                Index index = (Index) getTag(2);
                curType = type;
                curPageIdx = index;

                setMyRanking(type);
                setList(type, index);

                // Runs after the list is filled, so the highlight moves only once setMyRanking and
                // setList have returned.
                offAllBtn(btn);
            }
        };
        selectAct.addTag(type);
        selectAct.addTag(btn);
        selectAct.addTag(index);
        btn.setAct(selectAct);
        addView(btn);

        btnList.add(btn);
        addTouch(btn);
    }

    public void createPage() {
        btnPrev = new View(bitmaps.get("m_ranking_pgleftbt.png"), virtualX + 578, virtualY + 581, 62, 34, context);
        btnPrev.setFocusBase(bitmaps.get("m_ranking_pgleftbt_f.png"));
        btnPrev.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                prePage();
            }
        });
        addView(btnPrev);
        addTouch(btnPrev);

        btnNext = new View(bitmaps.get("m_ranking_pgrightbt.png"), virtualX + 774, virtualY + 581, 62, 34, context);
        btnNext.setFocusBase(bitmaps.get("m_ranking_pgrightbt_f.png"));
        btnNext.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                nextPage();
            }
        });
        addView(btnNext);
        addTouch(btnNext);

        pageNum = new View(null, virtualX + 651, virtualY + 584, 112, 28, context);
        pageStr = "0/0";
        addView(pageNum);
    }

    /**
     * Compares by reference; a view that is not in btnList leaves every tab on the unfocused
     * image.
     */
    public void offAllBtn(View onBtn) {
        for (int i= 0; i < btnList.size(); i++) {
            View btn = btnList.get(i);
            if (btn == onBtn) btn.setHandle(btnFront);
            else btn.setHandle(btnBack);
        }
    }

    public void prePage() {
        if (curPageIdx == null) return;
        // Stops at page 0, the first page.
        if (curPageIdx.value > 0) {
            curPageIdx.value--;
            setList(curType, curPageIdx);
        }
    }

    public void nextPage() {
        if (curPageIdx == null) return;
        // With 17 entries curMaxPage is 3, so value can climb to 2; with an empty list curMaxPage
        // is 0 and the page never advances.
        if (curPageIdx.value < curMaxPage - 1) {
            curPageIdx.value++;
            setList(curType, curPageIdx);
        }
    }

    /**
     * Mutable int holder, so the page number can be shared between a tab's act and the paging
     * buttons.
     */
    class Index {
        int value;
        public Index(int value) {
            this.value = value;
        }
        public void setValue(int value) {
            this.value = value;
        }
    }

    public void createList() {
        viewList = new ArrayList<ItemView>();

        // Rows start 192 units below the popup top and sit 48 apart, so the eighth row is at +528.
        int startY = (int)virtualY + 190 + 2;
        int gabY = 48;
        for (int i = 0; i < 8; i++) {
            int curY = startY + (gabY * i);
            ItemView item = new ItemView(-1, 25, curY, 786, 43, context);
            viewList.add(item);
            addView(item);
        }
    }

    public void setList(int type, Index idx) {
        int pageIdx = idx.value;

        // Works on a copy so that removing the own-ranking entry leaves the shared server list
        // intact for setMyRanking.
        RankingList rankingList = rankingLists.get(type);
        ArrayList<RankingList.RankingItem> userList = new ArrayList<RankingList.RankingItem>();
        userList.addAll(rankingList.userList);
        // the last entry holds the player's own ranking, not part of the list
        userList.remove(userList.size() - 1);
        int userSize = userList.size();
        // Ceiling division: 17 entries give 17 / 8 = 2 with remainder 1, so 3 pages.
        int pageMax = userSize / 8;
        if (userSize % 8 != 0) pageMax++;
        curMaxPage = pageMax;

        // Shown 1-based; an empty list shows "1/0".
        pageStr = (pageIdx + 1) + "/" + pageMax;
        pageNum.setTextCenter(pageStr, 22, Color.parseColor("#f0deb3"));

        int fromIdx = pageIdx * 8;
        int toIdx = fromIdx + 8;
        int userMax = userList.size();

        Object[] objects = userList.toArray();
        // Always walks eight slots and maps each to row i % 8. On page index 2 with 17 entries, i
        // runs 16..23: row 0 shows entry 16 and rows 1 to 7 show "--".
        for (int i = fromIdx; i < toIdx; i++) {
            ItemView itemView = viewList.get(i % 8);
            if (i >= userMax) {
                itemView.set("--", "--", "--");
            } else {
                RankingList.RankingItem item = (RankingList.RankingItem)objects[i];
                itemView.set("" + item.num, item.name, item.valueStr);
            }
        }
    }

    public void setMyRanking(int type) {
        // Expects userList to hold at least the trailing own-ranking entry.
        RankingList rankingList = rankingLists.get(type);
        int rankingSize = rankingList.userList.size();
        myRanking = rankingList.userList.get(rankingSize - 1);

        // Looks for the player's name among the listed entries and, if found, copies that rank
        // into the own record; that record is the shared object in rankingLists, so the change
        // persists. If the name is not found, the rank sent by the server stays.
        for (int i = 0; i < rankingSize - 1; i++) {
            RankingList.RankingItem item = rankingList.userList.get(i);
            if (item.name.equals(userInfo.userName)) {
                myRanking.num = item.num;
                break;
            }
        }

        String title = null;
        String typeTitle = null;
        // A type outside 0..3 leaves title and typeTitle null.
        switch (type) {
            case 0:
                title = "보유 금액";
                typeTitle = UtilFunc.parseKrGold(myRanking.value);
                break;
            case 1:
                title = "주간 최고 점수";
                typeTitle = UtilFunc.formatLength(myRanking.value) + "점";
                break;
            case 2:
                title = "나의 대전 횟수";
                typeTitle = UtilFunc.formatLength(myRanking.value) + "회";
                break;
            case 3:
                title = "나의 승리 횟수";
                typeTitle = UtilFunc.formatLength(myRanking.value) + "회";
                break;
        }
        myRankingValue.setTextCenter(myRanking.num + "위", 27, Color.parseColor("#d63a3b"));
        myTypeTitle.setTextLeft(title, 27, Color.parseColor("#b75411"));
        myTypeValue.setTextCenter(typeTitle, 25, Color.parseColor("#d63a3b"));
    }

    /**
     * Textures are fetched by directory through textureManager, and bitmapNames comes from listing
     * the same asset folder; on IOException bitmapNames stays null.
     */
    public void loadBitmaps() {
        bitmaps = textureManager.getTextures(uiPath, bitmaps);
        try {
            String[] images = context.getAssets().list(uiPath);
            bitmapNames = new ArrayList<String>(Arrays.asList(images));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {

    }

    /**
     * Deletes the textures loaded by loadBitmaps, then empties both collections.
     */
    public void recycleBitmaps() {
        textureManager.deleteTexture(bitmaps);

        bitmapNames.clear();
        bitmaps.clear();
        System.gc();
    }

    /**
     * One ranking row: rank, name and value cells plus a highlight frame that starts hidden.
     */
    class ItemView extends View {
        public View ranking;
        public View nameView;
        public View valueView;
        public View redBorder;

        public ItemView(int bitmap, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
            super(bitmap, virtualX, virtualY, virtualWidth, virtualHeight, context);
            ranking = new View(null, virtualX + 315, virtualY,  86, 43, context);
            addView(ranking);

            nameView = new View(null, virtualX + 403, virtualY, 303, 43, context);
            addView(nameView);

            valueView = new View(null, virtualX + 708, virtualY, 391, 43, context);
            addView(valueView);

            // Placed 14 units above the row and 57 tall against the row's 43, so it frames the
            // row's cells.
            redBorder = new View(RankingPop.this.bitmaps.get("m_ranking_box_myicon.png"), virtualX + 296, virtualY - 14, 803, 57);
            redBorder.setVisible(false);
            addView(redBorder);
        }

        public void set(String num, String name, String valueStr) {
            ranking.setTextCenter(num, 30, Color.parseColor("#b75411"));
            nameView.setTextCenter(name, 25, Color.parseColor("#845d44"));
            valueView.setTextCenter(valueStr, 25, Color.parseColor("#b75411"));

            // "--" marks an empty slot. Otherwise the frame shows only when the row's name equals
            // the current user's name, so every row carrying that name is highlighted.
            if (num.equals("--")) {
                redBorder.setVisible(false);
            } else {
                Integer.valueOf(num);
                if (RankingPop.this.userInfo.userName.equals(name)) redBorder.setVisible(true);
                else redBorder.setVisible(false);
            }
        }
    }
}
