/*
 * Shares a message, and for three target apps an image, through Android send intents, choosing the
 * target from the numeric shareType parameter. share stores the caller's parameter table and
 * dispatches; each shareTo method then posts a runnable that reads "msg" and "url" from that table
 * on the main thread. The Twitter, LINE and Naver paths ask the package manager for activities
 * that accept an image/jpg send, launch the first whose package name has the app's prefix, and
 * retry by package name if that launch throws. Twitter and LINE fall back to a web page carrying
 * only the encoded text, while Naver does nothing when no match is found.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.privotix.unityplugin.Utile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

/**
 * The public shareTo methods read mDictionaryData, so share must run first; called directly on a
 * fresh instance they see an empty table and send a null message.
 */
public class SocialShareUtil implements InterfaceShare{

	/**
	 * The shareType values that share sends to one app. Any other shareType falls through to
	 * shareToAll.
	 */
	public static final int TwitterType = 2;
	public static final int LineType  = 3;
	public static final int NaverType  = 4;
	
    /**
     * Must be an Activity, because every share path casts it to Activity to start the intent.
     */
    protected Context mContext = null;
    /**
     * Replaced by the caller's own table on each share call, and read later inside the runnables,
     * so the values used are those in that table when the runnable runs.
     */
    private Hashtable<String, String> mDictionaryData = new Hashtable<String, String>();
    
    
    // ===========================================================
    // Constructor
    // ===========================================================
 
    public SocialShareUtil(Context context) {
        this.mContext = context;
    }
    
    // ===========================================================
    // Getter&Setter
    // ===========================================================

    final static String TAG = "SocialShareUtil";
    /**
     * Returns an empty string if encoding fails, so the tweet or LINE page opens with no text.
     */
    private String urlEncode(String in) {
		try {
			// Uses form encoding, so spaces become '+'; for example "hi there" encodes as
			// "hi+there".
			return (URLEncoder.encode(in, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.wtf(TAG, "UTF-8 should always be supported", e);
			return "";
		}
	}

    /**
     * Returns "" for an absent key, whereas the share paths call get directly and receive null
     * instead.
     */
    public String getValue(String key) {
    	if (mDictionaryData != null && mDictionaryData.containsKey(key)) {
    		return mDictionaryData.get(key);
    	}
    	
    	return "";
    }
    
    // ===========================================================
    // Overide
    // ===========================================================
	@Override
    public void share(Hashtable<String, String> shareParams) {
 
    	mDictionaryData = shareParams;

        // The value is parsed as a double and truncated, so "3" and "3.0" both select LINE, and
        // "2.9" becomes 2 and selects Twitter; a missing or non-numeric value throws here, before
        // any dispatch.
        int shareType = Double.valueOf(shareParams.get("shareType")).intValue();
        switch (shareType) {
		case TwitterType:
			shareToTwitter();
			break;
		case LineType:
			shareToLine();
			break;
		case NaverType:
			shareToNaver();
			break;
		default:
			shareToAll();
			break;
		}
    	
    }
    
    /**
     * Social all share
     */
    public void shareToAll() {

    	try {
    		PluginWrapper.runOnMainThread(new Runnable() {
    			@Override
    			public void run() {
					String msg = mDictionaryData.get("msg");
					
					// Plain text only, with no package or component set, so the system decides
					// which app handles it.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, msg );
					intent.setType("text/plain");
					((Activity) mContext).startActivity(intent);
    			}
    		});
    	} catch (Throwable e) {
    	}
    	
    }
    /**
     * Social line
     */
    public void shareToLine() {

    	try {
    		PluginWrapper.runOnMainThread(new Runnable() {
    			@Override
    			public void run() {
					String msg = mDictionaryData.get("msg");
					String url = mDictionaryData.get("url");

					// The image URI is built from the "url" parameter and attached as EXTRA_STREAM
					// below.
					Uri uri 			= Utile.UriFromFile((Activity) mContext, url);
			        
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					// 파일형식
					intent.setType("image/jpg");

					// The second setType above replaced text/plain, so this query matches
					// activities that accept an image/jpg send; MATCH_DEFAULT_ONLY keeps only
					// those that declare the default category.
					List<ResolveInfo> allValues = mContext.getPackageManager().queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY);
					try {
		                for (ResolveInfo value : allValues) {
		                    // A prefix match, and the first matching entry in the list wins.
		                    if( value.activityInfo.packageName.startsWith("jp.naver.line.android") ) {
		                    	
								// Naming the exact activity starts LINE directly instead of
								// offering a choice of apps.
								intent.setClassName(value.activityInfo.packageName, value.activityInfo.name);
								((Activity) mContext).startActivity(intent);
								return;
		                    }
						}
		                // The web fallback carries only the encoded message; the attached image is
		                // not sent.
		                Uri webUri = Uri.parse("https://line.me/R/msg/text/?" + urlEncode(msg));
						Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
						((Activity) mContext).startActivity(webIntent);
		                return;
						
					} catch (Throwable e) {
						// Retry by package name instead of the explicit component
		                for (ResolveInfo value : allValues) {
		                    if( value.activityInfo.packageName.startsWith("jp.naver.line.android") ) {
								// Setting only the package lets the system choose the activity
								// inside LINE, and the intent keeps the component set earlier on
								// the first attempt.
								intent.setPackage("jp.naver.line.android");
								((Activity) mContext).startActivity(intent);
								return;
		                    }
						}
		                // Same web fallback as the first attempt, reached when no LINE package is
		                // in the list.
		                Uri webUri = Uri.parse("https://line.me/R/msg/text/?" + urlEncode(msg));
						Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
						((Activity) mContext).startActivity(webIntent);
		                return;
					}
    			}
    		});
    	} catch (Throwable e) {
    	}
    	
    }
    

    /**
     * Social naver
     */
    public void shareToNaver() {

    	try {
    		PluginWrapper.runOnMainThread(new Runnable() {
    			@Override
    			public void run() {
					String msg = mDictionaryData.get("msg");
					String url = mDictionaryData.get("url");

					Uri uri 			= Utile.UriFromFile((Activity) mContext, url);

					
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					// 파일형식
					intent.setType("image/jpg");

					List<ResolveInfo> allValues = mContext.getPackageManager().queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY);
					try {
		                for (ResolveInfo value : allValues) {
		                    // Same prefix-and-first-match rule as the LINE path, applied to the
		                    // Naver cafe package prefix.
		                    if( value.activityInfo.packageName.startsWith("com.nhn.android.navercafe") ) {
								intent.setClassName(value.activityInfo.packageName, value.activityInfo.name);
								((Activity) mContext).startActivity(intent);
								return;
		                    }
						}
		                // With no matching package nothing is launched, and the call ends
		                // silently.
		                return;
					} catch (Throwable e) {
						// Retry by package name; there is no web fallback for Naver
		                for (ResolveInfo value : allValues) {
		                    if( value.activityInfo.packageName.startsWith("com.nhn.android.navercafe") ) {
								// Setting only the package lets the system choose the activity
								// inside that app, and the intent keeps the component set earlier
								// on the first attempt.
								intent.setPackage("com.nhn.android.navercafe");
								((Activity) mContext).startActivity(intent);
								return;
		                    }
						}
					}
    			}
    		});
    	} catch (Throwable e) {
    	}
    	
    }
    
    /**
     * Social twitter
     */
    public void shareToTwitter() {

    	try {
    		PluginWrapper.runOnMainThread(new Runnable() {
    			@Override
    			public void run() {
					String msg = mDictionaryData.get("msg");
					String url = mDictionaryData.get("url");
					
					Uri uri 			= Utile.UriFromFile((Activity) mContext, url);
					
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					// 파일형식
					intent.setType("image/jpg");

					List<ResolveInfo> allValues = mContext.getPackageManager().queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY);
					try {
		                for (ResolveInfo value : allValues) {
		                    // Same prefix-and-first-match rule as the LINE path, applied to the
		                    // Twitter package prefix.
		                    if( value.activityInfo.packageName.startsWith("com.twitter.android") ) {
								intent.setClassName(value.activityInfo.packageName, value.activityInfo.name);
								((Activity) mContext).startActivity(intent);
		                        return;
		                    }
						}
		                
		                // The tweet text travels in the query string; for example the message "a
		                // b&c" becomes text=a+b%26c. The EXTRA_TEXT on this view intent is extra.
		                Intent sendIntent = new Intent();
		                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		                sendIntent.setAction("android.intent.action.VIEW");
		                sendIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text="
		                        + urlEncode(msg)));
		                ((Activity) mContext).startActivity(sendIntent);
		                return;
						
					} catch (Throwable e) {
						// Retry by package name instead of the explicit component
		                for (ResolveInfo value : allValues) {
		                    if( value.activityInfo.packageName.startsWith("com.twitter.android") ) {
								// Setting only the package lets the system choose the activity
								// inside that app, and the intent keeps the component set earlier
								// on the first attempt.
								intent.setPackage("com.twitter.android");
								((Activity) mContext).startActivity(intent);
								return;
		                    }
						}

						// Same web fallback as the first attempt, reached when no Twitter package
						// is in the list.
						Intent sendIntent = new Intent();
						sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
						sendIntent.setAction("android.intent.action.VIEW");
						sendIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text="
								+ urlEncode(msg)));
						((Activity) mContext).startActivity(sendIntent);
						return;
					}
    			}
    		});
    	} catch (Throwable e) {
    	}
    	
    }
    
	/**
	 * Returns null rather than a version string.
	 */
	@Override
	public String getSDKVersion() {
		return null;
	}
	/**
	 * Developer info is ignored; the share paths need only the share parameters.
	 */
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		
	}
	/**
	 * The debug flag is not stored, and logging happens only when URL encoding fails.
	 */
	@Override
	public void setDebugMode(boolean debug) {
		
	}
	/**
	 * Returns null rather than a version string.
	 */
	@Override
	public String getPluginVersion() {
		return null;
	}
	
}
