/*
 * Stand-in for Firebase Remote Config (shrunk name e_2). Its server is the JSON file
 * remote_config.json in the app's files folder (an object of parameter name to value), read on
 * fetch; fetch-and-activate makes those values the active ones.
 */
package com.google.firebase.remoteconfig;

import O1.j_2;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class e_2 {

    private static final e_2 INSTANCE = new e_2();

    private JSONObject active = new JSONObject();

    /** getInstance */
    public static e_2 f() {
        return INSTANCE;
    }

    /** fetchAndActivate: a task with whether the active values changed. */
    public j_2<Boolean> d() {
        j_2<Boolean> task = new j_2<Boolean>();
        try {
            File server = new File(FirebaseApp.context().getFilesDir(), "remote_config.json");
            JSONObject fetched = new JSONObject(new String(Files.readAllBytes(server.toPath()), StandardCharsets.UTF_8));
            boolean updated = !fetched.toString().equals(active.toString());
            active = fetched;
            task.complete(updated);
        } catch (Exception e) {
            task.fail(e);
        }
        return task;
    }

    /** getBoolean of the active value. */
    public boolean e(String key) {
        return active.optBoolean(key, false);
    }
}
