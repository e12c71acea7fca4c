/*
 * Wraps Firebase remote config behind the share plugin interface. Only the first call to
 * configDeveloperInfo does any work. It gets the instance from e_2.f() and registers a completion
 * listener through d().d, with mContext as the Activity. When that task completes, the listener
 * posts code 4 to ShareWrapper on the main thread. getValue turns e(key) into the string "true" or
 * "false". The lifecycle hooks, share and setDebugMode do nothing.
 */
package org.cocos2dx.plugin;

import O1.j_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.remoteconfig.e_2;

import java.util.HashMap;
import java.util.Hashtable;

public class ShareFirebaseRemoteConfig implements InterfaceShare {

	Context mContext = null;

    boolean mDebugMode = false;
    static final String TAG = "FirebaseRemoteConfig";

    private e_2 mFirebaseRemoteConfig;

    /**
     * This flag is set before the setup inside the try, so a failure there is never retried on
     * later calls.
     */
    private boolean mIsInited = false;
    private HashMap<String, String> mDictionaryData = new HashMap<>();
    ShareFirebaseRemoteConfig mAdapter;

    public ShareFirebaseRemoteConfig(final Context context) {
		this.mContext = context;
        // Lets the anonymous callbacks pass this plugin to ShareWrapper.
        this.mAdapter = this;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    @Override
    public void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		try {
				if(true != mIsInited) {
                    mIsInited = true;
					mFirebaseRemoteConfig = e_2.f();
                    // mContext must be an Activity; otherwise the cast throws and the empty catch
                    // swallows it, so no result is reported.
                    mFirebaseRemoteConfig.d().d((Activity) mContext, new O1.e_2() {
                        @Override
                        public void onComplete(j_2 task) {
                            if (task.t()) {
                                // The value is only logged and does not change what is reported.
                                boolean updated = (Boolean) task.p();
                                Log.d(TAG, "Config params updated: " + updated);
                            }
                            // This runs whether or not t() succeeded, so code 4 is sent in both
                            // cases.
                            PluginWrapper.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareWrapper.onShareResult(mAdapter, 4, "");
                                }
                            });
                        }
                    });
                }
		} catch (Throwable e) {
		}
    }

    @Override
    public void share(Hashtable<String, String> shareInfo) {
    }

    /**
     * This must not run before configDeveloperInfo, since mFirebaseRemoteConfig is null until
     * then.
     */
    public String getValue(String key) {
        if (mFirebaseRemoteConfig.e(key)) {
            return "true";
        }
        return "false";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public String getSDKVersion() {
        return "";
    }

	@Override
	public String getPluginVersion() {
		return "";
	}
}
