/*
 * Stand-in for Firebase Cloud Messaging, stubs/ of this project: a plain Service whose
 * onMessageReceived the messaging system calls with each push.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    public void onMessageReceived(RemoteMessage remoteMessage) {}

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
