/*
 * Stand-in for Firebase's RemoteMessage, read from the delivered intent's extras: "from",
 * "google.to", "collapse_key", "google.message_id", "message_type", "google.sent_time",
 * "google.ttl"; the data are the other extras; the notification is the "gcm.notification.*" extras.
 */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteMessage {

    private static final String NOTIFICATION = "gcm.notification.";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public String getTo() {
        return extras.getString("google.to");
    }

    public String getCollapseKey() {
        return extras.getString("collapse_key");
    }

    public String getMessageId() {
        return extras.getString("google.message_id");
    }

    public String getMessageType() {
        return extras.getString("message_type");
    }

    /**
     * A sent time that is not a number throws NumberFormatException here, unlike Firebase, which
     * logs it and returns 0.
     */
    public long getSentTime() {
        return Long.parseLong(extras.getString("google.sent_time", "0"));
    }

    /**
     * Likewise a ttl that is not a number throws here, where Firebase returns 0.
     */
    public int getTtl() {
        return Integer.parseInt(extras.getString("google.ttl", "0"));
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                    && !key.equals("collapse_key") && !key.equals("message_type")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : extras.keySet()) {
            if (key.startsWith(NOTIFICATION)) {
                return new Notification();
            }
        }
        return null;
    }

    public class Notification {

        private String get(String name) {
            return extras.getString(NOTIFICATION + name);
        }

        private String[] args(String name) {
            String value = get(name);
            if (value == null) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(value);
                String[] args = new String[array.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = array.getString(i);
                }
                return args;
            } catch (JSONException e) {
                return null;
            }
        }

        public String getTitle() { return get("title"); }
        public String getTitleLocalizationKey() { return get("title_loc_key"); }
        public String[] getTitleLocalizationArgs() { return args("title_loc_args"); }
        public String getBody() { return get("body"); }
        public String getBodyLocalizationKey() { return get("body_loc_key"); }
        public String[] getBodyLocalizationArgs() { return args("body_loc_args"); }
        public String getIcon() { return get("icon"); }
        public String getColor() { return get("color"); }
        public String getSound() { return get("sound"); }
        public String getTag() { return get("tag"); }
        public String getClickAction() { return get("click_action"); }

        public Uri getLink() {
            String link = get("link");
            return link == null ? null : Uri.parse(link);
        }
    }
}
