/*
 * Sets up Bugly crash reporting once from JSON settings and registers a crash callback that
 * gathers engine state from native getters. That state is attached to the report as key-value
 * pairs and also written as a log file under the Cocos2d-x writable path. initBugly and the three
 * user setters each post their SDK work to the main thread through PluginWrapper and drop any
 * Throwable. The InterfaceAnalytics overrides are all empty or return null.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class AnalyticsBugly implements InterfaceAnalytics{

    Context mContext = null;
    boolean mIsDebugMode = false;
    private boolean mIsInited = false;
    AnalyticsBugly mAdapter = null;

    public AnalyticsBugly(Context context) {
        mContext = context;
        mAdapter = this;
    }

    /**
     * Reads the whole file from the writable directory, sizing the buffer from available(), and
     * decodes it with the platform charset; any failure, such as a missing file, yields null.
     */
    private String readFile(String fileName){
        String ret = null;
        try{
            FileInputStream fis = new FileInputStream(Cocos2dxHelper.getCocos2dxWritablePath() + "/" + fileName);
            int iLen= fis.available(); //获取文件长度
            byte[] bytes= new byte[iLen];
            fis.read(bytes);
            fis.close();
            ret = new String(bytes);
        }catch (Exception e){

        }
        return ret;
    }

    /**
     * Creates or overwrites the file in the writable directory with the content's platform-charset
     * bytes; any error is ignored, so a failed write leaves no sign.
     */
    private void writeFile(String fileName,String content){
        try{
            FileOutputStream fos = new FileOutputStream(Cocos2dxHelper.getCocos2dxWritablePath() + "/" + fileName);
            fos.write(content.getBytes());
            fos.close();
        }catch (Exception e){

        }
    }

    public void initBugly(final JSONObject shareParams) {
        if (true == mIsInited) {
            return;
        }

        // The flag is set before the work is posted, so a second call returns at once even while
        // the first setup is still queued or after it failed.
        mIsInited = true;

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // getString throws when a key is absent, and the catch of Throwable below ends
                // setup silently; because userID is read only after initCrashReport, a missing
                // userID still leaves the SDK initialized, just without a user id.
                try {
                    // BUGLY

                    String appId = shareParams.getString("appID");
                    if (appId != null) {

                        // 自定义策略配置
                        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
                        // The callback is set on the strategy before initCrashReport receives it,
                        // so it is in place for the first crash.
                        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                            @Override
                            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                                // LinkedHashMap keeps insertion order, so the five entries reach
                                // the report in the order they are put.
                                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                                map.put("VBO",getVBOInfo());
                                map.put("textureCache", getTextureCacheInfo());
                                map.put("glStatus", getGLStatus());
                                map.put("lastSpineConfig", getLastSpineConfig());
                                map.put("lastArmatureConfig", getLastArmatureConfig());

                                //可以返回用户可以看的信息
                                return map;
                            }

                            @Override
                            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                                try{
                                    // The exception.tmp marker is written first, so it exists even
                                    // if a later native getter or file write throws.
                                    writeFile("exception.tmp","1");

                                    //用于生成日志的文件
                                    FileOutputStream crashFile = null;
                                    // Crash type 4 goes to buglynew.anr and every other type to
                                    // buglynew.crash; each new crash of the same kind overwrites
                                    // the previous file.
                                    if (crashType == 4) {
                                        crashFile = new FileOutputStream(Cocos2dxHelper.getCocos2dxWritablePath() + "/buglynew.anr");
                                    } else{
                                        crashFile = new FileOutputStream(Cocos2dxHelper.getCocos2dxWritablePath() + "/buglynew.crash");
                                    }

                                    // Seven native values follow, one per line in fixed order, and
                                    // then the Lua stack with no trailing newline.
                                    crashFile.write((getRunningTime() + "\n").getBytes("UTF-8"));
                                    crashFile.write((getFreeMem() + "\n").getBytes("UTF-8"));
                                    crashFile.write((getTextureMem() + "\n").getBytes("UTF-8"));
                                    crashFile.write((getLuaMem() + "\n").getBytes("UTF-8"));
                                    crashFile.write((getLastSpineConfig() + "\n").getBytes("UTF-8"));
                                    crashFile.write((getLastArmatureConfig() + "\n").getBytes("UTF-8"));
                                    crashFile.write((getCurModule() + "\n").getBytes("UTF-8"));
                                    String luaStack = nativeGetLuaStack();
                                    crashFile.write(luaStack.getBytes("UTF-8"));
                                    crashFile.close();
                                    // The same Lua stack bytes are returned as the extra data; any
                                    // exception on the way ends at return null instead.
                                    return luaStack.getBytes("UTF-8");
                                }catch (Exception e){

                                }
                                return null;
                            }
                        });
                        // 初始化SDK
                        CrashReport.initCrashReport(mContext, appId, false, strategy);

                        if (shareParams.getString("userID") != null) {
                            String userID = shareParams.getString("userID");
                            CrashReport.setUserId(userID);
                        }
                    }

                } catch (Throwable t) {
                }
            }
        });
    }
    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public void logEvent(String eventId) {

    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {

    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {

    }

    @Override
    public void logError(String errorId, String message) {

    }

    @Override
    public void startSession(String appKey) {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void setSessionContinueMillis(int interval) {

    }

    @Override
    public void logTimedEventBegin(String eventId) {

    }

    @Override
    public void logTimedEventEnd(String eventId) {

    }

    public void setUserData(final JSONObject cpInfo){
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run(){
                try {
                    String param2 = null;
                    String param1 = null;
                    // Both keys are required: Param1 is the user-data key and Param2 its value,
                    // e.g. {"Param1":"guild","Param2":"42"} stores guild=42, removing any earlier
                    // value for guild first.
                    if(cpInfo.has("Param1") && cpInfo.has("Param2")) {
                        param1 = cpInfo.getString("Param1");
                        param2 = cpInfo.getString("Param2");
                        CrashReport.removeUserData(mContext, param1);
                        CrashReport.putUserData(mContext, param1, param2);
                    }
                }catch (Throwable t){

                }
            }
        });
    }


    public void setUserInformation(final JSONObject cpInfo){
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run(){
                try {
                    // A missing userID makes getString throw, which the catch swallows, so the
                    // user id is left as it was.
                    if(cpInfo.getString("userID") != null) {
                        String userID = cpInfo.getString("userID");
                        CrashReport.setUserId(userID);
                    }
                }catch (Throwable t){

                }
            }
        });
    }

    public void setUserSceneTag(final int iTag){
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run(){
                try {
                    CrashReport.setUserSceneTag(mContext, iTag);
                }catch (Throwable t){

                }
            }
        });
    }

    /**
     * Each native getter returns a ready-made string; the crash callback calls them while the app
     * is failing, and their output is what reaches the report and the log file.
     */
    private static native String nativeGetLuaStack();
    private static native String getFreeMem();
    private static native String getTextureMem();
    private static native String getLuaMem();
    private static native String getCurModule();
    private static native String getRunningTime();
    private static native String getVBOInfo();
    private static native String getTextureCacheInfo();
    private static native String getGLStatus();
    private static native String getLastSpineConfig();
    private static native String getLastArmatureConfig();
}
