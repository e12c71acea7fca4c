/*
 * Broadcast receiver that hands each received intent to two referrer receivers in turn, first
 * Adjust's and then InstallReferrerReceiver.
 */
package org.cocos2dx.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

import referrer.InstallReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each delegate has its own catch of Throwable, so a failure in the first still lets the
        // second run and nothing escapes onReceive.
        try {
            new AdjustReferrerReceiver().onReceive(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            new InstallReferrerReceiver().onReceive(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
