package com.ixtanix.android.vdarsdk.arcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebView;

import java.util.Arrays;

@SuppressLint("SetJavaScriptEnabled")
public class IxtanixArWebView extends WebView {

    private static final String TAG = IxtanixArWebView.class.getCanonicalName();

    private final Activity activity;

    @Deprecated
    public IxtanixArWebView(Context context) {
        super(context);
        // Throws after super(), so building this view from a plain Context always fails.
        throw new IllegalArgumentException("Use IxtanixArWebView(Activity activity) constructor");
    }

    public IxtanixArWebView(Activity context) {
        super(context);
        activity = context;
        // Transparent, so views laid out beneath the page remain visible.
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setAllowFileAccess(true);
        // Lets page media start without a tap.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        getSettings().setDomStorageEnabled(true);
    }

    @Deprecated
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }


    public void loadUrl(String url, String modelPath) {
        if (url == null) {
            throw new NullPointerException("URL given to IxtanixArWebView is null");
        } else if (modelPath != null && !modelPath.isEmpty() && !url.startsWith("http:") && !url.startsWith("https:")) {
            super.loadUrl("file://" + modelPath + "/" + url);
        } else {
            super.loadUrl(url);
        }
    }

    private void executeJavascript(final String javascript) {
        try {
            // evaluateJavascript must run on the UI thread, and sends come from other threads, so
            // the script is posted there. The result callback is null, so any return value is
            // dropped.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(javascript,null);
                }
            });
        } catch (Exception e) {
            // Only failures while posting land here; errors inside the script itself are not
            // caught.
            Log.e(TAG, "Error evaluating Javascript on UI thread", e);
        }
    }

    // Escapes a value so it can be placed inside a single-quoted Javascript string literal.
    private static String escapeJsString(String value) {
        // Null is returned as null; callers concatenate it, so the page receives the string
        // 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added by later replacements are not doubled
        // again. For example, it's becomes it\'s.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    public void sendProjectionMatrix(float[] projectionMatrix) {
        // Text such as "[1.0, 0.0, …]" is already a valid JavaScript array literal.
        executeJavascript("window.IxtanixAR.setProjectionMatrix(" + Arrays.toString(projectionMatrix) + ");");
    }

    public void sendAnchorPlaced(String anchorIdentifier) {
        executeJavascript("window.IxtanixAR.setAnchorPlaced('" + escapeJsString(anchorIdentifier) + "');");
    }

    public void sendAnchorMatrix(float[] anchorMatrix) {
        executeJavascript("window.IxtanixAR.setAnchorMatrix(" + Arrays.toString(anchorMatrix) + ");");
    }

    public void sendPlacementMatrix(IxtanixArPlacementQuality quality, float[] anchorMatrix) {
        if(anchorMatrix == null) {
            // With no matrix, the page receives undefined as the second argument.
            executeJavascript("window.IxtanixAR.setPlacementMatrix('" + quality.getValue() + "',undefined);");
        } else {
            executeJavascript("window.IxtanixAR.setPlacementMatrix('" + quality.getValue() + "'," + Arrays.toString(anchorMatrix) + ");");
        }
    }

    public void sendScreenCapture(String base64) {
        // Base64 text has no quote, backslash or line break, so without wrapping it needs no
        // escaping.
        executeJavascript("window.IxtanixAR.sendScreenCapture('" + base64 + "');");
    }

    public void sendImageTrackingError(String message) {
        // The message may be null, for example from an exception's getMessage, and it then arrives
        // as 'null'.
        executeJavascript("window.IxtanixAR.sendImageTrackingError('" + escapeJsString(message) + "');");
    }
}
