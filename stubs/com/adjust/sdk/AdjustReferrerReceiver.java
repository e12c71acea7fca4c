/*
 * Stand-in for Adjust's install-referrer receiver (an attribution service): records the decoded
 * "referrer" extra; a referrer that is not valid URL encoding throws, as decoding it fails.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i("AdjustReferrerReceiver", "referrer " + URLDecoder.decode(referrer, StandardCharsets.UTF_8));
    }
}
