/*
 * Checks three Firebase-backed plug-ins, each created through PluginWrapper after the activity is
 * launched: the push plug-in's device token, the analytics plug-in's id reports and event logging,
 * and the remote config plug-in's fetched values. The push tests switch Play services on or off by
 * installing, or not installing, a package named com.google.android.gms in the shadow package
 * manager. tearDown closes the activity so that each test starts with fresh plug-ins.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.galtara.mladventure.AppActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebasePluginsTest {

    @After
    public void tearDown() {
        Game.close();
    }

    @Test
    public void pushPluginGetsTheTokenWithPlayServices() {
        AppActivity activity = Game.launch();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installing this package is what makes the push plug-in fetch a token and report code 3.
        shadowOf(activity.getPackageManager()).installPackage(gms);
        PushNotifacation push = (PushNotifacation) PluginWrapper.initPlugin("org/cocos2dx/plugin/PushNotifacation");

        push.configDeveloperInfo(Game.table("projectID", "ml-adventure"));

        assertEquals(List.of("org/cocos2dx/plugin/PushNotifacation|3|"), Game.received());
        // The plug-in's token has to be the same value that the FirebaseMessaging chain in the
        // assertion returns.
        assertEquals(FirebaseMessaging.l().o().p(), push.getDeviceToken());
    }

    @Test
    public void pushPluginHasNoTokenWithoutPlayServices() {
        Game.launch();
        PushNotifacation push = (PushNotifacation) PluginWrapper.initPlugin("org/cocos2dx/plugin/PushNotifacation");
        push.configDeveloperInfo(Game.table("projectID", "ml-adventure"));
        // Without that package, nothing is sent to the game and the token stays null.
        assertTrue(Game.received().isEmpty());
        assertNull(push.getDeviceToken());
    }

    @Test
    public void analyticsSendsTheIdsOnceAndLogsEvents() {
        Game.launch();
        AnalyticsFirebase analytics = (AnalyticsFirebase) PluginWrapper.initPlugin("org/cocos2dx/plugin/AnalyticsFirebase");
        analytics.startSession("key");
        // A second session start must not send the ids again, so exactly two lines are expected.
        analytics.startSession("key");

        List<String> received = Game.received();
        assertEquals(2, received.size());
        assertTrue(received.get(0).startsWith("org/cocos2dx/plugin/AnalyticsFirebase|FirebaseGetInstance|installation_id:"));
        assertTrue(received.get(1).startsWith("org/cocos2dx/plugin/AnalyticsFirebase|FirebaseGetAppInstanceId|app_instance_id:"));

        analytics.logEvent("level_up");
        analytics.logEvent("level_done", Game.table("level", "7"));
        // An event without parameters is logged with "{}", and a parameter table is turned into a
        // Bundle such as {level=7}.
        assertEquals(List.of("level_up {}", "level_done Bundle[{level=7}]"), Game.logged("FirebaseAnalytics"));
    }

    @Test
    public void remoteConfigFetchesActivatesAndAnswers() throws Exception {
        AppActivity activity = Game.launch();
        // The file is written before the plug-in exists, so its values are the ones the fetch
        // activates.
        Files.write(new File(activity.getFilesDir(), "remote_config.json").toPath(),
                "{\"double_reward\":true,\"new_shop\":false}".getBytes(StandardCharsets.UTF_8));
        ShareFirebaseRemoteConfig config = (ShareFirebaseRemoteConfig) PluginWrapper.initPlugin("org/cocos2dx/plugin/ShareFirebaseRemoteConfig");

        config.configDeveloperInfo(Game.table());

        // Code 4 with an empty message signals that the fetch and activation finished.
        assertEquals(List.of("org/cocos2dx/plugin/ShareFirebaseRemoteConfig|4|"), Game.received());
        assertEquals("true", config.getValue("double_reward"));
        assertEquals("false", config.getValue("new_shop"));
        // An unknown key answers "false", the same as a false flag.
        assertEquals("false", config.getValue("missing"));
    }
}
