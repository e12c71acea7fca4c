/*
 * Holds the result codes for photo operations and forwards each result to native code on the GL
 * thread.
 */
package org.cocos2dx.plugin;

public class PhotoAndroidWrapper {

	// PHOTO RETURN CODE
	public static final int TAKE_PHOTO_SUCCESS = 0;
	public static final int TAKE_PHOTO_FAILED = 1;
	public static final int SELECT_PHOTO_SUCCESS = 2;
	public static final int SELECT_PHOTO_FAILED = 3;
	public static final int UPLOAD_PHOTO_SUCCESS = 4;
	public static final int UPLOAD_PHOTO_FAILED = 5;
	public static final int DOWNLOAD_PHOTO_SUCCESS = 6;
	public static final int DOWNLOAD_PHOTO_FAILED = 7;
	// Permission
	public static final int PERMISSION_FAILED = 8;

	private static native void nativeOnPhotoResult(String adapterName, int ret, String msg);
	
	public static void onPhotoResult(final InterfacePhoto curAdapter, final int curRet, final String curMsg) {
		// The native call is deferred to the GL thread, so it runs after this method has returned.
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The adapter's class name is sent in slash form, so org.cocos2dx.plugin.Foo
				// becomes org/cocos2dx/plugin/Foo.
				nativeOnPhotoResult(curAdapter.getClass().getName().replace('.', '/'), curRet, curMsg);
			}
		});
	}
}
