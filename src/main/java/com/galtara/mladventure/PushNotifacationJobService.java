/*
 * Runs the job scheduled by PushNotifacationJobReceiver. onStartJob waits one more second on a
 * Handler, then posts a notification that opens the launcher activity with the push id attached.
 * Nothing is posted if the app is in the foreground or the job's title or body is empty or
 * whitespace-only. Unlike the alarm service, each notification shows only the latest body,
 * although the static counter still grows between resets. The job is finished in a finally block
 * whichever way the runnable exits, and onStartJob returns true to keep the job open until then.
 */
package com.galtara.mladventure;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.j_2;

import java.util.List;

/**
 * Lint API-level warnings are suppressed for the whole class; the code checks the SDK level only
 * around the notification builder.
 */
@SuppressLint("NewApi")
public class PushNotifacationJobService extends JobService
{
    /**
     * Shared statics as in the alarm service; here the text is overwritten by each new body.
     */
    private static int notificationCount = 0;
    private static String notificationText = "";

    private void reset()
    {
        notificationCount = 0;
        notificationText = "";
    }

    /**
     * Same foreground test as the alarm service: a missing ActivityManager or process list counts
     * as background.
     */
    public boolean isProcessForeground(String packageName)
    {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;

        List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null)
            return false;

        for (final RunningAppProcessInfo info : procInfos)
        {
            if (info.processName.equals(packageName) && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                return true;
            }
        }
        return false;
    }
    
    @Override
	public void onCreate()
	{
		super.onCreate();
		Log.d("MyJobService", "onCreate");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("MyJobService", "onDestroy");
	}

    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("MyJobService", "onStartCommand");
		// Clears the counter and text whenever the service receives a start command.
		reset();
		return super.onStartCommand(intent, flags, startId);
	}
    
	@Override
    public boolean onStartJob(final JobParameters params)
    {
		// onStartJob is called on the main thread, so the Handler posts to the main looper. This
		// one-second delay adds to the 5 to 6 s scheduling latency.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Context context = getApplicationContext();
					NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Returns inside the try still pass through finally, so jobFinished runs on
					// each path.
					if(notificationManager == null)
						return;

					BaseBundle extras = params.getExtras();
					if(extras == null)
						return;

					String packageName = context.getPackageName();
					boolean isForeground = isProcessForeground(packageName);

					String pTitle = extras.getString("title");
					String pContent = extras.getString("body");

					// A foreground app gets no notification, and the job simply finishes.
					if(true == isForeground)
						return;

					if(pContent == null || pContent.length() == 0)
						return;

					if(pTitle == null || pTitle.length() == 0)
						return;

					// Stripped copies only test for visible characters; the original strings are
					// what get displayed.
					String title = pTitle.replaceAll("\\s+", "");
					String content = pContent.replaceAll("\\s+", "");

					if(title == null || title.length() == 0)
						return;

					if(content == null || content.length() == 0)
						return;

					Intent pushIntent = new Intent(Intent.ACTION_MAIN);
					pushIntent.addCategory(Intent.CATEGORY_LAUNCHER);

					// Targets the launcher activity explicitly. A package with no launch intent
					// makes this throw, and the catch below drops the notification.
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
					String mainActivity = launchIntent.getComponent().getClassName();

					pushIntent.setComponent(new ComponentName(getPackageName(), mainActivity));
					pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					pushIntent.putExtra("showNotifacation", true);
					// Unlike the alarm service, the push id travels on to the launched activity.
					pushIntent.putExtra("pushid", extras.getString("pushid"));

					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					++notificationCount;

					// Replaces rather than appends, so the notification shows only this body.
					notificationText = pContent;

					Notification notification;
					// The two branches differ only in the extra constructor argument given on O
					// and later.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						j_2.e_2 builder = new j_2.e_2(PushNotifacationJobService.this, "fcm_default_channel");
						builder.i(contentIntent).f(true).k(pTitle).B(pTitle).y(R.drawable.notification).o("_NOTIFACATIONS_").s(notificationCount).A(new j_2.c_2().h(notificationText)).D(0).l(5).j(notificationText);
						notification = builder.b();
					}
					else
					{
						j_2.e_2 builder = new j_2.e_2(PushNotifacationJobService.this);
						builder.i(contentIntent).f(true).k(pTitle).B(pTitle).y(R.drawable.notification).o("_NOTIFACATIONS_").s(notificationCount).A(new j_2.c_2().h(notificationText)).D(0).l(5).j(notificationText);
						notification = builder.b();
					}

					// Same fixed id 1024 as the alarm service, so a notification from either
					// replaces the other's.
					notificationManager.notify(1024, notification);
				}
				catch (Throwable t)
				{
				}
				finally
				{
					// false: the job is not rescheduled, even when the runnable failed.
					jobFinished(params, false);
				}
			}
		}, 1*1000);

		Log.d("MyJobService", "onStartJob ");
    	// true tells the scheduler the work continues asynchronously until jobFinished is called.
    	return true;
    }

    @Override
    public boolean onStopJob(JobParameters params)
	{
    	Log.d("MyJobService", "onStopJob ");
        // false: a job the system stops before the runnable finishes is not retried.
        return false;
    }
}
