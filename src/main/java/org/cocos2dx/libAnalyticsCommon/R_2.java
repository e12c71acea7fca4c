package org.cocos2dx.libAnalyticsCommon;

/** The analytics library's shrunk R: its resources are the app's. */
public final class R_2 {

    public static final class mipmap {
        public static final int icon = com.galtara.mladventure.R.mipmap.icon;
    }
}
