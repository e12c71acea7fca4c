/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): initialization; completes on the main looper with the adapters' status. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final Map<String, AdapterStatus> adapters = new HashMap<String, AdapterStatus>();
        adapters.put("com.google.android.gms.ads.MobileAds", new AdapterStatus("Ready", 0));
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus(adapters)));
    }
}
