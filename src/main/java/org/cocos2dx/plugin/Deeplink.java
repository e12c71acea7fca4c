/*
 * Keeps the data URI of the intent that started or resumed the activity, so callers can read it
 * with getUri and consume it with clearUri. The context must be an Activity, because the
 * constructor casts it. The InterfaceShare methods do nothing, and both version getters return
 * "0.1".
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Hashtable;

public class Deeplink implements InterfaceShare{

    static final String TAG = "Deeplink";
    protected Context mContext;
    protected String  mSavedUri = null;

    /**
     * A launch intent without data leaves mSavedUri null.
     */
    public Deeplink(Context context)
    {
        mContext = context;
        Activity activity = (Activity)mContext;
        Intent intent = activity.getIntent();

        Uri data = intent.getData();
        if (data != null) {
            setUri(data.toString());
        }
    }

    public void setUri(String uri) {
        mSavedUri = uri;
    }

    public String getUri() {
        return mSavedUri;
    }

    public void clearUri() {
        mSavedUri = null;
    }

    /**
     * Only an intent with data replaces the saved URI; an intent without data keeps the previous
     * one.
     */
    public void onNewIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            setUri(data.toString());
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }

    @Override
    public String getPluginVersion() {
        return "0.1";
    }

    @Override
    public String getSDKVersion() {
        return "0.1";
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void share(Hashtable<String, String> info) {

    }

}
