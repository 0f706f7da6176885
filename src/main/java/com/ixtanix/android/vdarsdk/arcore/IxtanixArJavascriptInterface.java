/*
 * Exposes a set of methods to the page's JavaScript through the WebView bridge. The getters return
 * fixed values, the app's package name, the API key, or one of two float matrices rendered as
 * text. The request methods forward to the Listener only when one was given. The native side fills
 * the two arrays in place through the package-private getters, so the page reads whatever was
 * written last.
 */
package com.ixtanix.android.vdarsdk.arcore;

import android.webkit.JavascriptInterface;

import com.ixtanix.android.vdarsdk.VDARSDKController;
import com.ixtanix.android.vdarsdk.arcore.helpers.MatrixHelper;

import java.util.Arrays;

/**
 * Javascript interface available in the WebView to communicate with the AR module.
 */
public class IxtanixArJavascriptInterface {

    /**
     * To correctly transmit float matrices to native side, we use the float[] matrices below.
     */
    private final float anchorMatrix[] = MatrixHelper.getIdentityMatrix4x4();
    /**
     * Final, so the array returned by getNativeViewMatrix stays the same one that getViewMatrix
     * formats.
     */
    private final float viewMatrix[] = MatrixHelper.getIdentityMatrix4x4();

    /**
     * May be null; every forwarding method checks it, so with no listener those calls do nothing.
     */
    private final Listener listener;

    IxtanixArJavascriptInterface(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public int getVersion() {
        // Fixed number reported to the page script.
        return 3;
    }

    /**
     * @return "android"
     */
    @JavascriptInterface
    public String getType() {
        return "android";
    }

    @JavascriptInterface
    public String getViewMatrix() {
        // Arrays.toString yields text such as "[1.0, 0.0, …]" covering every element, which the
        // page must parse itself.
        return Arrays.toString(viewMatrix);
    }

    @JavascriptInterface
    public String getAnchorMatrix() {
        return Arrays.toString(anchorMatrix);
    }

    @JavascriptInterface
    public void requestAutomaticPlanePlacement(String anchorType) {
        if(listener != null) {
            listener.onRequestAutomaticPlanePlacement(anchorType);
        }
    }

    @JavascriptInterface
    public void requestContinuousPlanePlacement() {
        if(listener != null) {
            listener.onRequestContinuousPlanePlacement();
        }
    }

    @JavascriptInterface
    public void validatePlacement() {
        if(listener != null) {
            listener.onValidatePlacement();
        }
    }

    /**
     * The primitive float is boxed to Float for the listener, so from here it is never null,
     * though it can be NaN.
     */
    @JavascriptInterface
    public void requestAutomaticImagePlacement(String anchorType, String imageUrl, float widthInMeters) {
        if(listener != null) {
            listener.onRequestAutomaticImagePlacement(anchorType, imageUrl, widthInMeters);
        }
    }

    @JavascriptInterface
    public void requestScreenCapture() {
        if(listener != null) {
            listener.onRequestScreenCapture();
        }
    }

    @JavascriptInterface
    public void closeBrowser() {
        if(listener != null) {
            listener.closeBrowser();
        }
    }

    @JavascriptInterface
    public void stopAR() {
        if(listener != null) {
            listener.stopAR();
        }
    }

    @JavascriptInterface
    public String getAppID() {
        // Relies on the controller already holding an activity; the result is that activity's
        // package name.
        return VDARSDKController.getAndroidActivity().getPackageName();
    }

    @JavascriptInterface
    public String getLicenseKey() {
        return VDARSDKController.getInstance().getAPIKey();
    }

    @JavascriptInterface
    public String getCommunicationMode() {
        return "polling";
    }

    /**
     * Returns the live array, not a copy, so native writes become visible to getAnchorMatrix.
     */
    float[] getNativeAnchorMatrix() {
        return anchorMatrix;
    }

    float[] getNativeViewMatrix() {
        return viewMatrix;
    }

    /**
     * Bridge methods call these from the thread the WebView uses for JavaScript interface calls.
     */
    public interface Listener {
        void onRequestAutomaticPlanePlacement(String anchorId);
        void onRequestContinuousPlanePlacement();
        void onValidatePlacement();

        void onRequestAutomaticImagePlacement(String anchorId,  String imageUrl, Float widthInMeters);

        void onRequestScreenCapture();

        void closeBrowser();

        void stopAR();
    }
}
