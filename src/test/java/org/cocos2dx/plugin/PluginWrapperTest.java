/*
 * Checks that PluginWrapper creates plug-ins from class names written with slashes or dots, and
 * that each result wrapper turns a plug-in object or class name into a "class|code|message" line
 * for the game, with dots replaced by slashes. Every test runs inside a launched activity. Results
 * are delivered only while a GL surface view is set.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginWrapperTest {

    /** A photo plug-in: it lies outside this program, whose callers hand in its InterfacePhoto. */
    public static class GamePhoto implements InterfacePhoto {
    }

    @Before
    public void setUp() {
        Game.launch();
    }

    @After
    public void tearDown() {
        Game.close();
    }

    @Test
    public void pluginsAreCreatedByNameAndTheirResultsReachTheGame() {
        MemoryMonitor memory = (MemoryMonitor) PluginWrapper.initPlugin("org/cocos2dx/plugin/MemoryMonitor");
        // A dot-separated name is accepted as well, and the result still names the class with
        // slashes.
        InterfaceAds admob = (InterfaceAds) PluginWrapper.initPlugin("org.cocos2dx.plugin.AdMob");
        InterfaceAds audienceNetwork = (InterfaceAds) PluginWrapper.initPlugin("org/cocos2dx/plugin/AudienceNetwork");

        ShareWrapper.onShareResult(memory, 4, "shared");
        // An anonymous class gets a name like PluginWrapperTest$1, so the assertion matches its
        // number with \d+.
        UserWrapper.onActionResult(new InterfaceUser() {}, 3, "token");
        UserWrapper.onActionResultWithName("org.cocos2dx.plugin.PushNotifacation", 5, "message");
        // An analytics event uses the event name where the others use a code, and a null message
        // is printed as "null".
        AnalyticsWrapper.onAnalyticsEvent(new NetworkMonitor(PluginWrapper.getContext()), "onLost", null);
        // The expected lines show these constants as 7, 11 and 0.
        AdMobWrapper.onAdsResult(admob, AdMobWrapper.RESULT_CODE_onRewarded, "reward");
        AudienceNetworkWrapper.onAdsResult(audienceNetwork, AudienceNetworkWrapper.RESULT_CODE_onRewardedVideoAdLoaded, "loaded");
        PhotoAndroidWrapper.onPhotoResult(new GamePhoto(), PhotoAndroidWrapper.TAKE_PHOTO_SUCCESS, "photo");

        List<String> received = Game.received();
        assertEquals("org/cocos2dx/plugin/MemoryMonitor|4|shared", received.get(0));
        assertTrue(received.get(1).matches("org/cocos2dx/plugin/PluginWrapperTest\\$\\d+\\|3\\|token"));
        assertEquals(List.of("org/cocos2dx/plugin/PushNotifacation|5|message",
                "org/cocos2dx/plugin/NetworkMonitor|onLost|null",
                "org/cocos2dx/plugin/AdMob|7|reward",
                "org/cocos2dx/plugin/AudienceNetwork|11|loaded",
                "org/cocos2dx/plugin/PluginWrapperTest$GamePhoto|0|photo"), received.subList(2, 7));
    }

    @Test
    public void unknownPluginIsNotCreated() {
        // An unknown class name gives null instead of throwing.
        assertNull(PluginWrapper.initPlugin("org/cocos2dx/plugin/NoSuchPlugin"));
    }

    @Test
    public void resultsAreDroppedWhileThereIsNoGLView() {
        org.cocos2dx.lib.Cocos2dxGLSurfaceView view = Game.controller().get().getGLSurfaceView();
        // With no GL view the result is dropped. The finally block puts the view back so that
        // tearDown and later tests still work.
        PluginWrapper.setGLSurfaceView(null);
        try {
            ShareWrapper.onShareResult(new MemoryMonitor(PluginWrapper.getContext()), 4, "");
            assertTrue(Game.received().isEmpty());
        } finally {
            PluginWrapper.setGLSurfaceView(view);
        }
    }
}
