/*
 * Takes a page's HTML from JavaScript in a WebView and decides from its first description element
 * whether adult verification passed. One shared instance comes from getInstance, and init must run
 * before checkVerification because it fills the handler and controller fields used there. Because
 * JavaScript interface calls arrive on a WebView background thread, toasts and view changes are
 * posted to MainActivity.handler. A pass is queued on the menu controller as an Act; a failure
 * shows the verification container again; a network error shows a toast and signs out.
 */
package zennodex.mobile.gostop.utility;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.FireBaseManager;
import zennodex.mobile.gostop.GoogleAccountHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.MenuController;
import zennodex.mobile.gostop.menu.entity.Act;
import zennodex.mobile.gostop.server.ServerController;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class AdultScript {
    private static AdultScript script;
    public MainActivity activity;
    public Context context;
    public GoogleAccountHandler googleAccountHandler;
    public ServerController serverController;
    public FileHandler fileHandler;
    public FireBaseManager fireBaseManager;
    public MenuController menuController;
    public String html, mail;
    /**
     * Set by setError and reset to false by init.
     */
    public boolean networkError = false;

    private AdultScript(MainActivity activity) {
        this.activity = activity;
    }

    public void init() {
        context = activity.getApplicationContext();
        googleAccountHandler = GoogleAccountHandler.getInstance(activity);
        serverController = ServerController.getInstance(activity);
        fileHandler = FileHandler.getInstance(context);
        fireBaseManager = FireBaseManager.getInstance(context);
        menuController = MenuController.getInstance(activity);
        networkError = false;
    }

    @JavascriptInterface
    public void setHtml(String html) {
        Log.i("sethtml", html);
        this.html = html;
    }

    /**
     * The address passed to showAgree on success, so it must be set before checkVerification runs.
     */
    public void setMail(String mail) {
        this.mail = mail;
    }

    @JavascriptInterface
    public void setError(String errorInfo) {
        networkError = true;
    }

    @JavascriptInterface
    public void checkVerification() {
        // Relies on setHtml having stored the page; get(0) throws IndexOutOfBoundsException when
        // the page has no description element.
        Element titleEle = Jsoup.parse(html).select("description").get(0);
        String title = titleEle.text();
        boolean res = false;

        // A description mentioning adult content counts as passed; one containing the web-page
        // phrase counts as a network error; anything else fails.
        if (title.contains("성인 콘텐츠")) {
            res = true;
        } else if (title.contains("웹페이지를")) { // 네트워크 에러
            // The return below skips both the success and failure paths, so a network error only
            // toasts and signs out.
            MainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "네트워크 오류가 발생하였습니다.", Toast.LENGTH_LONG).show();
                    googleAccountHandler.signOut();
                }
            });
            return;
        }

        if (res) onAdultSuccess(); // 성공
        else {
            // 실패
            MainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    googleAccountHandler.containerAdult.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Wraps the follow-up in an Act handed to menuController.addEventSync; when run, it opens the
     * agreement screen for the stored mail, hides sign-in and posts the success toast.
     */
    public void onAdultSuccess() {

        Act act = new Act() {
            @Override
            public void run() {
                super.run();

                menuController.showAgree(mail);
                googleAccountHandler.hideSignIn();
                MainActivity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "인증 성공", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        menuController.addEventSync(act);
    }


    /**
     * Created lazily on first call; the activity passed on later calls is ignored.
     */
    public static AdultScript getInstance(MainActivity activity) {
        if (script == null) script = new AdultScript(activity);
        return script;
    }
}
