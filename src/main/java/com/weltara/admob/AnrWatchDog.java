/*
 * A Timer first checks after 13 seconds and then every 4 seconds whether a tick posted to the main
 * looper has run. Each passing check sets tickCount to 0 and posts a tick 2 seconds later. If the
 * next check still finds 0, the main thread has not run that tick within about 2 seconds of its
 * due time. The stacks of all threads are then sent to the client through AdmobManager before the
 * process is killed.
 */
package com.weltara.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// Kills the process when the main thread stops running the posted ticks
public abstract class AnrWatchDog
{
    private static Timer watchdogTimer;
    
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1 so the first check, made before any tick has been posted, passes.
     */
    private static int tickCount = 1;
    private static Runnable tickRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            tickCount++;
        }
    };
    
    static void kill()
    {
    	killProcess();
    }
    
    /**
     * Builds one block per thread: a "name:id" line followed by each frame on a tab-indented line.
     * An error partway through still returns what was gathered.
     */
    private static String getAllThreadStacks()
    {
    	StringBuilder stackStringBuilder = new StringBuilder();
        try 
        {
            Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        	for(Thread thread: stacks.keySet()) 
        	{
        		StackTraceElement[] stack = stacks.get(thread);
        		stackStringBuilder.append(thread.getName()+":"+thread.getId());
        		stackStringBuilder.append('\n');
        		for(StackTraceElement element : stack)
        		{
        	        stackStringBuilder.append('\t');
        	        stackStringBuilder.append(element);
        	        stackStringBuilder.append('\n');
        		}
        	}
		}
		catch (Throwable e) 
		{
			AdmobLog.log("ANRWatchDog", ", getCurrentAllStackTraces, Exception:" + e.toString());
		}
        return stackStringBuilder.toString();
    }
    
    public static void init()
    {
    	AdmobLog.log("ANRWatchDog", "init");
    	// A repeated init, e.g. from a second binding, keeps the existing timer.
    	if(watchdogTimer != null)
    	{
    		AdmobLog.log("ANRWatchDog", "init, ARN watch dog already running");
    		return;
    	}

        watchdogTimer = new Timer();
        watchdogTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                AdmobLog.log("ANRWatchDog", "init, timer");
                // Example: at 13 s tickCount is 1, so it is set to 0 and a tick is due at 15 s. At
                // 17 s it is 1 again if the main thread ran the tick; otherwise the process is
                // reported and killed.
                if(tickCount == 0)
                {
                    AdmobLog.log("ANRWatchDog", "init, timer kill");
                    // Cancelled first so the timer does not fire again while the stacks are
                    // gathered and reported.
                    watchdogTimer.cancel();

					String stackMessage = getAllThreadStacks();
					AdmobLog.log("ANRWatchDog", "init, anr stack: " + stackMessage);

					AdmobManager.getInstance().reportAnr(stackMessage);
                    kill();
                }
                else
                {
                    AdmobLog.log("ANRWatchDog", "init, timer schedule tick:" + tickCount);
                    tickCount = 0;
                    scheduleTick();
                }
            }
        }, 13000, 4000);  
    }
    
    private static void killProcess()
	{
		Process.killProcess(Process.myPid());
	}
    
    private static void scheduleTick()
    {
		mainHandler.postDelayed(tickRunnable, 2000);
    }
    
    public static void shutdown()
    {
		AdmobLog.log("ANRWatchDog", "shutdown");
    	if(watchdogTimer != null)
    		watchdogTimer.cancel();
    	
    	// The process is killed even when no timer was running.
    	killProcess();
    }
}
