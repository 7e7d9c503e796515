/*
 * Sends analytics events to Firebase Analytics through one shared instance. getInstance creates it
 * on first use. Each log method builds a Bundle of string parameters, usually the user's id and
 * name from ServerController.userInfo, and passes it with an event name to pushLog.
 */
package zennodex.mobile.gostop;

import android.content.Context;
import android.os.Bundle;

import zennodex.mobile.gostop.server.ServerController;
import zennodex.mobile.gostop.user.UserInfo;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseManager {

    private static FireBaseManager fireBaseManager;
    public FirebaseAnalytics firebaseAnalytics;
    public Context context;

    private FireBaseManager(Context context){
        this.context=context;
        this.firebaseAnalytics=FirebaseAnalytics.getInstance(this.context);
    }

    /**
     * Only the first caller's context is used, reduced to its application context so no Activity
     * is retained. Later calls return the same instance whatever context they pass.
     */
    public static FireBaseManager getInstance(Context context){
        if(fireBaseManager==null){
            fireBaseManager = new FireBaseManager(context.getApplicationContext());
        }
        return fireBaseManager;
    }

    /**
     * Works before sign-in. When ServerController.userInfo is null only type and value are sent;
     * otherwise the user id and name are added. The event name is always "error".
     */
    public void logError(String type, String value){

        Bundle bundle=new Bundle();
        if(ServerController.userInfo==null){
            bundle.putString("type",type);
            bundle.putString("value",value);
        }
        else {
            bundle.putString("user_id", ServerController.userInfo.id);
            bundle.putString("user_name", ServerController.userInfo.userName);
            bundle.putString("type", type);
            bundle.putString("value", value);
        }


        pushLog("error",bundle);
    }

    /**
     * Takes the user as an argument, so it works before ServerController.userInfo is set.
     */
    public void logLogin(UserInfo userInfo){
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userInfo.id);
        bundle.putString("user_name", userInfo.userName);
        bundle.putString("act","login");

        pushLog("login",bundle);
    }

    /**
     * The event name is "created_id" with an underscore, while the act parameter reads "created
     * id".
     */
    public void logNewUser(UserInfo userInfo){
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userInfo.id);
        bundle.putString("user_name", userInfo.userName);
        bundle.putString("act","created id");

        pushLog("created_id",bundle);
    }

    /**
     * The menu name becomes the event name, so it must meet Firebase's event-name rules: letters,
     * digits and underscores, starting with a letter, at most 40 characters.
     * ServerController.userInfo must be set, or this throws NullPointerException.
     */
    public void logMenu(String menuName){
        Bundle bundle=new Bundle();
        bundle.putString("user_id", ServerController.userInfo.id);
        bundle.putString("user_name", ServerController.userInfo.userName);

        pushLog(menuName,bundle);
    }

    /**
     * Also needs ServerController.userInfo set. Every action goes under the single event name
     * "Act", with the action in "type".
     */
    public void logAct(String Act){
        Bundle bundle=new Bundle();
        bundle.putString("user_id", ServerController.userInfo.id);
        bundle.putString("user_name", ServerController.userInfo.userName);
        bundle.putString("type",Act);

        pushLog("Act",bundle);
    }

    /**
     * Every log method sends its event to Firebase through here.
     */
    public void pushLog(String title,Bundle bundle){
        firebaseAnalytics.logEvent(title,bundle);
    }

    public void setUserProperty(String title,String content){
    }

}
