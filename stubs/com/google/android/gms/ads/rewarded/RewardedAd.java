/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): a rewarded ad. Loading runs on the main looper: an empty ad unit id fails (no fill), any
 * other loads. Showing runs on the main looper too: shown, reward earned, dismissed; over an activity that is finishing or gone it fails. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.List;

public class RewardedAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                AdError noFill = new AdError(3, "No ad config.");
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill.",
                        new ResponseInfo(List.of(new AdapterResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", noFill)))));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(final Activity activity, final OnUserEarnedRewardListener listener) {
        MAIN.post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The activity is gone."));
                }
                return;
            }
            Log.i("RewardedAd", "show " + adUnitId + " over " + activity.getClass().getName());
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            listener.onUserEarnedReward(new RewardItem());
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
