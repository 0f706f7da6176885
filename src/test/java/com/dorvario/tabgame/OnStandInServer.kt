package com.dorvario.tabgame

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager
import com.dorvario.requestcontroller.usercontroller.LoginController
import com.dorvario.stubserver.GameServer
import com.dorvario.tabgame.utils.DorvarioService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

    /** The seed account logs in and checks in to the main event, as the start screens do. */
    protected fun logInAndCheckIn() {
        var done = false
        LoginController(false, { EventManager.doEventCheckin(1, {}, {}, { done = true }, { throw AssertionError("check-in failed: $it") }) },
            { throw AssertionError("login failed") }).apply { email = "test@example.com"; password = "test1234" }.sendRequest()
        waitFor { done }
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

    protected open fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
}
