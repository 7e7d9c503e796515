/*
 * Builds one row of the story-mode tower, and what the row is depends on its layer number. Layer 0
 * is the lobby, whose Act returns to the main menu. Layer 11 is a non-selectable top piece. Every
 * other number is a playable floor filled from the StoryDesign at index layer-1. setOpen, setClose
 * and setComplete change the open and complete flags and swap the icon, state and character
 * bitmaps. The floor's Act reads those flags to decide whether entry is allowed. On entry it sets
 * MenuStory's shared loading flag, starts the ticket animation and spends one ticket. LayerDetail
 * copies the name, text and gold fields from here.
 */
package zennodex.mobile.gostop.menu.story;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.TextBox;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.StoryDesign;
import zennodex.mobile.gostop.user.StoryInfo;
import zennodex.mobile.gostop.user.UserInfo;

import java.util.HashMap;

public class ItemLayer extends View {

    public MenuStory menuStory;
    public UserInfo userInfo;
    public HashMap<String, Integer> charBitmaps;

    public ItemLayer thisLayer;
    public View icon;
    public View imgState;
    public View valueCount;
    public View titleCount;
    public TextBox bgCount;
    public ItemLayer belowLayer;
    public ItemLayer abvoeLayer;

    public FloorView floorImage;

    public StoryDesign storyDesign;
    public StoryInfo storyInfo;

    public boolean complete = false;
    public boolean open = false;

    public int layerNum;
    public int layerIdx;

    public String charName;
    public String charText;

    public int curCharBitmap;
    public int bmpChar;
    public int bmpCharLock;
    public int bmpIcon;
    public int bmpIconLock;
    public int bmpIconComplete;
    public int bmpState;
    public int bmpStateLock;

    public long maxGold;
    public long goldPoint;
    public long remainGold;
    public int trickValue;
    public float myTrickVal;

    public ItemLayer(int layer, float x, float y, int w, int h, Context context) {
        super(null, x, y, w, h, context);

        menuStory = MenuStory.getInstance(context);
        userInfo = ServerController.userInfo;
        charBitmaps = MenuStory.charBitmaps;
        thisLayer = this;
        this.layerNum = layer;

        // Zero-based index into the design data: floor 1 reads design 0. For the lobby this is -1,
        // but only the floor branch uses it.
        this.layerIdx = layerNum - 1;

        // icon and imgState are built for every layer, but only floor layers add them as children.
        icon = new View(bmpIconLock, x + 213, y + 17, 75, 67, context);
        imgState = new View(null, x + 115, y + 18, 276, 65, context);

        if( layer == 0 ) {
            setHandle(MenuStory.uiBitmaps.get("smo_tower_lobby.png"));
            setFocusBase(MenuStory.uiBitmaps.get("smo_tower_lobby.png"));
            setFocusBorder(MenuStory.uiBitmaps.get("smo_tower_lobby_exit.png"), 179, 0);
            createActBack();

        } else if( layer == 11 ) {
            // The top piece re-inits at a fixed height of 370 whatever h was passed in.
            init(x, y, w, 370, Define.scaleX, Define.scaleY);
            setHandle(MenuStory.uiBitmaps.get("smo_tower_top.png"));
            // Marked not selectable, and it gets no Act.
            selectable = false;

        } else {
            storyDesign = JsonLoader.storyDesigns.get(layerIdx);

            setHandle(MenuStory.uiBitmaps.get("smo_tower_body.png"));
            setFocusBase(MenuStory.uiBitmaps.get("smo_tower_body.png"));
            setFocusBorder(MenuStory.uiBitmaps.get("smo_tower_body_focus.png"), 68, -15);

            // The bitmap keys are built from the layer number; floor 3, for example, looks up
            // "stortmode_tower_selected_char_3.png". charBitmaps holds Integer values, so a
            // missing key unboxes null and throws NullPointerException.
            bmpChar = charBitmaps.get("stortmode_tower_selected_char_"+layer+".png");
            bmpCharLock = charBitmaps.get("stortmode_tower_selected_char_"+layer+"_lock.png");;
            bmpIcon = charBitmaps.get("storymode_tower_char_icon_"+layer+".png");
            bmpIconLock = charBitmaps.get("storymode_tower_char_icon_locked.png");

            bmpIconComplete =  MenuStory.uiBitmaps.get("storymode_tower_cleared.png");
            bmpState = MenuStory.uiBitmaps.get("storymode_tower_ing.png");
            bmpStateLock = MenuStory.uiBitmaps.get("storymode_tower_locked.png");

            charName = storyDesign.name;
            // Entry 0 is the opening text; setComplete later replaces it with entry 2.
            charText = storyDesign.textArr[0];
            maxGold = storyDesign.maxGold;
            goldPoint = storyDesign.goldPoint;
            // A floor starts with its full gold allowance; initData restores this value.
            remainGold = maxGold;
            trickValue = storyDesign.trickValue;
            myTrickVal = storyDesign.myTrickValue;
            addView(icon);
            addView(imgState);

            createAct();

            // The clear-count box sits to the left of the row and stays hidden until showCount is
            // called.
            bgCount = new TextBox(MenuStory.uiBitmaps.get("smo_blank.png"), x - 100, y + 82, 130, 59, context);

            bgCount.addText("클리어 사용자", 130, 20, 3, 16, Color.YELLOW);
            // This placeholder is text entry 1, which setCount rewrites.
            bgCount.addText("0", 130, 20, 7, 16, Color.YELLOW);
            bgCount.setOnFocusTextColor(255, 255, 0);

            bgCount.visible = false;
            addView(bgCount);

            floorImage = new FloorView(layer, x -95, y, 117, 77);
            addView(floorImage);
        }
    }

    public void setCount( String count ) {
       // Replaces the "0" placeholder with the count plus a suffix. bgCount exists only on floor
       // layers, so calling this on layer 0 or 11 throws NullPointerException.
       bgCount.strList.get(1).setTextCenter( count+"명", 16 );
    }
    public void showCount() {
        bgCount.visible = true;
    }
    public void hideCount() {
        bgCount.visible = false;
    }

    public void initData() {
        remainGold = maxGold;
    }

    public void setOpen() {
        open = true;
        // curCharBitmap is only stored here; other code reads it to draw the character.
        curCharBitmap = bmpChar;
        icon.setHandle(bmpIcon);
        imgState.setHandle(bmpState);
    }
    public void setClose() {
        open = false;
        curCharBitmap = bmpCharLock;
        icon.setHandle(bmpIconLock);
        imgState.setHandle(bmpStateLock);
    }

    /**
     * A completed floor also clears open, so its Act takes the not-open path and shows the
     * "already completed" message.
     */
    public void setComplete() {
        complete = true;
        open = false;
        curCharBitmap = bmpChar;

        icon.setHandle(bmpIcon);
        imgState.setHandle(bmpIconComplete);
        charText =  storyDesign.textArr[2];
    }

    public void createActBack() {
        setAct(new Act() { @Override public void run() { super.run();
                MenuController.startMenu(MenuStory.getInstance(ItemLayer.this.context), MenuMain.getInstance(null), null);
        }});
    }

    public void createAct() {
        setAct(new Act() { @Override public void run() { super.run();

                // 로딩 중이면 Act를 실행하지 않음
                if( !menuStory.bLoadingLayer ) {
                    boolean go = false;

                    // If checkLossGold fails, the tap is ignored without any message.
                    if( userInfo.checkLossGold() ) {
                        if( open ) {
                            // Tickets are checked before gold, so a player with neither sees only
                            // the ticket message.
                            if( userInfo.storyInfo.ticketCnt == 0 ) {
                                messageEmptyTicket();
                            } else {
                                long gold = userInfo.data01.gold;

                                // Only a gold value of exactly 0 blocks entry.
                                if( gold == 0 ) {
                                    MenuController.getInstance(null).showMessage("금화가 부족합니다.", null);
                                } else {
                                    go = true;
                                }
                            }
                        } else {
                            // On this path open is false, so the complete check decides which
                            // message appears.
                            if( complete ) {
                                MenuController.getInstance(null).showMessage("이미 완료한 층입니다.", null);
                            } else if( !open ) {
                                MenuController.getInstance(null).showMessage("아직은 자격이 되지 않아, 들어갈 수 없습니다.", null);
                            }
                        }
                        if( go ) {
                            // The loading flag is set before the animation starts so that taps
                            // during the animation are blocked. The ticket is decremented locally,
                            // and refreshUserView then redraws the new count.
                            menuStory.bLoadingLayer = true;

                            menuStory.animateTicketUse(thisLayer);

                            userInfo.storyInfo.ticketCnt--;
                            MenuController.getInstance(null).refreshUserView();
                        }
                    }
                }
        }});
    }

    public void messageEmptyTicket() {
        // The hint message is wrapped in an Act and handed to showMessage as the follow-up Act of
        // the first message.
        final Act postAct = new Act() {
            @Override
            public void run() {
                super.run();
                MenuController.getInstance(null).showMessage("도신의 탑 입장티켓은 '룰렛돌리기'를 통해 획득 할 수 있습니다", null);
            }
        };
        MenuController.getInstance(null).showMessage("도신의 탑 입장티켓이 없습니다.", postAct);
    }

    public void focusFloor( boolean isFocus ) {
        // floorImage exists only on floor layers.
        floorImage.onFocus(isFocus);
    }
}
