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
import java.util.Collections;
import java.util.List;

import org.cocos2dx.plugin.AdMobWrapper;
import org.cocos2dx.plugin.Game;
import org.cocos2dx.plugin.InterfaceAds;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The ad client is process-wide (one connection, listener and watchdog, as in the ad process), so
 * these tests share one: the first test binds it and shows the ad; the watchdog test runs last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdmobTest {

    /** The game's side: results from the ad process go on to the native game through AdMobWrapper. */
    static final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    static InterfaceAds ads;
    static final AdmobResultInterface listener = new AdmobResultInterface.Stub() {
        public void basicTypes(int i, long l, boolean b, float f, double d, String s) {
        }

        public void onAdsResult(int code, String msg) {
            results.add(code + "|" + msg);
            AdMobWrapper.onAdsResult(ads, code, msg);
        }
    };

    private Activity activity;

    @Before
    public void setUp() {
        results.clear();
        activity = Game.launch();
        ads = (InterfaceAds) PluginWrapper.initPlugin("org.cocos2dx.plugin.PluginWrapperTest$GameAds");
        // The host's part: binding AdmobServerService gives the binder that its onBind returns.
        Intent intent = new Intent(activity, AdmobServerService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(activity, AdmobServerService.class),
                Robolectric.buildService(AdmobServerService.class, intent).create().get().onBind(intent));
        AdmobClient.init(activity, listener);
        Game.idle();
    }

    @After
    public void tearDown() {
        Game.close();
    }

    @Test
    public void a_readyThenLoadThenShowRewardsAndCloses() {
        AdmobClient.loadAd("key", "ca-app-pub-3940256099942544/5224354917", "0");
        Game.idle();
        assertTrue(AdmobClient.isAdLoaded());

        AdmobClient.showAd();
        Game.idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AdmobActivity.class.getName(), started.getComponent().getClassName());
        AdmobActivity adActivity = Robolectric.buildActivity(AdmobActivity.class, started).setup().get();
        Game.idle();
        assertFalse(AdmobClient.isAdLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(adActivity.isFinishing());

        String name = "org/cocos2dx/plugin/PluginWrapperTest$GameAds|";
        assertEquals(List.of(name + "15|", name + "11|", name + "7|", name + "8|"), Game.received());
    }

    @Test
    public void b_debugFlagReachesTheServiceSide() {
        AdmobClient.setDebugEnabled(true);
        AdmobClient.loadAd("", "", "0");
        Game.idle();
        assertTrue(Game.logged("AdmobServerService").get(0).endsWith("AdmobServerService, msg:load"));
        AdmobClient.setDebugEnabled(false);
    }

    @Test
    public void c_emptyAdUnitFailsToLoad() {
        AdmobClient.loadAd("key", "", "0");
        Game.idle();
        assertFalse(AdmobClient.isAdLoaded());
        assertEquals(List.of("9|{ \"Code\": 3, \"Message\": \"No fill.\" }"), results);
    }

    /** Last: the watchdog started with the first bind; the main looper is never idled here, so its tick never runs. */
    @Test
    public void z_watchdogReportsAMainThreadThatRunsNothing() throws Exception {
        for (int i = 0; i < 120 && results.isEmpty(); i++) {
            Thread.sleep(250);
        }
        String report = results.get(0);
        assertTrue(report.startsWith("120|"));
        assertTrue(report.contains("Timer-"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A binder in another process: no local interface, every call goes through transact. */
    private static IBinder remote(final Binder stub) {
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
        AdmobInterface.Stub service = new AdmobInterface.Stub() {
            public void basicTypes(int i, long l, boolean b, float f, double d, String s) {}
            public boolean isLoaded() { calls.add("isLoaded"); return true; }
            public void loadAd(String a, String b, String c) { calls.add("loadAd " + a + " " + b + " " + c); }
            public void setDebugEnabled(boolean enabled) { calls.add("setDebugEnabled " + enabled); }
            public void setResultListener(AdmobResultInterface l) throws RemoteException { l.onAdsResult(15, "via"); }
            public void show() { calls.add("show"); }
        };
        AdmobInterface proxy = AdmobInterface.Stub.asInterface(remote(service));
        assertFalse(proxy instanceof AdmobInterface.Stub);

        proxy.loadAd("key", "unit", "1");
        proxy.setDebugEnabled(true);
        assertTrue(proxy.isLoaded());
        proxy.show();
        proxy.setResultListener(listener);
        AdmobResultInterface.Stub.asInterface(remote((Binder) listener.asBinder())).onAdsResult(9, "remote");

        assertEquals(List.of("loadAd key unit 1", "setDebugEnabled true", "isLoaded", "show"), calls);
        assertEquals(List.of("15|via", "9|remote"), results);
    }
}
