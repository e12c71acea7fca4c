/*
 * Share plugin that repurposes setDebugMode to switch multi-touch on the game's GL surface view;
 * its other InterfaceShare methods do nothing or return null.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MultiTouch implements InterfaceShare {

	protected Context mContext = null;

	static final String TAG = "MultiTouch";
	
	public MultiTouch(Context context) {
		mContext = context;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

	}

	@Override
	public void setDebugMode(boolean debug) {
		//多点触控
		Cocos2dxGLSurfaceView glsv = ((Cocos2dxActivity) mContext).getGLSurfaceView();
		glsv.setMultipleTouchEnabled(debug);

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
