/*
 * Records a memory trim level for later reading: onTrimMemory stores the level as a string under
 * "level" in a private map, then reports result code 4 with an empty message through ShareWrapper,
 * and getValue reads stored entries back.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Hashtable;

public class MemoryMonitor implements InterfaceShare {

	protected Context mContext = null;

	static final String TAG = "MemoryMonitor";

	public MemoryMonitor(Context context) {
		mContext = context;
		// 创建存储对象
		mDictionaryData = new HashMap<String, String>();
	}

	// 存储需要的值
	private HashMap<String, String> mDictionaryData;

	/**
	 * Unknown keys give an empty string rather than null.
	 */
	public String getValue(String key) {
		String value = "";
		if (mDictionaryData != null)
			if (mDictionaryData.containsKey(key)) {
				value = mDictionaryData.get(key);
			}

		return value;
	}

	public void onTrimMemory(int level) {
		// 参数均为字符串字段
		// level 			参数级别
		mDictionaryData.put("level", String.valueOf(level));
		ShareWrapper.onShareResult(this, 4, "");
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
