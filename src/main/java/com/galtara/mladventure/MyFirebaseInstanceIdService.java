/*
 * Handles a new push token. It notifies the plugin layer through UserWrapper with action code 3
 * and an empty message, without the token itself. Then, if AppsFlyerTokenChange can be loaded by
 * name, it passes a fresh instance to b_2.a.
 */
package com.galtara.mladventure;

import android.support.v4.media.session.b_2;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.cocos2dx.plugin.UserWrapper;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String refreshToken) {
        Log.d("MyFirebaseInstanceIdService", "onTokenRefresh");

        UserWrapper.onActionResultWithName(
                "org.cocos2dx.plugin.PushNotifacation",
                3,
                "");

        // If the class cannot be found, only a trace is printed; cls stays null and the hand-off
        // is skipped.
        Class cls = null;
        try {
            cls = Class.forName("com.galtara.mladventure.AppsFlyerTokenChange");
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if(null != cls)
        {

            try {
                b_2.a(cls.newInstance());
            }catch (InstantiationException ex) {
                ex.printStackTrace();
            }catch(IllegalAccessException ex1){
                ex1.printStackTrace();
            }

        }


    }
}
