/*
 * AsyncTask that streams an HTTP response body into a file. doInBackground runs on a worker thread
 * and returns one of three private result codes; onProgressUpdate and onPostExecute run on the
 * main thread and turn that code, plus the recorded status and byte count, into listener calls.
 * cancelDownload may be called from any thread, and the worker sees the flag between chunks.
 */
package org.cocos2dx.plugin;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.x_2;

/**
 * Downloads one URL into one file (execute(url, path)) with the given client and reports the
 * outcome to the listener on the main thread. The status passed on is the HTTP status, or -1 when
 * there was no response.
 */
public class DownloadTask extends AsyncTask<String, Long, Integer> {

    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int CANCELED = 2;

    private final DownloadListener listener;
    private final x_2 client;
    /**
     * Stays -1 when execute throws before any response arrives.
     */
    private int status = -1;
    private long fileSize = 0;

    /**
     * volatile so that the worker loop sees a flag set from another thread.
     */
    public volatile boolean isCanceled = false;

    public DownloadTask(DownloadListener listener, x_2 client) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    protected Integer doInBackground(String... params) {
        File file = new File(params[1]);
        try (Response response = client.newCall(new Request.Builder().url(params[0]).build()).execute()) {
            status = response.code();
            // A non-2xx reply returns before the file is opened, so no file is made for it.
            if (!response.isSuccessful()) {
                return FAILED;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read and before that chunk is written; bytes already
                    // written stay in the file.
                    if (isCanceled) {
                        return CANCELED;
                    }
                    out.write(buffer, 0, read);
                    fileSize += read;
                    // Reports the running total: a 10000-byte body read as 8192 and then 1808
                    // bytes publishes 8192, then 10000.
                    publishProgress(fileSize);
                }
            }
            return SUCCESS;
        } catch (Exception e) {
            return FAILED;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        listener.onProgress(status, values[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A cancel that lands after the last chunk still reports onCanceled, even though the file
        // is complete.
        if (isCanceled || result == CANCELED) {
            listener.onCanceled(status);
        } else if (result == SUCCESS) {
            listener.onSuccess(fileSize, status);
        } else {
            listener.onFailed(status);
        }
    }

    public void cancelDownload() {
        isCanceled = true;
    }
}
