/*
 * A single card position in a hand: a touchable View that shows the card's texture and owns the
 * overlay views drawn over it. setCard binds a card to the slot, copying the slot's position and
 * scale onto it and wiring a tap to play it through the player, while removeCard clears the card
 * and every overlay. The arrow hints share one curArrow reference, so only one exists at a time,
 * and the bomb and bell overlays hide each other. Most overlays appear only when the card's
 * texHandle equals its frontSide.
 */
package zennodex.mobile.gostop.menu.field.player.hand;

import android.content.Context;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.field.MenuField;
import zennodex.mobile.gostop.menu.field.card.Card;
import zennodex.mobile.gostop.menu.field.card.CardController;
import zennodex.mobile.gostop.menu.field.player.Player;

public class HandSlot extends View {

    public static String TAG = "HandSlot";

    public int idx;
    /**
     * One-based position, idx + 1.
     */
    public int num;
    public Player player;

    public Card card;

    /**
     * Touch down grows a slot holding a card to bigScale around its centre, and touch up sets it
     * back to oriScale.
     */
    public float oriScale = 1f;
    public float bigScale = 1.1f;
    public float preScale;

    public boolean bBlue;
    public boolean bGrey;
    public boolean bGreyBox;
    public View imgBlue;
    public View imgGrey;
    public View imgGreyBox;
    public View imgBomb;
    public View imgBomb2;
    public View imgBomb3;
    public View imgShake;
    public View imgMission;
    /**
     * The one arrow hint currently set, or null; drawArrow draws it.
     */
    public View curArrow;

    public HandSlot(int idx, Player player, float virtualX, float virtualY, int virtualWidth, int virtualHeight, Context context) {
        super(null, virtualX, virtualY, virtualWidth, virtualHeight, context);

        this.player = player;
        this.idx = idx;
        this.num = idx + 1;

        // Our own player's slots draw at full size and others at 0.16; setCard passes this scale
        // on to the card.
        if(player.playerType == 0) {
            setScale(1.0f);
        } else {
            setScale(0.16f);
        }

        setSelectEffect(false);

        imgMission = new View(CardController.cardBitmaps.get("mission_big.png"), virtualX + 65, virtualY, 53, 53, context);
        // The mission mark's x and y come from this slot's own x and y, with the 65 offset
        // multiplied by Define.scaleX.
        imgMission.x = x + 65 * Define.scaleX;
        imgMission.y = y;
        imgMission.visible = false;

        imgGrey = new View(MenuField.uiBitmaps.get("gray_arrow.png"), virtualX + 34, virtualY - 12, 56, 44, context);
        imgGrey.visible = false;
        imgBlue = new View(MenuField.uiBitmaps.get("blue_arrow.png"), virtualX + 34, virtualY - 12, 56, 44, context);
        imgBlue.visible = false;
        imgGreyBox = new View(MenuField.uiBitmaps.get("gray_box.png"), virtualX - 4, virtualY - 2, 130, 191, context);
        imgGreyBox.visible = false;

        imgBomb2 = new View(MenuField.uiBitmaps.get("bomb2.png"), virtualX + 14, virtualY - 12, 96, 56, context);
        imgBomb2.setVisible(false);
        imgBomb3 = new View(MenuField.uiBitmaps.get("bomb3.png"), virtualX + 14, virtualY - 12, 96, 56, context);
        imgBomb3.setVisible(false);
        // bomb3 is the default view; showBomb selects bomb2 only for a count of 2.
        imgBomb = imgBomb3;
        imgShake = new View(MenuField.uiBitmaps.get("bell.png"), virtualX + 39, virtualY - 9, 46, 49, context);
        imgShake.visible = false;

        setExpandTouch(false);

        setOnTouchDownAct();
        setOnTouchUpAct();
    }

    public void setOnTouchUpAct() {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                if(card != null) {
                    setScale(oriScale, centerX, centerY);
                }
            }
        };

        setOnTouchUp(act);
    }

    public void setOnTouchDownAct() {
        Act act = new Act() {
            @Override
            public void run() {
                super.run();
                if(card != null) {
                    setScale(bigScale, centerX, centerY);
                }
            }
        };

        setOnTouchDown(act);
    }

    public void showShake(boolean show) {
        if(card != null) {
            // Only a card whose texHandle equals its frontSide gets the bell, and showing or
            // hiding it also hides the bomb.
            if(card.frontSide == card.texHandle) {
                imgShake.visible = show;
                imgBomb.visible = false;
            }
        }
    }

    /**
     * The bomb view is chosen even when the slot is empty. Showing sets card.bBomb, which hiding
     * never resets.
     */
    public void showBomb(boolean show, int count) {
        if(count == 2) {
            imgBomb = imgBomb2;
        } else {
            imgBomb = imgBomb3;
        }

        if(card != null) {
            if(show) {
                card.bBomb = true;
            }
            if(card.frontSide == card.texHandle) {
                imgBomb.visible = show;
                imgShake.visible = false;
            }
        }
    }

    public boolean isBomb() {
        // Reads whichever bomb view is selected, so a call to showBomb with a different count
        // changes what this reports.
        return imgBomb.visible;
    }

    public boolean isBombBonus() {
        // Needs a card in the slot.
        return card.number == 100;
    }

    /**
     * Every show call with false clears curArrow whichever hint it held, not just its own, and
     * showing one hint replaces any other.
     */
    public void showBlue(boolean show) {
        if(show) {
            curArrow = imgBlue;
        } else {
            curArrow = null;
        }
    }

    public boolean isBlue() {
        return curArrow == imgBlue;
    }

    public boolean isGrey() {
        return curArrow == imgGrey;
    }

    public void showGrey(boolean show) {
        if(show) {
            curArrow = imgGrey;
        } else {
            curArrow = null;
        }
    }

    public void showGreyBox(boolean show) {
        if(show) {
            curArrow = imgGreyBox;
        } else {
            curArrow = null;
        }
    }

    /**
     * visible is true only during this draw call, so the arrow view stays hidden in any other
     * pass.
     */
    public void drawArrow(float[] canvas) {
        if(curArrow != null) {
            curArrow.visible = true;
            curArrow.draw(canvas);
            curArrow.visible = false;
        }
    }

    public void drawMission(float[] canvas) {
        imgMission.draw(canvas);
    }

    public void drawBombShake(float[] canvas) {
        imgBomb.draw(canvas);
        imgShake.draw(canvas);
    }

    public void showMission(boolean show) {
        if(card != null) {
            // Showing needs the card's texHandle to equal frontSide; hiding works regardless.
            if(show && card.frontSide == card.texHandle) {
                imgMission.setVisible(true);
            } else if(!show) {
                imgMission.setVisible(false);
            }
        }
    }

    /**
     * curGroup 1 is the hand group counted by HandController.checkCardArrow.
     */
    public void setCard(Card _card) {
        this.card = _card;
        if (this.card != null) {
            setHandle(card.texHandle);
            card.onHand = true;
            card.setPlayer(player);
            card.visible = true;
            card.curGroup = 1;
            card.setPosition(x, y);
            setMission(card);
            card.setScale(scale);

            // The act reads the card field when it runs, so a tap plays whatever card the slot
            // holds then, and nothing once removeCard has run.
            setAct(new Act() {
                @Override
                public void run() {
                    super.run();
                    if(card != null) {
                        player.putCard(card, true);
                    }
                }
            });

            selectable = true;
        } else {
            // Gets handle -1; selectable is left as it was.
            setHandle(-1);
        }
    }

    public void setMission(Card card) {
        if(card.bMission) {
            showMission(true);
        } else {
            showMission(false);
        }
    }

    /**
     * Overlays are cleared while card is still set, because showMission, showBomb and showShake do
     * nothing on an empty slot; removeTouch also receives the card before it is dropped.
     */
    public void removeCard() {
        player.removeTouch(card);
        showMission(false);
        showBlue(false);
        showGrey(false);
        showGreyBox(false);
        showBomb(false, 0);
        this.card = null;
        setHandle(-1);
        selectable = false;
    }

    @Override
    public void draw(float[] canvas) {
        super.draw(canvas);
    }
}
