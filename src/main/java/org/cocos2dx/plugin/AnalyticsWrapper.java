/*
 * Relays plugin results to native code on the GL thread, naming the adapter by its class in slash
 * form, e.g. org/cocos2dx/plugin/AnalyticsFirebase.
 */
package org.cocos2dx.plugin;

public class AnalyticsWrapper {
	public static void onAnalyticsEvent(final InterfaceAnalytics curAdapter,
			final String curEvent, final String curMsg) {
		PluginWrapper.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				nativeOnAnalyticsEvent(curAdapter.getClass().getName().replace('.', '/'), curEvent, curMsg);
			}
		});
	}
	
	private static native void nativeOnAnalyticsEvent(final String className, final String event, final String msg);

}
