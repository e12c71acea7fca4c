/*
 * Stand-in for Firebase's messaging service: turns the intents the host delivers into callbacks.
 * Action com.google.firebase.messaging.NEW_TOKEN (extra "token") gives onNewToken; otherwise the
 * extra "message_type" picks deleted_messages, send_event (extra "google.message_id"),
 * send_error (extras "google.message_id", "error") or, for anything else, onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            String type = extras.getString("message_type", "gcm");
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(extras.getString("token"));
            } else if ("deleted_messages".equals(type)) {
                onDeletedMessages();
            } else if ("send_event".equals(type)) {
                onMessageSent(extras.getString("google.message_id"));
            } else if ("send_error".equals(type)) {
                onSendError(extras.getString("google.message_id"), new Exception(extras.getString("error")));
            } else {
                onMessageReceived(new RemoteMessage(extras));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onDeletedMessages() {
    }
}
