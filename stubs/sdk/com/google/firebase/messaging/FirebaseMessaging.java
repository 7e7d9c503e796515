/*
 * Stand-in for Firebase Cloud Messaging, stubs/ of this project: no Firebase project or network is
 * reached; the topics subscribed to are only remembered.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging
{
    private static FirebaseMessaging instance;
    public final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance()
    {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    public void subscribeToTopic(String topic)
    {
        topics.add(topic);
    }
}
