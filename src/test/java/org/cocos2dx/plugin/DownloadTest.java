/*
 * Runs the download plug-in end to end against a loopback HTTP server that answers every path with
 * "content of <path>", or with a bare 404 when the path contains "missing". setUp starts the
 * server on a free port, launches the activity, registers a Robolectric-built DownloadService
 * binder for the service intent, and only then creates the plug-in. start() configures the
 * plug-in, connects it, idles the main looper and sets the base URL. Downloads are then queued and
 * started. Results reach the game as "class|code|message" lines, and receivedUntil polls for them
 * because they arrive asynchronously.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galtara.mladventure.AppActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Every result line for this plug-in begins with this prefix, followed by the numeric code and
     * the message.
     */
    private static final String NAME = "org/cocos2dx/plugin/DownloadManager|";

    private HttpServer server;
    private AppActivity activity;
    private DownloadManager manager;
    private DownloadService service;
    private File localRoot;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and start() reads it back through getAddress()
        // to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For "/cdn/a/one.txt" the body is 11 + 14 = 25 bytes, which is the size the first
            // test expects in its result line.
            byte[] body = ("content of " + path).getBytes(StandardCharsets.UTF_8);
            if (path.contains("missing")) {
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();

        activity = Game.launch();
        // The plug-in writes each file under this folder at its relative path, so "a/one.txt"
        // lands in patch/a/.
        localRoot = new File(activity.getFilesDir(), "patch");
        // The host's part: the bound service is created and its binder handed to bindService.
        service = Robolectric.buildService(DownloadService.class).create().get();
        // The binder has to be registered before the plug-in calls bindService in initConnection,
        // or the bind would find no service.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(activity, DownloadService.class), new ComponentName(activity, DownloadService.class),
                service.onBind(null));
        manager = (DownloadManager) PluginWrapper.initPlugin("org/cocos2dx/plugin/DownloadManager");
    }

    @After
    public void tearDown() {
        // Destroying the activity makes PluginWrapper release the plug-in, and stop(0) closes the
        // server without waiting for open exchanges.
        Game.close();
        server.stop(0);
    }

    private void start(String... settings) {
        Hashtable<String, String> info = Game.table(settings);
        // The trailing slash matters, since relative file names are appended directly to this
        // path.
        info.put("localPath", localRoot.getPath() + "/");
        manager.initDownloadManager(info);
        manager.initConnection();
        // Idling delivers the service connection on the main looper, so the manager is bound
        // before the base URL is set and files are queued.
        Game.idle();
        manager.setBaseURL("http://127.0.0.1:" + server.getAddress().getPort() + "/cdn/");
    }

    /** What the game received once a line starting with last arrived. */
    private static List<String> receivedUntil(String last) throws InterruptedException {
        // 400 tries with 25 ms between them allow about ten seconds before the test fails with
        // everything received so far.
        for (int i = 0; i < 400; i++) {
            List<String> received = Game.received();
            for (String line : received) {
                if (line.startsWith(last)) {
                    return received;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + last + " in " + Game.received());
    }

    @Test
    public void filesAreFetchedIntoTheLocalPath() throws Exception {
        start();
        manager.downloadFile(new ArrayList<String>(List.of("a/one.txt", "two.txt")));
        manager.startDownload();

        // A run reports code 4 first, then one code 0 line per fetched file, then code 8 with the
        // count of files fetched, which is 2 here.
        List<String> received = receivedUntil(NAME + "8|");
        assertEquals(NAME + "4|", received.get(0));
        // The fields are the name, the 25-byte size, a varying number and the HTTP status 200.
        assertTrue(received.get(1).matches("org/cocos2dx/plugin/DownloadManager\\|0\\|a/one.txt,25,\\d+,200"));
        assertTrue(received.get(2).startsWith(NAME + "0|two.txt,"));
        assertEquals(NAME + "8|2", received.get(3));
        assertEquals("content of /cdn/a/one.txt", Files.readString(new File(localRoot, "a/one.txt").toPath()));
        assertEquals("content of /cdn/two.txt", Files.readString(new File(localRoot, "two.txt").toPath()));
    }

    @Test
    public void aMissingFileIsRetriedThenSkipped() throws Exception {
        // Each file may be retried twice. missing.txt keeps getting 404, is skipped with code 1,
        // and the run goes on, so two.txt still arrives and code 8 reports 1.
        start("singleFileRetryTimes", "2");
        manager.downloadFile(new ArrayList<String>(List.of("missing.txt", "two.txt")));
        manager.startDownload();

        List<String> received = receivedUntil(NAME + "8|");
        assertTrue(received.get(1).matches("org/cocos2dx/plugin/DownloadManager\\|1\\|missing.txt,\\d+,404"));
        assertTrue(received.get(2).startsWith(NAME + "0|two.txt,"));
        assertEquals(NAME + "8|1", received.get(3));
        // The 404 has no body, so no local file may be left behind for the skipped name.
        assertFalse(new File(localRoot, "missing.txt").exists());
    }

    @Test
    public void theRunStopsAtTheSkipLimitAndCanBeClearedAndRestarted() throws Exception {
        // With a total limit of 1, the first skipped file ends the whole run with code 7, before
        // two.txt is fetched.
        start("singleFileRetryTimes", "1", "totalFileRetryTimes", "1");
        manager.downloadFile(new ArrayList<String>(List.of("missing.txt", "two.txt")));
        manager.startDownload();

        List<String> received = receivedUntil(NAME + "7|");
        assertTrue(received.get(1).startsWith(NAME + "1|missing.txt,"));
        assertTrue(received.get(2).startsWith(NAME + "7|missing.txt,"));
        assertFalse(new File(localRoot, "two.txt").exists());

        manager.clearDownloadFile();
        manager.checkRestart();
        // Once the queue is cleared, a restart has nothing left to fetch and reports code 8 with 0
        // as the fourth line.
        assertEquals(NAME + "8|0", Game.received().get(3));
    }

    @Test
    public void missingInputIsCode5() {
        // A null settings table and a null file list each report code 5 with an empty message.
        manager.initDownloadManager(null);
        manager.downloadFile(null);
        assertEquals(List.of(NAME + "5|", NAME + "5|"), Game.received());
    }

    @Test
    public void foregroundProgressNotificationComesAndGoes() throws Exception {
        start();
        manager.startDownload();
        // Every value is passed as a string. The id "3" becomes the notification id, and
        // max/progress 10/4 set the progress bar.
        manager.checkStartForeground(new JSONObject("{\"id\":\"3\",\"notificationChannelId\":\"dl\","
                + "\"notificationChannelName\":\"Downloads\",\"notificationDesc\":\"Loading\",\"max\":\"10\",\"progress\":\"4\"}"));

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("dl", notification.getChannelId());
        // The title is the app_name resource rather than a JSON field.
        assertEquals(activity.getString(com.galtara.mladventure.R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("Loading", shadowOf(notification).getContentText());
        assertEquals(4, shadowOf(notification).getProgress());
        assertEquals(3, shadowOf(service).getLastForegroundNotificationId());

        // Stopping removes notification 3 and takes the service out of the foreground.
        manager.checkStopForeground(null);
        assertNull(shadowOf(notifications).getNotification(3));
        assertTrue(shadowOf(service).isForegroundStopped());

        // Closing the activity must unbind the single connection the plug-in opened.
        Game.close();
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }
}
