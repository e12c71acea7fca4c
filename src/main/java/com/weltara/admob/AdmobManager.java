/*
 * Singleton that drives rewarded ads and reports results through the AdmobResultInterface callback
 * given to init. Calls must come in order: init stores the context and callback and starts the
 * Mobile Ads SDK, and loadAd returns early until that completes. After that, loadAd keeps at most
 * one rewarded ad loaded or loading, and showAd shows it over the activity that launchAdActivity
 * opens. All SDK work is posted to a main-looper handler, and the rewardedAd, sdkReady and
 * adLoading fields are read and written from those posts and the SDK callbacks. The callback gets
 * numeric codes: 15 after initialization, 11 on load, 9 on load failure, 8 on close or failed
 * show, and 7 on reward.
 */
package com.weltara.admob;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.webkit.WebView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;
import java.util.Map;

public class AdmobManager
{
    /**
     * Static so the WebView data-directory suffix is attempted at most once per process; the
     * platform accepts it only before WebView is first used in the process.
     */
    private static boolean webViewSuffixSet = false;
    /**
     * Public methods post their SDK calls and ad-state changes through this main-thread handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
	private static AdmobManager instance = null;
	private AdmobResultInterface callback;
	private Context context;
	
	private AdmobManager() 
	{

	}
	
	/**
	 * Lazily creates the single instance, checking again under the class lock so two racing
	 * callers end up with one object.
	 */
	public static AdmobManager getInstance() 
	{
		 
        if (instance == null) 
        {
            synchronized (AdmobManager.class) 
            {
                if (instance == null)
                	instance = new AdmobManager();
            }
        }
        
        return instance;
    }
	
	/**
	 * Static and overwritten by each loadAd call; the posted load reads whatever id was stored
	 * last when it runs.
	 */
	private static String adUnitId = "";
	private RewardedAd rewardedAd = null;
	
	/**
	 * Set once MobileAds initialization completes; loadAd stores the id but returns before loading
	 * while this is false.
	 */
	boolean sdkReady = false;
	/**
	 * Blocks a second load while one is in flight; cleared by both load callbacks.
	 */
	boolean adLoading = false;
	
	/**
	 * Finds this process's name by matching Process.myPid() against the running process list;
	 * returns null when context is null or no entry matches.
	 */
	public static String getCurrentProcessName(Context context)
	{
		if(context == null)
			return null;
		
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo: activityManager.getRunningAppProcesses())
		{
			if(processInfo.pid == Process.myPid())
			{
				return processInfo.processName;
			}
		}
		
		return null;
	}
	
    /**
     * On Android P and later, WebView in a process other than the main app process needs its own
     * data directory. For example, a process named "com.example:ads" differs from package
     * "com.example" and gets that name as its suffix. The main process is left alone.
     */
    private void setWebViewSuffix()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && webViewSuffixSet == false)
        {
            // The flag is set before the attempt, so a failure is only logged and not retried.
            webViewSuffixSet = true;
            
            String processName = getCurrentProcessName(context);
            if (!context.getPackageName().equals(processName))
            {
            	try
            	{
            		WebView.setDataDirectorySuffix(processName);
                }
                catch(IllegalStateException e)
                {
                	AdmobLog.log("Admob", e.getLocalizedMessage());
                }
            }
        }
    }
    
    private void post(Runnable r) 
    {
    	handler.post(r);
    }
    
    /**
     * Forwards the watchdog's collected thread stacks to the client as result code 120; a failure
     * of the remote call is only logged.
     */
    public void reportAnr(String stack)
    {
    	if(callback != null)
		{
			try 
			{
				callback.onAdsResult(120, stack);
			}
			catch (RemoteException e) 
			{
				AdmobLog.log("Admob", "anr, RemoteException, " + e.toString());
			}
			catch (Throwable e) 
			{
				AdmobLog.log("Admob", "anr, Throwable, " + e.toString());
			}
		}
    }
    
	/**
	 * Must run before loadAd: it stores the context that loading uses and the callback that every
	 * result goes to.
	 */
	public void init(final Context c, final AdmobResultInterface resultCallback)
	{
        AdmobLog.log("Admob", "init");

		context = c;
		callback = resultCallback;
		
		// Done before the post below starts the SDK, and with it WebView.
		setWebViewSuffix();
		
		post(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					MobileAds.initialize(c, new OnInitializationCompleteListener() 
			        {
			            @Override
			            public void onInitializationComplete(InitializationStatus initializationStatus)
			            {
			            	// Set before the adapter loop and the callback, so a loadAd the client
			            	// sends in reply to code 15 already sees the SDK as ready.
			            	sdkReady = true;
			            	
			            	Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
			                for (String adapterClass : statusMap.keySet())
			                {
			                    final AdapterStatus status = statusMap.get(adapterClass);
			                    AdmobLog.log("Admob", String.format("init, onInitializationComplete, Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
			                }
			                
			                try 
			                {
			    				resultCallback.onAdsResult(15, "");
			    			}
			    			catch (RemoteException e) 
			    			{
			    				AdmobLog.log("Admob", "load, onInitializationComplete, Exception:" + e.toString());
			    			}
			                catch (Throwable e) 
			                {
								AdmobLog.log("Admob", "load, onInitializationComplete, Throwable, " + e.toString());
							}
			            }
			        });
				}
				catch (Throwable e) 
				{
					AdmobLog.log("Admob", "init, Throwable: " + e.toString());
				}
		    }
		});
	}
	
	public boolean isAdReady()
	{
		return rewardedAd != null;
	}
	
	public void loadAd(final String key, final String value, String showWhenLoaded)
	{
		if(showWhenLoaded.contentEquals("1"))
		{
			adUnitId = value;
		}
		else
		{
			adUnitId = value;
		}
		
		// Before initialization completes, the call only records the id; the load needs a later
		// call.
		if(sdkReady == false)
			return;
		
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// An unshown ad or a load already in flight makes this posted load a no-op, so at
				// most one ad is held or loading.
				if(rewardedAd != null)
					return;
				
				if(adLoading)
					return;
				
				adLoading = true;
				
				AdmobLog.log("Admob", "load, Ad is loading.");

				AdRequest adRequest = new AdRequest.Builder().build();
				RewardedAd.load(context, adUnitId, adRequest, new RewardedAdLoadCallback() 
				{
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) 
					{
						adLoading = false;
						AdmobLog.log("Admob", "load, onAdFailedToLoad, Ad failed to loaded. LoadAdError," + loadAdError.toString());
						AdmobLog.log("Admob", "load, onAdFailedToLoad, Ad failed to loaded. LoadAdError," + loadAdError.getMessage());

						// Collects each adapter's response, one per line, for the log; the client
						// gets only code 9 with the error text.
						String adapterDetails = "";
                        
                        ResponseInfo info = loadAdError.getResponseInfo();
                        if(info != null)
                        {
                            List<AdapterResponseInfo> responses = info.getAdapterResponses();
                            if(responses != null)
                            {
                                for (AdapterResponseInfo response : responses)
                                {
                                    adapterDetails += response.toString();
                                    adapterDetails += "\n";
                                }
                            }
                        }
                        
                        AdmobLog.log("Admob", "load, onAdFailedToLoad, Ad failed to loaded. LoadAdError," + adapterDetails);
						
						try 
						{
							callback.onAdsResult(9, loadAdError.toString());
						}
						catch (RemoteException e) 
						{
							AdmobLog.log("Admob", "load, onAdFailedToLoad Exception:" + e.toString());
						}
						catch (Throwable e) 
						{
							AdmobLog.log("Admob", "load, onAdFailedToLoad, Throwable, " + e.toString());
						}
					}

					@Override
					public void onAdLoaded(RewardedAd ad)
					{
						adLoading = false;
						// Held until shown, dismissed or failed to show; isAdReady returns true
						// meanwhile.
						rewardedAd = ad;
						
						rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() 
						{
								@Override
								public void onAdDismissedFullScreenContent() 
								{
									AdmobLog.log("Admob", "load, Ad was dismissed.");
									// Clearing here too lets the next loadAd start a fresh load.
									rewardedAd = null;
									
									try
									{
										callback.onAdsResult(8, "");
									}
									catch(RemoteException e)
									{
										AdmobLog.log("Admob", "load, RewardedAdLoadCallback, onAdDismissedFullScreenContent, Exception:" + e.toString());
									}
									catch(Throwable e)
									{
										AdmobLog.log("Admob", "load, RewardedAdLoadCallback, Throwable, " + e.toString());
									}
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError)
								{
									AdmobLog.log("Admob", "load, Ad failed to show.");
									// The ad cannot be shown again: it is dropped and the client is
									// told it closed, as on dismissal.
									onAdDismissedFullScreenContent();
								}

								@Override
								public void onAdShowedFullScreenContent()
								{
									AdmobLog.log("Admob", "load, RewardedAdLoadCallback, onAdShowedFullScreenContent, Ad was shown.");
									// Dropped as soon as it is on screen, so isAdReady turns false
									// and a new load may begin while this ad is still displayed.
									rewardedAd = null;
								}
						});
						
						try
						{
							callback.onAdsResult(11, "");
						}
						catch (RemoteException e) 
						{
							AdmobLog.log("Admob", "load, RewardedAdLoadCallback, Exception:" + e.toString());
						}
						catch (Throwable e) 
						{
							AdmobLog.log("Admob", "load, RewardedAdLoadCallback, Throwable, " + e.toString());
						}
					}
				});
			}
		});
	}

	/**
	 * Starts AdmobActivity from the service context, which has no task of its own and so needs
	 * FLAG_ACTIVITY_NEW_TASK; the activity then calls showAd with itself.
	 */
	public void launchAdActivity(final Context context)
	{
		post(new Runnable()
		{
			@Override
			public void run() 
			{
				AdmobLog.log("Admob", "show, start AdmobActivity");
				Intent intent = new Intent(context, AdmobActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Does nothing when no ad is loaded. Only the reward is reported here, as code 7; closing is
	 * reported as code 8 by the full-screen callback set in loadAd.
	 */
	public void showAd(final Activity activity)
	{
		post(new Runnable()
		{
			@Override
			public void run() 
			{
				AdmobLog.log("Admob", "showAds");
				if (rewardedAd != null) 
				{
					rewardedAd.show(activity, new OnUserEarnedRewardListener()
					{
						@Override
						public void onUserEarnedReward(RewardItem rewardItem)
						{
							AdmobLog.log("Admob", "show, OnUserEarnedRewardListener, onUserEarnedReward. The user earned the reward.");
							try 
							{
								callback.onAdsResult(7, "");
							}
							catch (RemoteException e) 
							{
								AdmobLog.log("Admob", "showAds, onUserEarnedReward, RemoteException, " + e.toString());
							}
							catch (Throwable e) 
							{
								AdmobLog.log("Admob", "showAds, onUserEarnedReward, onAdFailedToLoad, Throwable, " + e.toString());
							}
						}
					});
				}
			}
		});
	}
}
