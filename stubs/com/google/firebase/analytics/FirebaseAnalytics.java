/* Stand-in for Firebase Analytics: each logged event is one log line; the app instance id is kept. */
package com.google.firebase.analytics;

import O1.j_2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** logEvent */
    public void b(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + (params == null ? "{}" : params.toString()));
    }

    /** getAppInstanceId */
    public j_2<String> a() {
        return j_2.completed(FirebaseApp.id("app_instance_id"));
    }
}
