package com.dorvario.tabgame.ui.highscore

import android.app.Application
import android.content.ComponentName
import android.os.Binder
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.TaskListManager
import com.dorvario.menu.Menu
import com.dorvario.requestcontroller.usercontroller.LoginController
import com.dorvario.stubserver.GameServer
import com.dorvario.tabgame.ui.custom.CustomScreen
import com.dorvario.tabgame.ui.custom.ShowCustomContentDialog
import com.dorvario.tabgame.ui.home.MainActivity
import com.dorvario.tabgame.ui.statistic.MyTeamStatisticDialog
import com.dorvario.tabgame.ui.taskdetails.FullScreenImageViewerActivity
import com.dorvario.tabgame.utils.DorvarioService
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** High score, team comparison, my team's statistics, the custom pages (issue 13) with "Old Town Rally" loaded from the stand-in server; the gallery tab with "Riverside Walk". */
@RunWith(RobolectricTestRunner::class)
class ScoreAndPagesTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var server: GameServer

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; shown: " + runCatching {
                compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().flatMap { it.config.getOrNull(SemanticsProperties.Text) ?: emptyList() } }.getOrNull())
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun eventLoaded() {
        server = GameServer().start()
        SettingsManager.setBaseServerUrl(server.baseUrl)
        var loaded = false
        LoginController(false, { EventManager.doEventCheckin(1, {}, {}, { loaded = true }, {}) }, {})
            .apply { email = "test@example.com"; password = "test1234" }.sendRequest()
        waitFor("event") { loaded }
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun highScoreListsTheTeamsByPointsAndATapComparesWithMyTeam() {
        compose.setContent { HighScoreScreen() }
        waitFor("the ranked teams") { shown("Red Foxes") && shown("Blue Owls") && shown("60") }
        compose.onNodeWithText("Red Foxes").performClick()
        waitFor("the comparison") { shown(LocalizationManager.statisticCompare()) && shown(LocalizationManager.statisticOtherTeam()) }
    }

    @Test
    fun myTeamStatisticShowsTheTeamsTasks() {
        TaskListManager.getMyTeamStatistics()
        compose.setContent { MyTeamStatisticDialog(TaskListManager.teamStatistic) {} }
        // 14 tasks in play (108 waiting for 102 among them; 107 waits for its group) worth 300 points
        waitFor("my team's statistic") { shown(LocalizationManager.statisticMyTeam()) && shown("14") && shown("300") }
    }

    @Test
    fun customPagesShowTheEventsTitlesAndContent() {
        Robolectric.buildActivity(FullScreenImageViewerActivity::class.java).create() // the web views read the app's current activity
        var page by mutableStateOf(Menu.CUSTOM1)
        compose.setContent { CustomScreen(page); if (page == Menu.CUSTOM3) ShowCustomContentDialog(Menu.CUSTOM3) {} }
        waitFor("page 1") { shown("Rules") }
        page = Menu.CUSTOM2
        waitFor("page 2") { shown("Route") }
        page = Menu.CUSTOM3
        waitFor("page 3 in its dialog") { compose.onAllNodes(hasText("Contact")).fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun galleryTabIsInTheFooterWhenTheEventsLayoutNamesIt() {
        var loaded = false
        EventManager.doEventCheckin(3, {}, {}, { loaded = true }, {}) // "Riverside Walk": map, gallery, highscore, tasks
        waitFor("event 3") { loaded }
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DorvarioService::class.java), Binder())
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.onNode(isSelectable() and hasText(Menu.GALLERY.label)).performClick()
        waitFor("the gallery's header over the footer's entry") { compose.onAllNodes(hasText(Menu.GALLERY.label)).fetchSemanticsNodes().size == 2 }
        screen.pause().stop().destroy()
    }
}
