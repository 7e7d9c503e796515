/*
 * Draws a loading-progress box: a background bitmap with a yellow bar whose width follows the
 * share of counted steps, plus two TextViews for the percentage and the current stage title, added
 * into a container layout. Calls must come in order: construction, where init reads
 * MainActivity.activity and the container; createText before the first draw, because update writes
 * to textRatio; addPoint for each stage; start, which sums the totals and takes the first stage;
 * then count once per unit of work. Each count requests a redraw by posting to
 * MainActivity.handler. Positions and sizes are multiplied by Define.scaleX and Define.scaleY.
 */
package zennodex.mobile.gostop.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.intro.LoadPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LoadingBar extends View {
    public float width, height;
    public float x, y, textX, textY;
    /**
     * Description label position in scaled pixels inside the container.
     */
    float textDescX, textDescY;
    public TextView textRatio, textDescription;

    public Bitmap  backBitmap;
    /**
     * Progress fraction from 0 to 1, written by count and shown by update.
     */
    float ratio=0;


    /**
     * barWith is the bar's width at 100 percent; curCnt counts within the current stage and
     * totalCnt across all stages.
     */
    public float totalCnt, curCnt,barWith;
    /**
     * totalMax is the sum of every stage's count, added up by start.
     */
    public int totalMax, barX,barY, barHeight;
    public Paint barPaint;
    public Rect barRect;

    /**
     * Pending stages, taken from the front by start and count.
     */
    public ArrayList<LoadPoint> loadPoints;
    /**
     * For example, ratio 0.375 formats as "37.50"; with # the leading zero is dropped, so 0 shows
     * as ".00".
     */
    public DecimalFormat format = new DecimalFormat("###.00");

    public RelativeLayout container;

    public StringBuilder stringBuilder;
    public Context context;
    public MainActivity activity;
    /**
     * A single reusable runnable, so each redraw request posts the same object.
     */
    public Runnable validateRun;
    public LoadPoint curPoint;

    public String[] accountStrArr = {
            "계정 확인 중 .",
            "계정 확인 중. .",
            "계정 확인 중. . .",
    };

    public LoadingBar(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public LoadingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        init();
    }


    public void init() {
        x = Define.scaleX * 430f;
        y = Define.scaleY * 519;

        textX = Define.scaleX * 169;
        textY = Define.scaleY * 38;


        textDescX = Define.scaleX * 3;
        textDescY = Define.scaleY * 64;

        loadPoints = new ArrayList<>();
        barX = (int)(25 * Define.scaleX);
        barY = (int)(18 * Define.scaleY);
        barWith = 370f * Define.scaleX;
        barHeight = (int) (16 * Define.scaleY);
        barRect = new Rect();
        // The bar starts with zero width, left equal to right, so nothing is filled before the
        // first count.
        barRect.set(barX, barY, barX, barY + barHeight);
        barPaint = new Paint();
        barPaint.setColor(Color.parseColor("#fcb61d"));

        // Returns null if the asset cannot be loaded.
        backBitmap = ImageLoader.getAssetImageScaled(context, "image/19_loading/m_dateloadbox2.png",Define.scaleX,Define.scaleY);

        validateRun = new Runnable() {
            @Override
            public void run() {
                invalidate();

            }
        };

        // Needs MainActivity.activity set and its layout to contain the loading-bar container.
        container = (RelativeLayout) MainActivity.activity.findViewById(R.id.container_loading_bar);
    }

    /**
     * Builds the percentage and description labels and adds them to the container; this must
     * happen before the first onDraw.
     */
    public void createText(){
        RelativeLayout.LayoutParams paramsRatio = new RelativeLayout.LayoutParams(
                (int)(82* Define.scaleX),
                (int)(25* Define.scaleY)
        );

        textRatio = new TextView(context);
        textRatio.setLayoutParams(paramsRatio);
        textRatio.setX(textX);
        textRatio.setY(textY);
        // setTextSize takes sp units, so font sizes are not multiplied by the Define scale
        // factors.
        textRatio.setTextSize(8);
        textRatio.setTextColor(Color.parseColor("#800d04"));
        textRatio.setGravity(Gravity.CENTER);

        textRatio.setTypeface(MenuController.font);
        container.addView(textRatio, paramsRatio);


        RelativeLayout.LayoutParams paramsDescription = new RelativeLayout.LayoutParams(
                (int)(414* Define.scaleX),
                (int)(35* Define.scaleY)
        );
        textDescription = new TextView(context);
        textDescription.setLayoutParams(paramsDescription);
        textDescription.setX(textDescX);
        textDescription.setY(textDescY);
        textDescription.setTextSize(10);
        textDescription.setTextColor(Color.parseColor("#2c1602"));
        textDescription.setGravity(Gravity.CENTER);

        textDescription.setTypeface(MenuController.font);

        container.addView(textDescription, paramsDescription);
    }


    /**
     * Posting lets count be called from a non-UI thread while invalidate still runs on the
     * handler's thread.
     */
    public void runInvalidate() {
        MainActivity.handler.post(validateRun);
    }

    /**
     * Labels are refreshed first, then the background is drawn at the origin and the bar over it.
     */
    public void onDraw(Canvas canvas) {
        update();
        canvas.drawBitmap(backBitmap, 0, 0, null);
        // 로딩바
        canvas.drawRect(barRect, barPaint);

    }

    public void update() {

        String ratioStr = format.format(ratio * 100) + "%";
        textRatio.setText(ratioStr);

        if (curPoint != null)
            textDescription.setText(curPoint.title);
    }

    /**
     * Stages are shown in the order they are added.
     */
    public void addPoint(String title, int count) {
        LoadPoint loadPoint = new LoadPoint(title, count);
        loadPoints.add(loadPoint);
    }

    /**
     * Needs at least one stage; on an empty list, remove(0) throws IndexOutOfBoundsException.
     */
    public void start() {
        for (int i = 0; i < loadPoints.size(); i++) {
            totalMax += loadPoints.get(i).count;
        }

        // 초기화
        curCnt = 0;
        totalCnt = 0;
        curPoint = loadPoints.remove(0);
    }

    /**
     * A call counts only while the current stage is not used up; once curCnt reaches the stage
     * count, the call moves to the next stage without counting. With stages A(2) and B(1), calls 1
     * and 2 reach 2/3, call 3 only switches to B, and call 4 reaches 3/3. After the last stage,
     * further calls change nothing.
     */
    public void count() {
        if (curCnt < curPoint.count) {
            curCnt++;
            totalCnt++;
        } else {
            if (!loadPoints.isEmpty()) {
                curPoint = loadPoints.remove(0);
                curCnt = 0;
            }
        }

        // 로딩바처리
        ratio = totalCnt / (float) totalMax;
        // Truncated to whole pixels: with barWith 370 and ratio 0.5 the bar is 185 wide.
        int width = (int)(barWith * ratio);
        barRect.set(
                barX, barY,
                barX + width, barY + barHeight
        );

        runInvalidate();
    }

    /**
     * Converts dp to pixels using the display density, truncating the result.
     */
    public int dpToPx(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return px;
    }

    /**
     * Recycles the background, so the view must not be drawn afterwards.
     */
    public void destroy() {
        if (backBitmap != null)
            backBitmap.recycle();
    }
}
