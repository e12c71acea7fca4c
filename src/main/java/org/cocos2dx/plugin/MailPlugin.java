/*
 * Share plugin whose one working method, sendMail, starts a SENDTO mail intent built from a JSON
 * object; its InterfaceShare methods are empty or return null.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Hashtable;

import org.json.JSONObject;

public class MailPlugin implements InterfaceShare {

	protected Context mContext = null;

	static final String TAG = "MailPlugin";

	public MailPlugin(Context context) {
		mContext = context;
	}

	/**
	 * Returns true only after an intent for the "address" field was started; without that field
	 * nothing is launched and false comes back.
	 */
	public boolean sendMail(JSONObject json) {
		try {
			boolean bRet = false;

			if (json.has("address")) {
				// The address is appended to "mailto:" unescaped.
				Uri emailUri = Uri.parse("mailto:" + json.getString("address"));
				Intent intent = new Intent("android.intent.action.SENDTO",
						emailUri);

				if (json.has("text")) {
					intent.putExtra(Intent.EXTRA_TEXT, json.getString("text"));
				} else {
					// A missing "text" field still sets EXTRA_TEXT, to an empty string.
					intent.putExtra(Intent.EXTRA_TEXT, "");
				}
				mContext.startActivity(intent);
				bRet = true;
			}

			return bRet;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

	}

	@Override
	public void setDebugMode(boolean debug) {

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
	public void share(Hashtable<String, String> info) {

	}

}
