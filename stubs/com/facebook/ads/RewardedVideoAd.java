/* Stand-in for the Audience Network SDK (an ad service, not rebuilt here): a rewarded video. Loading reports on the main looper one second
 * later, as a download would: an empty or null placement id fails, any other loads. show() reports the impression and puts the ad up as an AlertDialog: its positive button
 * taps the ad (clicked), its negative button watches it to the end (completed), and its dismissal closes it (closed). */
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public class LoadConfigBuilder {
        private RewardedVideoAdListener adListener;

        public LoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public LoadAdConfig build_2() {
            return new LoadAdConfig(adListener);
        }
    }

    public static class LoadAdConfig {
        final RewardedVideoAdListener listener;

        LoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        MAIN.postDelayed(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError("Invalid placement id"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        }, 1000);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        listener.onLoggingImpression(this);
        new AlertDialog.Builder(context)
                .setMessage("Rewarded video " + placementId)
                .setPositiveButton("Open", (dialog, which) -> listener.onAdClicked(this))
                .setNegativeButton("Watched", (dialog, which) -> listener.onRewardedVideoCompleted())
                .setOnDismissListener(dialog -> listener.onRewardedVideoClosed())
                .show();
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
