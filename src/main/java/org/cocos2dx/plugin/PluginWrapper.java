/*
 * Holds activity-wide state in static fields: the host sets the context, GL view, saved state and
 * launch extras, and each plug-in built by initPlugin is kept in one list. Lifecycle and result
 * calls fan out through forward, which looks each plug-in's method up by reflection, so plug-ins
 * need no common interface. init must run before initPlugin and before the permission helpers,
 * since all of them read sContext. runOnGLThread and runOnMainThread let plug-ins and the native
 * side move work between the render and UI threads.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joins the plug-ins to the activity and to the native game. The game creates each plug-in by
 * class name through initPlugin; the activity's lifecycle calls are forwarded to every plug-in
 * that declares a public method of the same name and parameters.
 */
public class PluginWrapper {

    private static final String TAG = "PluginWrapper";

    /**
     * Must be an Activity for requestUserPermissions, which casts it.
     */
    private static Context sContext;
    private static GLSurfaceView sGLSurfaceView;
    private static Bundle sSavedInstanceState;
    private static Bundle sExtraData;
    private static final Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Creation order is call order; a class built twice is held twice and gets every call twice.
     */
    private static final List<Object> sPlugins = new ArrayList<Object>();

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setGLSurfaceView(GLSurfaceView value) {
        sGLSurfaceView = value;
    }

    public static void setSavedInstanceState(Bundle savedInstanceState) {
        sSavedInstanceState = savedInstanceState;
    }

    public static void setExtraData(Bundle extraData) {
        sExtraData = extraData;
    }

    public static Bundle getExtraData() {
        return sExtraData;
    }

    /** The game's entry: className in dotted or slash form; null when it cannot be built. */
    public static Object initPlugin(String className) {
        try {
            // Slash form becomes dotted: com/galtara/mladventure/AppActivityTest$LifecyclePlugin
            // becomes com.galtara.mladventure.AppActivityTest$LifecyclePlugin, keeping the $ of a
            // nested class.
            Class<?> c = Class.forName(className.replace('/', '.'));
            // Only a public constructor taking a Context is found; a plug-in built before init
            // receives null.
            Object plugin = c.getConstructor(Context.class).newInstance(sContext);
            sPlugins.add(plugin);
            return plugin;
        } catch (Exception e) {
            // Any failure, such as a missing class or a constructor that throws, leaves the
            // plug-in list unchanged.
            Log.e(TAG, "initPlugin " + className, e);
            return null;
        }
    }

    private static void forward(String name, Class<?>[] types, Object... args) {
        // Iterates a copy, so a plug-in that calls initPlugin or onDestroy from inside a callback
        // does not break the loop.
        for (Object plugin : new ArrayList<Object>(sPlugins)) {
            Method method;
            try {
                // getMethod finds public methods only, inherited ones included, and the parameter
                // types must match exactly: onTrimMemory(long) would not match int.class.
                method = plugin.getClass().getMethod(name, types);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                // Primitive arguments arrive boxed and invoke unboxes them; a plug-in that throws
                // is logged, and the rest still get the call.
                method.invoke(plugin, args);
            } catch (Exception e) {
                Log.e(TAG, name + " " + plugin.getClass().getName(), e);
            }
        }
    }

    public static void onResume() {
        forward("onResume", new Class<?>[0]);
    }

    public static void onPause() {
        forward("onPause", new Class<?>[0]);
    }

    public static void onStop() {
        forward("onStop", new Class<?>[0]);
    }

    /** Destroys the plug-ins: each gets onDestroy, then none is kept. */
    public static void onDestroy() {
        forward("onDestroy", new Class<?>[0]);
        // Cleared after forwarding so each plug-in gets onDestroy first; a later initPlugin starts
        // a new list.
        sPlugins.clear();
    }

    public static void onNewIntent(Intent intent) {
        forward("onNewIntent", new Class<?>[]{Intent.class}, intent);
    }

    public static void handlePush(Intent intent) {
        forward("handlePush", new Class<?>[]{Intent.class}, intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        forward("onActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        forward("onRequestPermissionsResult", new Class<?>[]{int.class, String[].class, int[].class},
                requestCode, permissions, grantResults);
    }

    public static void onTrimMemory(int level) {
        forward("onTrimMemory", new Class<?>[]{int.class}, level);
    }

    /** Runs r on the GL thread; dropped when there is no GL view, i.e. the game is not running. */
    public static void runOnGLThread(Runnable r) {
        if (sGLSurfaceView != null) {
            // The Runnable runs later on the GL view's render thread, in queue order.
            sGLSurfaceView.queueEvent(r);
        } else {
            Log.w(TAG, "runOnGLThread: no GL view, event dropped");
        }
    }

    public static void runOnMainThread(Runnable r) {
        // Posts even when called from the main thread, so r never runs inline before this returns.
        sMainThreadHandler.post(r);
    }

    public static boolean checkPermission(String permission) {
        // Context.checkSelfPermission needs API 23 or later.
        return sContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the manifest declares the permission and it is not granted yet. */
    public static boolean canRequestPermissions(String permission) {
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // Example: CAMERA declared and not granted gives true; granted, or absent from the
            // manifest, gives false.
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(permission)
                    && !checkPermission(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult, and plug-ins see it once
     * that is passed to this class's onRequestPermissionsResult.
     */
    public static void requestUserPermissions(List<String> permissions, int requestCode) {
        ((Activity) sContext).requestPermissions(permissions.toArray(new String[0]), requestCode);
    }
}
