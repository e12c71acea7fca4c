package org.cocos2dx.plugin;

public class ShareWrapper {
	/**
	 * Hands the result to the GL thread before calling native code. The class name is sent in
	 * slash form.
	 */
	public static void onShareResult(final InterfaceShare curAdapter, final int curCode, final String curMsg) {
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnShareResult(curAdapter.getClass().getName().replace('.', '/'), curCode, curMsg);
			}
		});
	}

	private static native void nativeOnShareResult(String className, int code, String msg);
}
