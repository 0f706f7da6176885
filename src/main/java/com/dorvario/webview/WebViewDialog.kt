/*
 * onCreateView inflates layoutRes() and binds the two buttons and the web view. onViewCreated then
 * passes the configured properties to the web view, wires the buttons and calls loadWebView, which
 * registers this dialog as listener and loads rawContent. onStart and onResume apply the dim and
 * window size, and pause/resume are forwarded to the web view. Subclasses can replace the layout,
 * the web view and the loading step by overriding layoutRes, getDialogWebView and loadWebView.
 */
package com.dorvario.webview

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.core.callbacks.Callback

/**
 * Shows rawContent in an DorvarioWebView with an OK button and an optional cancel button. The public
 * properties must be set before showing, since they are read in onViewCreated and onStart.
 */
open class WebViewDialog : DialogFragment(), DorvarioWebView.OnWebViewListener {

    /**
     * Captured once, when the dialog object is constructed, not when it is shown.
     */
    override val currentActivity = DorvarioCoreApplication.getCurrentActivity()
    @LayoutRes
    open fun layoutRes(): Int {
        return R.layout.fragment_webview
    }
    var dialogTitle: String = ""
    var textColor: String = ""
    var rawContent: String = ""

    // Display
    @StringRes
    var cancelButtonText: Int = 0
    /**
     * When this is 0, the OK button gets no text and no click handler; in the same way, the cancel
     * button is only made visible and wired when cancelButtonText is non-zero.
     */
    @StringRes
    var okButtonText: Int = android.R.string.ok
    var cancelRunnable: Callback? = null
    var okRunnable: Callback? = null
    /**
     * Copied into isCancelable in onViewCreated; false stops back presses and outside taps from
     * dismissing the dialog.
     */
    var allowCancelClick: Boolean = true // allow cancel
    /**
     * If either width or height is 0, onStart and onResume skip setLayout and leave the window at
     * its default size.
     */
    var widthLayoutParam: Int = WindowManager.LayoutParams.WRAP_CONTENT // Default to wrap_content
    var heightLayoutParam: Int = WindowManager.LayoutParams.WRAP_CONTENT // Default to wrap_content
    /**
     * Used as the dim amount behind the dialog (0 to 1) when FLAG_DIM_BEHIND is added in onStart.
     */
    var windowDim = 0.6f
    var hasRTL: Boolean = false

    // UI References
    private lateinit var webView: DorvarioWebView
    private lateinit var webDialogOk: Button
    private lateinit var webDialogCancel: Button

    companion object

    var shouldPlayFullscreenOnce: Boolean = false

    //
    // Interface Overrides ----------------------------------------------------
    //

    override fun addToHtmlHeader(): String {
        return ""
    }

    override fun onPageFinished(webView: DorvarioWebView) {}

    override fun onLinkClicked(link: String?): Boolean {
        return false
    }

    //
    // DialogFragment Overrides -----------------------------------------------
    //

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (dialogTitle.isNotBlank()) {
            dialog?.setTitle(dialogTitle)
        }
        val rootView: View = inflater.inflate(layoutRes(), container, false)

        webDialogOk = rootView.findViewById(R.id.webDialogOk)
        webDialogCancel = rootView.findViewById(R.id.webDialogCancel)
        webView = rootView.findViewById(R.id.webView)
        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestWindowFeature only works before content is added, which is why the title is
        // hidden here rather than in onCreateView.
        if (dialogTitle.isBlank()) {
            // Hide Title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These settings are passed before loadWebView so they are in place when the content is
        // loaded.
        getDialogWebView().setShouldPlayFullscreenOnce(shouldPlayFullscreenOnce)
        getDialogWebView().setTextColor(textColor)
        getDialogWebView().setUseRTL(hasRTL)

        if (okButtonText != 0) {
            webDialogOk.setText(okButtonText)
            // The callback runs before dismiss, while the dialog is still attached.
            webDialogOk.setOnClickListener {
                okRunnable?.call()
                dismiss()
            }
        }

        if (cancelButtonText != 0) {
            webDialogCancel.visibility = View.VISIBLE
            webDialogCancel.setText(cancelButtonText)
            webDialogCancel.setOnClickListener {
                cancelRunnable?.call()
                dismiss()
            }
        }
        isCancelable = allowCancelClick

        loadWebView()
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        // safety check
        if (dialog != null && dialog.window != null) {
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.window!!.setDimAmount(windowDim)
            if (widthLayoutParam != 0 && heightLayoutParam != 0) {
                dialog.window!!.setLayout(widthLayoutParam, heightLayoutParam)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getDialogWebView().onResume()
        // The size is applied again on resume, in addition to onStart.
        if (widthLayoutParam != 0 && heightLayoutParam != 0) {
            dialog?.window!!.setLayout(widthLayoutParam, heightLayoutParam)
        }
    }

    override fun onPause() {
        super.onPause()
        getDialogWebView().onPause()
    }

    //
    // Web View ---------------------------------------------------------------
    // 

    open fun loadWebView() {
        // The listener is registered before the content is set so that callbacks such as
        // onPageFinished reach this dialog.
        getDialogWebView().setListener(this)
        getDialogWebView().setTextColor(textColor)
        getDialogWebView().setRawContent(rawContent)
    }

    /**
     * The default returns the lateinit field, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    open fun getDialogWebView(): DorvarioWebView {
        return webView
    }
}
