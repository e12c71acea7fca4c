/* Stand-in for the AdWords conversion tracking SDK's usage reporting: records that it is on. */
package conversion;

import android.content.Context;
import android.util.Log;

public class UsageReporter {

    public static void enableReporting(Context context, String conversionId) {
        Log.i("UsageReporter", "enableReporting " + conversionId);
    }
}
