package com.dorvario.tabgame.ui.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.UserManager
import com.dorvario.requestcontroller.usercontroller.LoginController
import com.dorvario.stubserver.GameServer
import com.dorvario.tabgame.utils.DorvarioService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Pack & Go from the manifest's TabGame on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PackAndGoTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: GameServer

    @Before
    fun pointAppAtServer() {
        server = GameServer().start()
        SettingsManager.setBaseServerUrl(server.baseUrl)
        // Robolectric hands bound services a component name only when told one.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DorvarioService::class.java), Binder())
    }

    @After
    fun logOutAndStopServer() {
        // Logging out ends the event loop and the chat socket, so later tests start without them.
        UserManager.logOutUser()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun packAndGoDownloadsAndUnzipsTheOfflineMedia() {
        // The seed account logs in and checks in to the main event, as the start screens do.
        var done = false
        LoginController(false, { UserManager.saveUserResponse(it); done = true }, { throw AssertionError("login failed") })
            .apply { email = "test@example.com"; password = "test1234" }.sendRequest()
        waitFor { done }
        done = false
        EventManager.doEventCheckin(1, {}, {}, { done = true }, { throw AssertionError("check-in failed: $it") })
        waitFor { done }

        Robolectric.buildActivity(PackAndGoActivity::class.java, Intent(app, PackAndGoActivity::class.java)).setup()
        val status = compose.onNodeWithText(LocalizationManager.settingsPackAndGoNotDownloaded()).fetchSemanticsNode().boundsInRoot
        val download = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().first { it.boundsInRoot.top >= status.bottom }.id
        compose.onNode(SemanticsMatcher("download") { it.id == download }).performClick()
        // A task picture from the event's archive, unpacked beside it, and the download noted.
        val picture = File(SettingsManager.privateDir, "event/offline_media/raetsel/task_101.png")
        waitFor { picture.isFile && EventManager.offlineDataDownloadedTimestamp > 0L }
    }
}
