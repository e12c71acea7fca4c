/*
 * Holds the integer result codes for rewarded video events and forwards each event to a native
 * handler. The call is posted to the GL thread and identifies the reporting plugin by its class
 * name in slash form.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class AudienceNetworkWrapper
{
    private static final String TAG = "AudienceNetwork";

    // AudienceNetworkWrapper Result Code.

    public static final int RESULT_CODE_onRewarded = 7;
    public static final int RESULT_CODE_onRewardedVideoAdClosed = 8;
    public static final int RESULT_CODE_onRewardedVideoAdFailedToLoad = 9;
    public static final int RESULT_CODE_onRewardedVideoAdLeftApplication = 10;
    public static final int RESULT_CODE_onRewardedVideoAdLoaded = 11;
    public static final int RESULT_CODE_onRewardedVideoAdOpened = 12;
    public static final int RESULT_CODE_onRewardedVideoStarted = 13;
    public static final int RESULT_CODE_onRewardedVideoCompleted = 14;

    /**
     * The dotted class name becomes a slash path, for example org.cocos2dx.plugin.AudienceNetwork
     * becomes org/cocos2dx/plugin/AudienceNetwork, before it reaches native code on the GL thread.
     */
    public static void onAdsResult(final InterfaceAds curObj, final int curCode, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String curClassName = curObj.getClass().getName();
                curClassName = curClassName.replace('.', '/');
                Log.e(TAG, "runOnGLThread:" + curClassName);
                nativeOnAdsResult(curClassName, curCode, curMsg);
            }
        });
    }

    /**
     * Implemented in native code; its library must be loaded before the first onAdsResult runnable
     * executes.
     */
    private static native void nativeOnAdsResult(String className, int curCode, String curMsg);
}
