/*
 * Shows a story character with a speech bubble whose lines come from the StoryDesign at index
 * layerNum - 1. setTalkText clears the old lines, sets the bubble to scale 0.1 and animates it to
 * 1.0. When that animation ends, the chosen text is split on "<br>" and one to three centered line
 * views are attached. The two-argument overload also starts a frame counter in update() that hides
 * the whole character once the delay runs out.
 */
package zennodex.mobile.gostop.menu.field;

import android.content.Context;

import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.design.StoryDesign;
import zennodex.mobile.gostop.utility.animation.Animation;
import zennodex.mobile.gostop.utility.animation.AnimationController;

public class StoryChar extends View
{
    public View backTalk;
    public View textTalk;
    public View textTalk01;
    public View textTalk02;
    public View textTalk03;
    public boolean bCount = false;
    public int delayCnt;
    public int delayMax;
    /**
     * Picked in the constructor with a 1-based layer number, so layer 1 reads the first entry.
     */
    StoryDesign design;
    public AnimationController aniController;
    public int layerNum;

    public StoryChar(int layerNum, int bmp, float x, float y, int width, int height, Context context)
    {
        super(bmp, x, y, width, height, context);
        this.layerNum = layerNum;
        design = JsonLoader.storyDesigns.get(layerNum - 1);
        aniController = AnimationController.getInstance(context);

        // The bubble stays hidden until setTalkText's animation finishes.
        backTalk = new View(null, 544, 8, 486, 158, context);
        backTalk.setVisible(false);
        addView(backTalk);

        textTalk = new View(null, 561, 13, 444, 96, context);
        textTalk01 = new View(null, 561, 13, 444, 96, context);
        textTalk02 = new View(null, 561, 42, 444, 96, context);
        textTalk03 = new View(null, 561, 42, 444, 96, context);

        // Two line views start out attached; clearTalk detaches all four before any text is shown.
        addView(textTalk01);
        addView(textTalk02);
    }

    @Override
    public void update()
    {
        if (bCount)
        {
            if (delayCnt < delayMax)
                delayCnt++;
            else
            {
                delayCnt = 0;
                visible = false;
                bCount = false;
            }
        }
    }

    /**
     * textType indexes design.textArr; the text is only applied after the bubble animation
     * completes.
     */
    public void setTalkText(int textType)
    {
        clearTalk();

        Act postAct = new Act()
        {
            @Override
            public void run()
            {
                super.run();
                // textType comes back from the tag that was set before the animation was queued.
                int textType = (Integer) getTag();
                String textAll = design.textArr[textType];
                String[] textArr = textAll.split("<br>");

                backTalk.setVisible(true);

                // Splits of more than three lines match no case, so only the empty bubble appears.
                switch (textArr.length)
                {
                    case 1:
                        // A single line uses textTalk at the bubble's own position and gets the
                        // whole string.
                        textTalk.setVirtualPosition(544, 8);
                        StoryChar.this.addView(textTalk);
                        textTalk.setTextCenter(textAll, 22, 0, 0, 0);
                        break;

                    case 2:
                        textTalk01.setVirtualPosition(561, 13);
                        textTalk02.setVirtualPosition(561, 42);
                        StoryChar.this.addView(textTalk01);
                        StoryChar.this.addView(textTalk02);
                        textTalk01.setTextCenter(textArr[0], 22, 0, 0, 0);
                        textTalk02.setTextCenter(textArr[1], 22, 0, 0, 0);
                        break;

                    case 3:
                        // Three lines are spaced 29 units apart starting at 0, which is tighter
                        // than the two-line layout at 13 and 42.
                        textTalk01.setVirtualPosition(561, 0);
                        textTalk02.setVirtualPosition(561, 29);
                        textTalk03.setVirtualPosition(561, 58);

                        StoryChar.this.addView(textTalk01);
                        StoryChar.this.addView(textTalk02);
                        StoryChar.this.addView(textTalk03);

                        textTalk01.setTextCenter(textArr[0], 22, 0, 0, 0);
                        textTalk02.setTextCenter(textArr[1], 22, 0, 0, 0);
                        textTalk03.setTextCenter(textArr[2], 22, 0, 0, 0);
                        break;
                }
            }
        };

        postAct.setTag(textType);

        backTalk.setScale(0.1f, backTalk.right, backTalk.bottom);
        // Animates the bubble in place to scale 1.0; postAct then fills in the text.
        Animation animation = new Animation(backTalk.x, backTalk.y, 7.0f, 1.0f, 0.0f);
        aniController.addAnimation(backTalk, animation, postAct, false);
    }

    /**
     * Detaches the lines of the last text; textView may still be null before any text was set.
     */
    public void clearTalk()
    {
        if (textTalk.textView != null)
            textTalk.textView.text = null;

        if (textTalk01.textView != null)
            textTalk01.textView.text = null;

        if (textTalk02.textView != null)
            textTalk02.textView.text = null;

        if (textTalk03.textView != null)
            textTalk03.textView.text = null;

        removeView(textTalk);
        removeView(textTalk01);
        removeView(textTalk02);
        removeView(textTalk03);
        backTalk.setVisible(false);
    }

    /**
     * Starts the counter only after the text request is queued; delay is counted in update()
     * calls, not milliseconds.
     */
    public void setTalkText(int textType, int delay)
    {
        setTalkText(textType);
        bCount = true;
        delayMax = delay;
    }

    public void setTalkBack(int bmpTalkBack)
    {
        backTalk.setHandle(bmpTalkBack);
    }
}
