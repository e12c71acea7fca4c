/*
 * Reports install and purchase conversions through ConversionReporter and enables usage reporting
 * on resume. The context and the three ids live in static fields, so the last constructed instance
 * and the last configDeveloperInfo call supply them to every caller, including the static
 * FirstOpen. Construct and configure before reporting. Reports run on the main thread, and any
 * Throwable is swallowed. The other ad methods do nothing.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

import conversion.ConversionReporter;
import conversion.UsageReporter;

public class AdsGoogleAdwords implements InterfaceAds {

	final static String TAG = "AdsGoogleAdwords";
	static Context mContext;

	static String mAppKey = null;
	static String mAppSignature = null;
	static String mAppPurchase = null;
	AdsGoogleAdwords mAdapter;


	public AdsGoogleAdwords(Context context) {
		mContext = context;
		mAdapter = this;
	}

	public static void FirstOpen(final String currency){
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG,"FirstOpen 1  ");
					// A first open is reported with the signature id, the value "0.00" and false,
					// while purchases pass the purchase id, the given value and true.
					ConversionReporter.report(mContext.getApplicationContext(), mAppKey, mAppSignature,"0.00",false);
				} catch (Throwable e) {
				}
			}

		});
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		// A missing key leaves its field null.
		mAppKey = cpInfo.get("AppID");
		mAppSignature = cpInfo.get("AppSignature");
		mAppPurchase = cpInfo.get("AppPurchase");
	}

	public void logPurchaseEvent(final String value) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					ConversionReporter.report(mContext.getApplicationContext(), mAppKey, mAppPurchase,value,true);
				} catch (Throwable e) {

				}
			}
		});
	}

	public void onResume() {
		try {
			 UsageReporter.enableReporting(mContext.getApplicationContext(), mAppKey);
		} catch (Throwable e) {
		}
	}
	public void onPause() {
	}
	public void onStart() {
	}
	@Override
	public void showAds(Hashtable<String, String> inData, int pos) {
		
	}

	@Override
	public void hideAds(Hashtable<String, String> inData) {
		
	}

	@Override
	public void queryPoints() {
		
	}

	@Override
	public void spendPoints(int value) {
		
	}

	@Override
	public String getPluginVersion() {
		return null;
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public void setDebugMode(boolean debug) {
	}
}
