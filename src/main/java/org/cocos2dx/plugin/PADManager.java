/*
 * Downloads Play asset packs whose names arrive as keys of the developer-info map, and reports
 * each pack's local path to the native side. configDeveloperInfo leads to initPADManager, which
 * creates the pack manager once, fills assetPackList and calls fetchFastFollow. That method
 * reports packs that already have a location with result code 4, and queries the state of the
 * others through getPackStates. The getPackStates callback either fetches the pack or, for large
 * packs in state 7, asks the user through showWifiConfirmationDialog. The shared listener calls
 * fetchFastFollow again when a pack reaches state 4.
 */
package org.cocos2dx.plugin;

import O1.e_2;
import O1.j_2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PADManager implements InterfaceShare {

    protected PADManager mAdapter = null;
    protected Context mContext = null;

    protected List<String> assetPackList = new ArrayList<>();   // holds asset pack name

    private static final String TAG = "PADManager";
    private P1.a_2 assetPackManager;
    private AssetPackState assetPackState;
    private long totalSizeToDownloadInBytes = 0;
    /**
     * Private and set only after the first dialog request, never cleared, so the Wi-Fi
     * confirmation is requested at most once per instance.
     */
    private boolean waitForWifiConfirmationShown = false;

    String fastFollowAssetPack_1 = "FastFollowPack_1";
    String fastFollowAssetPack_2 = "FastFollowPack_2";


    protected Hashtable<String, String> initParams;

    public PADManager(Context context) {
        this.mContext = context;
        this.mAdapter = this;
    }

    /**
     * Asset Pack Management Section
     */
    // Listener for asset pack state updates.
    P1.b_2 assetPackStateUpdateListener = update -> {
        // One listener serves every fetch; fetchAssetPack attaches it, and each update is switched
        // on its h() value, where only 4 and 7 trigger further work.
        AssetPackState assetPackState = (AssetPackState) update;
        switch (assetPackState.h()) {
            case 0:
                Log.i(TAG, "Unknown");
                break;

            case 1:
                Log.i(TAG, "Pending");
                break;

            case 2:
                // Floating-point division: with d() at 52428800 and i() at 209715200 this logs
                // PercentDone=25.00; a zero divisor gives Infinity or NaN rather than an
                // exception.
                double percent = 100d * assetPackState.d() / assetPackState.i();
                Log.i(TAG, "PercentDone=" + String.format("%.2f", percent));
                break;

            case 3:
                Log.i(TAG, "Transferring");
                break;

            case 4: // ready to use
                // Completion of any one pack re-runs fetchFastFollow over the whole list, so packs
                // already reported are sent with code 4 again.
                Log.i(TAG, "Completed");
                // Get absolute path of File
                fetchFastFollow();
                break;

            case 5:
                // Request failed, notify user.
                Log.e(TAG, "Failed " + assetPackState.e());
                break;

            case 6:
                Log.i(TAG, "Canceled");
                break;

            // This path opens the dialog regardless of size, unlike getPackStates, which applies
            // the 150 MB threshold first.
            case 7:
                // Large asset download requires Wi-Fi, so show a confirmation dialog.
                showWifiConfirmationDialog(assetPackState.g());
                break;

            case 8:
                Log.i(TAG, "Not Installed");
                break;

            // any other states you wish to handle
        }
    };


    private void showWifiConfirmationDialog(String assetPackName) {
        if (!waitForWifiConfirmationShown) {
            // Casts mContext to Activity, so this needs an Activity context or it throws
            // ClassCastException.
            assetPackManager
                    .a((Activity)
                    mContext)
                    .i(
                    result -> {
                        int resultCode = (Integer) result;
                        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code
                        // does nothing, and since the flag is already set the dialog is not
                        // offered again.
                        if (resultCode == Activity.RESULT_OK) {
                            // The user has accepted the request to start the download, possibly
                            // on a mobile data network. Get asset pack location.
                            // The download automatically resumes in the background.
                            Log.d(TAG,"Confirmation dialog has been accepted.");

                            // fetch ASSET PACK
                            fetchAssetPack(assetPackName);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            // The user has denied the request to start the download.
                            Log.d(TAG,"Confirmation dialog has been denied by the user.");
                            Toast.makeText(
                                            mContext, "Please Connect to Wifi to begin app files to download", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
            // Set right after the request is issued rather than in the callback, so a second call
            // made before the user answers is also suppressed.
            waitForWifiConfirmationShown = true;
        }
    }

    private void fetchAssetPack(String assetPackName) {
        // A non-null path means the pack is already on the device, so the download is skipped and
        // the pack is reported through fetchFastFollow.
        String assetPackPath = this.getAbsoluteAssetPackPath(assetPackName);

        // If location is null, start downloading asset pack.
        if (assetPackPath == null) {
            // Initiate the download for the requested asset pack by
            // registering state listener and calling fetch().
            assetPackManager.f(assetPackStateUpdateListener);

            // A fresh single-element list is built per call, so each fetch asks only for this
            // pack, after the listener above was attached.
            List<String> fastFollowAssetPackList = new ArrayList<String>();
            fastFollowAssetPackList.add(assetPackName);
            assetPackManager.b(fastFollowAssetPackList);
        } else {
            fetchFastFollow();
        }

    }

    private void getPackStates(String assetPackName) {
        // The state query is asynchronous: this method returns at once and all follow-up happens
        // in onComplete.
        assetPackManager.c(Collections.singletonList(assetPackName)).c(
                new e_2() {
                    @Override
                    public void onComplete(j_2 task) {
                        try {
                            com.google.android.play.core.assetpacks.d_2 states =
                                    (com.google.android.play.core.assetpacks.d_2) task.p();
                            // A pack missing from the returned map yields null, and the callback
                            // then ends without action.
                            assetPackState = states.c().get(assetPackName);
                            if(assetPackState != null) {
                                Log.d(TAG, "status: " + assetPackState.h() +
                                        ", name: " + assetPackState.g()+
                                        ", errorCode: "+ assetPackState.e() +
                                        ", bytesDownloaded: "+ assetPackState.d() +
                                        ", totalBytesToDownload: "+ assetPackState.i() +
                                        ", transferProgressPercentage: "+ assetPackState.j()
                                );

                                // 7: waiting for Wi-Fi
                                if (assetPackState.h() != 7) {
                                    // Any state other than 7 goes straight to fetchAssetPack,
                                    // which downloads only when no location exists yet.
                                    fetchAssetPack(assetPackName);
                                } else {    // status == WAITING_FOR_WIFI

                                    // check size limit.
                                    totalSizeToDownloadInBytes = assetPackState.i();
                                    // A size of zero or less does nothing. The check counts whole
                                    // mebibytes by integer division: 157286400 bytes gives 150 and
                                    // opens the dialog, while 157286399 bytes gives 149 and
                                    // fetches directly.
                                    if (totalSizeToDownloadInBytes > 0) {
                                        // Download size is >= 150 MB
                                        if (totalSizeToDownloadInBytes / (1024 * 1024) >= 150) {
                                            // This is a large asset, show confirmation dialog to user.
                                            showWifiConfirmationDialog(assetPackName);
                                        } else {
                                            // This is a normal asset, do not show confirmation dialog.
                                            fetchAssetPack(assetPackName);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any exception while reading the result is only logged at debug
                            // level; String.valueOf turns a null message into "null".
                            Log.d(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                }
        );

    }

    /**
     * Native call section
     */

    @Override
    public void configDeveloperInfo(Hashtable<String, String> initParams) {
        this.initPADManager(initParams);
    }

    public void fetchFastFollow() {
        // Does nothing until initPADManager has created the manager and filled assetPackList; each
        // call walks the whole list.
        if (assetPackManager != null) {
            if (assetPackList.size() > 0) {
                // notify native side to retrieve asset bundle path
                for (String assetPackName : assetPackList) {
                    String assetPackPath = this.getAbsoluteAssetPackPath(assetPackName);
                    if (assetPackPath == null) {
                        // Packs without a location are queried, which may lead to a download and,
                        // on completion, another call here through the listener.
                        getPackStates(assetPackName);
                    } else {    // ready
                        // Code 4 carries the pack's absolute path to the native side, once per
                        // ready pack per call.
                        ShareWrapper.onShareResult(mAdapter, 4, assetPackPath);
                    }
                }
            }
        }
    }

    /**
     * Get Absolute AssetPack Path
     */
    public String getAbsoluteAssetPackPath(String assetPackName) {
        // Returns null both before initialisation and when the manager has no location for the
        // pack; callers treat null as not yet downloaded.
        if (assetPackManager == null) return null;

        com.google.android.play.core.assetpacks.b_2 assetPackLocation = assetPackManager.e(assetPackName);
        Log.d(TAG, "invoke getAbsoluteAssetPackPath of "+assetPackName);

        if (assetPackLocation == null) {
            return null;
        } else {
            String absoluteAssetPackPath = assetPackLocation.b();
            Log.d(TAG, absoluteAssetPackPath);
            return absoluteAssetPackPath;
        }
    }

    public void initPADManager(Hashtable<String, String> cpInfo) {
        // A null map reports code 5 with an empty message and leaves all state unchanged.
        if (cpInfo == null) {
            ShareWrapper.onShareResult(mAdapter, 5, "");
            return;
        }

        this.initParams = cpInfo;
        // The manager is created and the list filled only on the first non-null call; later maps
        // replace initParams but add no pack names. Only keys are used, in Hashtable iteration
        // order, which is unspecified.
        if (assetPackManager == null) {
            assetPackManager = com.google.android.play.core.assetpacks.c_2.a(mContext);

            for (Map.Entry<String, String> e : this.initParams.entrySet()) {
                assetPackList.add(e.getKey());
                Log.d(TAG, "assetPackList add " + e.getKey());
            }
        }
        // Runs on every call, so repeating configDeveloperInfo reports ready packs again.
        fetchFastFollow();

    }

    public void onDestroy() {
        assetPackManager.d(assetPackStateUpdateListener);
    }

    @Override
    public void share(Hashtable<String, String> paramList) {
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

}
