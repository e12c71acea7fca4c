/*
 * Wraps a bound Android service behind static calls. init stores the activity and listener and
 * posts a bindService call to the main thread. Once the service connects, the nested connection
 * turns the binder into an AdmobInterface, hands it the stored listener and the current debug
 * flag, and keeps it in a static field. isAdLoaded, loadAd, setDebugEnabled and showAd each
 * forward to that field. While it is null they do nothing or return false, and they log rather
 * than rethrow any RemoteException. All state is static, so the whole process shares one binding.
 */
package com.weltara.admob;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

public abstract class AdmobClient {

    /**
     * Bound to the main looper, so the posted bindService call runs on the main thread whatever
     * thread called init.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static AdmobServiceConnection serviceConnection = null;
    /**
     * Set on connect and cleared on disconnect; every forwarding method checks it for null before
     * use.
     */
    private static AdmobInterface admobInterface = null;
    /**
     * Held here until the connection arrives, because the listener can only be passed to the
     * service once onServiceConnected supplies the binder.
     */
    private static AdmobResultInterface resultInterface = null;
    private static Activity activity = null;

    //初始化
    public static void init(final Activity activity,AdmobResultInterface listener){
        AdmobLog.log("MufAdmob","init");

        // While the bound activity lives, only the first init takes effect. Later calls keep the
        // first activity and listener, even if they pass a different listener. Once that activity
        // is finishing or destroyed, its binding goes with it, so the next init binds again.
        if (serviceConnection!=null && !AdmobClient.activity.isFinishing() && !AdmobClient.activity.isDestroyed()){
            AdmobLog.log("MufAdmob","init, admob service already connected");
            return;
        }
        AdmobClient.activity = activity;
        serviceConnection = new AdmobServiceConnection();
        resultInterface = listener;

        //bind admob service
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent serviceIntent = new Intent(activity,AdmobServerService.class);
                activity.bindService(serviceIntent,serviceConnection,Context.BIND_AUTO_CREATE);
                AdmobLog.log("MufAdmob","init, done");
            }
        };
        // Binding is posted, so admobInterface stays null until onServiceConnected. Calls made
        // before that return false or do nothing.
        handler.post(runnable);
    }

    //获得是否加载成功广告
    public static boolean isAdLoaded(){
        AdmobLog.log("MufAdmob","isLoaded");
        if (admobInterface==null){
            AdmobLog.log("MufAdmob","isLoaded, admobInterface is null");
            return false;
        }
        // A RemoteException leaves this at false, so a dead service reads as no ad loaded.
        boolean isLoaded = false;
        try{
            isLoaded = admobInterface.isLoaded();
        } catch (RemoteException e){
            AdmobLog.log("MufAdmob",e.toString());
        }
        AdmobLog.log("MufAdmob","isLoaded, admob isLoaded:"+isLoaded);
        return isLoaded;
    }

    //加载广告
    public static void loadAd(String key, String value,String showWhenLoaded){
        AdmobLog.log("MufAdmob","load");
        if (admobInterface==null){
            AdmobLog.log("MufAdmob","load, admobInterface is null");
            return;
        }
        try {
            admobInterface.loadAd(key,value,showWhenLoaded);
        }catch (RemoteException e){
            AdmobLog.log("MufAdmob",e.toString());
        }
    }

    //是否打印调试日志
    public static void setDebugEnabled(boolean isDebugEnabled){
        // Stored locally first, so a value set before the service connects still reaches it
        // through onServiceConnected.
        AdmobLog.setDebugEnabled(isDebugEnabled);
        if (admobInterface==null){
            return;
        }
        try {
            admobInterface.setDebugEnabled(isDebugEnabled);
        }catch (RemoteException e){
            AdmobLog.log("MufAdmob",e.toString());
        }
    }

    //显示广告
    public static void showAd(){
        AdmobLog.log("MufAdmob","show");
        if (admobInterface==null){
            AdmobLog.log("MufAdmob","show, admobInterface is null");
            return;
        }
        try {
            admobInterface.show();
        }catch (RemoteException e){
            AdmobLog.log("MufAdmob",e.toString());
        }
    }

    //服务连接
    private static class AdmobServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AdmobLog.log("MufAdmob","ServiceConn, onServiceConnected, admob server service:"+name.getClassName()+" connected");
            // asInterface returns the service object itself when it lives in this process, and a
            // Binder proxy otherwise.
            admobInterface = AdmobInterface.Stub.asInterface(service);
            try {
                // If this throws, admobInterface stays set but the service may have no listener
                // and no debug flag; the failure is only logged.
                admobInterface.setResultListener(resultInterface);
                admobInterface.setDebugEnabled(AdmobLog.isDebugEnabled());
            } catch (RemoteException e) {
                AdmobLog.log("MufAdmob","ServiceConn, onServiceConnected, setAdsResultInterface exception, "+e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AdmobLog.log("MufAdmob","ServiceConn, onServiceDisconnected, admob client service:"+name.getClassName()+" disconnected");
            // serviceConnection stays set, so a later init from the same activity will not bind again.
            admobInterface = null;
        }
    }

}
