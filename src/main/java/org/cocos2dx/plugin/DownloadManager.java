/*
 * Starts and binds DownloadService, then forwards download commands to the DownloadBinder received
 * in onServiceConnected. initDownloadManager must run before initConnection, because it creates
 * the ServiceConnection that bindService uses. Every forwarding method does nothing while the
 * binder is still null. Status goes out through ShareWrapper.onShareResult: code 4 when the binder
 * is ready or already present, code 5 for null input or a service disconnect.
 */
package org.cocos2dx.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager implements InterfaceShare{

    private static final String TAG = "DownloadManager";
    protected Context mContext = null;
    protected Hashtable<String, String> initParams = null;
    protected DownloadManager mAdapter = null;

    /**
     * Null until onServiceConnected assigns it.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private ServiceConnection connection = null;
    /**
     * True only when the service was started with startForegroundService on API 26 and above; the
     * foreground checks run only then.
     */
    private boolean bForeground = false;
    private boolean bInitConnection = false;

    public DownloadManager(Context context)
    {
        mContext = context;
        mAdapter = this;
    }

    public void setBaseURL(String url)
    {
        if(downloadBinder != null)
        {
            downloadBinder.setBaseURL(url);
        }
    }

    public void startDownload()
    {
        if(downloadBinder != null)
        {
            downloadBinder.startDownload();
        }
    }

    public void stopDownload()
    {
        if(downloadBinder != null)
        {
            downloadBinder.stopDownload();
        }
    }

    public void clearDownloadFile()
    {
        if(downloadBinder != null)
        {
            downloadBinder.clearDownloadFile();
        }
    }

    public void checkStartForeground(JSONObject pluginInfo) throws JSONException {

        if(bForeground && downloadBinder != null)
        {
            downloadBinder.checkStartForeground(pluginInfo);
        }
    }

    public void checkStopForeground(JSONObject pluginInfo)
    {
        if(bForeground && downloadBinder != null)
        {
            downloadBinder.checkStopForeground(pluginInfo);
        }
    }

    /**
     * Restarts the download loop only when the binder reports that no download is running.
     */
    public void checkRestart()
    {
        if(downloadBinder != null)
        {
            if(downloadBinder.isDownloadRunning() == false)
            {
                downloadBinder.loopDownload();
            }
        }
    }

    /**
     * Null input reports code 5. Otherwise the list is stored as is when the binder has none, or
     * appended to the existing list; without a binder the params are dropped.
     */
    public void downloadFile (ArrayList<String> downloadParams) {

        if (downloadParams == null) {
            ShareWrapper.onShareResult(mAdapter, 5, "");
            return;
        }

        if(downloadBinder != null)
        {
            if(downloadBinder.downloadParams == null)
            {
                downloadBinder.downloadParams = downloadParams;
            }
            else
                downloadBinder.downloadParams.addAll(downloadParams);
        }
    }

    /**
     * Any exception, such as a missing label resource, is printed and makes the method return
     * null.
     */
    public String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo  = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike checkStopForeground, this calls the binder even when bForeground is false, passing
     * null. It unbinds only when initConnection actually bound the service.
     */
    public void onDestroy()
    {
        if(downloadBinder != null)
        {
            downloadBinder.checkStopForeground(null);
        }
        if(mContext != null && connection != null && bInitConnection)
        {
            mContext.unbindService(connection);
        }

    }

    /**
     * Runs only once. On API 26 and above the service is started as a foreground service, which
     * Android requires to call startForeground promptly.
     */
    public void initConnection() {
        if(bInitConnection == false) {
            Intent intent = new Intent(mContext, DownloadService.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
                bForeground = true;
            }
            else
                mContext.startService(intent); // 启动服务
            mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE); // 绑定服务

            bInitConnection = true;
        }
    }
    /**
     * A second call after the binder arrived reports code 4 and returns. The connection is created
     * only once, and initParams is read later in onServiceConnected, so the latest params stored
     * here reach the binder.
     */
    public void initDownloadManager(Hashtable<String, String> cpInfo) {
        if (cpInfo == null) {
            ShareWrapper.onShareResult(mAdapter, 5, "");
            return;
        }

        if(downloadBinder != null)
        {
            ShareWrapper.onShareResult(mAdapter, 4, "");
            return;
        }

        if(connection == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // The cast requires the service's onBind to return a
                    // DownloadService.DownloadBinder.
                    downloadBinder = (DownloadService.DownloadBinder) iBinder;
                    downloadBinder.initParams = initParams;
                    downloadBinder.mAdapter = mAdapter;
                    downloadBinder.mContext = mContext;
                    // The title is the app label, or null if getAppName failed.
                    downloadBinder.notificationTitle = getAppName(mContext);

                    ShareWrapper.onShareResult(mAdapter, 4, "");

                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    ShareWrapper.onShareResult(mAdapter, 5, "");
                }
            };
        }

        initParams = cpInfo;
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
    public void setDebugMode(boolean flag) {

    }

    @Override
    public void share(Hashtable<String, String> info) {

    }
}
