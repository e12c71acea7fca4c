/*
 * Tests several share plug-ins, each created through PluginWrapper after the activity is launched:
 * the deeplink plug-in keeping the latest URI, the mail plug-in starting a mailto intent, the
 * memory monitor reporting trim levels, multi-touch switching traced in the GL view's log, and the
 * permission manager requesting only what is missing and passing results back. Results are read
 * from the game's "class|code|message" lines or from the shadow activity's started intents and
 * permission requests. tearDown closes the activity after each test.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;

import com.galtara.mladventure.AppActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SharePluginsTest {

    @After
    public void tearDown() {
        Game.close();
    }

    @Test
    public void deeplinkKeepsTheLaunchAndNewIntentUris() {
        // The launch intent's data becomes the plug-in's first URI.
        Game.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mlgame://open?gift=1")));
        Deeplink deeplink = (Deeplink) PluginWrapper.initPlugin("org/cocos2dx/plugin/Deeplink");
        assertEquals("mlgame://open?gift=1", deeplink.getUri());

        // A new intent with data replaces the URI.
        Game.controller().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mlgame://open?gift=2")));
        assertEquals("mlgame://open?gift=2", deeplink.getUri());
        // An intent without data leaves the last URI in place.
        Game.controller().newIntent(new Intent("no.data"));
        assertEquals("mlgame://open?gift=2", deeplink.getUri());

        deeplink.clearUri();
        assertNull(deeplink.getUri());
    }

    @Test
    public void mailPluginSendsToTheAddress() throws Exception {
        AppActivity activity = Game.launch();
        MailPlugin mail = (MailPlugin) PluginWrapper.initPlugin("org/cocos2dx/plugin/MailPlugin");

        // sendMail returns true and starts ACTION_SENDTO with "mailto:" plus the address and the
        // text as EXTRA_TEXT.
        assertTrue(mail.sendMail(new JSONObject("{\"address\":\"help@example.com\",\"text\":\"Hello\"}")));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:help@example.com", sent.getDataString());
        assertEquals("Hello", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Without an address, sendMail returns false and starts no activity.
        assertFalse(mail.sendMail(new JSONObject("{\"text\":\"Hello\"}")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void memoryMonitorReportsTheTrimLevel() {
        AppActivity activity = Game.launch();
        MemoryMonitor monitor = (MemoryMonitor) PluginWrapper.initPlugin("org/cocos2dx/plugin/MemoryMonitor");

        // TRIM_MEMORY_RUNNING_CRITICAL is 15. The plug-in reports code 4 with an empty message and
        // keeps the level for getValue.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);

        assertEquals(List.of("org/cocos2dx/plugin/MemoryMonitor|4|"), Game.received());
        assertEquals("15", monitor.getValue("level"));
        // A key the monitor does not know answers an empty string.
        assertEquals("", monitor.getValue("other"));
    }

    @Test
    public void multiTouchFollowsTheDebugFlag() {
        Game.launch();
        MultiTouch touch = (MultiTouch) PluginWrapper.initPlugin("org/cocos2dx/plugin/MultiTouch");
        touch.setDebugMode(true);
        touch.setDebugMode(false);
        List<String> log = Game.logged("Cocos2dxGLSurfaceView");
        // Only the last two log lines are compared, because launching the activity may log earlier
        // ones.
        assertEquals(List.of("setMultipleTouchEnabled true", "setMultipleTouchEnabled false"),
                log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void permissionManagerAsksOnlyForWhatIsNotGranted() throws Exception {
        AppActivity activity = Game.launch();
        // WAKE_LOCK is granted up front, so only POST_NOTIFICATIONS is still missing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        PermissionManager manager = (PermissionManager) PluginWrapper.initPlugin("org/cocos2dx/plugin/PermissionManager");

        // Param1 is the request code and Param2 a comma-separated list of permissions. The request
        // leaves out the one already granted.
        manager.requestPermissions(new JSONObject("{\"Param1\":2001,\"Param2\":\""
                + Manifest.permission.WAKE_LOCK + "," + Manifest.permission.POST_NOTIFICATIONS + "\"}"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2001, request.requestCode);
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS), List.of(request.requestedPermissions));

        // The check is true only when every listed permission is granted, so adding the ungranted
        // one makes it false.
        assertTrue(manager.hasGrantedAllPermissions(Manifest.permission.WAKE_LOCK));
        assertFalse(manager.hasGrantedAllPermissions(Manifest.permission.WAKE_LOCK + "," + Manifest.permission.POST_NOTIFICATIONS));
        // In these cases a list with neither permission granted answers true, and one containing
        // the granted WAKE_LOCK answers false.
        assertTrue(manager.canRequestPermissions(Manifest.permission.CAMERA + "," + Manifest.permission.POST_NOTIFICATIONS));
        assertFalse(manager.canRequestPermissions(Manifest.permission.CAMERA + "," + Manifest.permission.WAKE_LOCK));

        // Code 2001 is reported as "code;names;results;", and the empty 2002 result as just
        // "2002;". Code 1999 is not passed on at all.
        activity.onRequestPermissionsResult(2001, new String[]{"a", "b"}, new int[]{0, -1});
        activity.onRequestPermissionsResult(1999, new String[]{"a"}, new int[]{0});
        activity.onRequestPermissionsResult(2002, new String[0], new int[0]);
        assertEquals(List.of("org/cocos2dx/plugin/PermissionManager|4|2001;a,b;0,-1;",
                "org/cocos2dx/plugin/PermissionManager|4|2002;"), Game.received());
    }

    @Test
    public void permissionRequestWithoutItsFieldsIsDropped() throws Exception {
        Activity activity = Game.launch();
        PermissionManager manager = (PermissionManager) PluginWrapper.initPlugin("org/cocos2dx/plugin/PermissionManager");
        // Without Param1 the request is dropped and no permission dialog is asked for.
        manager.requestPermissions(new JSONObject("{\"Param2\":\"" + Manifest.permission.CAMERA + "\"}"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
