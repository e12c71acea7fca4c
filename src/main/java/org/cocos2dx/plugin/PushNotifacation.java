package org.cocos2dx.plugin;

import android.content.Context;

import java.util.Hashtable;

/**
 * The push plug-in that the game creates by name. configDeveloperInfo starts the Firebase remote,
 * which reports action 3 once it holds a device token.
 */
public class PushNotifacation implements InterfaceUser {

	public interface PushNotifacationRemote {
		void init(Context context, PushNotifacation adapter, String projectID);
		String getDeviceToken();
	}

	protected Context mContext;
	private PushNotifacationRemote mRemote = null;

	public PushNotifacation(Context context) {
		mContext = context;
	}

	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		mRemote = new PushNotifacationFirebaseRemote();
		mRemote.init(mContext, this, cpInfo.get("projectID"));
	}

	public String getDeviceToken() {
		return mRemote == null ? null : mRemote.getDeviceToken();
	}
}
