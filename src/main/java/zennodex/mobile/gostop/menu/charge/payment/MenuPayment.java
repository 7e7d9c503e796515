/*
 * Shows a horizontally scrolling list of ruby packages sold for money, and passes a confirmed
 * purchase to the server controller. init loads the store textures before createBase and
 * createItems use them. Tapping an item opens a confirmation popup whose OK action calls
 * checkPayment and then closes it. Two popups are handled: paymentPop for the confirmation, and
 * paymentOverPop, opened by popOverPayment with a result code. Each popup saves the layer and
 * scroll touch state and routes touches to itself; its hide method restores that state and nulls
 * the field, which draw, isPop and onBackPressed test.
 */
package zennodex.mobile.gostop.menu.charge.payment;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.MyIabHelper;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.Layout;
import zennodex.mobile.gostop.menu.entity.ScrollView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.server.JsonLoader;
import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.server.design.PaymentDesign;
import zennodex.mobile.gostop.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuPayment extends Layout {
    private static MenuPayment menuPayment;

    public Context context;

    public MenuController menuController;
    public ServerController serverController;
    public MyIabHelper myIabHelper;

    public ArrayList<PaymentDesign> goldDesigns;
    public ArrayList<PaymentDesign> rubyDesigns;

    public String uiPath = "image/4_marketstore";
    public ArrayList<String> uiNames;
    /**
     * Static handle map for the store folder, filled by loadUi and emptied by recycleUi.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<String, Integer>();

    public View viewTitle;
    public View btnPrev;
    public View paymentWarningt;

    /**
     * Confirmation popup, non-null only between popRubyPayment and hidePop or destroy.
     */
    public PaymentPop paymentPop;
    /**
     * Result popup, non-null only between popOverPayment and hideOverPop.
     */
    public PaymentOverPop paymentOverPop;

    public ScrollView scrollView;
    public View hot;

    public MenuPayment(Context context) {
        this.context = context;
    }

    public void init(HashMap<String, Object> p) {
        super.init(p);

        textureManager = TextureManager.getInstance(MainActivity.activity);
        menuController = MenuController.getInstance(null);
        myIabHelper = MainActivity.getIabHelper();
        serverController = ServerController.getInstance(null);

        goldDesigns = JsonLoader.goldDesigns;
        // Holds the JsonLoader lists themselves; only rubyDesigns is turned into items here.
        rubyDesigns = JsonLoader.rubyDesigns;

        // Textures come first, because createBase and createItems look up handles by file name.
        loadBitmaps();
        createBase();
        createItems();

        menuController.statusBar.setMode(0);
    }

    public void createItems() {
        float x = 63;
        float y = 261;

        int width = 287;
        int height = 355;

        float gapX = width + 2;

        // The viewport is 289 * 4 = 1156 wide, so four 287-wide items with 2-pixel gaps are
        // visible and the rest are reached by sliding.
        scrollView = new ScrollView(x, y, (int) gapX * 4, 261, context, ScrollView.TYPE_SCROLL_HORIZONTAL, gapX, 0);
        scrollView.setSlide(true);
        scrollView.setMoveLimit(Define.scrollTouchValue * Define.scaleX);

        int totalNum = rubyDesigns.size();

        for (int i = 0; i < rubyDesigns.size(); ++i) {
            float ix = x + i * gapX;
            float iy = y;

            // Designs are laid out in reverse: with four designs, slot 0 shows design 3 with
            // m_ch_bt2_icon4.png and slot 3 shows design 0 with m_ch_bt2_icon1.png.
            int imageNum = totalNum - i;

            int goldIndex = rubyDesigns.size() - i - 1;
            final PaymentDesign rubyDesign = rubyDesigns.get(goldIndex);

            PaymentItem paymentItem = new PaymentItem(uiBitmaps.get("m_ch_bt2.png"), ix, iy, width, height, context);
            paymentItem.setImageCenter(uiBitmaps.get("m_ch_bt2_icon" + imageNum + ".png"));

            // Fills the amount and price texts, the hot badge and any bonus line from the design.
            paymentItem.setRubyDesign(rubyDesign);

            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    // The Act reads back the view it is attached to, so popRubyPayment gets the
                    // tapped item together with its design.
                    PaymentItem v = (PaymentItem) getView();
                    popRubyPayment(v);
                }
            };
            paymentItem.setAct(act);

            scrollView.addItem(paymentItem);
        }
    }

    @Override
    public void saveTouch() {
        super.saveTouch();
        scrollView.saveTouch();
    }

    @Override
    public void restoreTouch() {
        super.restoreTouch();
        scrollView.restoreTouch();
    }

    public void checkPayment(PaymentItem item) {
        // The purchase is delegated to ServerController; this menu changes no balances itself.
        serverController.checkPayment(item);
    }

    public void popRubyPayment(PaymentItem item) {
        paymentPop = new PaymentPop(MenuController.popBitmaps.get("popup2.png"), 369, 155, 542, 411, context);
        // The title shows the ruby count, and the value line shows the price formatted with
        // formatLength plus the won suffix.
        paymentPop.setTxtTitle("루비 " + item.design.itemValue + "개를 구매하시겠습니까?");
        paymentPop.setTxtType("금액");
        paymentPop.setTxtValue(UtilFunc.formatLength(item.design.itemPrice) + "원");
        paymentPop.setBgValue(-1);

        Act okAct = new Act() {
            @Override
            public void run() {
                super.run();
                // The item comes from the tag set below; checkPayment runs before the popup is
                // closed.
                PaymentItem item = (PaymentItem) getTag();
                checkPayment(item);

                hidePop();
            }
        };
        okAct.setTag(item);
        paymentPop.setOkAct(okAct);
        Act cancelAct = new Act() {
            @Override
            public void run() {
                super.run();
                hidePop();
            }
        };
        paymentPop.setCancelAct(cancelAct);

        showPop();
    }

    public void popOverPayment(final int result) {
        // The result code goes to PaymentOverPop, and touch state is saved before the popup takes
        // input, as in showPop, so hideOverPop can restore it.
        paymentOverPop = new PaymentOverPop(MenuController.popBitmaps.get("po_bg.png"), result, 369, 155, 563, 350, context);

        saveTouch();
        setTouchList(paymentOverPop);
    }

    public void showPop() {
        // Must run after paymentPop is assigned, because the popup becomes the touch list.
        saveTouch();
        setTouchList(paymentPop);
    }

    public void hidePop() {
        // Restores the touch state saved in showPop; nulling the field then removes the popup from
        // draw and isPop.
        restoreTouch();
        paymentPop = null;
    }

    public void hideOverPop() {
        restoreTouch();
        paymentOverPop = null;
    }

    public void createBase() {
        viewTitle = new View(uiBitmaps.get("m_ch_slogo2.png"), 527, 137, 228, 82, context);
        btnPrev = new View(MenuController.commonBitmaps.get("m_backbt.png"), 1210, 9, 60, 70, context);
        btnPrev.setFocusBase(MenuController.commonBitmaps.get("m_backbt_f.png"));

        btnPrev.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                // Leaving hands control back to the charge menu.
                MenuController.startMenu(menuPayment, MenuCharge.getInstance(MainActivity.activity), null);
            }
        });
        addTouch(btnPrev);

        // A view with no bitmap that carries the no-refund warning below the items.
        paymentWarningt = new View(352, 616, 576, 34);
        paymentWarningt.setTextCenter("※ 구매 완료 후, 환불되지 않습니다. 신중히 선택하세요!", 20, Color.parseColor("#213c21"));
    }

    public void loadBitmaps() {
        loadUi();
    }

    public void loadUi() {
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
    }

    public void check() {
    }

    public void update() {
        updateCloud();
        updateScroll();
    }

    public void updateScroll() {
        scrollView.update();
    }

    public void updateCloud() {
        menuController.updateCloud();
    }

    public void draw(float[] m) {
        drawBase(m);
        drawItems(m);
        // The warning is drawn before the popups, so the dim overlay covers it.
        drawWarning(m);

        menuController.drawUserInfo(m);

        if (paymentPop != null) {
            menuController.drawBackDim(m);
            paymentPop.draw(m);
        }
        if (paymentOverPop != null) {
            menuController.drawBackDim(m);
            paymentOverPop.draw(m);
        }
    }

    public void drawWarning(float[] m) {
        paymentWarningt.draw(m);
    }

    public void drawItems(float[] m) {
        scrollView.draw(m);
    }

    @Override
    public boolean isPop() {
        boolean res = false;
        if (paymentPop != null) {
            res = true;
        }
        if (paymentOverPop != null) {
            res = true;
        }
        return res;
    }

    public void drawBase(float[] m) {
        menuController.drawBase(m);

        viewTitle.draw(m);
        btnPrev.draw(m);

        menuController.drawLeftTitle(m);
    }

    @Override
    public void onBackPressed() {
        if (paymentPop != null) {
            hidePop();
        } else if (paymentOverPop != null) {
            hideOverPop();
        } else {
            btnPrev.activate();
        }
    }

    public View onTouch(MotionEvent ev) {
        View v = super.onTouch(ev);
        if (v == null) {
            // The scroll view receives the event only when no registered view took it and the
            // confirmation is closed.
            if (paymentPop == null) {
                scrollView.onTouch(ev);
            }
        }

        return v;
    }

    public static MenuPayment getInstance(Context context) {
        if (menuPayment == null) {
            // Keeps the application context instead of the context that was passed in.
            menuPayment = new MenuPayment(context
                    .getApplicationContext());
        }
        return menuPayment;
    }

    public void recycleUi() {
        // Releases the textures and empties the static map, so the next init loads them again.
        textureManager.deleteTexture(uiBitmaps);
        uiBitmaps.clear();
    }

    public void recycleBitmaps() {
        recycleUi();
    }

    public void destroy() {
        // Only drops the confirmation popup; the textures stay until recycleBitmaps.
        paymentPop = null;
    }
}
