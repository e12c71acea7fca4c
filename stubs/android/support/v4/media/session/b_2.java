/*
 * Stand-in for the shrunk helper that MyFirebaseInstanceIdService hands an AppsFlyerTokenChange
 * to when that optional class exists (this program ships none).
 */
package android.support.v4.media.session;

import android.util.Log;

public class b_2 {

    public static void a(Object handler) {
        Log.i("b_2", "a " + handler);
    }
}
