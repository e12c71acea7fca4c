/*
 * Connects the game to the AIHelp support library through the InterfaceAds interface.
 * configDeveloperInfo starts the SDK on the main thread. showAds turns its property table into
 * user id, server, name, tags and custom data, then opens the FAQ or a conversation. A push token
 * or language given before the SDK reports ready is kept in a field and applied by
 * onAIHelpInitialized. The remaining ad methods are empty or return fixed values.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONObject;

public class AnalyticsElva implements InterfaceAds, OnAIHelpInitializedCallback {
    private boolean mGetCountFinish = true;
    private Hashtable<String, String> mDictionaryData = new Hashtable();
    Context mContext = null;
    AnalyticsElva mAdapter = null;
    String mAppID = null;
    String mAppKey = null;
    String mDomainName = null;
    /**
     * Only onAIHelpInitialized sets this; configDeveloperInfo, registerDeviceToken and
     * setSDKLanguage read it.
     */
    private boolean mIsInited = false;
    /**
     * mToken and mLangCode hold values that arrived before initialization, for onAIHelpInitialized
     * to replay.
     */
    String mToken = null;
    String mLangCode = null;

    public AnalyticsElva(Context context) {
        this.mContext = context;
        this.mAdapter = this;
    }

    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // Calls made before the init callback arrives are not blocked, since only that callback
        // sets the flag.
        if (true != this.mIsInited) {
            try {
                this.mAppID = cpInfo.get("AppID");
                this.mAppKey = cpInfo.get("AppKey");
                this.mDomainName = cpInfo.get("domainName");
                PluginWrapper.runOnMainThread(new Runnable() {
                    public void run() {
                        try {
                            AIHelpSupport.init(mContext, mAppKey, mDomainName, mAppID);
                            // The ready callback is registered in the same main-thread run, right
                            // after init.
                            AIHelpSupport.setOnAIHelpInitializedCallback(mAdapter);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setDebugMode(boolean debug) {
    }

    public String getSDKVersion() {
        return AIHelpSupport.getSDKVersion();
    }

    public String getPluginVersion() {
        return null;
    }


    public void showAds(Hashtable<String, String> customProperties, int pos) {
        try {
            List<String> tagsList = new ArrayList<String>();
            // Tags are built from the table, e.g. viplevel=3, server=12, resVersion=1.0 give vip3,
            // s12 and v1.0.
            String vipLevel = customProperties.get("viplevel");
            tagsList.add("vip"+vipLevel);
            String server = customProperties.get("server");
            tagsList.add("s"+server);
            String resVersion = customProperties.get("resVersion");
            tagsList.add("v"+resVersion);

            // Levels are bucketed into blocks of five: level 7 gives (7-1)/5=1, then 5, so lv6-10;
            // level 1 gives lv1-5. A missing or non-numeric level makes parseInt throw, and the
            // catch below prints it, so nothing is updated or shown.
            int iLevel = Integer.parseInt(customProperties.get("level"));
            iLevel = (iLevel - 1) / 5;
            iLevel = iLevel * 5;
            int iStartLevel = iLevel + 1;
            int iEndLevel = iLevel + 5;
            String levelStr = iStartLevel + "-" + iEndLevel;
            tagsList.add("lv"+levelStr);

            String channelID = customProperties.get("channel");
            if (channelID != null) {
                tagsList.add(channelID);
            }
            String playerID = customProperties.get("playerID");
            String playerName = customProperties.get("playerName");
            String playerNameBase64 = customProperties.get("playerNameB64");
            // A Base64 name, when present, replaces the plain playerName value.
            if (playerNameBase64 != null) {
                playerName = new String(Base64Util.decode(playerNameBase64));
            }

            UserConfig.Builder userConfigBuilder = new UserConfig.Builder();
            if (playerID != null) {
                userConfigBuilder.setUserId(playerID);
            }
            if(server != null) {
                userConfigBuilder.setServerId(server);
            }

            if(playerName != null) {
                userConfigBuilder.setUserName(playerName);
            }
            if (!tagsList.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                // Tags are joined with commas, e.g. vip3,s12,v1.0,lv6-10 plus the channel if
                // present.
                for (int i = 0; i < tagsList.size(); i++) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(tagsList.get(i));
                }
                userConfigBuilder.setUserTags(stringBuilder.toString());
            }

            if (!customProperties.isEmpty()) {
                // The whole table, including the mode keys checked below, is sent as JSON custom
                // data.
                JSONObject customObj = new JSONObject(customProperties);
                String customJson = customObj.toString();
                userConfigBuilder.setCustomData(customJson);
            }

            UserConfig userConfig = userConfigBuilder.build();

            // User info is always updated first; only then is a screen chosen.
            AIHelpSupport.updateUserInfo(userConfig);

            // Mode keys are tested in the order FAQ, Conversation, HideConversation, Elva, and the
            // first one present wins; only its presence matters. Conversation forces the
            // human-support button on the bot page, while the other two use default settings. With
            // none present, only the user info is updated.
            if (customProperties.get("FAQ") != null){
                FaqConfig.Builder faqBuilder = new FaqConfig.Builder();

                AIHelpSupport.showAllFAQSections(faqBuilder.build());
            } else if (customProperties.get("Conversation") != null) {
                ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder();

                conversationBuilder.setAlwaysShowHumanSupportButtonInBotPage(true);
                AIHelpSupport.showConversation(conversationBuilder.build());
            } else if (customProperties.get("HideConversation") != null) {
                ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder();
                AIHelpSupport.showConversation(conversationBuilder.build());
            } else if (customProperties.get("Elva") != null) {
                ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder();
                AIHelpSupport.showConversation(conversationBuilder.build());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void hideAds(Hashtable<String, String> customProperties) {
    }

    public void queryPoints() {
    }

    public void spendPoints(int points) {
    }

    public boolean isEnabled() {
        return true;
    }

    public void setName(String userName) {
    }

    public String getValue(String key) {
        return "0";
    }

    public void handlePush(Intent myIntent) {
    }

    @Override
    public void onAIHelpInitialized() {
        // Replays stored state: the language is applied if one was stored, and a user config is
        // sent carrying the stored token, or carrying no token if none was stored.
        mIsInited = true;
        UserConfig.Builder builder = new UserConfig.Builder();

        if (mToken != null) {
            builder.setPushToken(mToken);
        }
        if (mLangCode != null) {
            AIHelpSupport.updateSDKLanguage(mLangCode);
        }
        AIHelpSupport.updateUserInfo(builder.build());
    }

    public void registerDeviceToken(final String pushToken) {
        try {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
            public void run() {
                    // Before init, the token is stored and overwrites any earlier stored one;
                    // after init, a null token is ignored.
                    if (mIsInited) {
                        if (pushToken != null) {
                            UserConfig.Builder builder = new UserConfig.Builder();
                            builder.setPushToken(pushToken);
                            AIHelpSupport.updateUserInfo(builder.build());
                        }
                    } else {
                        mToken = pushToken;
                    }
                }
            });
        } catch (Throwable t) {

        }
    }

    public void setSDKLanguage(final String langCode) {
        try {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Mirrors registerDeviceToken: before init the code is stored, and after init
                    // a null code is ignored.
                    if (mIsInited) {
                        if (langCode != null) {
                            AIHelpSupport.updateSDKLanguage(langCode);
                        }
                    } else {
                        mLangCode = langCode;
                    }
                }
            });
        } catch (Throwable t) {

        }
    }
}
