/*
 * Shows an incoming push message as a system notification when the saved push setting allows it.
 * onMessageReceived reads the flag from FileHandler. When the flag is empty or "1", it passes the
 * "message" entry of the data payload to sendPushNotification. That method builds a high-priority
 * notification that opens MainActivity and briefly wakes the screen. Any other flag value posts
 * nothing.
 */
package zennodex.mobile.gostop.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import zennodex.mobile.gostop.FileHandler;
import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        FileHandler fileHandler = FileHandler.getInstance(getApplicationContext());
        String pushFlag = fileHandler.loadPushFlag();
        Log.i(TAG, pushFlag);
        // An empty flag and "1" lead to the same call, while a value such as "0" matches neither
        // branch and the message is dropped.
        if(pushFlag.length() == 0) {
            // A data payload without a "message" key gives null here, and the notification is
            // built with no text.
            sendPushNotification(remoteMessage.getData().get("message"));
        } else if(pushFlag.equals("1")) {
            sendPushNotification(remoteMessage.getData().get("message"));
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icon_noti_small)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_launcher))
                        .setContentTitle("오광전맞고")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendPushNotification(String message) {
        System.out.println("received message : "+message);

        // CLEAR_TOP makes a tap return to an existing MainActivity and remove any activities
        // stacked above it, instead of adding a second copy.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = null;
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon_noti_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_launcher))
                .setContentTitle("오광전 맞고")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLights(173, 500, 2000)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, so a message that
        // arrives while the device sleeps is seen.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The 5000 ms timeout releases the lock on its own, which is why release() is never
        // called.
        wl.acquire(5000);
        // Fixed ID 0 replaces any notification this method posted earlier, so only the latest
        // message is shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }
}
