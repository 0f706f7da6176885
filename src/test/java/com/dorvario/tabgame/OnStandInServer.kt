package com.dorvario.tabgame

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Binder
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager
import com.dorvario.preferences.Preferences
import com.dorvario.requestcontroller.usercontroller.LoginController
import com.dorvario.stubserver.GameServer
import com.dorvario.tabgame.utils.DorvarioService
import com.dorvario.websocket.WebSocketManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Screen tests, each on its own stand-in server that the app is pointed at, and the steps they share. */
abstract class OnStandInServer {
    abstract val compose: ComposeTestRule

    protected val app = ApplicationProvider.getApplicationContext<Application>()
    protected lateinit var server: GameServer

    @Before
    fun startServer() {
        server = GameServer().start()
        SettingsManager.setBaseServerUrl(server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

    /** Robolectric hands bound services a component name only when told one; [ownBinder]: the service's own binder, as the device does. */
    protected fun bindDorvarioService(ownBinder: Boolean = false) {
        val intent = Intent(app, DorvarioService::class.java)
        if (ownBinder) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            ComponentName(app, DorvarioService::class.java), Robolectric.setupService(DorvarioService::class.java).onBind(intent))
        else shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DorvarioService::class.java), Binder())
    }

    /** The seed account logs in and checks in to the main event (or [eventId]), as the start screens do. */
    protected fun logInAndCheckIn(eventId: Int = 1) {
        var done = false
        LoginController(false, { EventManager.doEventCheckin(eventId, {}, {}, { done = true }, { throw AssertionError("check-in failed: $it") }) },
            { throw AssertionError("login failed") }).apply { email = "test@example.com"; password = "test1234" }.sendRequest()
        waitFor { done }
    }

    /** The app's sockets restart on this server's URL and log in, with no messages of an earlier test's server. */
    protected fun logInOnTheSocket() {
        // SettingsManager keeps the store it opened in this JVM's first test app
        (SettingsManager::class.java.getDeclaredField("pref").apply { isAccessible = true }.get(null) as Preferences)
            .setString("WEB_SOCKET_URL", server.webSocketUrl)
        WebSocketManager.restartSocketsAfterUrlChange()
        WebSocketManager.clearDatabase()
        WebSocketManager.doLogin()
    }

    /** Advances Compose's clock by frames and the main looper by 16 ms until [condition] holds. */
    protected fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 40_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            compose.mainClock.advanceTimeByFrame()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(20)
        }
    }

    /** The device on Wi-Fi: uploads wait for a fast connection. */
    protected fun onWifi() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

    /** [v] and all views below it. */
    protected fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    protected open fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
}

/** A speech engine installed on the device, as a phone has one. */
fun installSpeechEngine(app: Application) = ComponentName("com.google.android.tts", "Tts").let { shadowOf(app.packageManager).addServiceIfNotPresent(it)
    shadowOf(app.packageManager).addIntentFilterForService(it, IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE).apply { addCategory(Intent.CATEGORY_DEFAULT) }) }

/** The device's media player decodes each source it is handed (60 s long); a start() before any source passes, as on a device. */
fun decodeAllMedia(onCreated: (ShadowMediaPlayer) -> Unit = {}) {
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    ShadowMediaPlayer.setCreateListener { _, player -> player.doSetDataSource(DataSource.toDataSource("")); onCreated(player) }
}
