/*
 * Stand-in for Play services' availability check (shrunk name a_2): 0 (available) when the package
 * com.google.android.gms is installed, else 1 (missing).
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class a_2 {

    /** The Play services version this library was built for. */
    public static final int d = 12451000;

    private static final a_2 INSTANCE = new a_2();

    public static a_2 m() {
        return INSTANCE;
    }

    public static a_2 getInstance() {
        return INSTANCE;
    }

    public int g(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return g(context);
    }
}
