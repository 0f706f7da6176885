/*
 * Base activity that routes permission requests for camera, storage, record audio and location to
 * one shared PermissionHandler. It passes itself as the activity and hands over the success and
 * failure callbacks. It then forwards the system's permission result to that handler by request
 * code and grant results. The handler is created lazily by whichever request method runs first.
 */
package com.dorvario.pixcore;

import android.util.Log;

import com.dorvario.core.DorvarioCoreActivity;
import com.dorvario.core.PermissionHandler;
import com.dorvario.core.callbacks.Callback;

import java.util.Arrays;

public abstract class DorvarioPixCoreActivity extends DorvarioCoreActivity {

    private final static String LOG_TAG = DorvarioPixCoreActivity.class.getName();


    /**
     * Stays null until a request method runs, then is reused by every request kind, so results for
     * any of them reach the same instance.
     */
    private PermissionHandler permissionHandler;


    public void requestCameraPermission(Callback callbackSuccess, Callback callbackFailed)
    {
        if(permissionHandler == null)
            permissionHandler = new PermissionHandler();
        permissionHandler.requestCameraPermission(this, callbackSuccess, callbackFailed);

    }

    public void requestStoragePermission(Callback callbackSuccess, Callback callbackFailed)
    {
        if(permissionHandler == null)
            permissionHandler = new PermissionHandler();
        permissionHandler.requestStoragePermission(this, callbackSuccess, callbackFailed);
    }

    public void requestRecordAudioPermission() {
        requestRecordAudioPermission(null, null);
    }

    public void requestRecordAudioPermission(Callback callbackSuccess, Callback callbackFailed)
    {
        if(permissionHandler == null)
            permissionHandler = new PermissionHandler();
        permissionHandler.requestRecordAudioPermission(this, callbackSuccess, callbackFailed);
    }

    public void requestLocationPermission(Callback callbackSuccess, Callback callbackFailed)
    {
        if(permissionHandler == null)
            permissionHandler = new PermissionHandler();
        permissionHandler.requestLocationPermission(this, callbackSuccess, callbackFailed);
    }


    /**
     * The superclass handles the result first. The call is then logged and forwarded without the
     * permission names, so the handler must match on request code alone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(LOG_TAG, "onRequestPermissionsResult: requestCode "+ requestCode + ", permissions: " + Arrays.toString(permissions) + ", grantResults" + Arrays.toString(grantResults));
        // If no request method was ever called, no handler exists and the result is only logged.
        if(permissionHandler != null)
            permissionHandler.onRequestPermissionsResult(requestCode, grantResults);
    }
}
