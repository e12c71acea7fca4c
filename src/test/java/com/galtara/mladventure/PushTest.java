/*
 * Robolectric tests of the push paths. An alarm broadcast starts a service that posts notification
 * 1024 and hands the body to plug-ins; a job receiver schedules one job per push id, which a job
 * service later posts; the FCM services clear the stored push, report to the game by native action
 * codes, and log sent, error and deleted events. importance fakes the app's process importance,
 * which decides whether a notification is posted and whether the game is told. Game records native
 * calls and log lines, and tearDown closes it after each test.
 */
package com.galtara.mladventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.plugin.Game;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A plug-in of the game's that takes the pushes PluginWrapper hands on. */
    public static class PushPlugin {
        /**
         * Static so tests can read it; each new instance empties it.
         */
        public static final List<String> pushes = new ArrayList<String>();

        public PushPlugin(Context context) {
            pushes.clear();
        }

        /**
         * Public, named handlePush and taking an Intent, so PluginWrapper's reflective forward
         * finds it.
         */
        public void handlePush(Intent intent) {
            pushes.add(intent.getStringExtra("body"));
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Game.close();
    }

    /** The host's part: the app's process at this importance. */
    private void importance(int importance) {
        // The process name is the package and the pid is 1; the shadow's process list is replaced
        // by this single entry, so any importance check sees only it.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<JobInfo> pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    /**
     * Idles the service's own looper as well as the main one.
     */
    private static void idleAllLoopers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /**
     * Delivers an alarm push: the broadcast, then the service it starts, as the host would, and
     * ends the service once its queue is done; its worker thread ends with it.
     */
    private Intent alarmPush(String title, String body) throws Exception {
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, PushNotifacationAlarmReceiver.class))
                .putExtra("title", title).putExtra("body", body));
        Game.idle();
        // The Intent the receiver started; it also identifies which service ran.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<PushNotifacationAlarmService> service =
                Robolectric.buildService(PushNotifacationAlarmService.class, started).create().startCommand(0, 1);
        idleAllLoopers();
        // Reads the service's private mServiceLooper field to reach the thread its work runs on.
        Thread worker = ReflectionHelpers.<Looper>getField(service.get(), "mServiceLooper").getThread();
        // Destroying the service quits that looper; join waits up to a second, and the assert
        // proves the thread ended.
        service.destroy();
        worker.join(1000);
        assertFalse(worker.isAlive());
        return started;
    }

    @Test
    public void alarmPushPostsTheNotificationInTheBackground() throws Exception {
        Game.launch();
        PluginWrapper.initPlugin("com.galtara.mladventure.PushTest$PushPlugin");
        // Cached means background, where an alarm push is shown.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        Intent started = alarmPush("Gift", "Your chest is ready");

        assertEquals(PushNotifacationAlarmService.class.getName(), started.getComponent().getClassName());
        // The notification is posted under id 1024.
        Notification notification = shadowOf(notifications()).getNotification(1024);
        assertEquals("Gift", shadowOf(notification).getContentTitle());
        assertEquals("Your chest is ready", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
        // A tap opens AppActivity with showNotifacation set to true.
        assertTrue(opens.getBooleanExtra("showNotifacation", false));
        // The running game's plug-in also got the body through handlePush.
        assertEquals(List.of("Your chest is ready"), PushPlugin.pushes);
        // A non-null latest wake lock shows one was taken, and the assert checks it was released
        // by the end.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void alarmPushIsDroppedWhenBlankOrInTheForeground() throws Exception {
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // A title of only whitespace counts as blank.
        alarmPush(" \n", "Body");
        // An empty body drops the push too.
        alarmPush("Title", "");
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // A foreground process gets no alarm notification, even with both fields set.
        alarmPush("Title", "Body");

        assertEquals(0, shadowOf(notifications()).size());
        // The wake lock is released on the dropped paths as well.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The host runs a scheduled job: JobParameters carry the job's id and extras. */
    private static JobParameters parameters(JobInfo job) throws Exception {
        // JobParameters has no public constructor, and its parameters differ by API level, so the
        // constructor with the most parameters is taken.
        Constructor<?> constructor = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (constructor == null || c.getParameterCount() > constructor.getParameterCount()) constructor = c;
        }
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Every int gets the job id, every boolean gets false and a PersistableBundle gets the
            // job's extras; all other parameters stay null.
            if (types[i] == int.class) args[i] = job.getId();
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == PersistableBundle.class) args[i] = job.getExtras();
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    /** The host's part: each push broadcast goes to a new instance of the receiver. */
    private JobInfo jobPush(String body, String pushId) {
        // Calls onReceive directly on a fresh receiver instead of broadcasting, so the job is
        // scheduled at once.
        new PushNotifacationJobReceiver().onReceive(app, new Intent()
                .putExtra("title", "Arena").putExtra("body", body).putExtra("pushid", pushId));
        List<JobInfo> jobs = pendingJobs();
        for (JobInfo job : jobs) {
            // Jobs are told apart by their pushid extra.
            if (pushId.equals(job.getExtras().getString("pushid"))) return job;
        }
        throw new AssertionError("no job for " + pushId + " in " + jobs);
    }

    /** The host runs the job in a new service; true when the service said the job is finished. */
    private static boolean runJob(JobInfo job) throws Exception {
        PushNotifacationJobService service = Robolectric.buildService(PushNotifacationJobService.class).create().get();
        // true means the work continues after onStartJob returns.
        assertTrue(service.onStartJob(parameters(job)));
        // One second of main-looper time lets the posted work finish and call jobFinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(service).getIsJobFinished();
    }

    @Test
    public void jobPushPostsTheNotificationWithItsPushId() throws Exception {
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        JobInfo first = jobPush("Season starts", "p-17");
        JobInfo second = jobPush("Finals", "p-18");
        // Two push ids give two separate pending jobs.
        assertEquals(2, pendingJobs().size());
        // Each job waits at least 5000 ms before it may run.
        assertEquals(5000, first.getMinLatencyMillis());

        assertTrue(runJob(first));
        Notification notification = shadowOf(notifications()).getNotification(1024);
        // The notification is posted on the fcm_default_channel channel.
        assertEquals("fcm_default_channel", notification.getChannelId());
        assertEquals("Arena", shadowOf(notification).getContentTitle());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap Intent carries the push id p-17.
        assertEquals("p-17", opens.getStringExtra("pushid"));

        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(runJob(second));
        // In the foreground the second job still finishes but posts nothing: notification 1024
        // still holds p-17, not p-18.
        assertEquals("p-17", shadowOf(shadowOf(notifications()).getNotification(1024).contentIntent).getSavedIntent().getStringExtra("pushid"));
    }

    @Test
    public void jobPushWithoutATitleSchedulesNothing() {
        // There is no title extra, so the receiver schedules no job; Game.idle delivers the
        // broadcast.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, PushNotifacationJobReceiver.class))
                .putExtra("body", "Season starts"));
        Game.idle();
        assertTrue(pendingJobs().isEmpty());
    }

    private static Intent fcm(String type) {
        // A raw FCM receive intent; message_type, when given, makes it a sent, error or deleted
        // event instead of a message.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender")
                .putExtra("google.message_id", "m-1");
        return type == null ? intent : intent.putExtra("message_type", type);
    }

    @Test
    public void fcmMessageClearsTheStoredPushAndTellsAForegroundGame() {
        Game.launch();
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        SharedPreferences prefs = app.getSharedPreferences("remotenotifacation", Context.MODE_PRIVATE);
        // Seeded with a value so the test can see the message clear it to an empty string.
        prefs.edit().putString("remotenotifacation", "last").commit();

        Robolectric.buildService(MyFirebaseMessagingService.class, fcm(null)
                .putExtra("gcm.notification.title", "Hi").putExtra("gcm.notification.body", "There")
                .putExtra("level", "3")).create().startCommand(0, 1);

        assertEquals("", prefs.getString("remotenotifacation", null));
        // One native action result: the class in slash form, code 5, and an empty message.
        assertEquals(List.of("org/cocos2dx/plugin/PushNotifacation|5|"), Game.received());
        // Only the custom level key is logged as data; the gcm.notification title and body are not
        // among the datas.
        assertTrue(Game.logged("MyFirebaseMessagingService").contains("onMessageReceived, datas: {level=3}"));
    }

    @Test
    public void fcmMessageInTheBackgroundOnlyClears() {
        Game.launch();
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        SharedPreferences prefs = app.getSharedPreferences("remotenotifacation", Context.MODE_PRIVATE);
        prefs.edit().putString("remotenotifacation", "last").commit();

        // The same message with the app in the background: the store is cleared, but the game is
        // not told.
        Robolectric.buildService(MyFirebaseMessagingService.class, fcm(null)).create().startCommand(0, 1);

        assertEquals("", prefs.getString("remotenotifacation", null));
        assertTrue(Game.received().isEmpty());
    }

    @Test
    public void fcmSentErrorAndDeletedAreLogged() {
        // Every intent carries an error extra, but only send_error turns it into an exception in
        // the log.
        for (String type : new String[]{"send_event", "send_error", "deleted_messages"}) {
            Robolectric.buildService(MyFirebaseMessagingService.class, fcm(type).putExtra("error", "TooManyMessages"))
                    .create().startCommand(0, 1);
        }
        assertEquals(List.of("onMessageSent, msgId: m-1",
                "onSendError, msgId: m-1, exception: java.lang.Exception: TooManyMessages", "onDeletedMessages"),
                Game.logged("MyFirebaseMessagingService"));
    }

    @Test
    public void newTokenTellsThePushPlugin() {
        Game.launch();
        // The new token is reported to the game as action 3 for the push plug-in, with an empty
        // message.
        Robolectric.buildService(MyFirebaseInstanceIdService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-1")).create().startCommand(0, 1);
        assertEquals(List.of("org/cocos2dx/plugin/PushNotifacation|3|"), Game.received());
    }
}
