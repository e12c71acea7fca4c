/*
 * Stand-in for the engine's FastKV store: open once Cocos2dxHelper.FastKVInit ran; its
 * preferences are the platform's of the same name.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class FastKVUtils {

    public static final int DEFAULT_MODE = Context.MODE_PRIVATE;

    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isFeatureOpen() {
        return sContext != null;
    }

    public static SharedPreferences getSharedPreference(String name) {
        return sContext.getSharedPreferences(name, DEFAULT_MODE);
    }
}
