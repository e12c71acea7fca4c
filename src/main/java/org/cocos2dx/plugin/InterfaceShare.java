package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceShare {
	/** Plug-ins that need no developer info (DownloadManager) leave this out. */
	default void configDeveloperInfo(Hashtable<String, String> cpInfo) {
	}
	void share(Hashtable<String, String> info);
	void setDebugMode(boolean debug);
	String getSDKVersion();
	String getPluginVersion();
}
