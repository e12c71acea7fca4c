/*
 * Receives a push broadcast and, when it carries a non-empty title and body, copies title, body
 * and pushid into a PersistableBundle. It then schedules PushNotifacationJobService to run 5 to 6
 * seconds later with that bundle. Any failure is swallowed.
 */
package com.galtara.mladventure;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.PersistableBundle;

public class PushNotifacationJobReceiver extends BroadcastReceiver
{
	/**
	 * Incremented for each scheduled job so each one gets its own job id; it starts at 0 again
	 * whenever the process restarts.
	 */
	private static int nextJobId = 0;
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	try
		{
			BaseBundle extras = intent.getExtras();
        	if(extras == null)
				return;
			
			String pTitle = extras.getString("title");
			String pContent = extras.getString("body");
			if(pContent == null || pContent.length() == 0)
				return;
			
			if(pTitle == null || pTitle.length() == 0)
				return;
			
			PersistableBundle data = new PersistableBundle();
			data.putString("body", pContent);
			data.putString("title", pTitle);
			data.putString("pushid", extras.getString("pushid"));
			
			ComponentName serviceComponent = new ComponentName(context.getPackageName(), PushNotifacationJobService.class.getName());
			JobInfo.Builder builder = new JobInfo.Builder(nextJobId++, serviceComponent);

			// The job may not run before 5 s and is run by the 6 s override deadline whatever its
			// other constraints.
			builder.setMinimumLatency(5*1000);
			builder.setOverrideDeadline(6*1000);

			builder.setExtras(data);

			JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			jobScheduler.schedule(builder.build());

			// The result code is set only when the sender ordered the broadcast and so can read it
			// back.
			if (isOrderedBroadcast())
				setResultCode(Activity.RESULT_OK);
		}
		catch (Throwable t)
		{
		}
    }
}
