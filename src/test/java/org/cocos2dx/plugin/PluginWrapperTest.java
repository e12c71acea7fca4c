package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginWrapperTest {

    /** An ads plug-in of the game's, standing for the SDK plug-ins that report through the wrappers. */
    public static class GameAds implements InterfaceAds, InterfacePhoto {
        public GameAds(android.content.Context context) {}
        public void configDeveloperInfo(Hashtable<String, String> devInfo) {}
        public void showAds(Hashtable<String, String> adsInfo, int pos) {}
        public void hideAds(Hashtable<String, String> adsInfo) {}
        public void queryPoints() {}
        public void spendPoints(int points) {}
        public void setDebugMode(boolean debug) {}
        public String getSDKVersion() { return null; }
        public String getPluginVersion() { return null; }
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
        GameAds ads = (GameAds) PluginWrapper.initPlugin("org.cocos2dx.plugin.PluginWrapperTest$GameAds");

        ShareWrapper.onShareResult(memory, 4, "shared");
        UserWrapper.onActionResult(new InterfaceUser() {}, 3, "token");
        UserWrapper.onActionResultWithName("org.cocos2dx.plugin.PushNotifacation", 5, "message");
        AnalyticsWrapper.onAnalyticsEvent(new NetworkMonitor(PluginWrapper.getContext()), "onLost", null);
        AdMobWrapper.onAdsResult(ads, AdMobWrapper.RESULT_CODE_onRewarded, "reward");
        AudienceNetworkWrapper.onAdsResult(ads, AudienceNetworkWrapper.RESULT_CODE_onRewardedVideoAdLoaded, "loaded");
        PhotoAndroidWrapper.onPhotoResult(ads, PhotoAndroidWrapper.TAKE_PHOTO_SUCCESS, "photo");

        List<String> received = Game.received();
        assertEquals("org/cocos2dx/plugin/MemoryMonitor|4|shared", received.get(0));
        assertTrue(received.get(1).matches("org/cocos2dx/plugin/PluginWrapperTest\\$\\d+\\|3\\|token"));
        assertEquals(List.of("org/cocos2dx/plugin/PushNotifacation|5|message",
                "org/cocos2dx/plugin/NetworkMonitor|onLost|null",
                "org/cocos2dx/plugin/PluginWrapperTest$GameAds|7|reward",
                "org/cocos2dx/plugin/PluginWrapperTest$GameAds|11|loaded",
                "org/cocos2dx/plugin/PluginWrapperTest$GameAds|0|photo"), received.subList(2, 7));
    }

    @Test
    public void unknownPluginIsNotCreated() {
        assertNull(PluginWrapper.initPlugin("org/cocos2dx/plugin/NoSuchPlugin"));
    }

    @Test
    public void resultsAreDroppedWhileThereIsNoGLView() {
        org.cocos2dx.lib.Cocos2dxGLSurfaceView view = Game.controller().get().getGLSurfaceView();
        PluginWrapper.setGLSurfaceView(null);
        try {
            ShareWrapper.onShareResult(new MemoryMonitor(PluginWrapper.getContext()), 4, "");
            assertTrue(Game.received().isEmpty());
        } finally {
            PluginWrapper.setGLSurfaceView(view);
        }
    }
}
