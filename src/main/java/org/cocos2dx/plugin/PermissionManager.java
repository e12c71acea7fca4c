/*
 * Checks and requests Android runtime permissions for the native side, and reports request
 * outcomes back as one delimited string. Permission lists are comma-separated strings checked name
 * by name through PluginWrapper. Results for request codes of 2000 and above are sent with
 * ShareWrapper code 4, and the InterfaceShare methods do nothing.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class PermissionManager implements InterfaceShare {

	private static final String TAG = "PermissionManager";
	protected Context mContext = null;
	protected PermissionManager mAdapter = null;

    public PermissionManager(Context context) {
        mContext = context;
        mAdapter = this;
    }

    public void requestPermissions(JSONObject obj) {
        try {
            // Param1 is the request code and Param2 the comma-separated names. Names are not
            // trimmed, so "A, B" checks " B", and a missing key or wrong type ends the call
            // silently with nothing requested.
            int requestCode = obj.getInt("Param1");
            String permissions = obj.getString("Param2");
            String[] permissionsTmp = permissions.split(",");
            List<String> toRequestPermissions = new ArrayList<>();
            for (int i = 0; i < permissionsTmp.length; i++) {
                String permission = permissionsTmp[i];
                if (!PluginWrapper.checkPermission(permission)) {
                    toRequestPermissions.add(permission);
                }
            }
            // Only names not yet granted are requested, and no request is made when all are
            // granted.
            if (toRequestPermissions.size() > 0) {
                PluginWrapper.requestUserPermissions(toRequestPermissions, requestCode);
            }
        } catch (Exception e) {
            return;
        }
    }

    public boolean hasGrantedAllPermissions(String permissions) {
        // Stops at the first name that fails the check; an empty string still splits into one
        // empty name to check.
        String[] permissionsTmp = permissions.split(",");
        for (int i = 0; i < permissionsTmp.length; i++) {
            String permission = permissionsTmp[i];
            if (!PluginWrapper.checkPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean canRequestPermissions(String permissions) {
        String[] permissionsTmp = permissions.split(",");
        for (int i = 0; i < permissionsTmp.length; i++) {
            String permission = permissionsTmp[i];
            // Returns true as soon as any single name can be requested, unlike
            // hasGrantedAllPermissions, which needs every name.
            if (PluginWrapper.canRequestPermissions(permission)) return true;
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode < 2000) {
            return;
        }
        // Codes below 2000 were ignored above. Builds code;names;results; so code 2001 with CAMERA
        // and RECORD_AUDIO and results 0 and -1 gives "2001;CAMERA,RECORD_AUDIO;0,-1;". An empty
        // array adds nothing, not even its semicolon.
        StringBuffer result = new StringBuffer(String.valueOf(requestCode));
        result.append(";");
        for (int i = 0, n = permissions.length; i < n; i++) {
            result.append(permissions[i]);
            if (i + 1 == n) result.append(";");
            else result.append(",");
        }
        for (int i = 0, n = grantResults.length; i < n; i++) {
            result.append(grantResults[i]);
            if (i + 1 == n) result.append(";");
            else result.append(",");
        }
        Log.d(TAG, "result:" + result.toString());
        ShareWrapper.onShareResult(mAdapter, 4, result.toString());
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }

    @Override
    public void share(Hashtable<String, String> shareInfo) {

    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }
}
