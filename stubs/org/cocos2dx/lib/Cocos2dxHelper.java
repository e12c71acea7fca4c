/*
 * Stand-in for the engine's helper: the set-up calls that AppActivity makes, the back key, the
 * writable path, and FastKV's switch.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Cocos2dxHelper {

    private static final String TAG = "Cocos2dxHelper";

    private static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    /** Switches FastKV on for this context. */
    public static void FastKVInit(Context context) {
        FastKVUtils.init(context);
    }

    public static void retriveAdvertiseID() {
        Log.i(TAG, "retriveAdvertiseID");
    }

    public static void retriveTelephoneID() {
        Log.i(TAG, "retriveTelephoneID");
    }

    public static void addOrientationEventListener() {
        Log.i(TAG, "addOrientationEventListener");
    }

    public static void initAccelerometer() {
        Log.i(TAG, "initAccelerometer");
    }

    public static void retrivePlayAsid() {
        Log.i(TAG, "retrivePlayAsid");
    }

    public static void dispatchBackKeyEvent() {
        Log.i(TAG, "dispatchBackKeyEvent");
    }

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }
}
