/*
 * Defines the result codes sent to C++ and forwards each ad result there. Each result is queued as
 * a call on the GL thread instead of running on the caller's thread.
 */
package org.cocos2dx.plugin;

public class AdMobWrapper {
    /** 为C++提供Java回调结果码 */
    public static final int RESULT_CODE_onRewarded = 7;
    public static final int RESULT_CODE_onRewardedVideoAdClosed = 8;
    public static final int RESULT_CODE_onRewardedVideoAdFailedToLoad = 9;
    public static final int RESULT_CODE_onRewardedVideoAdLeftApplication = 10;
    public static final int RESULT_CODE_onRewardedVideoAdLoaded = 11;
    public static final int RESULT_CODE_onRewardedVideoAdOpened = 12;
    public static final int RESULT_CODE_onRewardedVideoStarted = 13;
    public static final int RESULT_CODE_onRewardedVideoCompleted = 14;
    public static final int RESULT_CODE_onInited = 15;    // 初始化完成
    public static final int RESULT_CODE_onRewardedANR = 120;
    
    /**
     * 回调广告结果到C++
     */
    public static void onAdsResult(final InterfaceAds curObj, final int curCode, final String curMsg) {
        //好像是GL渲染线程
        PluginWrapper.runOnGLThread(new Runnable() {
            public void run() {
                // The dotted class name becomes slash-separated, so
                // org.cocos2dx.plugin.AdsGoogleAdwords turns into
                // org/cocos2dx/plugin/AdsGoogleAdwords. curObj must be non-null, or this throws on
                // the GL thread.
                nativeOnAdsResult(curObj.getClass().getName().replace('.', '/'), curCode, curMsg);
            }
        });
    }
    
    /**
     * 在GL线程调用本地C++的广告代码
     */
    private static native void nativeOnAdsResult(String className, int curCode, String curMsg);
}
