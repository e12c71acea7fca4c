/*
 * Robolectric tests of the Bugly and Elva plugins, each made by PluginWrapper.initPlugin from a
 * slash-separated class path and then driven by direct calls. The assertions read back the calls
 * recorded under a log tag through Game.logged, and the files written to the app's files folder.
 * setUp launches Game before each test and keeps its files folder, and tearDown closes Game after
 * each one. Game.idle() sits between the plugin calls and the log checks that depend on them.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportPluginsTest {

    /**
     * Files folder of the launched Game; the Bugly test reads the crash and ANR files from here.
     */
    private File writable;

    @Before
    public void setUp() {
        writable = Game.launch().getFilesDir();
    }

    @After
    public void tearDown() {
        Game.close();
    }

    @Test
    public void buglyWritesTheEngineValuesOnACrashAndAnAnr() throws Exception {
        AnalyticsBugly bugly = (AnalyticsBugly) PluginWrapper.initPlugin("org/cocos2dx/plugin/AnalyticsBugly");
        bugly.initBugly(new JSONObject("{\"appID\":\"bugly-1\",\"userID\":\"u-9\"}"));
        // A second initBugly with a different appID leaves no trace: the expected log holds only
        // the first init, and the crash report below still names bugly-1.
        bugly.initBugly(new JSONObject("{\"appID\":\"bugly-2\"}"));
        Game.idle();
        // Exactly two entries, so the second init added neither an initCrashReport nor a
        // setUserId.
        assertEquals(List.of("initCrashReport bugly-1", "setUserId u-9"), Game.logged("CrashReport"));

        // An uncaught exception on a plain thread takes the crash path; join makes the file checks
        // below wait until that thread has ended.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();

        // Eight engine values, one per line with no trailing newline, expected in both the crash
        // file and the ANR file.
        String engineValues = "getRunningTime\ngetFreeMem\ngetTextureMem\ngetLuaMem\ngetLastSpineConfig\n"
                + "getLastArmatureConfig\ngetCurModule\nnativeGetLuaStack";
        assertEquals("1", Files.readString(new File(writable, "exception.tmp").toPath()));
        assertEquals(engineValues, Files.readString(new File(writable, "buglynew.crash").toPath()));
        // Entry 2 comes after the two init entries and is the crash report: the exception class, a
        // data map of five engine values, and the Lua stack as extra.
        assertEquals("report bugly-1 java.lang.IllegalStateException data={VBO=getVBOInfo, textureCache=getTextureCacheInfo, "
                + "glStatus=getGLStatus, lastSpineConfig=getLastSpineConfig, lastArmatureConfig=getLastArmatureConfig} "
                + "extra=nativeGetLuaStack", Game.logged("CrashReport").get(2));

        // The main thread (this test's) now runs nothing: after 5 s Bugly reports an ANR.
        for (int i = 0; i < 60 && Game.logged("CrashReport").size() < 4; i++) {
            // Polls up to 60 times at 250 ms, about 15 s in all, until a fourth CrashReport entry
            // appears; if it never comes, get(3) below throws.
            Thread.sleep(250);
        }
        assertTrue(Game.logged("CrashReport").get(3).startsWith("report bugly-1 ANR data={VBO=getVBOInfo"));
        assertEquals(engineValues, Files.readString(new File(writable, "buglynew.anr").toPath()));
    }

    @Test
    public void buglyUserDataNeedsBothParams() throws Exception {
        AnalyticsBugly bugly = (AnalyticsBugly) PluginWrapper.initPlugin("org/cocos2dx/plugin/AnalyticsBugly");
        bugly.setUserData(new JSONObject("{\"Param1\":\"guild\",\"Param2\":\"red\"}"));
        // Only calls with both Param1 and Param2 are logged, as a map from Param1 to Param2; this
        // one lacks Param2 and leaves no entry.
        bugly.setUserData(new JSONObject("{\"Param1\":\"guild\"}"));
        bugly.setUserData(new JSONObject("{\"Param1\":\"guild\",\"Param2\":\"blue\"}"));
        bugly.setUserInformation(new JSONObject("{\"userID\":\"u-10\"}"));
        bugly.setUserSceneTag(42);
        Game.idle();
        assertEquals(List.of("userData {guild=red}", "userData {guild=blue}", "setUserId u-10", "setUserSceneTag 42"),
                Game.logged("CrashReport"));
    }

    @Test
    public void elvaUpdatesTheUserAndOpensTheConversation() {
        AnalyticsElva elva = (AnalyticsElva) PluginWrapper.initPlugin("org/cocos2dx/plugin/AnalyticsElva");
        elva.configDeveloperInfo(Game.table("AppID", "id", "AppKey", "key", "domainName", "help.example.com"));
        Game.idle();

        // The name is passed Base64-encoded and expected decoded as userName; in the tags,
        // viplevel 3 becomes vip3 and level 7 becomes the band lv6-10.
        elva.showAds(Game.table("viplevel", "3", "server", "12", "resVersion", "1.2", "level", "7", "channel", "gp",
                "playerID", "p-1", "playerNameB64", Base64Util.encode("Hero".getBytes()), "Conversation", "1"), 0);

        List<String> log = Game.logged("AIHelpSupport");
        // The conversation opens last, so the user update is the entry just before it.
        String user = log.get(log.size() - 2);
        assertTrue(user, user.startsWith("updateUserInfo {userId=p-1, serverId=12, userName=Hero, userTags=vip3,s12,v1.2,lv6-10,gp, customData="));
        assertEquals("showConversation alwaysShowHumanSupportButtonInBotPage=true", log.get(log.size() - 1));
    }

    @Test
    public void elvaOpensOnlyTheFirstScreenAsked() {
        AnalyticsElva elva = (AnalyticsElva) PluginWrapper.initPlugin("org/cocos2dx/plugin/AnalyticsElva");
        // This call asks for both FAQ and Conversation and only the FAQ list opens; the next asks
        // for HideConversation and Elva and opens one conversation, as does the one after it with
        // Elva alone.
        elva.showAds(Game.table("level", "1", "FAQ", "1", "Conversation", "1"), 0);
        elva.showAds(Game.table("level", "1", "HideConversation", "1", "Elva", "1"), 0);
        elva.showAds(Game.table("level", "1", "Elva", "1"), 0);
        // This call has no level and opens no screen, since the filtered list stops at three.
        elva.showAds(Game.table("FAQ", "1"), 0);

        List<String> log = Game.logged("AIHelpSupport");
        assertEquals(List.of("showAllFAQSections", "showConversation alwaysShowHumanSupportButtonInBotPage=false",
                "showConversation alwaysShowHumanSupportButtonInBotPage=false"), log.stream()
                .filter(line -> !line.startsWith("updateUserInfo")).toList());
        // Six entries: the three screens plus three updateUserInfo lines, so one of the four calls
        // adds no user update either.
        assertEquals(6, log.size());
    }

    @Test
    public void elvaTokenAndLanguageWaitForInitThenGoDirectly() {
        AnalyticsElva elva = (AnalyticsElva) PluginWrapper.initPlugin("org/cocos2dx/plugin/AnalyticsElva");
        // Tokens and language set before configDeveloperInfo are held back: after init only the
        // last token, tok, is sent, and old never reaches the log.
        elva.registerDeviceToken("old");
        elva.registerDeviceToken("tok");
        elva.setSDKLanguage("fr");
        elva.configDeveloperInfo(Game.table("AppID", "id", "AppKey", "key", "domainName", "help.example.com"));
        Game.idle();
        // Once init has run, the same calls are sent straight away, in call order.
        elva.registerDeviceToken("tok2");
        elva.setSDKLanguage("de");
        Game.idle();

        assertEquals(List.of("init key help.example.com id", "updateSDKLanguage fr", "updateUserInfo {pushToken=tok}",
                "updateUserInfo {pushToken=tok2}", "updateSDKLanguage de"), Game.logged("AIHelpSupport"));
    }
}
