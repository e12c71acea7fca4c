/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this project). It loads
 * the native game stand-in (stubs/jni), sets up Cocos2dxHelper, shows the GL view that
 * onCreateView() makes, and holds the hooks that AppActivity overrides.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    static {
        System.loadLibrary("game");
    }

    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mGLSurfaceView = onCreateView();
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void delayHideSystemBar() {
    }

    public void showNativeEditorBox(String msg, String defText, int inputMode, int inputFlag, int returnType, int maxlen) {
    }

    /** The engine resumes its renderer here once the user is back. */
    public void onUserPresent() {
    }
}
