/* Stand-in for the AIHelp SDK's user settings: the fields set, in the order set. */
package net.aihelp.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserConfig {

    private final Map<String, String> fields;

    UserConfig(Map<String, String> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public Builder setUserId(String userId) { fields.put("userId", userId); return this; }
        public Builder setServerId(String serverId) { fields.put("serverId", serverId); return this; }
        public Builder setUserName(String userName) { fields.put("userName", userName); return this; }
        public Builder setUserTags(String userTags) { fields.put("userTags", userTags); return this; }
        public Builder setCustomData(String customData) { fields.put("customData", customData); return this; }
        public Builder setPushToken(String pushToken) { fields.put("pushToken", pushToken); return this; }

        public UserConfig build() {
            return new UserConfig(new LinkedHashMap<String, String>(fields));
        }
    }
}
