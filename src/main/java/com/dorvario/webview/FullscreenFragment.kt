/*
 * Shows either a video in a fullscreen web view or a caller-supplied view as a dialog that fills
 * the window. Rotation follows the sensor while the dialog is open and returns to portrait when it
 * is dismissed. onCreateView reads the stored video source and custom view once to choose what to
 * show, and a non-empty video source takes priority. onStart stretches the window to match its
 * parent, and the web view is paused and resumed along with the fragment.
 */
package com.dorvario.webview

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

class FullscreenFragment : DialogFragment() {

    companion object {
        private const val LOG_TAG = "FullscreenFragment"
    }

    /**
     * Called from onDismiss, after portrait is restored and the dialog has handled its own
     * dismissal.
     */
    interface FullscreenListener {
        fun onDismiss()
    }

    private var fullscreenWebView: DorvarioVideoFullscreenWebView? = null
    private var fullscreenParentView: RelativeLayout? = null
    private var customView: View? = null
    /**
     * Starts as an empty string, so the custom-view branch is taken unless setVideoSource supplies
     * a non-empty value.
     */
    private var videoSource: String? = ""
    private var listener: FullscreenListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFullscreen)
        // Lets the device rotate into landscape while fullscreen; onDismiss changes this back to
        // portrait.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_fullscreen_webview, container, false)
        fullscreenWebView = view.findViewById(R.id.fullscreenWebView)
        // A null or empty source both go to the custom-view branch; if customView is also null,
        // the inflated layout is returned with nothing changed.
        if (videoSource != null && videoSource!!.isNotEmpty()) {
            fullscreenWebView?.setVideoSource(videoSource) // DorvarioPlayer video
        } else {
            // Show the custom view full screen in place of the web view
            if (customView != null) {
                fullscreenParentView = view.findViewById(R.id.fullscreenParentView)
                fullscreenParentView?.visibility = View.VISIBLE
                // Takes the web view out of the parent so the custom view alone fills it.
                fullscreenParentView?.removeView(fullscreenWebView)
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                // The black background fills any space the custom view's content leaves around it.
                customView?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
                fullscreenParentView?.addView(customView, layoutParams)
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        // safety check
        if (dialog != null && dialog.window != null) {
            dialog.window!!.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onResume() {
        super.onResume()
        fullscreenWebView?.onResume()
        fullscreenParentView?.requestLayout()
    }

    override fun onPause() {
        super.onPause()
        fullscreenWebView?.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    fun setVideoSource(videoSource: String?) {
        this.videoSource = videoSource
        // Before onCreateView the web view is null, so only the field is stored; afterwards the
        // source is also passed to the existing web view.
        fullscreenWebView?.setVideoSource(videoSource) // DorvarioPlayer video
        // Any custom view set earlier is dropped, so the video branch is the only one left.
        customView = null
    }

    fun setCustomView(customView: View?) {
        this.customView = customView
    }

    fun setListener(listener: FullscreenListener?) {
        this.listener = listener
    }

}
