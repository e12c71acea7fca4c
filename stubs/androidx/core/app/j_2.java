/*
 * Stand-in for NotificationCompat (shrunk name j_2): its builder e_2 and big-text style c_2 hand
 * on to android.app.Notification.Builder. The shrunk members mean what DownloadService's two
 * ways of writing the same notification show.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class j_2 {

    public static class e_2 {

        private final Notification.Builder builder;

        public e_2(Context context) {
            builder = new Notification.Builder(context);
        }

        public e_2(Context context, String channelId) {
            // Unlike NotificationCompat.Builder, which works on every API level, this calls
            // Notification.Builder(Context, String), which is present only from API 26.
            builder = new Notification.Builder(context, channelId);
        }

        /** setContentIntent */
        public e_2 i(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        /** setAutoCancel */
        public e_2 f(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        /** setContentTitle */
        public e_2 k(CharSequence title) { builder.setContentTitle(title); return this; }
        /** setContentText */
        public e_2 j(CharSequence text) { builder.setContentText(text); return this; }
        /** setTicker */
        public e_2 B(CharSequence ticker) { builder.setTicker(ticker); return this; }
        /** setSmallIcon */
        public e_2 y(int icon) { builder.setSmallIcon(icon); return this; }
        /** setGroup */
        public e_2 o(String group) { builder.setGroup(group); return this; }
        /** setNumber */
        public e_2 s(int number) { builder.setNumber(number); return this; }
        /** setStyle */
        public e_2 A(c_2 style) { builder.setStyle(style.style); return this; }
        /** setVisibility */
        public e_2 D(int visibility) { builder.setVisibility(visibility); return this; }
        /** setDefaults */
        public e_2 l(int defaults) { builder.setDefaults(defaults); return this; }
        /** setWhen */
        public e_2 E(long when) { builder.setWhen(when); return this; }
        /** setProgress */
        public e_2 w(int max, int progress, boolean indeterminate) { builder.setProgress(max, progress, indeterminate); return this; }
        /** setOnlyAlertOnce */
        public e_2 u(boolean onlyAlertOnce) { builder.setOnlyAlertOnce(onlyAlertOnce); return this; }
        /** setOngoing */
        public e_2 t(boolean ongoing) { builder.setOngoing(ongoing); return this; }

        /** build */
        public Notification b() {
            return builder.build();
        }
    }

    /** BigTextStyle */
    public static class c_2 {

        /**
         * A hands this field straight to setStyle, so passing A a null style throws here, while
         * NotificationCompat's setStyle accepts null.
         */
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        /** bigText */
        public c_2 h(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }
}
