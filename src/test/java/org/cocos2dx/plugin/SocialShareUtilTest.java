package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialShareUtilTest {

    private Activity activity;
    private SocialShareUtil share;

    @Before
    public void setUp() {
        activity = Game.launch();
        share = (SocialShareUtil) PluginWrapper.initPlugin("org/cocos2dx/plugin/SocialShareUtil");
    }

    @After
    public void tearDown() {
        Game.close();
    }

    /** The host's part: an app that takes shared images. */
    private void install(String packageName) throws Exception {
        // The activity is named <package>.ShareActivity, and the test later checks that class name
        // to see which app was chosen.
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private Intent share(String type) {
        share.share(Game.table("shareType", type, "msg", "hi there",
                "url", new File(activity.getFilesDir(), "shot.jpg").getPath()));
        Game.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void installedAppsGetTheImage() throws Exception {
        install("com.twitter.android");
        install("jp.naver.line.android");
        install("com.nhn.android.navercafe");
        for (String[] app : new String[][]{{"2", "com.twitter.android"}, {"3", "jp.naver.line.android"},
                {"4.0", "com.nhn.android.navercafe"}}) {
            Intent sent = share(app[0]);
            assertEquals(app[1] + ".ShareActivity", sent.getComponent().getClassName());
            assertEquals("image/jpg", sent.getType());
            assertEquals("hi there", sent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("content", ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
    }

    @Test
    public void withoutTheAppsTheirWebPagesOpenButNoneForNaver() {
        // In the web fallback the message is URL-encoded, so the space becomes "+".
        assertEquals("https://twitter.com/intent/tweet?text=hi+there", share("2").getDataString());
        assertEquals("https://line.me/R/msg/text/?hi+there", share("3").getDataString());
        // Type 4 has no web fallback, so without its app nothing is started.
        assertNull(share("4"));
    }

    @Test
    public void otherTypesShareTheTextToAnyApp() {
        Intent sent = share("1");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("hi there", sent.getStringExtra(Intent.EXTRA_TEXT));
        // getValue returns the last message shared and an empty string for an unknown key.
        assertEquals("hi there", share.getValue("msg"));
        assertEquals("", share.getValue("none"));
    }
}
