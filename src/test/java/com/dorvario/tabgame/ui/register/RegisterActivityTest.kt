package com.dorvario.tabgame.ui.register

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.stubserver.GameServer
import com.dorvario.tabgame.utils.DorvarioService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Registration from the manifest's TabGame on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: GameServer

    @Before
    fun pointAppAtServer() {
        compose.mainClock.autoAdvance = false // frames follow the test's steps: endless animations never idle
        server = GameServer().start()
        SettingsManager.setBaseServerUrl(server.baseUrl)
        // as the device does: a bind to DorvarioService reaches the service's own binder
        val intent = Intent(app, DorvarioService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            ComponentName(app, DorvarioService::class.java), Robolectric.setupService(DorvarioService::class.java).onBind(intent))
    }

    @After
    fun stopServer() = server.stop()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            compose.mainClock.advanceTimeByFrame()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(20)
        }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun type(hint: String, text: String) = compose.onNode(hasSetTextAction() and hasText(hint)).performTextInput(text)

    @Test
    fun registrationNeedsTheTermsThenSucceeds() {
        Robolectric.buildActivity(RegisterActivity::class.java).setup()
        assertEquals(DorvarioService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        compose.onAllNodes(hasText(LocalizationManager.teamsAndConditions()) and hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        var link: Intent? = null
        waitFor { link = shadowOf(app).nextStartedActivity; link != null }
        assertEquals(Intent.ACTION_VIEW, link!!.action)

        type(LocalizationManager.registerUsername(), "Nina")
        type(LocalizationManager.registerEmail(), "nina@example.com")
        type(LocalizationManager.registerPassword(), "secret12")
        type(LocalizationManager.registerPasswordConfirm(), "secret12")
        compose.onNode(hasText(LocalizationManager.registerBtn()) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { shown(LocalizationManager.registerAcceptPP()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()

        compose.onAllNodes(isToggleable()).apply { get(0).performSemanticsAction(SemanticsActions.OnClick); get(1).performSemanticsAction(SemanticsActions.OnClick) }
        compose.onNode(hasText(LocalizationManager.registerBtn()) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { shown(LocalizationManager.registerMsgOk()) }
    }
}
