/*
 * Adapts the game's ads calls to AdmobClient. configDeveloperInfo, load and show each record one
 * tracer step on the calling thread, then post the real work to the main thread, where a second
 * step is recorded before the client is called. configDeveloperInfo has to come first: it stores
 * mAppId, which load sends, and it hands mListener to the client. isLoaded asks the client
 * directly on the caller's thread, and the InterfaceAds methods for showing, hiding and points do
 * nothing here.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;

import com.weltara.admob.AdmobClient;
import com.weltara.admob.AdmobResultInterface;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Rewarded ads through AdMob, which runs in its own process: AdmobClient binds AdmobServerService
 * there, and every result code comes back through mListener to the game.
 */
public class AdMob implements InterfaceAds
{

    /**
     * Must be an Activity, because configDeveloperInfo casts it when it starts the client.
     */
    private Context mContext = null;

    //Key
    private String mAppId = "";

    /**
     * AIDL stub given to AdmobClient.init; of its two callbacks, only onAdsResult passes anything
     * on.
     */
    private final AdmobResultInterface mListener = new AdmobResultInterface.Stub() {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {

        }

        @Override
        public void onAdsResult(int code, String msg) {
            // AdMob.this is passed rather than the stub, so the wrapper gets the plug-in that owns
            // this listener.
            AdMobWrapper.onAdsResult(AdMob.this, code, msg);
        }
    };

    public AdMob(Context context) {
        mContext = context;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        // Stays null when the table has no mAppId key, and load then sends null as the second
        // argument.
        mAppId = devInfo.get("mAppId");
        AdMobTracer.getInstance().recordStep(AdMobTracer.INIT_GL);

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdMobTracer.getInstance().recordStep(AdMobTracer.INIT_MAIN);
                AdmobClient.init((Activity) mContext, mListener);
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        AdmobClient.setDebugEnabled(debug);
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public void queryPoints() {

    }

    @Override
    public void spendPoints(int points) {

    }

    @Override
    public void showAds(Hashtable<String, String> info, int pos) {

    }

    @Override
    public void hideAds(Hashtable<String, String> info) {

    }

    public boolean isLoaded(JSONObject adParam) {
        // adParam is not read; the answer is the client's loaded state at the moment of the call.
        return AdmobClient.isAdLoaded();
    }

    public void load(JSONObject adParam) {
        AdMobTracer.getInstance().recordStep(AdMobTracer.LOAD_GL);

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdMobTracer.getInstance().recordStep(AdMobTracer.LOAD_MAIN);
                // AdmobManager takes the ad unit id from the second argument.
                AdmobClient.loadAd("mAppId", mAppId, "0");
            }
        });
    }

    public void show(JSONObject adParam) {
        AdMobTracer.getInstance().recordStep(AdMobTracer.SHOW_GL);

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdMobTracer.getInstance().recordStep(AdMobTracer.SHOW_MAIN);
                AdmobClient.showAd();
            }
        });
    }

}
