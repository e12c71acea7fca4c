/*
 * Turns Android connectivity callbacks into analytics events for the plugin layer. The class is
 * both an InterfaceAnalytics plugin and a ConnectivityManager.NetworkCallback.
 * startSession(String) registers this same object as the callback. After that, onAvailable, onLost
 * and onCapabilitiesChanged forward named events through AnalyticsWrapper.onAnalyticsEvent, with
 * mAdapter as the source. No event is sent until startSession(String) has run, and the lifecycle,
 * logging and session-settings methods do nothing.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.Hashtable;

public class NetworkMonitor extends ConnectivityManager.NetworkCallback implements InterfaceAnalytics {

    String TAG = "NetworkMonitor";
    Context mContext;
    NetworkMonitor mAdapter;
    boolean mDebugMode = false;
    /**
     * Keeps repeated startSession calls from registering the callback more than once per instance;
     * it is set before the service lookup, so a lookup that returns null is never retried.
     */
    private boolean mIsInited = false;   // only init once

    ConnectivityManager mConnManager = null;


    public NetworkMonitor(Context context) {
        this.mContext = context;
        // mAdapter points back at this object so the callbacks can hand the plugin instance to
        // AnalyticsWrapper.
        this.mAdapter = this;
    }

    public void onStart() {

        return;
    }

    public void onResume() {
        return;
    }

    public void onPause() {
        return;
    }

    public void onStop() {
        return;
    }

    public void onNewIntent(Intent intent) {
        return;
    }

    @Override
    public void startSession(String appKey) {

        if (!mIsInited) {
            mIsInited = true;
            mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            // appKey is ignored; the request is built without adding any criteria, and
            // registration is skipped if the system service lookup returned null.
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request = builder.build();

            if (mConnManager != null) { mConnManager.registerNetworkCallback(request, this); }
        }
    }

    /**
     * This overload does not register the network callback, so only startSession(String) starts
     * monitoring.
     */
    public void startSession(String appKey, Hashtable<String, String> paramMap) {
        return;
    }

    @Override
    public void logEvent(String eventId) {
        return;
    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {
        return;
    }

    @Override
    public void logError(String errorId, String message) {
        return;
    }

    @Override
    public void logTimedEventBegin(String eventId) {
        return;
    }

    @Override
    public void logTimedEventEnd(String eventId) {
        return;
    }

    @Override
    public void onAvailable (Network network) {
        super.onAvailable(network);
        AnalyticsWrapper.onAnalyticsEvent(mAdapter, "onAvailable", null);
    }

    @Override
    public void onLost (Network network) {
        super.onLost(network);
        AnalyticsWrapper.onAnalyticsEvent(mAdapter, "onLost", null);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        // Events are sent only for networks with the VALIDATED capability, so unvalidated changes
        // are dropped. Wi-Fi is tested before cellular, so a network reporting both transports is
        // labelled "wifi", and any other validated transport is labelled "other".
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                AnalyticsWrapper.onAnalyticsEvent(mAdapter, "onCapabilitiesChanged", "wifi");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                AnalyticsWrapper.onAnalyticsEvent(mAdapter, "onCapabilitiesChanged", "cellular");
            } else {
                AnalyticsWrapper.onAnalyticsEvent(mAdapter, "onCapabilitiesChanged", "other");
            }
        }
    }


    @Override
    public void setCaptureUncaughtException(boolean isEnable) {

        return;
    }

    @Override
    public void setSessionContinueMillis(int millis) {
        return;
    }

    @Override
    public void stopSession() {
        return;
    }

    @Override
    public void setDebugMode(boolean debug) {
        this.mDebugMode = debug;
        return;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }
}
