/*
 * Loads and shows rewarded video ads through com.facebook.ads and reports each ad event to native
 * code as a result code passed to AudienceNetworkWrapper.onAdsResult. configDeveloperInfo stores
 * the ad id and calls init, which initializes the SDK. load builds a fresh RewardedVideoAd with a
 * listener and requests it, and show plays it on the main thread once it is loaded. The listener
 * keeps mIsRewardedVideoAdLoaded up to date, and isLoaded returns it. The static mContext and
 * mAdapter are set by every constructor, so callbacks report against the most recently created
 * instance.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AudienceNetwork implements InterfaceAds
{

    private static final String TAG = "AudienceNetwork";

    // AdFormat.
    public static final String AD_FORMAT_BANNER = "Banner";
    public static final String AD_FORMAT_INTERSTITIAL = "Interstitial";
    public static final String AD_FORMAT_NATIVEADSADVANCED = "NativeAdsAdvanced";
    public static final String AD_FORMAT_REWARDEDVIDEO = "RewardedVideo";

    /**
     * Static and overwritten by each constructor; every onAdsResult call in this class passes
     * mAdapter as the reporting object.
     */
    private static Context mContext = null;
    private static AudienceNetwork mAdapter = null;
    /**
     * Starts true; it gates the Throwable logs in init and load and the messages in onDestroy,
     * onPause and onResume.
     */
    private static boolean mDebug = true;

    //Key
    private static String mAppId = "";

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set by show from adParam; onPause and onResume return early only when it equals
     * "RewardedVideo".
     */
    private String mCurrentShowAdFormat ="";
    private RewardedVideoAdListener mRewardedVideoAdListener;
    /**
     * isLoaded returns this flag without asking the ad. It changes only in onError, onAdLoaded,
     * onRewardedVideoCompleted and in the main-thread check in load.
     */
    private boolean mIsRewardedVideoAdLoaded = false;

    public AudienceNetwork(Context context) {
        mContext = context;
        mAdapter = this;
        Log.e(TAG, "AudienceNetwork create !!!! ");
    }

    /**
     * Each call discards the current ad, even one already loaded, and builds a new one, so at most
     * one RewardedVideoAd is held at a time. Loading is asynchronous and the outcome arrives only
     * through the listener.
     */
    private void loadRewardedVideoAd()
    {


        // The old ad is destroyed before the reference is replaced, so the SDK resources of the
        // previous instance are released.
        if(rewardedVideoAd!=null)
        {
            rewardedVideoAd.destroy();
            rewardedVideoAd =null;
        }

        rewardedVideoAd = new RewardedVideoAd(mContext, mAppId);
        Log.e(TAG, "start load nativeAd");
        // Maps SDK events to result codes: load failure to FailedToLoad, load success to Loaded,
        // click to LeftApplication, completion to onRewarded and close to Closed. Impressions are
        // only logged.
        mRewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
                mIsRewardedVideoAdLoaded = false;
                // The message is "facebook_and:" followed by the SDK error text, for example
                // "facebook_and:No fill".
                AudienceNetworkWrapper.onAdsResult(mAdapter, AudienceNetworkWrapper.RESULT_CODE_onRewardedVideoAdFailedToLoad, "facebook_and:" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                mIsRewardedVideoAdLoaded = true;
                AudienceNetworkWrapper.onAdsResult(mAdapter, AudienceNetworkWrapper.RESULT_CODE_onRewardedVideoAdLoaded, "");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!");
                AudienceNetworkWrapper.onAdsResult(mAdapter, AudienceNetworkWrapper.RESULT_CODE_onRewardedVideoAdLeftApplication, "");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the user is eligible for their reward
                Log.d(TAG, "Rewarded video completed!");
                // Completion clears the flag, so isLoaded reports false after a view until a new
                // load succeeds.
                mIsRewardedVideoAdLoaded = false;
                AudienceNetworkWrapper.onAdsResult(mAdapter, AudienceNetworkWrapper.RESULT_CODE_onRewarded, "");

            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "Rewarded video ad closed!");
                AudienceNetworkWrapper.onAdsResult(mAdapter, AudienceNetworkWrapper.RESULT_CODE_onRewardedVideoAdClosed, "");
            }


        };
        // The listener has to be attached through the load config before loadAd, because the load
        // outcome is delivered only to that listener.
        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(mRewardedVideoAdListener)
                        .build_2());
    }



    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {

        // Hashtable.get returns null when the key is absent, and mAppId then becomes null.
        mAppId = devInfo.get("mAppId");
        Log.e(TAG, "configDeveloperInfo !!!! ");
        // init runs right after the id is stored, so the SDK is initialized whenever developer
        // info is configured.
        init();
    }

    @Override
    public void setDebugMode(boolean debug) {
        mDebug = debug;
        Log.d(TAG, "setDebugMode: " + String.valueOf(debug));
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

    /**
     * If SDK initialization throws anything, the error is logged in debug mode and the method
     * returns before the main-thread runnable is posted; that runnable only writes a log line.
     */
    public void init() {
        try {
            AudienceNetworkAds.initialize(mContext);
            Log.e(TAG, "init !!!! ");
        }
        catch (Throwable e) {
            // Just in case
            if (mDebug) {
                Log.e(TAG, "init, Throwable: " + e.toString());
            }
            return;
        }

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "run !!!! ");
                } catch (Throwable e) {
                    // Just in case
                    if (mDebug) {
                        Log.e(TAG, "run, Throwable: " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Case-sensitive match: only the exact string "RewardedVideo" returns true, and every other
     * format returns false.
     */
    public boolean isAvailable(String adFormat) {
        if (adFormat.contentEquals(AD_FORMAT_REWARDEDVIDEO)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the cached flag without asking the ad; a missing "adFormat" key only prints the
     * JSONException.
     */
    public boolean isLoaded(JSONObject adParam) {
        String adFormat = "";

        try {
            adFormat = adParam.getString("adFormat");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mIsRewardedVideoAdLoaded;
    }

    /**
     * loadRewardedVideoAd runs on the calling thread; the check that follows runs later on the
     * main thread. If the ad already reports loaded there, Loaded is reported at once; otherwise
     * the result comes from the listener.
     */
    public void load(JSONObject adParam) {
        Log.e(TAG, "load");
        loadRewardedVideoAd();

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rewardedVideoAd != null ) {
                        // This overwrites the flag with the ad's own state, so a not-yet-loaded ad
                        // sets it to false even if an earlier ad had been loaded.
                        mIsRewardedVideoAdLoaded  = rewardedVideoAd.isAdLoaded();

                        if(mIsRewardedVideoAdLoaded)
                        {
                            Log.e(TAG, "load over");
                            AudienceNetworkWrapper.onAdsResult(mAdapter, AudienceNetworkWrapper.RESULT_CODE_onRewardedVideoAdLoaded, "");

                        }
                        else
                            Log.e(TAG, "to load");
                    }
                } catch (Throwable e) {
                    // Just in case
                    if (mDebug) {
                        Log.e(TAG, "load, Throwable: " + e.toString());
                    }
                }
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * After destroy the reference is null, so a later show does nothing until load creates a new
     * ad.
     */
    public void onDestroy() {
        if(rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        String msg = "adFormat: " + mCurrentShowAdFormat + ", ";

        if (mDebug) {
            Log.e(TAG, "destroy, " + msg + "has not been implemented");
        }
    }

    /**
     * When the last shown format was a rewarded video, it returns silently; otherwise it only logs
     * in debug mode.
     */
    public void onPause() {
        if (mCurrentShowAdFormat.contentEquals(AD_FORMAT_REWARDEDVIDEO)) {
            return;
        }

        String msg = "adFormat: " + mCurrentShowAdFormat + ", ";

        if (mDebug) {
            Log.e(TAG, "pause, " + msg + "has not been implemented");
        }
    }

    public void onResume() {
        if (mCurrentShowAdFormat.contentEquals(AD_FORMAT_REWARDEDVIDEO)) {
            return;
        }

        String msg = "adFormat: " + mCurrentShowAdFormat + ", ";

        if (mDebug) {
            Log.e(TAG, "resume, " + msg + "has not been implemented");
        }
    }

    /**
     * The ad is shown only if it exists, is loaded and is not invalidated; otherwise nothing
     * happens and no result code is sent.
     */
    public void show(JSONObject adParam) {
        String adFormat = "";

        try {
            adFormat = adParam.getString("adFormat");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Recorded even if getString failed, in which case it stays the empty string.
        mCurrentShowAdFormat = adFormat;

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() 
                    && !rewardedVideoAd.isAdInvalidated()) {
                    Log.e(TAG, "show, adFormat");
                    rewardedVideoAd.show();
                }
            }
        });
    }

}
