/*
 * Stand-in for Play asset delivery's AssetPackManager (shrunk name a_2), the Play store's part not
 * rebuilt. The store is the folder assetpack_store/<pack name>/ in the app's files folder; a
 * fetched pack is installed into assetpacks/<pack name>/ there, with its state updates (pending,
 * downloading, transferring, completed) sent to the listeners on the main looper. While the
 * active network is not Wi-Fi a pack waits for Wi-Fi (state 7) until the user accepts the
 * cellular-data confirmation.
 */
package P1;

import O1.j_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.d_2;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class a_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Set<b_2> listeners = new LinkedHashSet<b_2>();
    private boolean cellularAccepted = false;

    public a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    private File source(String name) {
        return new File(context.getFilesDir(), "assetpack_store/" + name);
    }

    private File installed(String name) {
        return new File(context.getFilesDir(), "assetpacks/" + name);
    }

    private static long size(File folder) {
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private boolean waitsForWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return !cellularAccepted && (caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
    }

    private AssetPackState state(String name) {
        if (installed(name).isDirectory()) {
            long size = size(installed(name));
            return new AssetPackState(name, 4, 0, size, size);
        }
        if (!source(name).isDirectory()) {
            return new AssetPackState(name, 0, -2, 0, 0);
        }
        return new AssetPackState(name, waitsForWifi() ? 7 : 8, 0, 0, size(source(name)));
    }

    /** getPackLocation: null while the pack is not on the device. */
    public com.google.android.play.core.assetpacks.b_2 e(String name) {
        File folder = installed(name);
        return folder.isDirectory() ? new com.google.android.play.core.assetpacks.b_2(folder.getPath()) : null;
    }

    /** getPackStates */
    public j_2<d_2> c(List<String> names) {
        Map<String, AssetPackState> states = new HashMap<String, AssetPackState>();
        for (String name : names) {
            states.put(name, state(name));
        }
        return j_2.completed(new d_2(states));
    }

    /** fetch */
    public void b(List<String> names) {
        // fetch returns nothing here, while Play's AssetPackManager.fetch returns a Task with the
        // packs' states; here results come only as listener updates.
        for (String name : names) {
            fetch(name);
        }
    }

    private void fetch(final String name) {
        if (!source(name).isDirectory()) {
            update(new AssetPackState(name, 5, -2, 0, 0));
            return;
        }
        final long size = size(source(name));
        if (waitsForWifi()) {
            update(new AssetPackState(name, 7, 0, 0, size));
            return;
        }
        update(new AssetPackState(name, 1, 0, 0, size));
        update(new AssetPackState(name, 2, 0, size / 2, size));
        update(new AssetPackState(name, 3, 0, size, size));
        MAIN.post(() -> {
            Path from = source(name).toPath();
            Path to = installed(name).toPath();
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path target = to.resolve(from.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(file, target);
                    }
                }
                update(new AssetPackState(name, 4, 0, size, size));
            } catch (IOException e) {
                update(new AssetPackState(name, 5, -100, 0, size));
            }
        });
    }

    private void update(final AssetPackState state) {
        MAIN.post(() -> {
            for (b_2 listener : new ArrayList<b_2>(listeners)) {
                listener.onStateUpdate(state);
            }
        });
    }

    /** registerListener */
    public void f(b_2 listener) {
        listeners.add(listener);
    }

    /** unregisterListener */
    public void d(b_2 listener) {
        listeners.remove(listener);
    }

    /** showCellularDataConfirmation: the user's answer, RESULT_OK or RESULT_CANCELED. */
    public j_2<Integer> a(Activity activity) {
        final j_2<Integer> answer = new j_2<Integer>();
        // This stub shows a plain AlertDialog, not Play's own confirmation screen. A positive
        // answer sets cellularAccepted, which ends the Wi-Fi wait for every later state and fetch
        // of this manager.
        new AlertDialog.Builder(activity)
                .setMessage("Download the game files over mobile data?")
                .setPositiveButton("Download", (dialog, which) -> {
                    cellularAccepted = true;
                    answer.complete(Activity.RESULT_OK);
                })
                .setNegativeButton("Not now", (dialog, which) -> answer.complete(Activity.RESULT_CANCELED))
                .show();
        return answer;
    }
}
