/* Stand-in for the ad SDK's shrunk notification-channel helper (j_2): makes the channel. */
package com.google.android.gms.ads.internal.util;

import android.app.NotificationChannel;

public class j_2 {

    public static NotificationChannel a(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
