/*
 * Runs the Utile helpers against a game activity launched under Robolectric: file copy, hashing
 * and deletion, app and cache storage, memory and device facts, tags carried in intents, package
 * signatures and the Play services lookup, debug logging, toasts, wake locks and file-provider
 * URIs. setUp gives each test a fresh activity. tearDown turns debug off before closing the game,
 * so the debug state one test sets does not reach the next.
 */
package com.privotix.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.galtara.mladventure.AppActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.cocos2dx.plugin.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtileTest {

    /**
     * Fresh for each test, from setUp.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Game.launch();
    }

    @After
    public void tearDown() {
        // Debug is set through a static call, so it is reset here rather than left to the next
        // test.
        Utile.SetDebug(false);
        Game.close();
    }

    @Test
    public void filesAreCopiedHashedAndDeleted() throws Exception {
        // Everything lives under one folder, so the final DeleteDir call can be checked on it
        // alone.
        File root = new File(activity.getFilesDir(), "tree");
        File source = new File(root, "a/b/source.txt");
        // The source sits two folders deep, so root disappearing below shows that DeleteDir
        // removes nested folders.
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        File copy = new File(root, "copy.txt");

        assertTrue(Utile.CopyFile(source, copy));
        assertEquals("abc", Files.readString(copy.toPath()));
        // A 2-byte buffer forces the 3-byte file to be read in two chunks (2 + 1); the file digest
        // must still match the string digest as upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Utile.FileMD5(copy.getPath(), new byte[2]));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Utile.MD5("abc"));
        // Each byte becomes two upper-case hex digits with its leading zero kept: 0x0A gives "0A"
        // and 0xFF gives "FF".
        assertEquals("0AFF", Utile.toHexString(new byte[]{0x0A, (byte) 0xFF}));
        // A missing file gives null instead of an exception, even with a null buffer.
        assertNull(Utile.FileMD5(new File(root, "missing").getPath(), null));
        assertFalse(Utile.CopyFile(new File(root, "missing"), copy));

        Utile.DeleteFile(copy);
        assertFalse(copy.exists());
        Utile.DeleteDir(root);
        assertFalse(root.exists());
    }

    @Test
    public void appStorageWritesReadsAndKeepsTheCloseTime() throws Exception {
        assertTrue(Utile.writeToFile(activity, "state.txt", "level=7"));
        assertEquals("level=7", Utile.readFromFile(activity, "state.txt"));
        // A file that was never written reads as an empty string.
        assertEquals("", Utile.readFromFile(activity, "missing.txt"));

        Utile.saveToCacheFile(activity, "line1\nline2", "report.txt");
        // Content comes back line by line, each line followed by a newline, so a trailing "\n" is
        // expected; the next read, with false, must give an empty string.
        assertEquals("line1\nline2\n", Utile.readFromCacheFile(activity, "report.txt", true));
        assertEquals("", Utile.readFromCacheFile(activity, "report.txt", false));
        assertTrue(Utile.GetCacheDir(activity, "ML-Logcats").endsWith("/ML-Logcats"));
        assertTrue(Utile.GetFilesDir(activity, "saves").endsWith("/saves"));

        // The close time is stored under the given file name and read back as the same long.
        Utile.setCloseTime(activity, 258L, "close.dat");
        assertEquals(258L, Utile.getCloseTime(activity, "close.dat"));
        // Restart is allowed before onExit and refused right after it; the 1100 ms sleep must be
        // enough for canRestart to allow it again.
        assertTrue(Utile.canRestart(activity));
        Utile.onExit(activity);
        assertFalse(Utile.canRestart(activity));
        Thread.sleep(1100);
        assertTrue(Utile.canRestart(activity));
    }

    @Test
    public void memoryAndDeviceFacts() {
        // The given map is filled and returned with the eight keys below; runtimeFree is a
        // percentage, and a null map gives null.
        HashMap<String, String> stats = Utile.StatsMemory(activity, new HashMap<String, String>());
        for (String key : new String[]{"totalMem(MB)", "availMem(MB)", "threshold(MB)", "lowMemory",
                "runtimeUsedMemory(MB)", "runtimeFree", "runtimeMaxMemory(MB)", "elapsedTime(ms)"}) {
            assertTrue(key, stats.containsKey(key));
        }
        assertTrue(stats.get("runtimeFree").endsWith("%"));
        assertNull(Utile.StatsMemory(activity, null));
        assertNotNull(Utile.GetMemoryInfo(activity));
        assertEquals(Build.VERSION.SDK_INT, Utile.GetAndroidVersionCode());
        // The reported ABI is the device's first supported one.
        assertEquals(Build.SUPPORTED_ABIS[0], Utile.getABI());
        assertFalse(Utile.IsFabricEnabled(activity));
        // The dump is appended to the given builder, which is returned non-empty.
        assertTrue(Utile.DumpDeviceMemoryInfo((android.app.ActivityManager) activity.getSystemService(
                android.content.Context.ACTIVITY_SERVICE), new StringBuilder()).length() > 0);
        assertNotNull(Utile.GetCPU());
        assertNotNull(Utile.GetDataPath());
    }

    @Test
    public void tagsTravelToTheStartedActivity() {
        // The target activity is started with the tag in its intent, and GetBuddleTag reads it
        // back from the started intent.
        Utile.SendTag2Activity(activity, 7, AppActivity.class);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, Utile.GetBuddleTag(started));

        // Extras already in the given intent are kept alongside the tag.
        Utile.SendTag2ActivityWithIntent(activity, 9, AppActivity.class, new Intent().putExtra("from", "push"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("push", started.getStringExtra("from"));
        assertEquals(9, Utile.GetBuddleTag(started));

        // Another extra is added first, so the reset is checked on an intent that still carries
        // extras; without a tag the reading is -1.
        activity.getIntent().putExtra("x", 1);
        Utile.ResetBuddleTag(activity);
        assertEquals(-1, Utile.GetBuddleTag(activity));
    }

    @Test
    public void signatureAndPlayServices() throws Exception {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // The package is reinstalled with one 3-byte signature, and getSignature must return the
        // lower-case hex SHA-256 digest of it.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertEquals("039058c6f2c0cb492c533b0a4d14ef77cc0f78abccced5287d84a1a2011cfb81", Utile.getSignature(activity, "SHA-256"));

        // The answer changes from 1 to 0 once a package named com.google.android.gms is installed,
        // and code 0 is named "SUCCESS".
        assertEquals(1, Utile.isGooglePlayServicesAvailable(activity));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        assertEquals(0, Utile.isGooglePlayServicesAvailable(activity));
        assertEquals("SUCCESS", Utile.getGoogleApiAvailability(0));
        // The resumed Robolectric activity counts as being in the foreground.
        assertTrue(Utile.isAppInForeground(activity, activity.getPackageName()));
        assertEquals(activity.getApplication(), Utile.getApplication());
        assertEquals(activity.getApplication().getClass().getName(), Utile.getApplicationName(activity));
        assertFalse(Utile.checkAppReplacingState(activity, false));
        assertTrue(Utile.getStackTrace(new IllegalStateException("boom")).contains("IllegalStateException: boom"));
        assertNotNull(Utile.getLogcat(false, null));
    }

    @Test
    public void debugLogsToAFileAndToasts() throws Exception {
        // Logged before debug is on; the log file later holds only the "Game" line, which shows
        // this call wrote nothing.
        Utile.LogWarn("before");
        Utile.SetDebug(true);
        assertTrue(Utile.isDebug());
        Utile.LogWarn("Game", "hello");
        File log = new File(Utile.GetCacheDir(activity, "ML-Logcats"), "ML-Log.txt");
        // Each entry is the tag, a colon and space, the message and a newline.
        assertEquals("Game: hello\n", Files.readString(log.toPath()));

        Utile.toastMakeText(activity, "shown");
        // The toast is posted to the main looper, so it appears only once idle has run.
        Game.idle();
        assertEquals("shown", ShadowToast.getTextOfLatestToast());

        Utile.WakeLock(activity);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Unlocking takes no activity, so the lock acquired above is kept between the two calls.
        Utile.WakeUnLock();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void uriFromFileIsServedByTheFileProvider() throws Exception {
        File shot = new File(activity.getFilesDir(), "shot.jpg");
        Files.write(shot.toPath(), new byte[]{9, 8, 7});
        // The content URI's authority is the package name plus ".fileprovider"; reading it through
        // the resolver gives back the 3 bytes written.
        Uri uri = Utile.UriFromFile(activity, shot.getPath());
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(3, in.readAllBytes().length);
        }
    }
}
