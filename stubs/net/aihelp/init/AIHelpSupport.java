/*
 * Stand-in for the AIHelp customer-support SDK (a support service, not rebuilt here). init
 * completes on the main looper; the initialized callback comes once it has, even when set
 * afterwards. Each user update, language and screen shown is recorded as a log line.
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {

    private static final String TAG = "AIHelpSupport";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized = false;
    private static OnAIHelpInitializedCallback callback;

    public static void init(Context context, String appKey, String domain, String appId) {
        Log.i(TAG, "init " + appKey + " " + domain + " " + appId);
        initialized = false;
        MAIN.post(() -> {
            initialized = true;
            if (callback != null) {
                callback.onAIHelpInitialized();
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(final OnAIHelpInitializedCallback listener) {
        callback = listener;
        if (initialized) {
            MAIN.post(listener::onAIHelpInitialized);
        }
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void updateUserInfo(UserConfig config) {
        Log.i(TAG, "updateUserInfo " + config);
    }

    public static void updateSDKLanguage(String language) {
        Log.i(TAG, "updateSDKLanguage " + language);
    }

    public static void showAllFAQSections(FaqConfig config) {
        Log.i(TAG, "showAllFAQSections");
    }

    public static void showConversation(ConversationConfig config) {
        Log.i(TAG, "showConversation " + config);
    }
}
