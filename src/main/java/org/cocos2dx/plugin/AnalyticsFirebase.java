/*
 * Wraps a FirebaseAnalytics instance obtained at construction. logEvent forwards event ids and
 * string parameters. The first startSession requests two ids, and each is reported back to native
 * code through AnalyticsWrapper under its own event name. The other interface and lifecycle
 * methods are empty or return null.
 */
package org.cocos2dx.plugin;

import O1.g_2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsFirebase implements InterfaceAnalytics{

    private FirebaseAnalytics mFirebaseAnalytics;
    Context mContext = null;
    boolean mDebugMode = false;
    private boolean mIsInited = false;
    AnalyticsFirebase mAdapter = null;
    private HashMap<String,String> mDictionaryData = new HashMap<String,String>();
    private String mInstanceId = null;

    public AnalyticsFirebase(Context context) {
        mContext = context;
        mAdapter = this;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void setDebugMode(boolean debug) {
        mDebugMode = debug;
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
    public void logEvent(String eventId) {
        // This makes the same call as the two-argument overload, with a null bundle in place of
        // parameters.
        mFirebaseAnalytics.b(eventId, null);
    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {
        try {
            Bundle params = new Bundle();

            // Each pair is copied as a string; a null map or any other failure is swallowed, and
            // the event is then not sent.
            Iterator<Map.Entry<String, String>> iter = paramMap.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                params.putString(entry.getKey(), entry.getValue());
            }

            mFirebaseAnalytics.b(eventId, params);
        }catch (Throwable t){

        }
    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {

    }

    @Override
    public void logError(String errorId, String message) {

    }

    @Override
    public void startSession(String appKey) {
        try {
            // Only the first call does work and appKey is unused; the flag is set before the
            // requests, so a failed request is not retried.
            if(true != mIsInited) {
                mIsInited = true;
                getInstanceId();
                getAppInstanceId();
            }
        }catch (Throwable t){

        }
    }

    public void onStart(){
    }

    public void onStop(){
    }

    public void onResume(){
    }

    public void onPause(){
    }
    public void onNewIntent(Intent item) {
    }

    public void trackRevenue(JSONObject item){
    }

    public void getAppInstanceId(){

        try {
            mFirebaseAnalytics.a().i(new g_2<String>() {
                @Override
                public void onSuccess(String appInstanceId) {
                    // Task completed successfully
                    if (appInstanceId != null) {
                        // The id is forwarded as "FirebaseGetAppInstanceId" only when it is
                        // non-null.
                        AnalyticsWrapper.onAnalyticsEvent(mAdapter, "FirebaseGetAppInstanceId", appInstanceId);
                    }
                }

            });
        }catch (Exception e){

        }
    }

    public void getInstanceId(){
        try {
            com.google.firebase.installations.c_2.n().getId().i(new g_2<String>() {
                @Override
                public void onSuccess(String instanceId) {
                    // Forwarded as "FirebaseGetInstance" without a null test.
                    AnalyticsWrapper.onAnalyticsEvent(mAdapter, "FirebaseGetInstance", instanceId);
                }

            });
        }catch (Exception e) {

        }
    }

    @Override
    public void logTimedEventBegin(String eventId) {

    }

    @Override
    public void logTimedEventEnd(String eventId) {

    }

    @Override
    public void setSessionContinueMillis(int interval) {

    }

    @Override
    public void stopSession() {

    }
}
