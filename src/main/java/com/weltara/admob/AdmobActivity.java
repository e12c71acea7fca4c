/*
 * Gives the rewarded ad an Activity to show over. onCreate asks AdmobManager to show the loaded ad
 * with this activity, then finishes itself one second later. onResume puts the window into sticky
 * immersive full screen.
 */
package com.weltara.admob;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class AdmobActivity extends Activity 
{
    /**
     * With force, the flags are first cleared to 0 and then written again, so the system reapplies
     * them even if they already matched; without force they are written only when they differ.
     */
    private void applyImmersiveMode(boolean force) 
    {
        // The immersive flags used here are honoured from KitKat on; older versions keep the
        // default system UI.
        if (getSdkInt() >= Build.VERSION_CODES.KITKAT) 
        {
        	if(true == force)
        		getWindow().getDecorView().setSystemUiVisibility(0);
        	
            int currentFlags = getWindow().getDecorView().getSystemUiVisibility();
            int newFlags = getImmersiveFlags();
            
            if (newFlags != currentFlags || force)
            	getWindow().getDecorView().setSystemUiVisibility(newFlags);
        }
    }
    
    private int getSdkInt() 
    {
        try 
        {
            return Build.VERSION.SDK_INT;
        } 
        catch (NumberFormatException ignored)
        {
            return 0;
        }
    }
    
    private int getImmersiveFlags() 
    {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
        AdmobManager.getInstance().showAd(this);

        // The ad is shown over this activity, which closes itself shortly afterwards
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
				finish();
            }
        }, 1000);
    }
    
    @Override
    protected void onResume() 
    {
		super.onResume();
		applyImmersiveMode(true);
    }
}
