/*
 * Robolectric tests that launch AppActivity through the Game helper and check what the activity
 * does for the engine and the plug-ins: joining PluginWrapper, passing lifecycle and result calls
 * on, the back key and quit dialog, the native edit box, and keeping the system bars hidden. Each
 * test starts its own activity and tearDown closes it, which forwards onDestroy, so plug-ins
 * registered in one test do not receive another test's calls. The plug-ins here are plain classes
 * made by name through initPlugin, since forward needs only matching public methods.
 */
package com.galtara.mladventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.editorbox.Cocos2dxEditBoxDialog;
import org.cocos2dx.lib.FastKVUtils;
import org.cocos2dx.plugin.Game;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * The exact flags the activity is expected to set for sticky immersive full screen; the tests
     * compare the decor view's visibility to this whole value.
     */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** A plug-in of the game's that notes each lifecycle call PluginWrapper forwards to it. */
    public static class LifecyclePlugin {
        /**
         * Static so tests can read it without keeping the instance; the constructor empties it, so
         * each new plug-in starts a fresh record.
         */
        public static final List<String> calls = new ArrayList<String>();

        /**
         * This public Context constructor is the one initPlugin looks up.
         */
        public LifecyclePlugin(android.content.Context context) {
            calls.clear();
        }

        public void onResume() { calls.add("onResume"); }
        public void onPause() { calls.add("onPause"); }
        public void onStop() { calls.add("onStop"); }
        public void onDestroy() { calls.add("onDestroy"); }
        public void onNewIntent(Intent intent) { calls.add("onNewIntent " + intent.getAction()); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("onActivityResult " + requestCode + " " + resultCode);
        }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("onRequestPermissionsResult " + requestCode + " " + permissions[0] + " " + grantResults[0]);
        }
        public void onTrimMemory(int level) { calls.add("onTrimMemory " + level); }
    }

    @After
    public void tearDown() {
        Game.close();
    }

    private static int bars(AppActivity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void launchJoinsTheEngineAndPluginWrapper() {
        // The extra comes back from PluginWrapper.getExtraData, checked below.
        AppActivity activity = Game.launch(new Intent().putExtra("from", "push"));

        assertTrue(FastKVUtils.isFeatureOpen());
        assertTrue(Game.logged("Cocos2dxHelper").containsAll(List.of("retriveAdvertiseID", "retriveTelephoneID",
                "addOrientationEventListener", "initAccelerometer", "retrivePlayAsid")));
        assertSame(activity, PluginWrapper.getContext());
        assertEquals("push", PluginWrapper.getExtraData().getString("from"));
        assertNotNull(activity.getGLSurfaceView());
        // The GL view must be the first child of the content frame.
        assertSame(activity.getGLSurfaceView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        boolean[] ran = {false};
        PluginWrapper.runOnGLThread(() -> ran[0] = true);
        // runOnGLThread only queues, so ran is set only once the loopers are idled.
        Game.idle();
        assertTrue(ran[0]);
        assertEquals(IMMERSIVE, bars(activity));
    }

    @Test
    public void lifecycleReachesThePlugins() {
        AppActivity activity = Game.launch();
        // Slash form with $; initPlugin turns it dotted before loading the class.
        assertNotNull(PluginWrapper.initPlugin("com/galtara/mladventure/AppActivityTest$LifecyclePlugin"));
        List<String> calls = LifecyclePlugin.calls;

        // Adds onPause and then onResume to the record.
        Game.controller().pause().resume();
        Game.controller().newIntent(new Intent("again"));
        // Null data is fine here, because the plug-in records only the two codes.
        activity.onActivityResult(7, -1, null);
        activity.onRequestPermissionsResult(2001, new String[]{"p"}, new int[]{0});
        Configuration french = new Configuration(activity.getResources().getConfiguration());
        french.setLocale(Locale.FRANCE);
        // A locale change keeps the same activity and adds no lifecycle calls to the expected
        // list.
        Game.controller().configurationChange(french);
        assertSame(activity, Game.controller().get());
        // TRIM_MEMORY_RUNNING_LOW is 10, hence onTrimMemory 10 below.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // Closing adds onPause, onStop and onDestroy, the last three entries of the expected list.
        Game.close();

        assertEquals(List.of("onPause", "onResume", "onNewIntent again",
                "onActivityResult 7 -1", "onRequestPermissionsResult 2001 p 0", "onTrimMemory 10",
                "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void backKeyGoesToTheEngineAndBackPressedAsksToQuit() {
        AppActivity activity = Game.launch();
        // The back key down event is consumed, and dispatchBackKeyEvent shows up in the
        // Cocos2dxHelper log.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(Game.logged("Cocos2dxHelper").contains("dispatchBackKeyEvent"));

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.quit_hint), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.quit_hint_confirm),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Shows the bars first, so the assert below proves that dismissing the dialog hides them
        // again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Positive means stay: afterwards that button reads quit_hint_cancel, the bars are
        // immersive, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertEquals(activity.getString(R.string.quit_hint_cancel),
                ((TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE)).getText().toString());
        assertEquals(IMMERSIVE, bars(activity));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Negative is the confirm button, so pressing it finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeEditBoxShowsTheDefaultText() {
        AppActivity activity = Game.launch();
        // The second argument is the box's starting text, which the dialog's EditText shows.
        activity.showNativeEditorBox("Name", "Hero", 0, 0, 0, 12);

        Cocos2dxEditBoxDialog dialog = (Cocos2dxEditBoxDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertEquals("Hero", ((EditText) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void barsAreHiddenAgainAfterResumeAndOnFocus() {
        AppActivity activity = Game.launch();
        View decor = activity.getWindow().getDecorView();

        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        Game.controller().pause().resume();
        // At 1900 ms after resume the bars are still shown, and by 2100 ms they are hidden, so the
        // re-hide fires between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, bars(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(IMMERSIVE, bars(activity));

        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Gaining focus hides them at once, with no idling.
        activity.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, bars(activity));
    }
}
