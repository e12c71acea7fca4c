/* Stand-in for the Play install-referrer receiver (an attribution service): records the "referrer" extra. */
package referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("InstallReferrerReceiver", "referrer " + intent.getStringExtra("referrer"));
    }
}
