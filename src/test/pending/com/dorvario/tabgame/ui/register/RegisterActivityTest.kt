package com.dorvario.tabgame.ui.register

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** Registration from the manifest's TabGame on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: GameServer

    @Before
    fun pointAppAtServer() {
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
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun type(hint: String, text: String) = compose.onNode(hasSetTextAction() and hasText(hint)).performTextInput(text)

    @Test
    fun registrationNeedsTheTermsThenSucceeds() {
        Robolectric.buildActivity(RegisterActivity::class.java).setup()
        assertEquals(DorvarioService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        compose.onNodeWithText(LocalizationManager.teamsAndConditions()).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)

        type(LocalizationManager.registerUsername(), "Nina")
        type(LocalizationManager.registerEmail(), "nina@example.com")
        type(LocalizationManager.registerPassword(), "secret12")
        type(LocalizationManager.registerPasswordConfirm(), "secret12")
        compose.onNodeWithText(LocalizationManager.registerBtn()).performClick()
        waitFor { shown(LocalizationManager.registerAcceptPP()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()

        compose.onNodeWithText(LocalizationManager.registerPP()).performClick()
        compose.onNodeWithText(LocalizationManager.registerGTC()).performClick()
        compose.onNodeWithText(LocalizationManager.registerBtn()).performClick()
        waitFor { shown(LocalizationManager.registerMsgOk()) }
    }
}
