/*
 * Requests READ_PHONE_STATE at runtime through a singleton bound to the first Activity passed to
 * getInstance. askPermission asks only when the permission is missing and no rationale is due; the
 * system's answer must be passed to onRequestPermissionsResult, which matches it by request code.
 */
package zennodex.mobile.gostop;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHandler
{
    public Activity activity;

    private static PermissionHandler permissionHandler;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_PHONE_NUMBER = 1;

    public PermissionHandler(Activity activity)
    {
        this.activity = activity;
    }

    public void askPermission()
    {
        // 권한이 없고, 사용자가 권한 요청을 거부했던 적이 없을 때만 권한 요청
        if(ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this.activity, android.Manifest.permission.READ_PHONE_STATE))
        {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, PERMISSION_PHONE_NUMBER);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case PERMISSION_PHONE_NUMBER:
            {
                // 요청코드에 따라
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static PermissionHandler getInstance(Activity activity)
    {
        if(permissionHandler == null)
        {
            permissionHandler = new PermissionHandler(activity);
        }
        return permissionHandler;
    }
}
