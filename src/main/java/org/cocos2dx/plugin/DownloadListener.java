package org.cocos2dx.plugin;

/**
 * Callbacks reporting the progress and outcome of a download.
 */

public interface DownloadListener {
    void onCanceled(int status);
    void onFailed(int status);
    void onPaused(int status);
    void onProgress(int status, long progress);
    /**
     * The size comes before the status here, unlike in the other callbacks.
     */
    void onSuccess(long fileSize, int status);
}
