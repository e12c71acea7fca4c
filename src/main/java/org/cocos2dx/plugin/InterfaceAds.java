/*
 * Contract the game calls on an ads plug-in; AdMob fills it, taking its app id from
 * configDeveloperInfo's table.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceAds {
	void configDeveloperInfo(Hashtable<String, String> devInfo);
	void showAds(Hashtable<String, String> adsInfo, int pos);
	void hideAds(Hashtable<String, String> adsInfo);
	void queryPoints();
	void spendPoints(int points);
	void setDebugMode(boolean debug);
	String getSDKVersion();
	String getPluginVersion();
}
