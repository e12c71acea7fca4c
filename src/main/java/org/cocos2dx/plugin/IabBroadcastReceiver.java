/*
 * Broadcast receiver that passes each received intent on to the listener given at construction by
 * calling its one no-argument method, ignoring the intent's content.
 */
package org.cocos2dx.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
	//用来作为广播的接收处理工具
	public IabBroadcastReceiver(IabBroadcastListner listener) {
		mListener = listener;
	}

	private IabBroadcastListner mListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null listener turns received broadcasts into a no-op instead of throwing.
		if (mListener != null)
			mListener.receiveBroadcast();
	}

	public interface IabBroadcastListner {
		void receiveBroadcast();
	}
}
