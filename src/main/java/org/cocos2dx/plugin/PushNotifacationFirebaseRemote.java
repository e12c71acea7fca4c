/*
 * Requests a push registration token from FirebaseMessaging on behalf of a PushNotifacation
 * adapter. init runs a check first and must get 0 from it. Then it stores the adapter and
 * registers a completion listener. The listener saves the token in mToken and reports action code
 * 3 to UserWrapper with that adapter. Until then, getDeviceToken returns null.
 */
package org.cocos2dx.plugin;

import O1.e_2;
import O1.j_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.a_2;
import com.google.firebase.messaging.FirebaseMessaging;

public class PushNotifacationFirebaseRemote implements PushNotifacation.PushNotifacationRemote
{
	
	private String mToken = null;

	private PushNotifacation mAdapter = null;

    static final String TAG = "FireBase";

    @Override
    public String getDeviceToken() {
        return mToken;
    }

	@SuppressLint("NewApi")
	@Override
	public void init(Context context, PushNotifacation adapter, String projectID) {
        // If the check fails, mAdapter stays null and no token is requested.
        if (!checkPlayServices(context)) {
            Log.d(TAG, "initFail, checkPlayServices:false");
            return;
        }
		mAdapter = adapter;
		initApp(context);
    }

    private boolean checkPlayServices(Context context) {
        int code;
        try {
            // Any exception thrown by the check counts as unavailable.
            code = a_2.m().g(context);
        } catch (Exception e) {
            // invoke checking failed
            return false;
        }
        // 0 means Google Play services are available
        return code == 0;
    }

    private void initApp(Context context)
    {
        try {
            FirebaseMessaging.l().o()
                    .c(new e_2() {
                        @Override
                        public void onComplete(j_2 task) {
                            // When t() is false, the listener logs o() and returns without
                            // notifying, so mToken keeps its earlier value.
                            if (!task.t()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.o());
                                return;
                            }

                            // Get new FCM registration token
                            mToken = (String) task.p();

                            // The listener can run after init has returned, so it relies on
                            // mAdapter having been set before initApp.
                            UserWrapper.onActionResult(mAdapter, 3, "");
                        }
                    });
		} catch (Throwable e) {
            // Errors from registering the listener are only logged, so init never throws to its
            // caller.
            Log.e(TAG, "init, Throwable: " + e.toString());
		}
	}
}
