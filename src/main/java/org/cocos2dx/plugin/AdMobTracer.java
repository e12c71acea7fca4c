/*
 * Remembers the last AdMob step reached as one persisted int, so a later run can see where the
 * previous one stopped. A lazily created singleton uses a FastKV-backed store when that feature is
 * open, and otherwise the app's private SharedPreferences named after the package. PluginWrapper's
 * context must be available before the first getInstance call. recordStep overwrites the value,
 * and getStep reads it once and then clears it.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.cocos2dx.lib.FastKVUtils;

/**
 * 路径记录器，只记录AdMob的路径
 */
public class AdMobTracer {

    public static final int INIT_GL = 1;         //C++到java初始化
    public static final int INIT_MAIN = 2;       //java主线程初始化
    public static final int LOAD_GL = 3;         //C++到调用java手动加载
    public static final int LOAD_MAIN = 4;       //java主线程手动加载
    public static final int SHOW_GL = 5;         //C++到调用java加载
    public static final int SHOW_MAIN = 6;       //java主线程展示

    @Retention(RetentionPolicy.SOURCE)//注解不包含在class文件中
    public @interface Step {}

    private static String SP_KEY_ADMOB_PLAYING = "ads_admob_step";
    private static AdMobTracer instance;
    private SharedPreferences sp;
    private AdMobTracer() {
        if (FastKVUtils.isFeatureOpen()) {
            sp = FastKVUtils.getSharedPreference(PluginWrapper.getContext().getPackageName());
        } else {
            sp = PluginWrapper.getContext().getSharedPreferences(PluginWrapper.getContext().getPackageName(), Context.MODE_PRIVATE);
        }
    }

    public static AdMobTracer getInstance(){
        if(instance == null){
            synchronized (AdMobTracer.class) {
                if(instance == null){
                    instance = new AdMobTracer();
                }
            }

        }

        return instance;
    }
    
    
    private void record(@Step int status){
        // Overwrites the previous step, and apply does not wait for the write to finish.
        sp.edit().putInt(SP_KEY_ADMOB_PLAYING, status).apply();
    }


    public void cleanStep() {
        sp.edit().remove(SP_KEY_ADMOB_PLAYING).apply();
    }
    /**
     * 查询及清除断线
     */
    @Step
    public int getStep() {
        @Step
        int status = sp.getInt(SP_KEY_ADMOB_PLAYING, 0);
        cleanStep();
        return status;
    }

    /**
     * 记录断线
     */
    public void recordStep(@Step int step){
        record(step);
    }

}
