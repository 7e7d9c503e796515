/*
 * Keeps a player's row of hand slots: builds them at fixed layout positions, fills the first free
 * slot as cards arrive, and later compacts or sorts the row so held cards sit in the lowest slots.
 * Card lookups scan handSlots in index order and read slot state (card, curArrow, bomb view) that
 * HandSlot sets. checkCardArrow gives each held card at most one hint from where the cards of its
 * series lie, and getBlueGreyCard reads those hints back. The draw methods hand the same float
 * array canvas to each slot in turn, with overlays drawn in separate passes.
 */
package zennodex.mobile.gostop.menu.field.player.hand;

import android.content.Context;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.player.Player;
import zennodex.mobile.gostop.utility.QuickSort;

import java.util.ArrayList;

public class HandController {

    public Context context;

    public Player player;
    /**
     * Filled by createHandSlots; the other methods here only move cards between existing slots, so
     * index i keeps the same screen position.
     */
    public ArrayList<HandSlot> handSlots = new ArrayList<>();

    public HandController(Context context, Player player) {
        this.player = player;
        this.context = context;
    }

    public void init() {
        createHandSlots();
    }

    /**
     * True when no slot holds a card, which includes a controller whose slots have not been
     * created yet.
     */
    public boolean isHandEmpty() {
        boolean res = true;
        for(int i = 0; i < handSlots.size(); i++) {
            if(handSlots.get(i).card != null) {
                res = false;
            }
        }
        return res;
    }

    /**
     * Scans from slot 0 and stops at the first empty slot, so cards after a gap are never
     * examined. Returns the first card whose slot shows a blue or grey arrow or a visible bomb, or
     * whose number is 100, else null. The grey box hint does not count, and stopping at an empty
     * slot keeps isBombBonus from reading a null card.
     */
    public Card getBlueGreyCard() {
        Card card = null;
        for(int i = 0; i < handSlots.size(); i++) {
            HandSlot handSlot = handSlots.get(i);
            if(handSlot.card == null) {
                break;
            }
            if(handSlot.isBlue() || handSlot.isGrey() || handSlot.isBomb() || handSlot.isBombBonus()) {
                card = handSlot.card;
                break;
            }
        }
        return card;
    }

    public void hideCardBomb() {
        for(int i = 0; i < handSlots.size(); i++) {
            HandSlot handSlot = handSlots.get(i);
            // Both calls change visibility only on slots holding a card whose texHandle equals its
            // frontSide; showBomb still resets every slot's bomb view to bomb3 because the count
            // is 0.
            handSlot.showBomb(false, 0);
            handSlot.showShake(false);
        }
    }

    public void hideCardIcon() {
        hideCardArrow();
        hideCardBomb();
    }

    public void hideCardArrow() {
        for(int i = 0; i < handSlots.size(); i++) {
            HandSlot handSlot = handSlots.get(i);
            // Each show call with false sets the slot's single curArrow to null, whichever hint it
            // held.
            handSlot.showBlue(false);
            handSlot.showGrey(false);
            handSlot.showGreyBox(false);
        }
    }

    public void createHandSlots() {
        int slotWidth = 122;
        int slotHeight = 180;

        // playerType 0 is our own player
        if(player.playerType == 0) {
            // Slots are 122 wide and 128 apart, leaving a 6 unit gap; slot 2 starts at 3 + 2 * 128
            // = 259.
            int ourStartX = 3;
            int ourStartY = 533;
            int ourGabX = 128;

            for(int i = 0; i < Define.CARD_IN_HAND; i++) {
                float cardX = i * ourGabX + ourStartX;
                float cardY = ourStartY;

                HandSlot handSlot = new HandSlot(i, player, cardX, cardY, slotWidth, slotHeight, context);
                handSlots.add(handSlot);
            }
        } else {
            // Slots 23 apart starting at 1038 overlap one another, so slot 2 sits at 1038 + 46 =
            // 1084; HandSlot draws these at 0.16 scale.
            int yourStartX = 1038;
            int yourStartY = 108;
            int yourGabX = 23;

            for(int i = 0; i < Define.CARD_IN_HAND; i++) {
                float cardX = i * yourGabX + yourStartX;
                float cardY = yourStartY;

                HandSlot handSlot = new HandSlot(i, player, cardX, cardY, slotWidth, slotHeight, context);
                handSlots.add(handSlot);
            }
        }
    }

    /**
     * Puts the card into the lowest-indexed empty slot. Precondition: at least one slot is empty,
     * as a full row leaves handSlot null before setCard.
     */
    public void addHandCard(Card handCard) {
        HandSlot handSlot = null;
        for(int i = 0; i < handSlots.size(); i++) {
            if(handSlots.get(i).card == null) {
                handSlot = handSlots.get(i);
                break;
            }
        }
        handSlot.setCard(handCard);
    }

    /**
     * Matches by reference. When no slot holds the card the loop runs to the end and returns the
     * last slot rather than null, so callers should pass a card known to be in this hand.
     */
    public HandSlot getHandSlot(Card card) {
        HandSlot handSlot = null;
        for(int i = 0; i < handSlots.size(); i++) {
            handSlot = handSlots.get(i);
            if(handSlot.card == card) {
                break;
            }
        }
        return handSlot;
    }

    /**
     * The slot stays in place with a gap until removeSpace or sortSlots runs.
     */
    public HandSlot removeCard(Card card) {
        HandSlot handSlot = getHandSlot(card);
        handSlot.removeCard();
        return handSlot;
    }

    /**
     * Returns the first empty slot, or the last slot when every slot holds a card.
     */
    public HandSlot getEmptyHandSlot() {
        HandSlot handSlot = null;
        for(int i = 0; i < handSlots.size(); i++) {
            handSlot = handSlots.get(i);
            if(handSlot.card == null) {
                break;
            }
        }
        return handSlot;
    }

    /**
     * Cards of the non-empty slots in slot order, in a new list, so changing it does not touch the
     * slots.
     */
    public ArrayList<Card> createHandCardList() {
        ArrayList<Card> handCardList = new ArrayList<>();
        for(int i = 0; i < handSlots.size(); i++) {
            if(handSlots.get(i).card != null) {
                handCardList.add(handSlots.get(i).card);
            }
        }

        return handCardList;
    }

    /**
     * Returns a new list holding every slot, empty ones included, in index order.
     */
    public ArrayList<HandSlot> getHandSlots() {
        ArrayList<HandSlot> notEmptySlots = new ArrayList<>();
        for(int i = 0; i < handSlots.size(); i++) {
            notEmptySlots.add(handSlots.get(i));
        }

        return notEmptySlots;
    }

    /**
     * Order comes from QuickSort over indices 0 to size-1. Cards are then rewritten into slots 0
     * to n-1 and the rest cleared: with 7 cards, slots 7 onward end empty. The early return avoids
     * sorting with an end index of -1.
     */
    public void sortSlots() {
        ArrayList<Card> handCards = createHandCardList();
        if(handCards.isEmpty()) {
            return;
        }

        QuickSort.sort(handCards, 0, handCards.size() - 1);

        int cardSize = handCards.size();
        for(int i = 0; i < cardSize; i++) {
            Card card = handCards.get(i);
            HandSlot handSlot = handSlots.get(i);
            handSlot.setCard(card);
        }
        for(int i = cardSize; i < handSlots.size(); i++) {
            handSlots.get(i).removeCard();
        }
    }

    /**
     * Closes gaps while keeping card order, one pass per empty slot. Each pass finds the first
     * empty index and moves every later card down one place. Example: A,_,B,_ has 2 empties; pass
     * one gives A,B,_,_ and pass two only shifts empties.
     */
    public void removeSpace() {
        int emptyCnt = 0;
        for(int i = 0; i < handSlots.size(); i++) {
            HandSlot handSlot = handSlots.get(i);
            if(handSlot.card == null) {
                emptyCnt++;
            }
        }

        for(int j = 0; j < emptyCnt; j++) {
            int emptyIdx = 0;
            for(int i = 0; i < handSlots.size(); i++) {
                HandSlot handSlot = handSlots.get(i);
                if(handSlot.card == null) {
                    emptyIdx = i;
                    break;
                }
            }

            for(int i = emptyIdx; i < handSlots.size() - 1; i++) {
                HandSlot curSlot = handSlots.get(i);
                HandSlot nextSlot = handSlots.get(i + 1);
                curSlot.setCard(nextSlot.card);
                nextSlot.removeCard();
            }
        }
    }

    /**
     * Counts where the members of each held card's series lie by curGroup, then picks at most one
     * hint. Branches are tried in order and the first match wins: handCnt 1 with yardCnt 3 gives
     * grey before any blue rule, and a bonus card gets blue only when no earlier rule matched.
     */
    public void checkCardArrow() {
        ArrayList<Card> cardList = createHandCardList();

        while(!cardList.isEmpty()) {
            Card handCard = cardList.remove(0);
            ArrayList<Card> series = new ArrayList<>(handCard.series);
            // Starts at 1 for the card being checked; group 1 members add only when held by a
            // player of the same playerType.
            int handCnt = 1;
            int yardCnt = 0;
            int ownCnt = 0;
            int centerCnt = 0;

            for(int i = 0; i < series.size(); i++) {
                Card seriesCard = series.get(i);
                // curGroup: 1 hand, 2 own, 3 yard, 4 center
                switch(seriesCard.curGroup) {
                    case 1:
                        if(player.playerType == seriesCard.player.playerType) {
                            handCnt++;
                        }
                        break;
                    case 2:
                        ownCnt++;
                        break;
                    case 3:
                        yardCnt++;
                        break;
                    case 4:
                        centerCnt++;
                        break;
                    default:
                        break;
                }
            }

            HandSlot handSlot = getHandSlot(handCard);

            // Every show call replaces curArrow, so a hint from an earlier call stays unless a
            // branch here overwrites it or hideCardArrow clears it.
            if(handCnt == 1 && yardCnt == 1 && ownCnt == 2) {
                handSlot.showGrey(true);
            } else if(handCnt == 1 && yardCnt == 3) {
                handSlot.showGrey(true);
            } else if((handCnt == 1 || handCnt == 2) && yardCnt == 1 && ownCnt == 0) {
                handSlot.showBlue(true);
            } else if(handCard.isBonus()) {
                handSlot.showBlue(true);
            } else if(handCnt == 1 && yardCnt == 2) {
                handSlot.showBlue(true);
            } else if(handCnt == 2 && yardCnt == 0 && ownCnt == 2) {
                handSlot.showGreyBox(true);
            }
        }
    }

    /**
     * Sorts first, then tests each window of four adjacent slots, starting at 0 through size-4,
     * and returns true at the first where every neighbouring pair isSeries. Cards are read
     * straight from the slots, so each slot in a tested window must hold a card.
     */
    public boolean checkBundleFour() {
        sortSlots();
        boolean bBundleFour = false;
        for(int i = 0; i < handSlots.size() - 3; i++) {
            Card card01 = handSlots.get(i).card;
            Card card02 = handSlots.get(i + 1).card;
            Card card03 = handSlots.get(i + 2).card;
            Card card04 = handSlots.get(i + 3).card;

            if(card01.isSeries(card02) &&
                    card02.isSeries(card03) &&
                    card03.isSeries(card04)) {
                bBundleFour = true;
                break;
            }
        }
        return bBundleFour;
    }

    /**
     * Draws only the slot cards; bomb, arrow and mission overlays are drawn by drawBombShake,
     * drawCardArrow and drawMissionMark.
     */
    public void draw(float[] canvas) {
        drawHandSlot(canvas);
    }

    public void drawHandSlot(float[] canvas) {
        for(int i = 0; i < handSlots.size(); i++) {
            handSlots.get(i).draw(canvas);
        }
    }

    public void drawBombShake(float[] canvas) {
        for(int i = 0; i < handSlots.size(); i++) {
            handSlots.get(i).drawBombShake(canvas);
        }
    }

    public void drawCardArrow(float[] canvas) {
        for(int i = 0; i < handSlots.size(); i++) {
            handSlots.get(i).drawArrow(canvas);
        }
    }

    public void drawMissionMark(float[] canvas) {
        for(int i = 0; i < handSlots.size(); i++) {
            handSlots.get(i).drawMission(canvas);
        }
    }
}
