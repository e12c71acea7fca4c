package org.cocos2dx.plugin;

public class UserWrapper {
	/**
	 * Hands the result to the GL thread before calling native code. The class name is sent in
	 * slash form.
	 */
	public static void onActionResult(final InterfaceUser curAdapter, final int curCode, final String curMsg) {
		onActionResultWithName(curAdapter.getClass().getName(), curCode, curMsg);
	}

	/** Like onActionResult, for a plug-in named by its dotted class name. */
	public static void onActionResultWithName(final String className, final int curCode, final String curMsg) {
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnActionResult(className.replace('.', '/'), curCode, curMsg);
			}
		});
	}

	private static native void nativeOnActionResult(String className, int code, String msg);
}
