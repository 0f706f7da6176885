package com.dorvario.tabgame

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.dorvario.managers.SettingsManager
import com.dorvario.preferences.Preferences
import com.dorvario.stubserver.GameServer
import com.dorvario.tabgame.utils.DorvarioService
import com.dorvario.websocket.WebSocketManager
import com.dorvario.webview.DorvarioVideoFullscreenWebView
import com.dorvario.webview.DorvarioWebView
import com.dorvario.webview.WebAppInterface
import com.ixtanix.android.vdarsdk.VDARCode
import com.ixtanix.android.vdarsdk.VDARCodeType
import com.ixtanix.android.vdarsdk.VDARSDKControllerEventReceiver
import com.ixtanix.android.vdarsdk.jni.ContextController
import com.ixtanix.android.vdarsdk.jni.RenderingEngine
import com.ixtanix.android.vdarsdk.jni.SystemEvent
import com.ixtanix.android.vdarsdk.jni.VDARCodeImpl
import org.junit.Assume.assumeFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import kotlin.math.roundToInt

/**
 * Not a test: the README's start command. Runs the app as a device would, against the stand-in server: the Application
 * from the manifest, the launcher activity, then whatever the app starts. Steps from -Dsteps="tap:Text;type:Label=value;
 * back;uri:...;qr:CODE;ar:REMOTE_ID;page:ANSWER (a script task's page answers);touch:x,y;hold:Text (a long press);wait:3;gps:off;gps:lat,lon"; after the start and each step a PNG of the screen (target/screens) and the texts shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class AppLauncher {
    private val app = ApplicationProvider.getApplicationContext<TabGame>()
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent>>()
    private val top get() = stack.last().first.get()
    private var shot = 0
    private var clock = System.currentTimeMillis()
    private var speech: ShadowTextToSpeech? = null
    private var spoken = 0
    private val players = ArrayList<ShadowMediaPlayer>()

    @Test
    fun run() {
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) } // e.g. -Dqualifiers=+sw600dp: the tablet layout
        ShadowChoreographer.setPaused(true) // frames come as the clock runs: an endless animation can't hold the looper
        val server = GameServer(0).start()
        try {
            SettingsManager.setBaseServerUrl(server.baseUrl)
            Preferences("SettingsManager").setString("WEB_SOCKET_URL", server.webSocketUrl)
            WebSocketManager.restartSocketsAfterUrlChange() // the app's socket was made on the URL of its start
            val service = Intent(app, DorvarioService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                ComponentName(app, DorvarioService::class.java), Robolectric.setupService(DorvarioService::class.java).onBind(service))
            // the device is on Wi-Fi, which reaches the internet
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            installSpeechEngine(app)
            decodeAllMedia { players += it }
            // the user allows what the app asks for
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            open(launcher)
            run(3.0)
            screen("start")
            for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
                val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                when (verb) {
                    "tap" -> tap(arg)
                    "type" -> type(arg.substringBefore('='), arg.substringAfter('='))
                    "back" -> @Suppress("DEPRECATION") top.onBackPressed() // as the back key: the activity's own override first
                    "uri" -> open(Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setComponent(launcher.component))
                    "qr" -> (top as VDARSDKControllerEventReceiver).onCodesRecognized(arrayListOf(VDARCode::class.java
                        .getDeclaredConstructor(VDARCodeImpl::class.java).apply { isAccessible = true }
                        .newInstance(VDARCodeImpl(VDARCodeType.VDAR_CODE_TYPE_QRCODE, arg))))
                    "ar" -> ContextController.getInstance().run { // the engine's sync held this context; the camera sees its marker
                        addContext(File.createTempFile("ctx", ".dat").path, arg) {}; RenderingEngine.getInstance().runFor(1)
                        listOf(SystemEvent.IN_CONTEXT, SystemEvent.OUT_CONTEXT).forEach { journal.postEvent(it.swigValue(), "\"$arg\"") } }
                    "page" -> roots().flatMap { views(it) }.filterIsInstance<DorvarioWebView>().last { it.allowTaskScript } // a script task's page
                        .let { (shadowOf(it).getJavascriptInterface("Android") as WebAppInterface).onCheckUserInput(arg) } // answers as its script would
                    "hold" -> await("nothing to hold shows \"$arg\"") { semantics().firstOrNull { n -> texts(n).any { it.contains(arg) } &&
                        n.config.contains(SemanticsActions.OnLongClick) }?.let { { it.config[SemanticsActions.OnLongClick].action!!.invoke() } } }.invoke()
                    "touch" -> touch(arg.substringBefore(',').toFloat(), arg.substringAfter(',').toFloat())
                    "wait" -> run(arg.toDouble())
                    "gps" -> if (arg == "on" || arg == "off") { // the user switches the device's GPS on or off
                        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
                        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, arg == "on")
                    } else // a position fix as the device's location client hands it on
                        com.dorvario.managers.LocationManager.setCurrentLocation(arg.substringBefore(',').toDouble(), arg.substringAfter(',').toDouble(), System.currentTimeMillis())
                    else -> error("unknown step $step")
                }
                run(2.0)
                if (stack.isEmpty()) break
                screen(step)
            }
        } finally {
            server.stop()
        }
    }

    /** Starts an activity as the system would; the one below stops. */
    private fun open(intent: Intent) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: return println("no activity for $intent")
        val type = try { Class.forName(name).asSubclass(Activity::class.java) } catch (e: ClassNotFoundException) {
            val message = "activity $name (from the manifest) is not in the build: see build-excludes.txt"
            assumeFalse(message, stack.isEmpty() && System.getProperty("test") == null) // plain `mvn test`: skipped
            error(message)
        }
        stack.lastOrNull()?.first?.pause()?.stop()
        stack += Robolectric.buildActivity(type, intent).setup() to intent
        println("== ${type.simpleName}")
    }

    /** Runs the main looper in real time, following activities the app starts and finishes. */
    private fun run(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end) {
            // the device's clock keeps pace with the wall clock, as the app's server-time countdowns do
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock))
            clock = now
            shadowOf(app).nextStartedActivity?.let { open(it) }
            // the speech engine tells each new client it is ready, as it does once bound; what it speaks is printed
            ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it) }?.let { tts ->
                if (tts !== speech) { speech = tts; spoken = 0; tts.onInitListener.onInit(TextToSpeech.SUCCESS) }
                tts.spokenTextList.drop(spoken).forEach { println("== spoken: $it") }; spoken = tts.spokenTextList.size }
            // the web engine finishes each page it was given
            roots().flatMap { views(it) }.filterIsInstance<WebView>().filter { it.visibility == View.INVISIBLE }
                .forEach { w -> shadowOf(w).lastLoadedUrl?.let { shadowOf(w).webViewClient?.onPageFinished(w, it) }
                    // html_template.html's getLastVideoWithAutoplay() hands the app the last autoplay video's <source> tag
                    if (w is DorvarioWebView && w !is DorvarioVideoFullscreenWebView && shadowOf(w).lastEvaluatedJavascript?.endsWith("getLastVideoWithAutoplay()") == true)
                        Regex("<video[^>]*autoplay[^>]*>.*?(<source[^>]*>)", RegexOption.DOT_MATCHES_ALL).findAll(w.getRawContent()).lastOrNull()
                            ?.let { (shadowOf(w).getJavascriptInterface("Android") as WebAppInterface).onLastVideoWithAutoplayReceived(it.groupValues[1]) } }
            for (entry in stack.filter { it.first.get().isFinishing }) {
                val wasTop = entry === stack.last()
                stack.remove(entry)
                (if (wasTop) entry.first.pause().stop() else entry.first).destroy()
                if (stack.isEmpty()) return println("== app closed")
                if (!wasTop) continue
                val done = shadowOf(entry.first.get())
                // only an activity started for a result has a request code to answer
                runCatching { shadowOf(top).receiveResult(entry.second, done.resultCode, done.resultIntent) }
                stack.last().first.restart().resume()
                println("== back to ${top.javaClass.simpleName}")
            }
            Thread.sleep(20)
        }
    }

    /** The windows shown: the top activity's and any dialog or popup over it. */
    private fun roots(): List<View> = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }
        .filter { v -> v.isAttachedToWindow && stack.dropLast(1).none { it.first.get().window.decorView === v } }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun semantics() = roots().flatMap { views(it) }.filterIsInstance<RootForTest>().flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }

    private fun texts(n: SemanticsNode) = (n.config.getOrNull(SemanticsProperties.Text) ?: emptyList()).map { it.text } +
        listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Runs the app until [find] gives a target (the screen may still be loading), at most 15 s. */
    private fun <T> await(what: String, find: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) find()?.let { return it } ?: run(0.2)
        error(what)
    }

    private fun tap(text: String) = await("nothing to tap shows \"$text\"") {
        val found = semantics().filter { n -> texts(n).any { it.contains(text) } }
        val clickable = found.filter { it.config.contains(SemanticsActions.OnClick) }
        (clickable.firstOrNull { text in texts(it) } ?: clickable.lastOrNull())?.let { { it.config[SemanticsActions.OnClick].action!!.invoke() } }
            ?: roots().flatMap { views(it) }.lastOrNull { it is TextView && it.isShown && it.text.contains(text) }
                ?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.isClickable } }?.let { { it.performClick() } }
            // a text on a plain touch handler: a finger on it
            ?: found.lastOrNull()?.let { n -> { n.boundsInWindow.center.let { touch(roots().last { r -> views(r).filterIsInstance<RootForTest>()
                .any { o -> nodes(o.semanticsOwner.rootSemanticsNode).any { it.id == n.id } } }, it.x, it.y) } } }
    }.invoke()

    private fun type(label: String, value: String) = await("no field \"$label\"") {
        semantics().lastOrNull { n -> texts(n).any { it.contains(label) } && n.config.contains(SemanticsActions.SetText) } // the uppermost window's
            ?.let { { it.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value)) } }
            ?: (roots().flatMap { views(it) }.firstOrNull { it is EditText && it.hint?.contains(label) == true } as? EditText)
                ?.let { { it.setText(value); true } }
    }.invoke()

    /** A finger at x,y of the saved screen, on the uppermost window there (dialogs are saved centred). */
    private fun touch(x: Float, y: Float) {
        val decor = top.window.decorView
        val root = roots().last { (x - (decor.width - it.width) / 2f) in 0f..it.width.toFloat() && (y - (decor.height - it.height) / 2f) in 0f..it.height.toFloat() }
        touch(root, x - (decor.width - root.width) / 2f, y - (decor.height - root.height) / 2f)
    }

    private fun touch(root: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            MotionEvent.obtain(time, time + 50, action, x, y, 0).also { root.dispatchTouchEvent(it) }.recycle()
    }

    /** Saves the screen (the activity's window and any dialog over it) and prints the texts shown. */
    private fun screen(step: String) {
        val decor = top.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots().forEach {
            canvas.save()
            canvas.translate((bitmap.width - it.width) / 2f, (bitmap.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screens/%02d-%s.png".format(shot++, step.replace(Regex("[^A-Za-z0-9=@.-]+"), "_").take(40)))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val shown = semantics().flatMap { texts(it) } + roots().flatMap { views(it) }.filter { it is TextView && it.isShown }
            .map { (it as TextView).text.toString() } + roots().flatMap { views(it) }.filterIsInstance<DorvarioWebView>()
            .filter { it.isShown }.map { w -> w.getRawContent().let { c -> if (!c.startsWith("file:///android_asset/")) c // a page from the assets: its text
                else runCatching { app.assets.open(c.substringAfterLast('/')).reader().readText() }.getOrDefault(c) } }
            .map { Html.fromHtml(it, 0).toString().trim() } + semantics()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) }.filter { it !== ProgressBarRangeInfo.Indeterminate }
            .map { "progress ${(it.current * 100).roundToInt()}%" }
        println("== $file (${top.javaClass.simpleName}): ${shown.filter { it.isNotBlank() }.distinct().joinToString(" | ")}")
        players.filter { it.isReallyPlaying }.map { ReflectionHelpers.getField<String>(it.dataSource, "dataSource") }.filter { it.isNotEmpty() }
            .forEach { println("== playing: ${it.substringAfterLast('/')}") } // the media the app plays
    }
}
