/*
 * Stand-in for the wakeful broadcast helper: startWakefulService starts the service while holding
 * a wake lock for that intent; completeWakefulIntent releases it.
 */
package wakeful;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulIntentHelper extends BroadcastReceiver {

    private static final String EXTRA_ID = "wakeful.WakefulIntentHelper.id";
    private static final Map<Integer, PowerManager.WakeLock> held = new HashMap<Integer, PowerManager.WakeLock>();
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (held) {
            int id = nextId++;
            intent.putExtra(EXTRA_ID, id);
            ComponentName started = context.startService(intent);
            if (started == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + started.flattenToShortString());
            lock.setReferenceCounted(false);
            lock.acquire(60 * 1000);
            held.put(id, lock);
            return started;
        }
    }

    /** Releases the wake lock held for this intent; false when there is none. */
    public static boolean completeWakefulIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        int id = intent.getIntExtra(EXTRA_ID, 0);
        synchronized (held) {
            PowerManager.WakeLock lock = held.remove(id);
            if (lock == null) {
                return false;
            }
            lock.release();
            return true;
        }
    }
}
