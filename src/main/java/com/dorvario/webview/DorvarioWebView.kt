/*
 * Shows HTML fragments in a WebView by loading a bundled asset template and then injecting the
 * processed content through JavaScript. setRawContent stores the text and calls fillWebView, which
 * hides the view for blank content, loads a file: URL directly, or loads one of two templates.
 * When a page finishes, onWebViewPageFinished pushes text colour, direction and the content into
 * the page, with bbcode converted and YouTube iframes resized to the view width. It then may
 * trigger a one-time fullscreen video and notifies the listener. Fullscreen video from
 * startFullscreenOnce and from the chrome client shares the fullscreenFragment field, so at most
 * one fullscreen fragment is open at a time.
 */
package com.dorvario.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.dorvario.core.DorvarioCoreActivity
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.core.utils.StringHelper

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern

/**
 * Private to this file, so it does not clash with the LOG_TAG in WebAppInterface.kt.
 */
private const val LOG_TAG = "DorvarioWebView"

/**
 * Every constructor wraps the context through getFixedContext and then runs setUpWebView, so
 * settings, clients and the JavaScript bridge exist before any content is set.
 */
open class DorvarioWebView : WebView {
    companion object {
        /**
         * Asset templates; loadTemplate picks the script variant when allowTaskScript is true and
         * the plain one otherwise.
         */
        private const val TEMPLATE = "file:///android_asset/html_template.html"
        private const val TEMPLATE_SCRIPT = "file:///android_asset/html_template_script_task.html"
        /**
         * Values for WebSettings.defaultFontSize: 32 is used only for short text on tablets, and
         * 22 for every other case that sets a size.
         */
        private const val WEBVIEW_TEXTSIZE = 22
        private const val WEBVIEW_TEXTSIZE_TABLET = 32

        /**
         * From API 23 the context is returned unchanged; on older versions it is rebuilt with
         * createConfigurationContext and an empty Configuration.
         */
        private fun getFixedContext(context: Context): Context {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> context
                else -> context.createConfigurationContext(Configuration())
            }
        }

        /**
         * Any "<iframe" substring counts, whatever its source, so content that is only an embed
         * still passes the blank-text checks in fillWebView and fillWebViewWithUrl.
         */
        fun hasYoutubeIframe(rawContent: String): Boolean {
            return rawContent.contains("<iframe")
        }

        @Deprecated(message = "")
        fun removeScriptFunktion(rawContent: String): String {
            var content = rawContent
            content = content.replace("function replace(id, newContent) { document.getElementById(id).innerHTML = newContent; }", "")
            content = content.replace("\n", "")
            if (content.contains("[Loading_media")) {
                var match: String
                do {
                    match = getMatch(content, "\\[(Loading_media_.*?)\\]")
                    content = content.replace(match, "")
                } while (match.isNotEmpty())
            }
            return content
        }

        @JvmStatic
        protected fun replaceYoutubeIFrame(webView: DorvarioWebView?, content: String?): String? {
            if (webView == null || content == null || content.isEmpty()) {
                return content
            }
            // measuredWidth is 0 before the view has been measured, which makes the scaled width
            // and height 0.
            val width = webView.measuredWidth
            var density: Double
            try {
                // Falls back to a density of 1.0, so the width is then used as raw pixels.
                density = DorvarioCoreApplication.getRes().displayMetrics.density.toDouble()
            } catch (e: NullPointerException) {
                Log.e("DorvarioWebView", "", e)
                density = 1.0
            }
            var result: String = content
            var currentPos = 0
            while (currentPos != -1)
            {
                val indexStart = result.indexOf("<iframe", currentPos)
                if (indexStart != -1)
                {
                    var indexEnd = result.indexOf("iframe>", indexStart)
                    if (indexEnd != -1) {
                        // 7 is the length of "iframe>", so the substring includes the closing tag.
                        indexEnd += 7
                        val iframe = result.substring(indexStart, indexEnd)
                        val buf = getYoutubeLink(iframe)
                        if (buf.isNotEmpty()) {
                            val mWidth = getYoutubeWidth(iframe)
                            val mHeight = getYoutubeHeight(iframe)
                            // Defaults apply when parsing fails. w is assigned before h is parsed,
                            // so a valid width with an unparsable height keeps the parsed width
                            // and 360.
                            var w = 640.0
                            var h = 360.0
                            try {
                                w = mWidth.toDouble()
                                h = mHeight.toDouble()
                            } catch (e: NumberFormatException) {
                                Log.e("DorvarioWebView", "iframe wrong format: $iframe", e)
                            }
                            val ratio = w / h
                            // scale to 95% of the view width, keeping the aspect ratio
                            if (mWidth.isNotEmpty() && mHeight.isNotEmpty()) {
                                w = width / 100 * 95 / density
                                h = w / ratio
                            }
                            val newIframe = getNewYoutubeIFrame(buf, w, h)
                            // replace swaps every identical copy of this iframe, not just the one
                            // at indexStart.
                            result = result.replace(iframe, newIframe)
                        }
                    }
                    // Resuming 7 characters past the start skips this tag, including its
                    // replacement, which also begins with "<iframe".
                    currentPos = indexStart + 7
                } else {
                    currentPos = -1
                }
            }
            return result
        }

        private fun getYoutubeLink(iframe: String): String {
            // The lookbehind accepts watch?v=, /videos/ or embed/ and then takes characters up to
            // #, & or ?, so ".../embed/abc123?rel=0" yields "abc123".
            val pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
            return getMatch(iframe, pattern)
        }

        protected fun getYoutubeWidth(url: String): String {
            // Only double-quoted digit values match. substring(7, length - 1) drops the 7
            // characters of width=" and the closing quote, so width="560" gives "560"; no match
            // gives "".
            val pattern = "width=(\")(\\d)*?\\1"
            var match = getMatch(url, pattern)
            match = if (match.isEmpty()) "" else match.substring(7, match.length - 1)
            return match
        }

        private fun getYoutubeHeight(iframe: String): String {
            val pattern = "height=(\")(\\d)*?\\1"
            var match = getMatch(iframe, pattern)
            // Same as the width lookup, but height=" is 8 characters long.
            match = if (match.isEmpty()) "" else match.substring(8, match.length - 1)
            return match
        }

        /**
         * Searches only text that contains "youtube.com" and returns the first match; any other
         * text, or no match, gives an empty string.
         */
        private fun getMatch(iframe: String, pattern: String): String {
            if (iframe.contains("youtube.com")) {
                val mPattern: Pattern = Pattern.compile(pattern)
                val m = mPattern.matcher(iframe)
                if (m.find()) {
                    return m.group()
                }
            }
            return ""
        }

        /**
         * width and height are Doubles, so they appear with a decimal point in the attributes, for
         * example "345.45454545454544".
         */
        protected fun getNewYoutubeIFrame(youtubeId: String, width: Double, height: Double): String {
            return "<iframe src=\"https://www.youtube.com/embed/" +
                    youtubeId +
                    "?enablejsapi=1&amp;autoplay=1\" type=\"text/html\" allowfullscreen=\"\" frameborder=\"0\" width=\"" +
                    width + "\" height=\"" +
                    height + "\"></iframe>"
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun findMediaStrings(content: String): ArrayList<String> {
            val mediaList = ArrayList<String>()
            var newPos = 0
            var sIndex: Int
            while (newPos != -1 && newPos < content.length) {
                newPos = content.indexOf("base64,", newPos)
                if (newPos != -1) {
                    sIndex = content.lastIndexOf("=\"data:", newPos)
                    val eIndex = content.indexOf("\"", newPos)
                    sIndex = content.lastIndexOf("<", sIndex)
                    var enIndex = if (eIndex == -1) -1 else content.indexOf(">", eIndex)
                    if (sIndex != -1 && enIndex != -1) {
                        var mediaContent = content.substring(sIndex, enIndex + 1)
                        if (mediaContent.startsWith("<source ")) {
                            sIndex = content.lastIndexOf("<", sIndex - 1)
                            enIndex = content.indexOf(">", enIndex + 1)
                            if (sIndex != -1 && enIndex != -1) {
                                mediaContent = content.substring(sIndex, enIndex + 1)
                            }
                        }
                        mediaList.add(mediaContent)
                    }
                    // Scanning resumes after the captured tag; if no closing ">" was found, the
                    // loop ends.
                    newPos = if (enIndex == -1) -1 else enIndex + 1
                }
            }
            return mediaList
        }

        /**
         * Returns the text from just after "base64," up to the next ">" or to the end of the
         * string.
         */
        private fun getOnlyBase64String(rawBase64: String): String {
            var sIndex = rawBase64.indexOf("base64,", 0)
            val nextTagIndex = rawBase64.indexOf(">", sIndex)
            val eIndex = when {
                nextTagIndex > sIndex -> nextTagIndex
                else -> rawBase64.length
            }
            sIndex = sIndex + "base64,".length
            return rawBase64.substring(sIndex, eIndex)
        }
    }

    /**
     * When true, setRawContent reloads even unchanged content, fillWebView does not hide blank
     * content, and the script template is used.
     */
    var allowTaskScript = false
    private var scaleTextSizeWithStringLength = false
    /**
     * Read by checkForAutoplay when a load starts, and cleared by checkIfShouldPlayFullscreen
     * after the first finished page.
     */
    private var shouldPlayFullscreenOnce = false
    var listener: OnWebViewListener? = null
        private set
    private var doLoadAnimation = false
    private var useRTL = false
    /**
     * Passed to the page's setBodyColor only when it is non-null and non-empty.
     */
    private var textColor: String? = ""
    /**
     * Receives every visibility change and scroll made through setVisibility and scrollTo,
     * including the INVISIBLE state set while a page loads.
     */
    private var parentView: View? = null
    /**
     * Created before the constructor bodies run, so setUpWebView can install it through
     * myChromeClient.
     */
    private val chromeClient = MyWebChromeClient()

    fun setScaleTextSizeWithStringLength(scaleTextSizeWithStringLength: Boolean) {
        this.scaleTextSizeWithStringLength = scaleTextSizeWithStringLength
    }

    fun setShouldPlayFullscreenOnce(shouldPlayFullscreenOnce: Boolean) {
        this.shouldPlayFullscreenOnce = shouldPlayFullscreenOnce
    }

    fun setDoLoadAnimation(doLoadAnimation: Boolean) {
        this.doLoadAnimation = doLoadAnimation
    }

    fun setParentView(parentView: View?) {
        this.parentView = parentView
    }

    fun setListener(listener: OnWebViewListener?) {
        this.listener = listener
    }

    fun setUseRTL(useRTL: Boolean) {
        this.useRTL = useRTL
    }

    fun setTextColor(textColor: String?) {
        this.textColor = textColor
    }

    private var rawContent = ""

    fun getRawContent() = rawContent

    /**
     * Refills only when the value changed, unless allowTaskScript forces a reload of identical
     * content.
     */
    fun setRawContent(value: String) {
            if (rawContent != value || allowTaskScript) {
                rawContent = value
                fillWebView()
            }
        }

    /**
     * Callbacks from the web view. onLinkClicked returning true stops all other link handling.
     * currentActivity provides the fragment manager for fullscreen video, so a listener must be
     * set before any fullscreen path runs, because those paths use listener!!.
     */
    interface OnWebViewListener {
        fun onPageFinished(webView: DorvarioWebView)
        fun onInterfaceResponse(tag: String, response: String) {}
        fun onLinkClicked(link: String?): Boolean
        val currentActivity: DorvarioCoreActivity
        fun addToHtmlHeader(): String
    }

    constructor(context: Context) : super(getFixedContext(context)) {
        setUpWebView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(getFixedContext(context), attrs) {
        setUpWebView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(getFixedContext(context), attrs, defStyleAttr) {
        setUpWebView()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (parentView != null) {
            parentView!!.visibility = visibility
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y)
        if (parentView != null) {
            parentView!!.scrollTo(x, y)
        }
    }

    fun setMediaPlaybackRequiresUserGesture(mediaRequiresUserGesture: Boolean) {
        if (settings != null) {
            settings.mediaPlaybackRequiresUserGesture = mediaRequiresUserGesture
        }
    }

    /**
     * JavaScript is enabled because content, colour and direction are all pushed into the template
     * through evaluateJavascript. WebAppInterface is exposed to page scripts as Android. Caching
     * is turned off and zoom is allowed without the on-screen controls.
     */
    protected open fun setUpWebView() {
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.setSupportZoom(true)
        settings.allowFileAccess = true
        settings.defaultTextEncodingName = "utf-8"
        addJavascriptInterface(WebAppInterface(this), "Android")
        webChromeClient = myChromeClient
        webViewClient = object : WebViewClient() {

            // Checks run in order: the listener first, then web, phone and SMS schemes sent to an
            // ACTION_VIEW activity, then mailto through a chooser. Any other scheme returns false,
            // so the WebView loads it itself. FLAG_ACTIVITY_NEW_TASK is added because the view's
            // context need not be an Activity.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var result = false
                if (listener != null && listener!!.onLinkClicked(url)) {
                    return true
                } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    // Handle web links / telephone/sms
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        view.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.e("DorvarioWebView", "no app for $url", e)
                    }
                    result = true
                } else if (url.startsWith("mailto:")) {
                    // Handle email clicks
                    val i = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.putExtra(Intent.EXTRA_EMAIL, url)
                    view.context.startActivity(Intent.createChooser(i, ""))
                    result = true
                }
                return result
            }

            override fun onPageFinished(view: WebView, url: String) {
                onWebViewPageFinished()
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                Log.e("DorvarioWebView", "ssl_error" + error.toString())
            }
        }
    }

    protected val myChromeClient: WebChromeClient
        get() = chromeClient

    @Suppress("MemberVisibilityCanBePrivate")
    fun fillWebView() {
        // Blank means nothing but whitespace and control characters remain once tags are removed,
        // with no iframe present. Such content hides the view instead of loading a template.
        if (StringHelper.removeHtmlTags(rawContent).trim { it <= ' ' }.isEmpty() && !hasYoutubeIframe(rawContent) && !allowTaskScript) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        if (rawContent.startsWith("file:")) {
            fillWebViewWithUrl(rawContent)
        } else {
            fillWebViewWithText()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun fillWebViewWithUrl(url: String) {
        if (StringHelper.removeHtmlTags(url).trim { it <= ' ' }.isEmpty() && !hasYoutubeIframe(url)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        if (url.trim { it <= ' ' }.isNotEmpty()) {
            if (DorvarioCoreApplication.isTablet()) {
                settings.defaultFontSize = WEBVIEW_TEXTSIZE
            }
            loadUrl(url)
            visibility = INVISIBLE
        }
    }

    /**
     * Runs after each finished load. It shows the view, optionally fades it in over 500 ms, then
     * queues colour, direction and content scripts. The content is bbcode-converted, its iframes
     * are resized with the current measured width, and it is escaped into a single-quoted JS
     * argument for replaceMedia. The one-time fullscreen check and the listener callback come
     * last.
     */
    private fun onWebViewPageFinished() {
        visibility = View.VISIBLE
        if (doLoadAnimation) {
            val animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = 500
            startAnimation(animation)
        }
        if (textColor != null && textColor!!.isNotEmpty()) {
            callJavascript("setBodyColor('" + escapeJsString(textColor!!) + "')")
        }
        if (useRTL) {
            callJavascript("setUseRtl('rtl')")
        }
        val onlyAudioFiles = StringHelper.bbcode(rawContent)

        callJavascript("replaceMedia('loading_content', '" + escapeJsString(replaceYoutubeIFrame(this, onlyAudioFiles).toString()) + "')")
        checkIfShouldPlayFullscreen()
        if (listener != null) {
            listener!!.onPageFinished(this)
        }
    }

    /**
     * Makes text safe inside a quoted JS string literal. U+2028 and U+2029 are escaped because
     * they end lines in JavaScript source. Example: It's "x" followed by a newline becomes It\'s
     * \"x\"\n.
     */
    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length + 16)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Null or empty scripts are ignored. The javascript: prefix is added only if it is missing,
     * and the result callback is null, so return values are dropped.
     */
    fun callJavascript(script: String?) {
        if (script != null && script.isNotEmpty()) {
            evaluateJavascript(when {
                script.startsWith("javascript:") -> script
                else -> "javascript:$script"
            }, null)
        }
    }

    fun clearWebView() {
        // Media is paused first while the page is still loaded. Clearing the chrome client
        // afterwards stops further fullscreen callbacks.
        callJavascript("pauseMedia()")
        loadUrl("about:blank")
        stopLoading()
        webChromeClient = null
        removeAllViews()
        clearHistory()
    }

    private fun checkIfShouldPlayFullscreen() {
        if (shouldPlayFullscreenOnce) {
            // The flag is cleared before the call, so later page loads do not trigger fullscreen
            // again.
            shouldPlayFullscreenOnce = false
            callJavascript("javascript:getLastVideoWithAutoplay()")
        }
    }

    /**
     * Only prepares font size, scroll position and the autoplay gesture setting before the
     * template loads; the content itself arrives later in onWebViewPageFinished.
     */
    private fun fillWebViewWithText() {
        System.out.println("--fillWebViewWithText")
        setDefaultFontSize(rawContent)
        scrollTo(0, 0)
        checkForAutoplay()
        loadTemplate()
    }

    /**
     * Shared by startFullscreenOnce and MyWebChromeClient; non-null means a fullscreen fragment is
     * open, and new requests are then refused or turned into a close.
     */
    private var fullscreenFragment: FullscreenFragment? = null
    @Suppress("MemberVisibilityCanBePrivate")
    fun startFullscreenOnce(src: String?) {
        if (src == null || src.isEmpty()) {return}
        if (fullscreenFragment != null) {return}
        if (src.trim { it <= ' ' }.startsWith("<source ")) {
            val quoteIndex = src.indexOf("\"")
            val startSrc = quoteIndex + 1
            val endSrc = src.indexOf("\"", startSrc)
            if (quoteIndex < endSrc) {
                val mSrc = src.substring(startSrc, endSrc)

                val fragment = FullscreenFragment()
                fullscreenFragment = fragment
                fragment.apply {
                    setVideoSource(mSrc)
                    show(this@DorvarioWebView.listener!!.currentActivity.supportFragmentManager, "FULLSCREEN")
                    setListener(object : FullscreenFragment.FullscreenListener {
                        override fun onDismiss() {
                            fullscreenFragment = null
                        }
                    })
                }
            }
        }
    }

    /**
     * The gesture requirement is lifted only when an audio element with autoplay="autoplay" is
     * found and no video with autoplay was found first. If the one-time fullscreen flag is off, a
     * gesture is always required.
     */
    protected open fun checkForAutoplay() {
        if (shouldPlayFullscreenOnce) {
            var hasVideoAutoplay = false
            var hasAudioAutoplay = false
            val videoS = StringHelper.findFromStartToEndString(rawContent, "<video ", "</video>")
            videoS.forEach {
                if (it.contains("autoplay=\"autoplay\"")) {
                    hasVideoAutoplay = true
                    return@forEach
                }
            }
            if (!hasVideoAutoplay) {
                val audioS = StringHelper.findFromStartToEndString(rawContent, "<audio ", "</audio>")
                audioS.forEach {
                    if (it.contains("autoplay=\"autoplay\"")) {
                        hasAudioAutoplay = true
                        return@forEach
                    }
                }
            }
            setMediaPlaybackRequiresUserGesture(!hasAudioAutoplay)
        } else {
            setMediaPlaybackRequiresUserGesture(true)
        }
    }

    protected open fun loadTemplate() {
        // The view is hidden until onWebViewPageFinished injects the content and shows it again.
        visibility = View.INVISIBLE
        when {
            allowTaskScript -> loadUrl(TEMPLATE_SCRIPT)
            else -> loadUrl(TEMPLATE)
        }
    }

    /**
     * With scaling on and non-empty content, text of 100 characters or fewer (after tag removal)
     * gets 32 on tablets and 22 on phones. Longer text gets 22 on tablets and keeps a phone's
     * current size, which may still be 22 from an earlier short string. Without scaling, only
     * tablets are set to 22.
     */
    private fun setDefaultFontSize(content: String?) {
        val isTablet = DorvarioCoreApplication.isTablet()
        if (content != null && content.isNotEmpty() && scaleTextSizeWithStringLength) {
            val isShortString = StringHelper.removeHtmlTags(content).trim { it <= ' ' }.length <= 100
            if (isShortString) {
                if (isTablet) {
                    settings.defaultFontSize = WEBVIEW_TEXTSIZE_TABLET
                } else {
                    settings.defaultFontSize = WEBVIEW_TEXTSIZE
                }
            } else if (isTablet) {
                settings.defaultFontSize = WEBVIEW_TEXTSIZE
            }
        } else {
            if (isTablet) {
                settings.defaultFontSize = WEBVIEW_TEXTSIZE
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun readAssetsTemplate(fileName: String?): String {
        var ret = ""
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        val stringBuilder = StringBuilder()
        @Suppress("LiftReturnOrAssignment")
        try {
            val assetManager = context.assets;
            val inputStream = assetManager.open(fileName!!)
            if (inputStream != null) {
                inputStreamReader = InputStreamReader(inputStream, "UTF-8")
                bufferedReader = BufferedReader(inputStreamReader)
                var receiveString: String?
                while (true) {
                    receiveString = bufferedReader.readLine()
                    if (receiveString == null) {
                        break
                    }
                    stringBuilder.append(receiveString).append("")
                }
                ret = stringBuilder.toString()
            }
            return ret
        } catch (e: IOException) {
            // return what was read before the failure
            return stringBuilder.toString()
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * Logs page console output and routes HTML5 fullscreen video into a FullscreenFragment. It
     * holds the WebView's custom view and its callback until the video is hidden.
     */
    private inner class MyWebChromeClient : WebChromeClient() {
        private var mCustomView: View? = null
        private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
        private var mOriginalSystemUiVisibility: Int = 0

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            super.onConsoleMessage(consoleMessage)
            Log.d("DorvarioWebView", "${consoleMessage.messageLevel()} [${consoleMessage.lineNumber()}] ${consoleMessage.message()}")
            // Returning true marks the console message as handled.
            return true
        }

        override fun getDefaultVideoPoster(): Bitmap? {
            // A 1x1 fully transparent bitmap is used as the poster shown before a video plays.
            val result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444)
            val canvas = Canvas(result)
            canvas.drawARGB(0, 0, 0, 0)
            return result
        }

        override fun onShowCustomView(paramView: View, paramCustomViewCallback: WebChromeClient.CustomViewCallback) {
            // If any fullscreen view is already open, from either path, this request closes it
            // instead of opening a second one.
            if (fullscreenFragment != null) {
                onHideCustomView()
                return
            }
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = paramView
            // The video view gets a black background before it is handed to the fragment.
            paramView.background = ContextCompat.getDrawable(context, R.color.black)
            mCustomViewCallback = paramCustomViewCallback
            fullscreenFragment = FullscreenFragment().apply {
                setCustomView(mCustomView)
                show(this@DorvarioWebView.listener!!.currentActivity.supportFragmentManager, "FULLSCREEN")
                setListener(object : FullscreenFragment.FullscreenListener {
                    override fun onDismiss() {
                        // closed by the fragment itself, for example with back
                        if (fullscreenFragment === this@apply) onHideCustomView()
                    }
                })
            }
        }

        /**
         * Dismisses and forgets the fragment, then tells the WebView through onCustomViewHidden
         * that fullscreen has ended. The callback is cleared so it is called at most once per
         * shown view.
         */
        override fun onHideCustomView() {
            if (fullscreenFragment != null) {
                fullscreenFragment!!.dismiss()
                fullscreenFragment = null
            }
            mCustomView = null
            if (mCustomViewCallback != null) {
                mCustomViewCallback!!.onCustomViewHidden()
                mCustomViewCallback = null
            }
        }
    }
}
