/*
 * Shows a horizontally scrolling list of gold packages that are bought with rubies, and runs the
 * exchange after a confirmation popup. init loads the store textures into the static map before
 * createBase and createItems look up images in it. Each item's click checks the ruby balance and
 * either opens the popup or shows a message. While the popup is open, showPop has saved the layer
 * and scroll touch state and routed touches to the popup; hidePop restores that state and clears
 * paymentPop, which draw, isPop, onTouch and onBackPressed test. Confirming updates the local
 * balances, records the exchange on the server and then refreshes the ranking.
 */
package zennodex.mobile.gostop.menu.charge.gold;

import android.content.Context;
import android.view.MotionEvent;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.TextureManager;
import zennodex.mobile.gostop.menu.charge.MenuCharge;
import zennodex.mobile.gostop.menu.charge.payment.PaymentItem;
import zennodex.mobile.gostop.menu.charge.payment.PaymentOverPop;
import zennodex.mobile.gostop.menu.charge.payment.PaymentPop;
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

public class MenuGold extends Layout {
    /**
     * Singleton reference, set only by getInstance; the back button's action passes it to
     * MenuController.startMenu as the menu being left.
     */
    private static MenuGold menuGold;

    public Context context;

    public MenuController menuController;
    public ServerController serverController;

    public ArrayList<PaymentDesign> goldDesigns;

    public String uiPath = "image/4_marketstore";
    public ArrayList<String> uiNames;
    /**
     * Static, so the texture handles outlive any one instance; loadUi fills it and recycleUi
     * empties it.
     */
    public static HashMap<String, Integer> uiBitmaps = new HashMap<String, Integer>();

    public View viewTitle;
    public View btnPrev;

    public ScrollView scrollView;

    /**
     * Non-null exactly while the exchange confirmation is open: it is set in popPayment and
     * cleared by hidePop or destroy.
     */
    public PaymentPop paymentPop;
    public PaymentOverPop paymentOverPop;

    public MenuGold(Context context) {
        this.context = context;
    }

    public void init(HashMap<String, Object> p) {
        super.init(p);

        textureManager = TextureManager.getInstance(MainActivity.activity);
        menuController = MenuController.getInstance(null);
        serverController = ServerController.getInstance(null);

        // Holds the JsonLoader list itself rather than a copy; createItems walks it in reverse.
        goldDesigns = JsonLoader.goldDesigns;

        // Must run first, because createBase and createItems fetch texture handles from uiBitmaps
        // by file name.
        loadBitmaps();
        createBase();
        createItems();

        menuController.statusBar.setMode(0);
    }

    public void createBase() {
        viewTitle = new View(uiBitmaps.get("m_ch_slogo3.png"), 375, 137, 530, 82, context);

        btnPrev = new View(MenuController.commonBitmaps.get("m_backbt.png"), 1210, 9, 60, 70, context);
        btnPrev.setFocusBase(MenuController.commonBitmaps.get("m_backbt_f.png"));

        btnPrev.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                MenuController.startMenu(menuGold, MenuCharge.getInstance(MainActivity.activity), null);
            }
        });
        // Registering the button puts it in the layer's touch list, which super.onTouch searches
        // and showPop later saves and replaces.
        addTouch(btnPrev);
    }

    public void createItems() {
        float x = 63;
        float y = 261;

        int width = 287;
        int height = 355;

        float gapX = width + 2;

        // The viewport is (int) gapX * 4 = 289 * 4 = 1156 wide, so four 287-wide items with
        // 2-pixel gaps fit side by side; any further items are reached by sliding.
        scrollView = new ScrollView(x, y, (int) gapX * 4, 261, context, ScrollView.TYPE_SCROLL_HORIZONTAL, gapX, 0);
        scrollView.setSlide(true);
        scrollView.setMoveLimit(Define.scrollTouchValue * Define.scaleX);

        int totalNum = goldDesigns.size();

        for (int i = 0; i < goldDesigns.size(); ++i) {
            // Slot i sits at 63 + i * 289, so slot 2 starts at x = 641.
            float ix = x + i * gapX;
            float iy = y;

            // Slots take the designs in reverse: slot i shows design size - 1 - i with icon number
            // size - i. With three designs, slot 0 shows design 2 with m_ch_bt_icon3.png and slot
            // 2 shows design 0 with m_ch_bt_icon1.png.
            int imageNum = totalNum - i;

            int goldIndex = goldDesigns.size() - i - 1;
            final PaymentDesign goldDesign = goldDesigns.get(goldIndex);

            PaymentItem goldItem = new PaymentItem(uiBitmaps.get("m_ch_bt.png"), ix, iy, width, height, context);
            goldItem.setImageCenter(uiBitmaps.get("m_ch_bt_icon" + imageNum + ".png"));
            goldItem.setGoldDesign(goldDesign);

            Act act = new Act() {
                @Override
                public void run() {
                    super.run();
                    // The design is read from the tag set below, which identifies the package that
                    // was tapped.
                    PaymentDesign goldDesign = (PaymentDesign) getTag();
                    // The package's ruby price is compared with the balance; if it is covered the
                    // confirmation opens, otherwise a not-enough-rubies message is shown.
                    if (ServerController.userInfo.enoughRuby(goldDesign.itemPrice)) {
                        popPayment(0, goldDesign);
                    } else {
                        menuController.showMessage("루비가 충분하지 않습니다.", null);
                    }
                }
            };
            act.setTag(goldDesign);
            goldItem.setAct(act);

            scrollView.addItem(goldItem);
        }
    }

    public void popPayment(int type, PaymentDesign goldDesign) {
        // parseKrGold formats the gold amount for the popup title.
        String rubyGold = UtilFunc.parseKrGold(goldDesign.itemValue);
        paymentPop = new PaymentPop(MenuController.popBitmaps.get("popup2.png"), 369, 155, 542, 411, context);
        paymentPop.setTxtTitle(rubyGold + "으로 환전하시겠습니까?");
        paymentPop.setTxtType("필요루비");
        paymentPop.setTxtValue(goldDesign.itemPrice + "");
        paymentPop.setBgValue(MenuController.popBitmaps.get("po_rubybar.png"));

        Act okAct = new Act() {
            @Override
            public void run() {
                super.run();
                PaymentDesign goldDesign = (PaymentDesign) getTag();

                // The balances change locally first, so the history entry receives the updated
                // ruby and gold totals read back from userInfo.data01.
                ServerController.userInfo.decreaseRuby(goldDesign.itemPrice);
                ServerController.userInfo.increaseGold(goldDesign.itemValue);
                ServerController.getInstance(null).putRubyGoldHistory(-goldDesign.itemPrice, goldDesign.itemValue, "금화 충전", ServerController.userInfo.data01.ruby, ServerController.userInfo.data01.gold);

                // User data is pushed twice: once with only a log text, and once with an Act that
                // calls getRanking as its callback.
                serverController.putUserData(null, "루비->골드 ruby : " + goldDesign.itemPrice + "개");
                FireBaseManager.getInstance(MenuGold.this.context).logAct("루비->골드 ruby : " + goldDesign.itemPrice + "개");

                Act act = new Act() {
                    @Override
                    public void run() {
                        super.run();

                        serverController.getRanking();
                    }
                };
                serverController.putUserData(act, "금화 환전 랭킹업데이트");

                hidePop();
            }
        };
        okAct.setTag(goldDesign);
        paymentPop.setOkAct(okAct);

        Act cancelAct = new Act() {
            @Override
            public void run() {
                super.run();
                hidePop();
            }
        };
        paymentPop.setCancelAct(cancelAct);

        // Must follow the assignment of paymentPop, because showPop hands that object to
        // setTouchList.
        showPop();
    }

    @Override
    public void saveTouch() {
        super.saveTouch();
        // The scroll view keeps its own touch state, so it is saved together with the layer's and
        // brought back by restoreTouch.
        scrollView.saveTouch();
    }

    @Override
    public void restoreTouch() {
        super.restoreTouch();
        scrollView.restoreTouch();
    }

    public void showPop() {
        // The current touch list is saved before the popup replaces it; hidePop depends on that
        // saved state to restore input.
        saveTouch();
        setTouchList(paymentPop);
    }

    public void hidePop() {
        restoreTouch();
        // Nulling the field takes the popup off screen, because draw and isPop only check it for
        // null.
        paymentPop = null;
    }

    public void loadBitmaps() {
        loadUi();
    }

    public void loadUi() {
        // The current map is passed in, and the returned map replaces the field.
        uiBitmaps = textureManager.getTextures(uiPath, uiBitmaps);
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
        // The drawing order sets the layering: background, scrolling items, user info, then a dim
        // overlay with any popup on top.
        drawBase(m);
        drawItems(m);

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

    @Override
    public void onBackPressed() {
        // Back closes an open confirmation first; otherwise it runs the back button's action and
        // leaves the menu.
        if (paymentPop != null) {
            hidePop();
        } else {
            btnPrev.activate();
        }
    }

    public void drawItems(float[] m) {
        scrollView.draw(m);
    }

    public void drawBase(float[] m) {
        menuController.drawBase(m);

        viewTitle.draw(m);
        btnPrev.draw(m);

        menuController.drawLeftTitle(m);
    }

    public boolean processEvent() {
        super.processEvent();

        boolean bTouched = false;

        if (scrollView != null) {
            // Returns the scroll view's result, or false when the scroll view has not been
            // created.
            bTouched = scrollView.processEvent();
        }

        return bTouched;
    }

    public View onTouch(MotionEvent ev) {
        View v = super.onTouch(ev);
        // The scroll view receives the event only when no registered view took it and no
        // confirmation is open.
        if (v == null) {
            if (paymentPop == null) {
                scrollView.onTouch(ev);
            }
        }

        return v;
    }

    public static MenuGold getInstance(Context context) {
        if (menuGold == null) {
            // Keeps the application context instead of the context that was passed in.
            menuGold = new MenuGold(context
                    .getApplicationContext());
        }
        return menuGold;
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
        // Only drops the popup; the scroll view and textures stay until recycleBitmaps.
        paymentPop = null;
    }
}
