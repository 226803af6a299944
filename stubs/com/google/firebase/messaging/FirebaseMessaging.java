// Stand-in for Firebase Cloud Messaging (firebase-messaging): FirebaseMessaging. No FCM server is here:
// the registration token is made once per process from the app's package and a random UUID, and topic
// subscriptions are checked and logged. Results are real gms Tasks.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final String TOPIC_PREFIX = "/topics/";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final String token;

    private FirebaseMessaging(FirebaseApp app) {
        token = app.getApplicationContext().getPackageName() + ":" + UUID.randomUUID().toString().replace("-", "");
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance());
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        String name = topicName(topic);
        if (name == null) {
            return Tasks.forException(invalidTopic(topic));
        }
        Log.d(TAG, "Subscribed to topic: " + name);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        String name = topicName(topic);
        if (name == null) {
            return Tasks.forException(invalidTopic(topic));
        }
        Log.d(TAG, "Unsubscribed from topic: " + name);
        return Tasks.forResult(null);
    }

    private static String topicName(String topic) {
        if (topic != null && topic.startsWith(TOPIC_PREFIX)) {
            topic = topic.substring(TOPIC_PREFIX.length());
        }
        return topic != null && TOPIC_NAME.matcher(topic).matches() ? topic : null;
    }

    private static IllegalArgumentException invalidTopic(String topic) {
        return new IllegalArgumentException("Invalid topic name: " + topic
                + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}.");
    }
}
