package org.cocos2dx.plugin;

/**
 * Callbacks reporting the progress and outcome of a download.
 */

public interface DownloadListener {
    void onCanceled(int downloadID);
    void onFailed(int downloadID);
    void onPaused(int downloadID);
    void onProgress(int downloadID, long downloadSize);
    /**
     * The size comes before the id here, unlike in the other callbacks.
     */
    void onSuccess(long downloadSize, int downloadID);
}
