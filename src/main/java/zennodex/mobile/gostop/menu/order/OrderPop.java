/*
 * A pre-game popup in which each side picks one of three face-down cards to decide who plays
 * first. createCards builds three OrderCard views and gives each an Act that reports the card's
 * 1-based position to menuOrder.onCardSelected. selectCard records the pick for the local player
 * (type 0) or the opponent (type 1), drops the card from remainCard and starts its flip, whose
 * follow-up act counts into turnCnt. In story and bot-PvP modes, update runs a delay-based bot
 * pick for the opponent and fires delayed acts queued with postAct. Once both flips have finished,
 * getFirst compares the month indices of the two picked cards.
 */
package zennodex.mobile.gostop.menu.order;

import android.content.Context;
import android.graphics.Color;

import zennodex.mobile.gostop.comunication.WebClient;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.RectView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.utility.UtilFunc;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;
import zennodex.mobile.gostop.menu.field.MenuField;

import java.util.ArrayList;

public class OrderPop extends View {
    public static String TAG = "OrderPop";
    public static final Object CS_CHOICE_CARD = new Object();
    /**
     * Bot delay counter: the bot picks on the first updateBot call after choiceCnt reaches
     * choiceMax, so with 20 it waits 20 calls and picks on the 21st.
     */
    public int choiceCnt = 0;
    public int choiceMax = 20;
    /**
     * Cards nobody has picked yet; selectCard refuses any card not in this list, and the bot draws
     * only from it.
     */
    public ArrayList<OrderCard> remainCard = new ArrayList<OrderCard>();
    /**
     * True until the bot has made its pick; cleared before selecting so the bot chooses at most
     * once.
     */
    public boolean bYourChoice = true;
    /**
     * The tags are read back by index in run, so the card must be added before the player type;
     * the card's position in cardList plus one gives the 1-based focus that menuOrder expects.
     */
    public void setAct(OrderCard card, final int playerType) {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                OrderCard card = (OrderCard)tagList.get(0);
                int type = (int)tagList.get(1);
                int cardFocus = cardList.indexOf(card)+1;
                menuOrder.onCardSelected(type, cardFocus);
            }
        };
        act.addTag(card);
        act.addTag(playerType);
        card.setAct(act);

    }
    /**
     * Card view with a front bitmap named after cardNum and a shared back bitmap, plus a month
     * badge above the card for the opponent and one below it for the local player, all hidden
     * until showMonth.
     */
    public class OrderCard extends View {
        public int cardNum;
        public int bmpFront;
        public int bmpBack;
        public View monthBackYour;
        public View monthTextYour;
        public View monthBackMy;
        public View monthTextMy;

        public OrderCard(int cardNum, float x, float y, int w, int h, Context context) {
            super(null, x, y, w, h, context);
            this.cardNum =cardNum;
            bmpFront = menuOrder.cardController.cardBitmaps.get(cardNum+".png");
            bmpBack = menuOrder.cardController.cardBitmaps.get("0.png");
            setBackSide();
            // Month shown on the badge, e.g. cardNum 5 gives (5-1)/4 = 1, so month 2.
            int monthNum = getMonthIdx(cardNum)+1;
            monthBackYour = new View(MenuController.commonBitmaps.get("other_number.png"),x+25,y-63,72,87, context);
            monthBackYour.visible = false;
            monthTextYour = new View(null, x+33, y-40, 28, 20, context);
            monthTextYour.setTextCenter(monthNum+"", 22, 99, 4, 96);
            monthTextYour.visible = false;
            addView(monthBackYour);
            addView(monthTextYour);
            monthBackMy = new View(MenuController.commonBitmaps.get("my_number.png"),x+25,y+163,72,87, context);
            monthBackMy.visible = false;
            monthTextMy = new View(null, x+33,y+200, 28, 20, context);
            monthTextMy.setTextCenter( monthNum+"", 22, 99, 4, 96);
            monthTextMy.visible = false;
            addView(monthBackMy);
            addView(monthTextMy);
        }

        @Override
        public void rotateY(float rotate) {
            super.rotateY(rotate);
            setRotatePivot(centerX,centerY);
            // past the halfway point of the flip the front face becomes visible
            if(rotate >= 90)
                setFrontSide();
        }
        public void setFrontSide() {
            setHandle(bmpFront);
        }
        public void setBackSide() {
            setHandle(bmpBack);
        }

        /**
         * Type 0 reveals the lower badge; any other value reveals the upper one.
         */
        public void showMonth(int playerType) {
            if(playerType == 0){
                monthBackMy.visible = true;
                monthTextMy.visible = true;
            }else{
                monthBackYour.visible = true;
                monthTextYour.visible = true;
            }
        }
    }
    public MenuOrder menuOrder;
    public WebClient webClient;

    public View backBoard;
    public RectView backRect;
    public View title;

    public OrderCard myCard;
    public OrderCard yourCard;
    public ArrayList<OrderCard> cardList;
    public OrderCard card01,card02,card03;
    public View monthView01,monthView02,monthView03;
    public View monthText01, monthText02, monthText03;


    public AnimationController animationController;

    /**
     * Uses the shared MenuOrder, WebClient and AnimationController instances; the black rectangle
     * covers the whole popup area behind the board.
     */
    public OrderPop(float x, float y, int w, int h, Context context) {
        super(null, x, y, w, h, context);

        menuOrder = MenuOrder.getInstance(context);
        webClient = WebClient.getInstance(context);
        animationController = AnimationController.getInstance(context);
        backRect = new RectView(x, y, w, h, context);
        backRect.setColor(Color.BLACK);
        this.addView(backRect);

        backBoard = new View(MenuController.popBitmaps.get("popup1.png"), 369,154,542,411, context);
        this.addView(backBoard);
        title = new View(null, backBoard.virtualX+27, backBoard.virtualY+35, 488, 48, context);
        title.setTextCenter("선 결정을 위한 패를 고르세요", 30, 68, 37,9);
        addView(title);


        cardList = new ArrayList<OrderCard>();
        turnCnt=0;
    }

    /**
     * The cards sit 137 px apart on the board, and the order they are added to cardList fixes
     * their focus values as 1, 2 and 3; every card's act is wired with type 0, so touches always
     * select for the local player.
     */
    public void createCards(int cardNum01, int cardNum02, int cardNum03) {
        card01 = new OrderCard(cardNum01, backBoard.virtualX+73, backBoard.virtualY+146, 122, 180, context);
        card02 = new OrderCard(cardNum02, backBoard.virtualX+210, backBoard.virtualY+146, 122, 180, context);
        card03 = new OrderCard(cardNum03, backBoard.virtualX+347, backBoard.virtualY+146, 122, 180, context);
        cardList.add(card01);
        cardList.add(card02);
        cardList.add(card03);
        setAct(card01,0);
        setAct(card02,0);
        setAct(card03,0);
        addView(card01);
        addView(card02);
        addView(card03);

        remainCard.add(card01);
        remainCard.add(card02);
        remainCard.add(card03);
    }

    /**
     * Returns -1 until the local player has picked, otherwise the 1-based position of that card.
     */
    public int getMyFocus() {
        if(myCard==null)
            return -1;
        return cardList.indexOf(myCard)+1;
    }

    public boolean isSelectedAll() {
        return  myCard!=null && yourCard!=null;
    }

    public int turnCnt = 0;
    /**
     * turnPost goes to the animation controller together with the flip animation, and its run
     * raises turnCnt; the month badge is revealed right away, without waiting for the flip.
     */
    public void turnCard(OrderCard card, int type) {
        Act turnPost = new Act() {
            @Override
            public void run() {
                super.run();
                turnCnt++;
            }
        };
        Animation turnAni = new Animation(-180,0,5);
        turnAni.setDraw(false);
        animationController.addAnimation(card,turnAni,turnPost,null,true);
        card.showMonth(type);
    }

    /**
     * cardFocus is 1-based, so 1 maps to cardList index 0. A card that has already been picked is
     * rejected with false. A local pick removes touch from all three cards so the player cannot
     * pick again, while an opponent pick removes touch only from its own card.
     */
    public boolean selectCard(int cardFocus, int type) {
        OrderCard card = cardList.get(cardFocus-1);
        if(!remainCard.contains(card))
            return false;
        if(type==0) {
            myCard = card;
            menuOrder.removeTouch(card01);
            menuOrder.removeTouch(card02);
            menuOrder.removeTouch(card03);
        }
        else {
            yourCard = card;
            menuOrder.removeTouch(yourCard);
        }
        remainCard.remove(card) ;
        turnCard(card,type);

        return true;
    }

    /**
     * Four cards per month: card numbers 1 to 4 give 0 and 5 to 8 give 1; Java integer division
     * truncates toward zero, so 0 also gives 0.
     */
    public int getMonthIdx(int cardNum) {
        int ret = (cardNum-1)/4;
        return ret;
    }

    public int getCardFocus(OrderCard card) {
        return cardList.indexOf(card)+1;
    }


    @Override
    public void update() {
        // Both modes run the bot and the delayed acts; in any other mode this update does nothing.
        if(MenuOrder.gameMode==MenuField.MODE_STORY){
            updateBot();
            updatePostAct();
        }else
            if(MenuOrder.gameMode==MenuField.MODE_PVP_BOT){
                updateBot();
                updatePostAct();
            }
    }

    public boolean isTurnedAll() {
        // True only after exactly two flips have run their follow-up act.
        return  turnCnt == 2;
    }

    public int firstPlayer;
    /**
     * Both cards must be picked, since their numbers are read directly. A higher month index for
     * the local card gives 0, otherwise 1, so ties go to the opponent; e.g. 13 (index 3) against 9
     * (index 2) gives 0, and 5 against 8 (both index 1) gives 1.
     */
    public int getFirst() {
        int myValue = getMonthIdx(myCard.cardNum);
        int yourValue = getMonthIdx(yourCard.cardNum);
        if(myValue > yourValue)
            firstPlayer=0;
        else
            firstPlayer=1;
        return firstPlayer;
    }

    public ArrayList<Act> postList = new ArrayList<Act>();
    /**
     * Each queued act counts its own delay through countTime, and once that returns true the act
     * runs and leaves the list.
     */
    public void updatePostAct() {
        for(int i=0;i<postList.size();i++){
            Act act = postList.get(i);
            if(act.countTime()){
                act.run();
                postList.remove(act);
            }
        }
    }
    /**
     * countTick becomes the act's delay, which updatePostAct checks on each update.
     */
    public void postAct(Act act, long countTick) {
        act.setDelayTime(countTick);
        postList.add(act);
    }

    public void updateBot() {
        if(bYourChoice){
            if(choiceCnt<choiceMax){
                choiceCnt++;
            }else{
                bYourChoice = false;
                // Picks a random remaining card by index between 0 and size-1 and selects it as
                // type 1, the opponent.
                int randVal = UtilFunc.getRandom(0,remainCard.size()-1);
                int cardFocus = getCardFocus(remainCard.get(randVal));

                selectCard(cardFocus,1);
            }
        }
    }

    /**
     * Picks a random remaining card for the local player through menuOrder.onCardSelected, the
     * same path a touch takes.
     */
    public void selectRand() {
        int randVal = UtilFunc.getRandom(0,remainCard.size()-1);
        int cardFocus = getCardFocus(remainCard.get(randVal));
        menuOrder.onCardSelected(0, cardFocus);
    }
}
