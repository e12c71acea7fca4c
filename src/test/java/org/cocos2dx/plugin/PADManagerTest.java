/*
 * Tests the asset pack plug-in with packs taken from files/assetpack_store/<name> and installed
 * into files/assetpacks/<name>. network() decides whether the active network looks like Wi-Fi or
 * cellular, and storePack() builds a source folder holding a data.bin of a chosen size. start()
 * creates the plug-in and configures it with pack names as parameter keys, and results come back
 * as "PADManager|code|message" lines. On Wi-Fi a pack is fetched straight away, while on cellular
 * a confirm dialog comes first. Its answer decides between fetching and a toast.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PADManagerTest {

    private static final String NAME = "org/cocos2dx/plugin/PADManager|";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Game.launch();
    }

    @After
    public void tearDown() {
        Game.close();
    }

    /** The host's part: the active network's transport. */
    private void network(int transport) {
        // The capabilities hold only the given transport and are attached to the active network,
        // which is what the plug-in checks to choose between Wi-Fi and cellular.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Puts a pack in the store stand-in's folder. */
    private File storePack(String name, long size) throws Exception {
        File folder = new File(activity.getFilesDir(), "assetpack_store/" + name);
        folder.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, "data.bin"), "rw")) {
            // setLength gives the file its size without writing data, so a 150 MB pack costs
            // almost nothing to create.
            file.setLength(size);
        }
        return folder;
    }

    private static PADManager start(String... packs) {
        PADManager manager = (PADManager) PluginWrapper.initPlugin("org/cocos2dx/plugin/PADManager");
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (String pack : packs) {
            // Each pack name becomes a key with an empty value.
            params.put(pack, "");
        }
        manager.configDeveloperInfo(params);
        return manager;
    }

    @Test
    public void aMissingPackIsFetchedThenReportedAtOnce() throws Exception {
        network(NetworkCapabilities.TRANSPORT_WIFI);
        // data.bin is empty here, and an extra level1.json lets the test check that the pack's
        // contents are copied.
        Files.write(new File(storePack("FastFollowPack_1", 0), "level1.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        start("FastFollowPack_1");

        File installed = new File(activity.getFilesDir(), "assetpacks/FastFollowPack_1");
        // On Wi-Fi no dialog appears, and code 4 carries the installed folder's path.
        assertEquals(List.of(NAME + "4|" + installed.getPath()), Game.received());
        assertEquals("{}", Files.readString(new File(installed, "level1.json").toPath()));

        // Configuring the same, already installed pack again reports right away, which brings the
        // total to two lines.
        start("FastFollowPack_1");
        assertEquals(2, Game.received().size());
    }

    @Test
    public void aLargePackOnMobileDataAsksOnceAndDenyingShowsTheToast() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        // 150 MB on cellular brings up the confirm dialog instead of fetching.
        storePack("FastFollowPack_2", 150L * 1024 * 1024);
        PADManager manager = start("FastFollowPack_2");
        Game.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        // Refusing shows this toast and installs nothing.
        assertEquals("Please Connect to Wifi to begin app files to download", ShadowToast.getTextOfLatestToast());

        manager.fetchFastFollow();
        Game.idle();
        // A second fetch after the refusal does not ask again, so only one dialog was ever shown
        // and nothing reached the game.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(Game.received().isEmpty());
    }

    @Test
    public void acceptingMobileDataFetchesThePack() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Even a 1 KB pack on cellular brings up the dialog here.
        storePack("FastFollowPack_1", 1024);
        start("FastFollowPack_1");
        Game.idle();

        // Accepting fetches the pack and reports code 4 with its installed path. received() idles
        // the looper before reading.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(NAME + "4|" + new File(activity.getFilesDir(), "assetpacks/FastFollowPack_1").getPath()),
                Game.received());
    }

    @Test
    public void nullParamsAreCode5() {
        ((PADManager) PluginWrapper.initPlugin("org/cocos2dx/plugin/PADManager")).initPADManager(null);
        // Null parameters report code 5 with an empty message.
        assertEquals(List.of(NAME + "5|"), Game.received());
    }

    @Test
    public void destroyedManagerHearsNoMoreUpdates() throws Exception {
        network(NetworkCapabilities.TRANSPORT_WIFI);
        storePack("FastFollowPack_1", 1024);
        start("FastFollowPack_1");
        // The pack states arrive and the fetch starts; the activity ends before its updates.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Game.close();

        // The files are copied anyway, but a destroyed manager sends nothing to the game.
        assertTrue(Game.received().isEmpty());
        assertTrue(new File(activity.getFilesDir(), "assetpacks/FastFollowPack_1/data.bin").exists());
    }
}
