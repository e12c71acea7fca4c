/*
 * Stand-in for the Bugly crash-report SDK (a reporting service, not rebuilt here).
 * initCrashReport installs an uncaught-exception handler that, on a crash, asks the strategy's
 * callback for its data (crash type 0, a Java crash), records the report as a log line and hands
 * the crash on to the handler that was there before. The user id, user data and scene tag are
 * kept and logged.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new TreeMap<String, String>();

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void initCrashReport(Context context, final String appId, boolean isDebug, final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));
            String type = e.getClass().getName();
            Map<String, String> data = null;
            byte[] extra = null;
            if (strategy.callback != null) {
                data = strategy.callback.onCrashHandleStart(0, type, e.getMessage(), stack.toString());
                extra = strategy.callback.onCrashHandleStart2GetExtraDatas(0, type, e.getMessage(), stack.toString());
            }
            Log.i(TAG, "report " + appId + " " + type + " data=" + data + " extra="
                    + (extra == null ? null : new String(extra, StandardCharsets.UTF_8)));
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        Log.i(TAG, "initCrashReport " + appId);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        Log.i(TAG, "userData " + userData);
    }

    public static void removeUserData(Context context, String key) {
        userData.remove(key);
    }

    public static void setUserSceneTag(Context context, int tag) {
        Log.i(TAG, "setUserSceneTag " + tag);
    }
}
