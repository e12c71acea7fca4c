/* Stand-in for the AdWords conversion tracking SDK (an attribution service): records each report. */
package conversion;

import android.content.Context;
import android.util.Log;

public class ConversionReporter {

    public static void report(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("ConversionReporter", "report " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}
