/* Stand-in for Play asset delivery's AssetPackManagerFactory (shrunk name c_2). */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class c_2 {

    public static P1.a_2 a(Context context) {
        return new P1.a_2(context);
    }
}
