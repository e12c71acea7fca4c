/*
 * Bound service that exposes the ad manager through an AdmobInterface binder. Each binding turns
 * debug logging off, starts the ANR watchdog and returns a binder whose methods forward to the
 * AdmobManager singleton. setResultListener is what initializes the manager, with this service as
 * context; until the SDK is ready, loads return early.
 */
package com.weltara.admob;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdmobServerService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		AdmobLog.setDebugEnabled(false);
		AdmobLog.log("AdmobServerService", "onBind");

		AnrWatchDog.init();

		return new AdmobBinder();
	}

	@Override
	public void onDestroy()
	{
		AdmobLog.log("AdmobServerService", "service on muf_admob process destroy");
		// Shutting the watchdog down also kills this process.
		AnrWatchDog.shutdown();
		super.onDestroy();
	}

	private class AdmobBinder extends AdmobInterface.Stub
	{
		@Override
		public void basicTypes(int anInt, long aLong, boolean aBoolean,
				float aFloat, double aDouble, String aString)
		{
			
		}

		@Override
		public void setResultListener(AdmobResultInterface resultCallback)
		{
			AdmobManager.getInstance().init(AdmobServerService.this, resultCallback);
		}
		
		@Override
		public void setDebugEnabled(boolean enabled)
		{
			AdmobLog.setDebugEnabled(enabled);
		}

		@Override
		public void loadAd(String key, String value, String showWhenLoaded)
		{
			AdmobLog.log("AdmobServerService", "load");
			AdmobManager.getInstance().loadAd(key, value, showWhenLoaded);
		}
		
		@Override
		public boolean isLoaded()
		{
			AdmobLog.log("AdmobServerService", "isLoaded");
			return AdmobManager.getInstance().isAdReady();
		}

		@Override
		public void show()
		{
			AdmobLog.log("AdmobServerService", "show");
			// Showing goes through an activity because the rewarded ad needs one to display over.
			AdmobManager.getInstance().launchAdActivity(AdmobServerService.this);
		}
	}
}
