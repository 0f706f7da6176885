/*
 * Compose wrappers that host a DorvarioWebView: a plain page, an interactive task page, a page of
 * fixed content, and a dialog with a close button. Each wrapper builds and configures the view
 * once in an AndroidView factory and frees it through onDisposeWebView when it leaves the
 * composition. For tasks, the listener runs the task script once the page finishes loading, a
 * later true shouldSolveScriptTask asks the page to check the user input, and the page's interface
 * response is handed to onSolveTask.
 */
package com.dorvario.tabgame.ui.widgets

import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.dorvario.Logger
import com.dorvario.core.DorvarioCoreActivity
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.theme.toHexCode
import com.dorvario.tasks.TaskData
import com.dorvario.webview.DorvarioWebView

private const val LOG_TAG = "WebPageScreen"

@Composable
fun WebPageScreen(urlToRender: String,
                  shouldPlayFullscreenOnce: Boolean = true,
                  modifier: Modifier = Modifier.fillMaxSize()) {
    // A plain local rather than remembered state: the onDispose lambda registered in the first
    // composition reads this same variable, which the factory fills in.
    var dorvarioWebView: DorvarioWebView? = null

    // Keyed on Unit, so the effect starts once and its onDispose runs only when the screen leaves
    // the composition.
    DisposableEffect(Unit) {
        onDispose {
            onDisposeWebView(dorvarioWebView)
        }
    }

    AndroidView(
        factory = { context ->
            val newView: DorvarioWebView = DorvarioWebView(context).apply {
                // Full width and content height on the Android side; the Compose modifier decides
                // how much room the host actually gets.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                this.setShouldPlayFullscreenOnce(shouldPlayFullscreenOnce)
                this.setTextColor(colorText.toHexCode())
                this.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent))
                this.setRawContent(urlToRender)
            }

            dorvarioWebView = newView

            newView.setListener(SimpleWebViewListener())

            newView
        },
        update = { view ->
            if (view.getRawContent() != urlToRender) {
                view.setRawContent(urlToRender)
            }
        },
        modifier = modifier
    )
}

@Composable
fun WebPageScreenWithScript(
    taskData: TaskData,
    shouldSolveScriptTask: Boolean = false,
    onSolveTask: (reqBody: String) -> Unit,
    listener: DorvarioWebView.OnWebViewListener = object : DorvarioWebView.OnWebViewListener {
        // Read once, when this default listener object is built.
        override val currentActivity: DorvarioCoreActivity = DorvarioCoreApplication.getCurrentActivity()

        // Call order matters: the task script runs first, then onRenderTaskInput, then
        // onDisableTask only for tasks that are not playable.
        override fun onPageFinished(view: DorvarioWebView) {
            Logger.d(LOG_TAG, "--onPageFinished: $view")
            //execute task
            if (taskData.taskScript.isNotEmpty()) {
                view?.callJavascript(taskData.taskScript)
                view?.callJavascript("onRenderTaskInput()")

                if(taskData.isNotPlayable()) {
                    view?.callJavascript("onDisableTask()")
                }

            } else {
                Logger.e(LOG_TAG, "script was not provided for task: $taskData")
            }
        }

        // The tag is logged but not checked, so every interface response is passed unchanged to
        // onSolveTask.
        override fun onInterfaceResponse(tag: String, response: String) {
            Logger.d(LOG_TAG, "--onInterfaceResponse: $tag, $response")
            onSolveTask(response)
        }

        override fun addToHtmlHeader(): String {
            return ""
        }

        override fun onLinkClicked(url: String?): Boolean {
            return false
        }
    },
    modifier: Modifier = Modifier.fillMaxSize()
) {
    // Held in remembered state so the LaunchedEffect below can reach the view that the factory
    // created, across recompositions.
    var webViewState = remember { mutableStateOf<DorvarioWebView?>(null) }

    fun getWebViewState(): DorvarioWebView?{
        return webViewState?.value
    }

    fun setWebViewState(view: DorvarioWebView?){
        webViewState.value = view
    }

    DisposableEffect(Unit) {
        onDispose {
            onDisposeWebViewState(webViewState = webViewState)
        }
    }

    // The listener and task settings are applied only here; later changes to listener or taskData
    // do not reach an existing view, because update does nothing.
    AndroidView(
        factory = { context ->
            Logger.d(LOG_TAG, "--view update")
            val newView: DorvarioWebView = DorvarioWebView(context).apply {
                setWebViewState(this)
                allowTaskScript = true
                setListener(listener)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                this.setTextColor(colorText.toHexCode())
                this.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent))
                this.setRawContent("")
            }

            newView
        },
        update = {
            // the view is fully configured in factory
        },
        modifier = modifier
    )

    // Reruns each time the flag changes but calls into the page only when it is true; a false,
    // true, false, true sequence asks for a check twice.
    LaunchedEffect(shouldSolveScriptTask){
        println("--shouldSolveScriptTask: $shouldSolveScriptTask")
        if(shouldSolveScriptTask)
            // Does nothing if the factory has not yet stored a view.
            getWebViewState()?.callJavascript("onCheckUserInput()")
    }

}

@Composable
fun WebPageScreenLoadFromAsset(urlToRender: String, modifier: Modifier
) {
    var dorvarioWebView: DorvarioWebView? = null

    DisposableEffect(Unit) {
        onDispose {
            onDisposeWebView(dorvarioWebView)
        }
    }

    AndroidView(
        factory = { context ->
            val newView = DorvarioWebView(context)
            dorvarioWebView = newView

            newView.apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Uses the default text color instead of the themed one used by the other screens.
                this.setTextColor(colorTextDefault.toHexCode())
                this.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent))
                this.setRawContent(urlToRender)
            }

            newView.setListener(SimpleWebViewListener())

            newView
        },
        update = { view ->
            if (view.getRawContent() != urlToRender) {
                view.setRawContent(urlToRender)
            }
        },
        modifier = modifier
    )
}

@Composable
fun WebViewDialog(
    content: String,
    btnText: String = LocalizationManager.close(),
    onClose: () -> Unit
){
    val configuration = LocalConfiguration.current
    // Leaves room for the button and padding; on an 800 dp tall screen the web page gets 650 dp.
    val screenHeight = configuration.screenHeightDp.dp - 150.dp

    // Clicking outside cannot close it, so only a dismiss request such as back or the button calls
    // onClose.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier.padding(20.dp),
            shape = RoundedCornerShape(6),
            backgroundColor = colorBackground,
            elevation = 4.dp
        ) {
            WebViewDialogContent(
                height = screenHeight,
                content = content,
                btnText = btnText,
                onClose = onClose
            )
        }
    }
}

/**
 * Frees the web view of a screen that leaves the composition: media paused, page cleared, view
 * destroyed. Does nothing when the view was never created.
 */
fun onDisposeWebView(webView: DorvarioWebView?) {
    webView?.clearWebView()
    webView?.destroy()
}

/**
 * Like onDisposeWebView, for a view held in state; the state no longer points at the freed view.
 */
fun onDisposeWebViewState(webViewState: MutableState<DorvarioWebView?>) {
    onDisposeWebView(webViewState.value)
    webViewState.value = null
}

/**
 * The body of WebViewDialog: the content as a web page of the given height, then the close button.
 */
@Composable
fun WebViewDialogContent(height: Dp, content: String, btnText: String, onClose: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Reuses WebPageScreen, so closing the dialog frees its web view through that screen's
        // dispose effect.
        WebPageScreen(urlToRender = content, modifier = Modifier.height(height).padding(10.dp))
        DorvarioButton(modifier = Modifier.padding(10.dp), text = btnText, onClick = onClose)
    }
}
