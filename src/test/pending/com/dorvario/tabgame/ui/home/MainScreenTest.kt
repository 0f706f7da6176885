package com.dorvario.tabgame.ui.home

import android.app.Application
import android.content.ComponentName
import android.os.Binder
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.dorvario.ixtanix.ARActivity
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.TaskListManager
import com.dorvario.menu.Menu
import com.dorvario.menu.SubMenu
import com.dorvario.stubserver.GameServer
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.splash.SplashActivity
import com.dorvario.tasks.TaskListSortBy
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
import java.util.Base64

/** The main screen's jobs (issue 11), from the app's start with the stand-in server's "Old Town Rally" loaded. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: GameServer

    @Before
    fun pointAppAtServer() {
        // Loading spinners animate forever; frames are advanced by hand in waitFor.
        compose.mainClock.autoAdvance = false
        server = GameServer().start()
        SettingsManager.setBaseServerUrl(server.baseUrl)
        // Robolectric's bindService answers with no component and binder unless told which to hand over.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DorvarioService::class.java), Binder())
    }

    @After
    fun stopServer() = server.stop()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeByFrame()
            Thread.sleep(20)
        }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** QR login link at the start, the loading screen, then the dashboard it opens. */
    private fun startWithEvent(): MainActivity {
        SettingsManager.setPrivacyPolicyRead()
        val code = Base64.getEncoder().encodeToString("old_town_autoLogin_test".toByteArray())
        val link = Uri.parse("${SettingsManager.targetScheme}://play.example.org/e/1/d/$code")
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link, app, SplashActivity::class.java)).setup()
        waitFor { nextStarted()?.component?.className == EventLoadingActivity::class.java.name }
        Robolectric.buildActivity(EventLoadingActivity::class.java).setup()
        waitFor { nextStarted()?.component?.className == MainActivity::class.java.name }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun footerSwitchesMenusAndAMainMenuSubMenuNavigatesThere() {
        val activity = startWithEvent()
        assertEquals(Menu.MAP.toString(), activity.navController.currentDestination?.route)
        compose.onNode(isSelectable() and hasText(Menu.TASKS.label)).performClick()
        waitFor { activity.navController.currentDestination?.route == Menu.TASKS.toString() }
        activity.mainViewModel.onSelectSubMenu(SubMenu.HIGHSCORE)
        waitFor { activity.navController.currentDestination?.route == Menu.HIGHSCORE.toString() }
        assertEquals(Menu.HIGHSCORE, activity.mainViewModel.state.value.currentMenu)
    }

    @Test
    fun mapDrawerListsTheTasksAndATapSelectsOne() {
        val activity = startWithEvent()
        waitFor { shown("Tower") }
        compose.onNodeWithText("Tower").performClick()
        waitFor { activity.taskListViewModel.state.value.selectedTask?.taskId == 102L }
    }

    @Test
    fun sortingDialogSortsTheTaskList() {
        val activity = startWithEvent()
        activity.mainViewModel.onShowTaskSortingDialog(true)
        waitFor { shown(LocalizationManager.sortByName()) }
        compose.onNodeWithText(LocalizationManager.sortByName()).performClick()
        waitFor { activity.taskListViewModel.state.value.sortBy == TaskListSortBy.NAME }
    }

    @Test
    fun passwordCheckinOpensTheTaskAndAWrongPasswordKeepsTheDialog() {
        val activity = startWithEvent()
        activity.mainViewModel.onSelectSubMenu(SubMenu.PW)
        val field = hasSetTextAction() and hasText(LocalizationManager.passwordEnter())
        waitFor { compose.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(field).performTextInput("tiger")
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        compose.waitForIdle()
        assertTrue(compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty())
        compose.onNode(hasSetTextAction()).performTextReplacement("lion")
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        waitFor { activity.taskListViewModel.state.value.selectedTask?.taskId == 104L }
    }

    @Test
    fun qrCheckinOpensTheScannerForCodes() {
        val activity = startWithEvent()
        activity.mainViewModel.onSelectSubMenu(SubMenu.QR)
        var scanner: Intent? = null
        waitFor { scanner = nextStarted(); scanner != null }
        assertEquals(ARActivity::class.java.name, scanner!!.component?.className)
        assertTrue(scanner!!.getBooleanExtra("PARAM_ALLOW_CODE_RECOGNITION", false))
    }

    @Test
    fun autoCheckinPopupShowsTheTaskAndOkMovesOn() {
        val activity = startWithEvent()
        activity.taskListViewModel.onOpenNextAutoCheckinTask(TaskListManager.getTask(101L))
        waitFor { shown("Welcome at the town gate.") }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        waitFor { activity.taskListViewModel.state.value.selectedAutoCheckinTask == null }
    }
}
