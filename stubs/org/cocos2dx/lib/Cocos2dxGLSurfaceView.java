/*
 * Stand-in for the engine's GL view: a GLSurfaceView with no renderer. The main looper plays the
 * GL thread, so queueEvent runs each event there.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        mGLThread.post(r);
    }

    public void setOrientation(int orientation) {
        Log.i("Cocos2dxGLSurfaceView", "setOrientation " + orientation);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        Log.i("Cocos2dxGLSurfaceView", "setMultipleTouchEnabled " + enabled);
    }
}
