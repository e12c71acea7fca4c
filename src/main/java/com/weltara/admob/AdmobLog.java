/*
 * Gates debug logging on one static flag that starts off; when the flag is on, each message goes
 * to Log.d with the process id and thread id prepended.
 */
package com.weltara.admob;

import android.os.Process;
import android.util.Log;

public abstract class AdmobLog {

    private static boolean enabled=false;

    public static void log(String tag, String msg){
        if (!enabled){
            return;
        }
        int pid = Process.myPid();
        long tid = Thread.currentThread().getId();
        Log.d(tag, String.format("Muf-Admob ----   pid:%d\t tid:%d\t %s, msg:%s",pid,tid,tag,msg));
    }

    public static boolean isDebugEnabled(){
        return enabled;
    }

    public static void setDebugEnabled(boolean isDebugEnabled){
        enabled = isDebugEnabled;
    }
}
