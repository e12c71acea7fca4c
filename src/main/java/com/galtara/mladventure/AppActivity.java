/*
 * Runs the game's Android activity on top of the Cocos2d-x base activity. onCreate sets up the
 * engine helpers and PluginWrapper. Pause, stop, resume, destroy, new-intent, activity-result,
 * permission and trim-memory callbacks are then passed on to PluginWrapper. Immersive full-screen
 * mode is applied at creation, two seconds after each resume, whenever the window regains focus
 * and when the quit dialog is dismissed. Back-key presses go to the engine, while onBackPressed
 * shows a quit dialog whose confirm button ends the process.
 */
package com.galtara.mladventure;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

import org.cocos2dx.editorbox.Cocos2dxEditBoxDialog;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginWrapper;

@SuppressLint("NewApi")
public class AppActivity extends Cocos2dxActivity implements ComponentCallbacks2 {

    /**
     * Acts only on API 19 and later. With force true, the bars are first made visible and
     * the flags are always set again, forcing a fresh hide. Otherwise the flags are set only when
     * the current visibility differs. uiOptions must hold the same flags as getImmersiveFlags for
     * that check to work.
     */
    private void applyImmersiveMode(boolean force) {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int currentapiVersion = getSdkVersion();
        if(currentapiVersion >= Build.VERSION_CODES.KITKAT)
        {
            if(true == force) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            int curvisibility = getWindow().getDecorView().getSystemUiVisibility();
            int newuiOptions = getImmersiveFlags();
            if(newuiOptions != curvisibility || true == force) {
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Reads the API level from Build.VERSION.SDK_INT; applyImmersiveMode uses it to skip the
     * immersive flags below KitKat.
     */
    public int getSdkVersion() {
        int sdkintversion = 0;
            try {
                sdkintversion = Build.VERSION.SDK_INT;
            }catch(NumberFormatException e){

            }
        return sdkintversion;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, as onResume on the main thread does; the forced reapply then runs 2000 ms later on
     * that thread.
     */
    @Override
    public void delayHideSystemBar() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                applyImmersiveMode(true);
            }
        }, 2000);
    }

    /**
     * applyImmersiveMode compares the decor view's current visibility with these flags, and
     * onBackPressed copies them onto the quit dialog's window so both windows hide the bars the
     * same way.
     */
    private int getImmersiveFlags()
    {
        int newuiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return newuiOptions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Calls Cocos2dxHelper.FastKVInit(this) through reflection
        try {
            // Looked up by name as a static method taking a Context and invoked with a null
            // receiver; if the helper has no such method, the exception is printed and startup
            // goes on without it, still before super.onCreate.
            Method fastKVInit = Cocos2dxHelper.class.getMethod("FastKVInit", new Class[]{Context.class});
            fastKVInit.invoke(null, AppActivity.this);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        Cocos2dxHelper.retriveAdvertiseID();
        Cocos2dxHelper.retriveTelephoneID();
        Cocos2dxHelper.addOrientationEventListener();
        Cocos2dxHelper.initAccelerometer();
        Cocos2dxHelper.retrivePlayAsid();

        // PluginWrapper gets this activity, the saved state and the launch intent's extras here,
        // before any of the forwarding callbacks below can reach it.
        PluginWrapper.init(this);
        PluginWrapper.setSavedInstanceState(savedInstanceState);

        PluginWrapper.setExtraData(getIntent().getExtras());

        final View decorView = getWindow().getDecorView();
        // The listener only logs the new flags; it does not reapply immersive mode.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int uiOptions) {
                Log.i("AppActivity", " uiOptions:"+getWindow().getDecorView().getSystemUiVisibility());
            }
        });

        // Unforced, so the flags are written only if the decor view does not already carry exactly
        // these flags.
        applyImmersiveMode(false);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 5-6-5 red, green and blue bits, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        glSurfaceView.setOrientation(0);

        PluginWrapper.setGLSurfaceView(glSurfaceView);

        return glSurfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        PluginWrapper.onResume();
        delayHideSystemBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        PluginWrapper.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        PluginWrapper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // destroy plugin
        PluginWrapper.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Extras are stored before the base call and before plugins are told, so PluginWrapper
        // already holds the new intent's data when its onNewIntent runs.
        PluginWrapper.setExtraData(intent.getExtras());
        super.onNewIntent(intent);

        // call plugin
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showNativeEditorBox(String msg, String defText, int inputMode, int inputFlag, int returnType, int maxlen) {

        try {
            Cocos2dxEditBoxDialog dlg = new Cocos2dxEditBoxDialog(this, msg, defText, inputMode, inputFlag, returnType, maxlen);

            dlg.show();
        } catch (Throwable e) {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {

        PluginWrapper.onTrimMemory(level);
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    /**
     * The negative button, labelled quit_hint_confirm, dismisses the dialog, finishes the activity
     * and kills this process. The positive button and a cancel both restore immersive mode and
     * call onResume and onUserPresent, undoing the onPause made once the dialog is up. Any
     * Throwable while building or showing the dialog is swallowed, so the back press then does
     * nothing.
     */
    public void onBackPressed () {
        try {
            Dialog quitDialog = new AlertDialog.Builder (this).setTitle ("").setMessage (R.string.quit_hint).setNegativeButton (
                    R.string.quit_hint_confirm, new DialogInterface.OnClickListener () {
                        public void onClick (DialogInterface dialog, int which) {
                            dialog.dismiss ();
                            finish ();
                            Process.killProcess (Process.myPid ());
                        }
                    }).setOnCancelListener (new DialogInterface.OnCancelListener () {
                @Override
                public void onCancel(DialogInterface dialog) {
                    applyImmersiveMode(true);
                    onResume ();
                    onUserPresent ();
                }
            }).setPositiveButton (R.string.quit_hint_cancel, new DialogInterface.OnClickListener () {
                public void onClick (DialogInterface dialog, int which) {
                    applyImmersiveMode(true);
                    onResume ();
                    onUserPresent ();
                }
            }).create ();

            // Outside touches do not cancel, leaving only the two buttons or a back-key cancel to
            // close the dialog.
            quitDialog.setCanceledOnTouchOutside(false);
            // The window is shown unfocusable, given the immersive flags and only then made
            // focusable again, so the flags are on the dialog's decor view before it takes input
            // focus.
            quitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            quitDialog.show();

            quitDialog.getWindow().getDecorView().setSystemUiVisibility(getImmersiveFlags());

            quitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Pauses the activity and plugins while the dialog is open; both closing paths call
            // onResume to match.
            onPause ();

        } catch (Throwable e) {
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            applyImmersiveMode(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {
        // Only back-key down events are taken: they go to the engine and are reported as handled,
        // while back-key up and all other keys pass to the base dispatch.
        if (event.getKeyCode () == KeyEvent.KEYCODE_BACK && event.getAction () == KeyEvent.ACTION_DOWN) {
            Cocos2dxHelper.dispatchBackKeyEvent ();
            return true;
        }
        return super.dispatchKeyEvent (event);
    }
}
