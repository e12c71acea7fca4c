/*
 * Turns a push-message intent, delivered through a wakeful broadcast, into a system notification
 * that opens the app's launcher activity. onHandleIntent first hands the intent to
 * PluginWrapper.handlePush. It then skips the notification when the app's process is in the
 * foreground or the title or body is missing or only whitespace. Bodies are appended to a static
 * text buffer and a static counter grows with each post, and both go into one notification under
 * the fixed id 1024. onStartCommand clears both each time the service is started. Every path,
 * including a caught Throwable, ends by releasing the wakeful intent.
 */
package com.galtara.mladventure;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.core.app.j_2;
import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.List;

import org.cocos2dx.plugin.PluginWrapper;

public class PushNotifacationAlarmService extends IntentService {
    /**
     * Shared by all instances of the service; counts notifications posted since the last reset and
     * is passed to the notification builder.
     */
    private static int notificationCount = 0;
    /**
     * Bodies posted since the last reset, joined by newlines; e.g. bodies "a" then "b" give
     * "a\nb".
     */
    private static String notificationText = "";

    public PushNotifacationAlarmService() {
        super("PushNotifacationAlarmService");
    }

    private void reset()
    {
        notificationCount = 0;
        notificationText = "";
    }

    /**
     * Scans the running app processes for one whose name equals packageName and has foreground
     * importance. A missing ActivityManager or process list returns false, so an unknown state
     * counts as background and the notification still posts.
     */
    public boolean isProcessForeground(String packageName) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;

        List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null)
            return false;

        for (final RunningAppProcessInfo info : procInfos) {
            if (info.processName.equals(packageName) && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            Context context = getApplicationContext();
            if(context == null)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            if(intent == null)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            // The plugin receives every non-null intent that reaches this point, including ones
            // that end up showing no notification below.
            PluginWrapper.handlePush(intent);

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager == null)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            BaseBundle extras = intent.getExtras();
            if(extras == null)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            String packageName = context.getPackageName();
            boolean isForeground = isProcessForeground(packageName);

            String pTitle = extras.getString("title");
            String pContent = extras.getString("body");

            // A foreground app gets no notification; the push was already handed to the plugin
            // above.
            if(true == isForeground)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            if(pContent == null || pContent.length() == 0)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            if(pTitle == null || pTitle.length() == 0)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            // Whitespace-stripped copies only test that the text has visible characters; e.g. a
            // body of "  \n" becomes empty and is dropped. The original pTitle and pContent are
            // what get shown.
            String title = pTitle.replaceAll("\\s+", "");
            String content = pContent.replaceAll("\\s+", "");

            if(title == null || title.length() == 0)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            if(content == null || content.length() == 0)
            {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            Intent pushIntent = new Intent(Intent.ACTION_MAIN);
            pushIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Resolves the launcher activity's class name so the tap intent can target it
            // explicitly, with the same action, category and task flags a home-screen launch uses.
            // If the package has no launch intent, the resulting exception is caught below and
            // nothing is posted.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            String mainActivity = launchIntent.getComponent().getClassName();

            pushIntent.setComponent(new ComponentName(this.getPackageName(), mainActivity));
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            pushIntent.putExtra("showNotifacation", true);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each push reuse one PendingIntent and
            // replace its extras; FLAG_IMMUTABLE stops the receiving side from altering it.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            j_2.e_2 builder = new j_2.e_2(this);

            ++notificationCount;

            // The first body starts the buffer; each later body is appended on a new line.
            if(notificationText.length() > 0)
            {
                notificationText = notificationText + "\n";
                notificationText = notificationText + pContent;
            }
            else
            {
                notificationText = pContent;
            }

            builder.i(contentIntent).f(true).k(pTitle).B(pTitle).y(R.drawable.notification).o("_NOTIFACATIONS_").s(notificationCount).A(new j_2.c_2().h(notificationText)).D(0).l(5).j(notificationText);

            // The fixed id 1024 makes each post replace the previous notification instead of
            // adding a second one.
            notificationManager.notify(1024, builder.b());
        }
        catch (Throwable t)
        {
        }

        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Clears the shared counter and text each time the service is started, before the new
        // intent is queued for onHandleIntent.
        reset();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
