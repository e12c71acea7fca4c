package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtara.mladventure.AppActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Plays the host and the native game for tests: launches AppActivity, reads what the game got. */
public final class Game {

    private static ActivityController<AppActivity> controller;

    public static AppActivity launch() {
        return launch(new Intent());
    }

    public static AppActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        return controller.get();
    }

    public static ActivityController<AppActivity> controller() {
        return controller;
    }

    /** Ends the activity, so PluginWrapper lets its plug-ins go. */
    public static void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        controller = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the native game stand-in received, each as "class|code|message", after idling. */
    public static List<String> received() {
        idle();
        return logged("NativeGame");
    }

    /** The plug-ins' parameter table the game passes: key, value, key, value... */
    public static Hashtable<String, String> table(String... keyValues) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            table.put(keyValues[i], keyValues[i + 1]);
        }
        return table;
    }

    /** The messages that a stand-in logged under its tag. */
    public static List<String> logged(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
