/* Stand-in for Firebase Installations (shrunk name c_2): this installation's id, made once and kept. */
package com.google.firebase.installations;

import O1.j_2;

import com.google.firebase.FirebaseApp;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    /** getInstance */
    public static c_2 n() {
        return INSTANCE;
    }

    public j_2<String> getId() {
        return j_2.completed(FirebaseApp.id("installation_id"));
    }
}
