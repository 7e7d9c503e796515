/*
 * Builds a terms popup drawn in GL over a native LinearLayout that holds two scrolling TextViews.
 * The first constructor shows a read-only copy with a close button and moves the layout down, then
 * back up on close. The second constructor adds two agree switches. When a back-view tap leaves
 * both switched to front, it queues account creation: a new user is inserted and logged to
 * Firebase, server data is requested, and ads are initialized or an error is shown. Every change
 * to the native views is posted through activity.handler rather than made directly.
 */
package zennodex.mobile.gostop.menu.intro;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import zennodex.mobile.gostop.Define;
import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.GoogleAccountHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.R;
import zennodex.mobile.gostop.ad.admob.AdmobManager;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.menu.entity.SwitchView;
import zennodex.mobile.gostop.menu.entity.View;
import zennodex.mobile.gostop.menu.main.MenuMain;
import zennodex.mobile.gostop.server.ServerController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AgreeView extends View {

    public String backPath = "image/1_mainmenu_background";
    public LinearLayout container;

    public View btnClose;
    public SwitchView btnService;
    public SwitchView btnPersonal;

    public int baseBitmap;
    public int frontBitmap;
    public int backBitmap;

    /**
     * The layout's Y before downScroll shifted it; upScroll restores it.
     */
    public float oriScrollY;
    public float marginY;

    public String mail;

    public MainActivity activity;

    public FileHandler fileHandler;

    public ServerController serverController;

    public FireBaseManager fireBaseManager;

    public AgreeView(float x, float y, int width, int height, Context con)
    {
        super(null, x ,y, width,height,con);

        activity = MainActivity.activity;

        String uiName = "m_agreepopup2.png";
        // Called before commonBitmaps is read; its return value is not kept.
        MenuMain.getInstance(con);
        baseBitmap = MenuController.commonBitmaps.get(uiName);
        setHandle(baseBitmap);
        // showLayout and downScroll post to the same handler, so the container lookup runs before
        // downScroll reads container.getY().
        showLayout();

        serviceTextView = (TextView)activity.findViewById(R.id.text_service);
        personalTextView = (TextView)activity.findViewById(R.id.text_personal);

        downScroll();
        loadText();

        frontBitmap = MenuController.commonBitmaps.get("m_agreepopup_bt.png");
        backBitmap = MenuController.commonBitmaps.get("m_agreepopup_bt_dim.png");

        // Undoes the opening steps: hides the popup via settingPop, shows the status bar, restores
        // the profile view and cancel button, and moves the layout back. Passing null assumes both
        // singletons already exist.
        Act closeAct = new Act(){
            @Override
            public void run() {
                super.run();
                MenuController menuController = MenuController.getInstance(null);
                MenuMain.getInstance(null).settingPop.hideAgree();
                menuController.showStatusBar();
                MenuMain.getInstance(null).profileView.setVisible(true);
                MenuMain.getInstance(null).btnCancel.setVisible(true);
                upScroll();
            }
        };

        // The close button sits 1161 units right of and 11 above the popup origin.
        btnClose = new View(MenuController.commonBitmaps.get("m_closebt.png"), x + 1161 , y - 11, 61, 65 , con);
        btnClose.setFocusBase(MenuController.commonBitmaps.get("m_closebt_f.png"));
        btnClose.setAct(closeAct);
        addView(btnClose);
        addTouch(btnClose);
    }

    public void setMail(String mail)
    {
        this.mail = mail;
    }

    public void showLayout()
    {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                container = (LinearLayout)activity.findViewById(R.id.container_agree);
                container.setVisibility(android.view.View.VISIBLE);
            }
        });
    }

    public void downScroll()
    {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                oriScrollY = container.getY();
                // The shift is 50 units scaled to screen pixels; with scaleY 1.5 that is 75.
                marginY = 50 * Define.scaleY;

                container.setY(oriScrollY + marginY);
            }
        });

    }

    public void upScroll()
    {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                container.setY(oriScrollY);
            }
        });
    }


    public AgreeView(int background, float x, float y, int width, int height, Context con) {
        super(background, x, y, width, height , con);

        String uiName = "m_agreepopup.png";
        setHandle(MenuController.commonBitmaps.get(uiName));

        activity = MainActivity.activity;

        // These managers are needed by createAccount, which only this constructor's switches can
        // reach.
        serverController = ServerController.getInstance(activity);
        fileHandler = FileHandler.getInstance(con);
        fireBaseManager = FireBaseManager.getInstance(con);

        showLayout();

        serviceTextView = (TextView)activity.findViewById(R.id.text_service);
        personalTextView = (TextView)activity.findViewById(R.id.text_personal);

        loadText();

        // These locals shadow the fields, so frontBitmap and backBitmap stay unset in this
        // constructor.
        int frontBitmap = MenuController.commonBitmaps.get("m_agreepopup_bt.png");
        int backBitmap = MenuController.commonBitmaps.get("m_agreepopup_bt_dim.png");

        // The front image is the active button and the back image the dimmed one; the two switches
        // sit 182 and 768 units right of the popup, 580 down.
        btnService = new SwitchView(frontBitmap, backBitmap, x+182, y+580, 262, 70 , con);

        btnService.backView.setKeepFocus(true);
        btnService.backView.setFocusBase(frontBitmap);

        btnService.backView.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                btnService.backView.curHandle = btnService.backView.texHandle;
                btnService.doSwitch();
                checkAllAgree();
            }
        });

        addView(btnService);
        // Touch is registered on the current menu, not on this view, so curMenu must be the menu
        // hosting the popup when this constructor runs.
        MenuController.curMenu.addTouch(btnService.backView);

        // Tapping the front view only switches back; it never triggers checkAllAgree.
        btnService.frontView.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                btnService.doSwitch();
            }
        });

        MenuController.curMenu.addTouch(btnService.frontView);

        btnPersonal = new SwitchView(frontBitmap, backBitmap, x+768, y+580, 262, 70, con);

        btnPersonal.backView.setFocusBase(frontBitmap);
        btnPersonal.backView.setKeepFocus(true);

        btnPersonal.backView.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                btnPersonal.backView.curHandle = btnService.backView.texHandle;
                btnPersonal.doSwitch();
                checkAllAgree();
            }
        });

        addView(btnPersonal);
        MenuController.curMenu.addTouch(btnPersonal.backView);

        btnPersonal.frontView.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                btnPersonal.doSwitch();
            }
        });

        MenuController.curMenu.addTouch(btnPersonal.frontView);
    }

    public void checkAllAgree()
    {
        // Only back-view taps reach this check, and it passes only when both switches are front.
        if(btnService.isFront() && btnPersonal.isFront())
        {
            Act createAccountAct = new Act(){
                @Override
                public void run() {
                    super.run();
                    boolean isSuccess = createAccount();

                    if(isSuccess)
                    {
                        // 출석 확인
                        MenuController.getInstance(MainActivity.activity).checkAttendance();

                        // 약관 창 닫기
                        MenuController.getInstance(MainActivity.activity).hideAgreeView();
                    }
                    else
                    {
                        AgreeView.this.menuController.showNetworkPop();
                    }
                }
            };

            // The account work is queued on the menu instead of running inside the touch handler.
            menuController.addEventToMenu(createAccountAct);
        }
    }

    /**
     * The user is inserted before server data is requested. The request result alone decides the
     * return value: false posts an error toast, and true initializes ads.
     */
    public boolean createAccount() {
        createNewUser();
        boolean networkState = serverController.requestServerData();

        if( networkState == false )
        {
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                Toast.makeText(activity, "네트워크 오류가 발생하였습니다.", Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            AdmobManager.getInstance(activity).init();
        }
        return networkState;
    }

    public void createNewUser()
    {
        GoogleAccountHandler googleAccountHandler = GoogleAccountHandler.getInstance(activity);

        // Overwrites any address given through setMail with the device account's address.
        mail = googleAccountHandler.getMail();
        serverController.insertNewUser(mail);

        // Reads userInfo.id, which must already be filled in by insertNewUser.
        fireBaseManager.setUserProperty("NU", serverController.userInfo.id);
        fireBaseManager.logNewUser(serverController.userInfo);

        // 신규 유저 정리
        serverController.updateNewCount();
    }

    public void hide()
    {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // GONE also removes the layout from the native view layout.
                container.setVisibility(android.view.View.GONE);
            }
        });
    }

    public TextView serviceTextView;
    public TextView personalTextView;
    /**
     * Kept as fields so that the posted runnables read the finished text.
     */
    StringBuffer all;
    StringBuffer allPersonal;
    /**
     * Each raw resource is read line by line with "\n" appended, so the text ends with a newline.
     * On an IOException the text read so far is still shown, and each stream is closed in finally.
     */
    public void loadText()
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.agree_service)));

        String line = "";
        all = new StringBuffer();

        try {
            while((line = in.readLine()) != null) all.append(line).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        activity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                serviceTextView.setText(all);
            }
        });

        BufferedReader in2 = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.agree_personal)));

        String line2 = "";
        allPersonal = new StringBuffer();

        try {
            while((line2 = in2.readLine()) != null) allPersonal.append(line2).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        activity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                personalTextView.setText(allPersonal);
            }
        });
    }
}
