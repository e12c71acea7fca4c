/*
 * Stand-in for Firebase's app: the application context that the Firebase stand-ins work in, and
 * the ids they make once per installation and keep in its preferences.
 */
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseApp {

    public static Context context() {
        return ActivityThread.currentApplication();
    }

    /** The id kept under name, made on first use. */
    public static synchronized String id(String name) {
        SharedPreferences prefs = context().getSharedPreferences("firebase_installation", Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = name + ":" + UUID.randomUUID();
            prefs.edit().putString(name, id).commit();
        }
        return id;
    }
}
