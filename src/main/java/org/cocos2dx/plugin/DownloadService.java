/*
 * Runs a bound Android service that downloads a queue of files one at a time, retries failures,
 * reports each outcome through ShareWrapper.onShareResult and can show a progress notification.
 * The caller binds, fills the DownloadBinder's public fields (initParams, downloadParams,
 * mAdapter, mContext, baseUrl) and calls startDownload. loopDownload always takes the head of
 * downloadParams, and the listener's callbacks either retry that head or remove it through
 * downloadNextFile. Counters, the current task and the current URL live on the outer service and
 * are shared by the binder and the listener.
 */
package org.cocos2dx.plugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.google.android.gms.ads.internal.util.j_2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.x_2;

import org.cocos2dx.libAnalyticsCommon.R_2;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
	private static final String TAG="DownloadManager";

	/**
	 * Copied from the binder's mAdapter in startDownload and passed to every onShareResult call.
	 */
	public DownloadManager mAdapterService;
	private DownloadTask downloadTask;
    private String downloadUrl;

	/**
	 * Counts files finished successfully since the last startDownload or clearDownloadFile.
	 */
	private int downloadTotalNum = 0;
	/**
	 * Consecutive failures of the current file; reset on success and whenever the queue moves on.
	 */
	private int nowSingleFileRetryTimes = 0;
	/**
	 * Counts files given up after exhausting their single-file retries, not individual attempts.
	 */
	private int nowTotalFileRetryTimes = 0;
	private int maxSingleFileRetryTimes = 5;
	private int maxTotalFileRetryTimes = 100;
	/**
	 * Connect and read timeouts in seconds, applied when startDownload builds the client.
	 */
	private int connectTime = 30;
	private int readTime = 1800;
	private long startTime;
	/**
	 * Ensures the notification channel is created at most once per service instance.
	 */
	private boolean bCreatedChannel = false;

	public Context mContextService;
	private DownloadBinder mBinder;

    public DownloadService() {
		mAdapterService = null;
		mContextService = null;
    	mBinder = new DownloadBinder();
    }

	class DownloadBinder extends Binder {
		public x_2 client;
		public Hashtable<String, String> initParams;
		/**
		 * Queue of relative file paths; index 0 is the file currently downloading or being
		 * retried.
		 */
		public ArrayList<String> downloadParams = null;
		public DownloadManager mAdapter = null;
		public Context mContext = null;
		public String baseUrl = "";
		public String localPath = "";
		public String notificationTitle = "";

		/**
		 * Requires initParams and downloadParams to be set first; the localPath field is
		 * overwritten from initParams.
		 */
		public void startDownload() {
			downloadTotalNum = 0;
			mAdapterService = mAdapter;
			mContextService = mContext;
			localPath = initParams.get("localPath");

			// A non-numeric value throws NumberFormatException, and a missing key keeps whatever
			// an earlier call set.
			if (initParams.get("singleFileRetryTimes") != null) {
				maxSingleFileRetryTimes = Integer.parseInt(initParams.get("singleFileRetryTimes"));
			}

			if (initParams.get("totalFileRetryTimes") != null) {
				maxTotalFileRetryTimes = Integer.parseInt(initParams.get("totalFileRetryTimes"));
			}

			if (initParams.get("connectTime") != null) {
				connectTime = Integer.parseInt(initParams.get("connectTime"));
			}

			if (initParams.get("readTime") != null) {
				readTime = Integer.parseInt(initParams.get("readTime"));
			}

			nowSingleFileRetryTimes = 0;
			nowTotalFileRetryTimes = 0;
			client = new x_2.b_2()
				.d(connectTime, TimeUnit.SECONDS)
				.h(readTime, TimeUnit.SECONDS)
				.b();
			loopDownload();
		}

		/**
		 * Every numeric option arrives as a JSON string and is parsed with Integer.parseInt.
		 */
		public void checkStartForeground(JSONObject info) throws JSONException {
			boolean startForeground = true;
			int start = 1;
			int id = 1;
			String channelId = "";
			String channelName = "";
			String content = "";
			int max = 100;
			int progress = 0;
			boolean indeterminate = false;

			// A start value other than 0 or 1 keeps the default of starting in the foreground.
			if (info.has("start")) {
				start = Integer.parseInt(info.getString("start"));
				if (start == 1) {
					startForeground = true;
				}
				else if (start == 0) {
					startForeground = false;
				}
			}

			if (info.has("id")) {
				id = Integer.parseInt(info.getString("id"));
			}

			if (info.has("notificationChannelId")) {
				channelId = info.getString("notificationChannelId");
			}

			if (info.has("notificationChannelName")) {
				channelName = info.getString("notificationChannelName");
			}

			String title = notificationTitle;
			if (title == null) {
				title = "";
			}

			if (info.has("notificationDesc")) {
				content = info.getString("notificationDesc");
			}

			if (info.has("max")) {
				max = Integer.parseInt(info.getString("max"));
			}

			if (info.has("progress")) {
				progress = Integer.parseInt(info.getString("progress"));
			}

			if (info.has("indeterminate")) {
				int value = Integer.parseInt(info.getString("indeterminate"));
				if (value == 1) {
					indeterminate = true;
				}
			}

			// startForeground is only called on API 26 and above; older versions just post the
			// notification below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (startForeground) {
					startForeground(id, getNotification(channelId, channelName, title, content, max, progress, indeterminate));
				}
			}

			// The manager is null until startDownload has copied a context into mContextService.
			if (getNotificationManager() != null) {
				getNotificationManager().notify(id, getNotification(channelId, channelName, title, content, max, progress, indeterminate));
			}
		}

		/**
		 * The info argument is not read, which is why stopDownload can pass null; cancelAll
		 * removes every notification this app posted.
		 */
		public void checkStopForeground(JSONObject info) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				stopForeground(true);
			}

			if (getNotificationManager() != null) {
				getNotificationManager().cancelAll();
			}
		}

		/**
		 * downloadTask is cleared on success, cancel, pause and give-up, but stays set while the
		 * same file is retried.
		 */
		public boolean isDownloadRunning(){
			return (downloadTask != null && downloadTask.isCanceled == false);
		}

		public void setBaseURL(String url){
			baseUrl = url;
		}

		/**
		 * Drops the finished or abandoned head so loopDownload starts the next entry.
		 */
		public void downloadNextFile() {
			nowSingleFileRetryTimes = 0;
			if (downloadParams != null && downloadParams.size() > 0) {
				downloadParams.remove(0);
			}
			loopDownload();
	    }

		/**
		 * The remote URL is baseUrl plus the entry and the target is localPath plus the entry, so
		 * both prefixes need their trailing separators.
		 */
		public void loopDownload() {
			if (downloadParams != null && downloadParams.size() > 0) {
				startTime = System.currentTimeMillis();
				downloadUrl = downloadParams.get(0);
				downloadTask = new DownloadTask(listener, client);
				downloadTask.execute(baseUrl + downloadUrl, localPath + downloadUrl);
			} else {
				// Empty or null queue: reports code 8 with the success count as text.
				ShareWrapper.onShareResult(mAdapterService, 8, "" + downloadTotalNum);
			}
	    }

		/**
		 * Only the queue and counters are reset; a running task is not cancelled here.
		 */
		public void clearDownloadFile() {
			downloadTotalNum = 0;
			nowSingleFileRetryTimes = 0;
			nowTotalFileRetryTimes = 0;
			downloadParams = null;
	    }

	    public void stopDownload() {
			if (downloadTask != null) {
				downloadTask.cancelDownload();
			}
			checkStopForeground(null);
		}

		/**
		 * The count includes the file in flight, since it is removed only after it finishes.
		 */
		public int getLeftFileNum() {
			if (downloadParams != null && downloadParams.size() > 0) {
				return downloadParams.size();
			}
			return 0;
		}

		/**
		 * With 10 queued and 3 done, left is 7 including the current file and the total is 10.
		 */
		public int getTotalFileNum() {
			return getLeftFileNum() + downloadTotalNum;
		}
	}

	private DownloadListener listener = new DownloadListener() {
		@Override
		public void onProgress(int status, long progress) {
		}

		@Override
		public void onSuccess(long fileSize, int status) {
			// Success payload is "path,bytes,elapsedMs,status", where elapsed time is measured
			// from the startTime set in loopDownload.
			nowSingleFileRetryTimes = 0;
			downloadTotalNum += 1;
			ShareWrapper.onShareResult(mAdapterService, 0, downloadUrl + "," + fileSize + "," + (System.currentTimeMillis() - startTime) + "," + status);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			downloadTask = null;
			mBinder.downloadNextFile();
		}

		@Override
		public void onFailed(int status) {
	        // With the default of 5, four failures re-run the same head after 1 s each. The fifth
	        // failure reports code 1, counts the file in nowTotalFileRetryTimes and skips to the
	        // next file. Once 100 files have been given up, code 7 is sent and everything stops.
	        nowSingleFileRetryTimes += 1;
	        if (nowSingleFileRetryTimes >= maxSingleFileRetryTimes) {
		        ShareWrapper.onShareResult(mAdapterService, 1, downloadUrl + "," + (System.currentTimeMillis() - startTime) + "," + status);
	        	nowTotalFileRetryTimes += 1;
		        if (nowTotalFileRetryTimes >= maxTotalFileRetryTimes) {
			        ShareWrapper.onShareResult(mAdapterService, 7, downloadUrl + "," + (System.currentTimeMillis() - startTime) + "," + status);
			        mBinder.stopDownload();
		        } else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					downloadTask = null;
					mBinder.downloadNextFile();
		        }
	        } else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        	mBinder.loopDownload();
	        }
		}
		
		@Override
		public void onCanceled(int status) {
			downloadTask = null;
		}

		@Override
		public void onPaused(int status) {
			downloadTask = null;
		}
	};

	/**
	 * On API 26 and above the builder is tied to channelId; below that, no channel is used.
	 */
	private Notification getNotification(String channelId, String channelName, String title, String content, int max, int progress, boolean indeterminate) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Once the flag is set, later calls with a different channelId create no further
			// channel.
			if (bCreatedChannel == false && getNotificationManager() != null) {
				NotificationChannel channel = j_2.a(channelId,
						channelName, NotificationManager.IMPORTANCE_LOW);
				getNotificationManager().createNotificationChannel(channel);
				channel.enableLights(false);
				channel.enableVibration(false);
				channel.setSound(null, null);
				bCreatedChannel = true;
			}

			androidx.core.app.j_2.e_2 builder_sdk26 = new androidx.core.app.j_2.e_2(mContextService, channelId);
			builder_sdk26.k(title)
					.j(content)
					.y(R_2.mipmap.icon)
					.E(System.currentTimeMillis())
					.w(max, progress, indeterminate)
					.u(true)
					.t(false)
					.f(true);
			return builder_sdk26.b();
		}
		else {
			Notification.Builder builder = new Notification.Builder(mContextService);
			builder.setContentTitle(title)
					.setContentText(content)
					.setSmallIcon(R_2.mipmap.icon)
					.setWhen(System.currentTimeMillis())
					.setProgress(max, progress, indeterminate)
					.setOnlyAlertOnce(true)
					.setOngoing(false)
					.setAutoCancel(true);

			return builder.build();
		}
	}

	private NotificationManager getNotificationManager() {
		if (mContextService == null) {
			return null;
		}
		return (NotificationManager) mContextService.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
