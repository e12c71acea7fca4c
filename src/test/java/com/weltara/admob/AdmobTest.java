/*
 * Drives the AdMob plug-in through the game bridge, with its ad service bound inside the test
 * process, and checks the results the game receives, the tracer's steps and the ad activity's
 * lifecycle. Tests run in name order: a, b, c and e share one process-wide client, d tests the
 * binder interfaces on their own, and z runs last because it waits for the watchdog to kill the
 * process. Each result reaches Game.received as the plug-in path, a bar, a code, a bar and a
 * message.
 */
package com.weltara.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.plugin.AdMob;
import org.cocos2dx.plugin.AdMobTracer;
import org.cocos2dx.plugin.Game;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/**
 * The ad client is process-wide (one connection, listener and watchdog, as in the ad process), so
 * these tests share one: the first test binds it and shows the ad; the watchdog test runs last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdmobTest {

    /**
     * Prefix of every result string; the code and message follow it.
     */
    private static final String NAME = "org/cocos2dx/plugin/AdMob|";
    /**
     * The same empty parameters are sent with every call.
     */
    private static final JSONObject PARAM = new JSONObject();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Game.launch();
        // The host's part: binding AdmobServerService gives the binder that its onBind returns.
        Intent intent = new Intent(activity, AdmobServerService.class);
        // Makes bindService for this intent deliver the binder from a real onBind; without it the
        // client would never connect. It is set again for every launched game.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(activity, AdmobServerService.class),
                Robolectric.buildService(AdmobServerService.class, intent).create().get().onBind(intent));
    }

    @After
    public void tearDown() {
        Game.close();
    }

    /** The game creates the plug-in by name and configures it with its ad unit id. */
    private static AdMob admob(String adUnitId) {
        // The plug-in is created from its slash-separated path and configured with a table under
        // the key mAppId; idle runs the main-thread work posted by configuration before the
        // plug-in is returned.
        AdMob ads = (AdMob) PluginWrapper.initPlugin("org/cocos2dx/plugin/AdMob");
        ads.configDeveloperInfo(Game.table("mAppId", adUnitId));
        Game.idle();
        return ads;
    }

    @Test
    public void a_readyThenLoadThenShowRewardsAndCloses() {
        AdMob ads = admob("ca-app-pub-3940256099942544/5224354917");
        // After configuration, the tracer stands at INIT_MAIN.
        assertEquals(AdMobTracer.INIT_MAIN, AdMobTracer.getInstance().getStep());
        ads.load(PARAM);
        Game.idle();
        assertTrue(ads.isLoaded(PARAM));

        ads.show(PARAM);
        // show reaches SHOW_GL at once and SHOW_MAIN only after the main looper has run.
        assertEquals(AdMobTracer.SHOW_GL, AdMobTracer.getInstance().getStep());
        Game.idle();
        assertEquals(AdMobTracer.SHOW_MAIN, AdMobTracer.getInstance().getStep());
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AdmobActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started activities, so the ad activity is built by hand from
        // the recorded intent.
        AdmobActivity adActivity = Robolectric.buildActivity(AdmobActivity.class, started).setup().get();
        Game.idle();
        // Once the ad is shown, it no longer counts as loaded.
        assertFalse(ads.isLoaded(PARAM));
        // Advancing the main clock by one second lets the ad activity finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(adActivity.isFinishing());

        // All four results, in this order, from a single load and show.
        assertEquals(List.of(NAME + "15|", NAME + "11|", NAME + "7|", NAME + "8|"), Game.received());
    }

    @Test
    public void b_debugFlagReachesTheServiceSide() {
        AdMob ads = admob("");
        ads.setDebugMode(true);
        ads.load(PARAM);
        Game.idle();
        assertTrue(Game.logged("AdmobServerService").get(0).endsWith("AdmobServerService, msg:load"));
        // Reset here, because the client is shared with the tests that follow.
        ads.setDebugMode(false);
    }

    @Test
    public void c_emptyAdUnitFailsToLoad() {
        AdMob ads = admob("");
        ads.load(PARAM);
        Game.idle();
        assertFalse(ads.isLoaded(PARAM));
        // The result after the first one is a failure carrying a JSON code and message.
        assertEquals(List.of(NAME + "15|", NAME + "9|{ \"Code\": 3, \"Message\": \"No fill.\" }"), Game.received());
    }

    @Test
    public void e_anAdThatCannotBeShownIsDroppedAndClosed() {
        AdMob ads = admob("ca-app-pub-3940256099942544/5224354917");
        ads.load(PARAM);
        ads.show(PARAM);
        Game.idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<AdmobActivity> adActivity = Robolectric.buildActivity(AdmobActivity.class, started);
        // Finishing before create gives an activity that cannot show the ad; the ad is dropped and
        // the result list loses its middle entry (no 7).
        adActivity.get().finish();
        adActivity.create();
        Game.idle();
        assertFalse(ads.isLoaded(PARAM));
        assertEquals(List.of(NAME + "15|", NAME + "11|", NAME + "8|"), Game.received());
    }

    /** Last: the watchdog started with the first bind; the main looper is not idled while it waits, so its tick never runs. */
    @Test
    public void z_watchdogReportsAMainThreadThatRunsNothing() throws Exception {
        // Polls at most 120 × 250 ms = 30 s for Robolectric to record a kill of this process.
        for (int i = 0; i < 120 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(250);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        String report = Game.received().get(0);
        // The first result must be the watchdog's report, and its text must name a Timer thread.
        assertTrue(report.startsWith(NAME + "120|"));
        assertTrue(report.contains("Timer-"));
    }

    /** A binder in another process: no local interface, every call goes through transact. */
    private static IBinder remote(final Binder stub) {
        // A plain Binder attaches no interface, so asInterface finds no local object and builds a
        // proxy; every call then crosses as Parcels through transact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void d_binderCallsCrossWithTheirArgumentsInOrder() throws Exception {
        List<String> calls = new ArrayList<String>();
        List<String> results = new ArrayList<String>();
        AdmobResultInterface.Stub listener = new AdmobResultInterface.Stub() {
            public void basicTypes(int i, long l, boolean b, float f, double d, String s) {}
            public void onAdsResult(int code, String msg) { results.add(code + "|" + msg); }
        };
        AdmobInterface.Stub service = new AdmobInterface.Stub() {
            public void basicTypes(int i, long l, boolean b, float f, double d, String s) {}
            public boolean isLoaded() { calls.add("isLoaded"); return true; }
            public void loadAd(String a, String b, String c) { calls.add("loadAd " + a + " " + b + " " + c); }
            public void setDebugEnabled(boolean enabled) { calls.add("setDebugEnabled " + enabled); }
            public void setResultListener(AdmobResultInterface l) throws RemoteException { l.onAdsResult(15, "via"); }
            public void show() { calls.add("show"); }
        };
        AdmobInterface proxy = AdmobInterface.Stub.asInterface(remote(service));
        // Confirms that the calls below go through the proxy, not straight to the stub.
        assertFalse(proxy instanceof AdmobInterface.Stub);

        proxy.loadAd("key", "unit", "1");
        proxy.setDebugEnabled(true);
        assertTrue(proxy.isLoaded());
        proxy.show();
        // The listener crosses as a binder, and the service's callback reaches it as "15|via".
        proxy.setResultListener(listener);
        // The listener is also called through a forced-remote proxy of its own.
        AdmobResultInterface.Stub.asInterface(remote(listener)).onAdsResult(9, "remote");

        // Calls and their arguments arrive in the order they were sent.
        assertEquals(List.of("loadAd key unit 1", "setDebugEnabled true", "isLoaded", "show"), calls);
        assertEquals(List.of("15|via", "9|remote"), results);
    }
}
