/*
 * Stand-in for the Bugly crash-report SDK (a reporting service, not rebuilt here).
 * initCrashReport installs an uncaught-exception handler that, on a crash, asks the strategy's
 * callback for its data (crash type 0, a Java crash), records the report as a log line and hands
 * the crash on to the handler that was there before. From then on, while the activity it was given
 * lives, a main thread that runs nothing for 5 s is reported the same way as an ANR (crash type 4,
 * with the main thread's stack), and the process goes on. The user id, user data and scene tag
 * are only logged.
 */
package com.tencent.bugly.crashreport;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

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
            report(appId, strategy, 0, e.getClass().getName(), e.getMessage(), stack.toString());
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        watchMainThread(context, appId, strategy);
        Log.i(TAG, "initCrashReport " + appId);
    }

    private static void report(String appId, UserStrategy strategy, int crashType, String type, String message, String stack) {
        Map<String, String> data = null;
        byte[] extra = null;
        if (strategy.callback != null) {
            data = strategy.callback.onCrashHandleStart(crashType, type, message, stack);
            extra = strategy.callback.onCrashHandleStart2GetExtraDatas(crashType, type, message, stack);
        }
        Log.i(TAG, "report " + appId + " " + type + " data=" + data + " extra="
                + (extra == null ? null : new String(extra, StandardCharsets.UTF_8)));
    }

    /** Checks every 0.5 s: once the main thread ran the last tick it gets a new one; a tick left waiting 5 s is an ANR, reported once. */
    private static void watchMainThread(final Context context, final String appId, final UserStrategy strategy) {
        final Handler main = new Handler(Looper.getMainLooper());
        final AtomicBoolean ticked = new AtomicBoolean(true);
        Thread watcher = new Thread(() -> {
            int waited = 0;
            while (!(context instanceof Activity && ((Activity) context).isDestroyed())) {
                if (ticked.getAndSet(false)) {
                    waited = 0;
                    main.post(() -> ticked.set(true));
                } else if ((waited += 500) == 5000) {
                    StringBuilder stack = new StringBuilder();
                    for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                        stack.append("\tat ").append(element).append('\n');
                    }
                    report(appId, strategy, 4, "ANR", "main thread ran nothing for 5 s", stack.toString());
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "CrashReport-ANR");
        watcher.setDaemon(true);
        watcher.start();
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
