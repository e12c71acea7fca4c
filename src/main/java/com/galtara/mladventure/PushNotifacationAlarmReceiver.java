/*
 * Forwards each broadcast to PushNotifacationAlarmService in this package through
 * startWakefulService, which holds a wake lock while the service starts, and marks ordered
 * broadcasts RESULT_OK; any failure is swallowed.
 */
package com.galtara.mladventure;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class PushNotifacationAlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {

			WakefulBroadcastReceiver.startWakefulService(context,
					intent.setComponent(new ComponentName(context.getPackageName(), PushNotifacationAlarmService.class.getName())));

			if (isOrderedBroadcast ()) {
				setResultCode (Activity.RESULT_OK);
			}

		} catch ( Throwable ex ) {

		}
	}

}
