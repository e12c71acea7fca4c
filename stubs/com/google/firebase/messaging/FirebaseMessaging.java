/* Stand-in for Firebase Cloud Messaging's entry: this installation's registration token. */
package com.google.firebase.messaging;

import O1.j_2;

import com.google.firebase.FirebaseApp;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** getInstance */
    public static FirebaseMessaging l() {
        return INSTANCE;
    }

    /** getToken: a task with this installation's token, made once and kept. */
    public j_2<String> o() {
        return j_2.completed(FirebaseApp.id("fcm_token"));
    }
}
