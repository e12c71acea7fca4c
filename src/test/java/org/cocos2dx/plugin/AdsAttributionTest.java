/*
 * Tests the ad and attribution plug-ins: AudienceNetwork loads and shows a rewarded video closed
 * through dialog buttons and fails without a placement, AdsGoogleAdwords reports conversions and
 * usage, and one install-referrer broadcast reaches two receivers. Each test launches the game,
 * and tearDown closes it. Results are read from Game.received and from the lines Game.logged keeps
 * for each reporter.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsAttributionTest {

    /**
     * Prefix of every AudienceNetwork result string.
     */
    private static final String NAME = "org/cocos2dx/plugin/AudienceNetwork|";

    @After
    public void tearDown() {
        Game.close();
    }

    private static AudienceNetwork audienceNetwork(String placement) {
        AudienceNetwork ads = (AudienceNetwork) PluginWrapper.initPlugin("org/cocos2dx/plugin/AudienceNetwork");
        // With null the table has no mAppId entry at all.
        ads.configDeveloperInfo(placement == null ? Game.table() : Game.table("mAppId", placement));
        return ads;
    }

    @Test
    public void audienceNetworkLoadsAndShowsARewardedVideo() throws Exception {
        Game.launch();
        AudienceNetwork ads = audienceNetwork("123_456");
        JSONObject rewarded = new JSONObject("{\"adFormat\":\"RewardedVideo\"}");
        // Only the RewardedVideo format is offered.
        assertTrue(ads.isAvailable("RewardedVideo"));
        assertFalse(ads.isAvailable("Banner"));

        ads.load(rewarded);
        // Load answers nothing until download advances the clock; then exactly one result arrives.
        assertTrue(Game.received().isEmpty());
        assertFalse(ads.isLoaded(rewarded));
        download();
        assertEquals(List.of(NAME + "11|"), Game.received());
        assertTrue(ads.isLoaded(rewarded));

        ads.show(rewarded);
        // The negative button adds results 7 then 8 at indexes 1 and 2, and the ad is used up; a
        // show with nothing loaded adds no result, so the count stays 3.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(NAME + "7|", NAME + "8|"), Game.received().subList(1, 3));
        assertFalse(ads.isLoaded(rewarded));
        ads.show(rewarded);
        assertEquals(3, Game.received().size());

        ads.load(rewarded);
        download();
        ads.show(rewarded);
        tap(DialogInterface.BUTTON_POSITIVE);
        // The reload adds one result at index 3; the positive button then adds 10 then 8 at
        // indexes 4 and 5.
        assertEquals(List.of(NAME + "10|", NAME + "8|"), Game.received().subList(4, 6));
    }

    /** The ad's download: the stand-in answers a second after the load. */
    private static void download() {
        // Moves the main looper's clock on by one second, so the delayed load answer runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The user's part: a button of the ad on screen. */
    private static void tap(int button) {
        // Idles first so the dialog is on screen before it is looked up.
        Game.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void audienceNetworkWithoutPlacementFailsToLoad() throws Exception {
        Game.launch();
        AudienceNetwork ads = audienceNetwork(null);
        ads.load(new JSONObject());
        download();
        assertEquals(List.of(NAME + "9|facebook_and:Invalid placement id"), Game.received());
        assertFalse(ads.isLoaded(new JSONObject()));

        // After the game is closed, show adds no result.
        Game.close();
        ads.show(new JSONObject("{\"adFormat\":\"RewardedVideo\"}"));
        assertEquals(1, Game.received().size());
    }

    @Test
    public void adwordsReportsConversionsAndUsage() {
        Game.launch();
        AdsGoogleAdwords adwords = (AdsGoogleAdwords) PluginWrapper.initPlugin("org/cocos2dx/plugin/AdsGoogleAdwords");
        // Developer info uses the keys AppID, AppSignature and AppPurchase.
        adwords.configDeveloperInfo(Game.table("AppID", "958", "AppSignature", "first-open", "AppPurchase", "purchase"));

        AdsGoogleAdwords.FirstOpen("USD");
        adwords.logPurchaseEvent("4.99");
        Game.idle();
        // Pausing and resuming the activity must lead to exactly one enableReporting line.
        Game.controller().pause().resume();

        // FirstOpen reports the first-open label with 0.00 and false; a purchase reports its own
        // label with the given value and true.
        assertEquals(List.of("report 958 first-open 0.00 false", "report 958 purchase 4.99 true"),
                Game.logged("ConversionReporter"));
        assertEquals(List.of("enableReporting 958"), Game.logged("UsageReporter"));
    }

    @Test
    public void installReferrerReachesBothReceiversEachOnItsOwn() {
        Activity activity = Game.launch();
        // Both broadcasts go explicitly to InstallReceiver with the same action.
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
                .setComponent(new ComponentName(activity, InstallReceiver.class));
        activity.sendBroadcast(new Intent(install).putExtra("referrer", "utm_source=store"));
        activity.sendBroadcast(new Intent(install).putExtra("referrer", "utm_source=%zz"));
        Game.idle();

        // The referrer with the malformed escape "%zz" reaches only InstallReferrerReceiver, so a
        // failure in one receiver does not stop the other.
        assertEquals(List.of("referrer utm_source=store"), Game.logged("AdjustReferrerReceiver"));
        assertEquals(List.of("referrer utm_source=store", "referrer utm_source=%zz"),
                Game.logged("InstallReferrerReceiver"));
    }
}
