/*
 * Receives Firebase Cloud Messaging callbacks. onMessageReceived logs the message and its
 * notification, then hands it to handleRemoteMessage. That method copies the fields into a map for
 * a debug log line and clears the stored remotenotifacation value. It then tells the plugin layer
 * through UserWrapper, but only when this app's main process is in the foreground. The preferences
 * field is resolved on the first message and reused for later messages on the same service
 * instance. The sent, send-error and deleted-messages callbacks only log.
 */
package com.galtara.mladventure;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.FastKVUtils;
import org.cocos2dx.plugin.UserWrapper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Stays null until handleRemoteMessage first needs it; from then on it holds either the
     * FastKV-backed store or the platform preferences file, both named remotenotifacation.
     */
    private SharedPreferences preferences = null;

    @Override
    public void onMessageSent(String msgId) {

        Log.d("MyFirebaseMessagingService", "onMessageSent, msgId: " + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {

        Log.d("MyFirebaseMessagingService", "onSendError, msgId: " + msgId + ", exception: " + exception.toString());
    }

    @Override
    public void onDeletedMessages() {

        Log.d("MyFirebaseMessagingService", "onDeletedMessages");
    }

    /**
     * Returns true only when some running process has exactly the given name and foreground
     * importance; a process named with a suffix, such as package:remote, does not match. A missing
     * ActivityManager or process list gives false.
     */
    private boolean isAppInForeground(String packageName) {

        ActivityManager mActivityManager  = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> apps = mActivityManager.getRunningAppProcesses();
        if (apps == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : apps) {
            if (info.processName.equals(packageName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void handleRemoteMessage(final RemoteMessage remoteMessage) {

        Context ctx = getApplicationContext();
        if (ctx == null) {
            return;
        }

        boolean isAppInForeground = isAppInForeground(ctx.getPackageName());

        // param is only written to the debug log below; nothing else reads it.
        Map param = new HashMap();
        try {

            param.put("from", remoteMessage.getFrom());
            param.put("to", remoteMessage.getTo());
            param.put("collapseKey", remoteMessage.getCollapseKey());
            param.put("messageId", remoteMessage.getMessageId());
            param.put("messageType", remoteMessage.getMessageType());
            param.put("sentTime", remoteMessage.getSentTime());
            param.put("ttl", remoteMessage.getTtl());

            Map data = remoteMessage.getData();
            param.put("data", data);

            // getNotification is null for data-only messages; the getTitle call then throws, the
            // catch logs it, and param keeps the entries already added but has no notification
            // key.
            RemoteMessage.Notification notification = remoteMessage.getNotification();

            Map notificationparam = new HashMap();
            notificationparam.put("title", notification.getTitle());
            notificationparam.put("titleLocalizationKey", notification.getTitleLocalizationKey());
            notificationparam.put("titleLocalizationArgs", notification.getTitleLocalizationArgs());

            notificationparam.put("body", notification.getBody());
            notificationparam.put("bodyLocalizationKey", notification.getBodyLocalizationKey());
            notificationparam.put("bodyLocalizationArgs", notification.getBodyLocalizationArgs());

            notificationparam.put("icon", notification.getIcon());
            notificationparam.put("color", notification.getColor());
            notificationparam.put("sound", notification.getSound());
            notificationparam.put("tag", notification.getTag());
            notificationparam.put("clickAction", notification.getClickAction());
            // A null link is stored as an empty string, so the notification map always has a link
            // entry once this point is reached.
            Uri uri = notification.getLink();
            String uriString = "";
            if (uri != null) {
                uriString = uri.toString();
            }
            notificationparam.put("link", uriString);

            param.put("notification", notificationparam);

        } catch (Throwable ex) {
            Log.e("MyFirebaseMessagingService", "InitRemote, onNotify, Throwable:" + ex.toString());
        }

        Log.d("MyFirebaseMessagingService", "InitRemote, onNotify, remoteMessage:" + param.toString());

        // clear last data
        do {

            // The enclosing do-while(false) runs exactly once; a failure while opening or editing
            // the store is logged, and the foreground notice below still runs.
            try {
                if (null == preferences) {
                    try {

                        // 是否启动 FastKV, reflection
                        // The FastKV store is used only when isFeatureOpen reports true. Any
                        // reflection failure, including a null result on unboxing, falls back to
                        // the platform preferences file of the same name below.
                        Method isFeatureOpen = FastKVUtils.class.getMethod("isFeatureOpen");
                        boolean open = (boolean)isFeatureOpen.invoke(null);
                        if(true == open)
                        {
                            // 使用 FastKV, reflection
                            Method getSharedPreference = FastKVUtils.class.getMethod("getSharedPreference", new Class[]{String.class});
                            preferences = (SharedPreferences) getSharedPreference.invoke(null, "remotenotifacation");
                        }

                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    if(null == preferences) {
                        // 不使用 FastKV
                        preferences = getSharedPreferences("remotenotifacation", Context.MODE_PRIVATE);
                    }

                }

                // Writes an empty string under the remotenotifacation key, erasing the previous
                // stored value; apply returns nothing, so a failed write goes unnoticed here.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("remotenotifacation", "");
                editor.apply();

            } catch (Throwable ex) {
                Log.e("MyFirebaseMessagingService", "InitRemote, onNotify, Throwable: " + ex.toString());
            }

        } while (false);

        // The notice, action code 5 with an empty message, is sent after the stored value was
        // cleared and only when isAppInForeground matched.
        if (true == isAppInForeground) {
            UserWrapper.onActionResultWithName(
                    "org.cocos2dx.plugin.PushNotifacation",
                    5,
                    "");
        }

    }

    /**
     * Logs the metadata, the data map and, when present, the notification fields, then delegates
     * to handleRemoteMessage; any Throwable from logging or handling is printed and logged so it
     * does not escape this callback.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMessagingService", "onMessageReceived"
                + ", messageType: " + remoteMessage.getMessageType()
                + ", messageId: " + remoteMessage.getMessageId()
                + ", sentTime: " + remoteMessage.getSentTime()
                + ", from: " + remoteMessage.getFrom()
                + ", to: " + remoteMessage.getTo()
                + ", ttl: " + remoteMessage.getTtl());

        try {

            Map data = remoteMessage.getData();
            if (null != data) {
                Log.d("MyFirebaseMessagingService", "onMessageReceived, datas: " + data);
            }

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (null != notification) {

                StringBuffer log = new StringBuffer();

                log.append(", title: "+notification.getTitle());
                log.append(", body: "+notification.getBody());
                log.append(", icon: "+notification.getIcon());
                log.append(", sound: "+notification.getSound());
                log.append(", tag: "+notification.getTag());
                log.append(", color: "+notification.getColor());
                log.append(", clickAction: "+notification.getClickAction());
                log.append(", link: "+notification.getLink());

                Log.d("MyFirebaseMessagingService", "onMessageReceived, notification" + log.toString());
            }

            handleRemoteMessage(remoteMessage);

        } catch (Throwable ex) {

            ex.printStackTrace();
            Log.e("MyFirebaseMessagingService", "onMessageReceived, Throwable: " + ex.toString());
        }
    }

}
