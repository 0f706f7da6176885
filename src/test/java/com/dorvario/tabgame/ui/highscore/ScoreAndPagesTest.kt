/*
 * Each test composes one screen or dialog after the @Before has logged in and checked in, then
 * polls with waitFor until the expected text or view appears. The screens that hold web views
 * first need a created helper activity, because those web views read the app's current activity.
 * The gallery test is the exception: it checks in to event 3 itself, binds the service and starts
 * MainActivity so that it can use the real footer.
 */
package com.dorvario.tabgame.ui.highscore

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.menu.Menu
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.ui.custom.CustomScreen
import com.dorvario.tabgame.ui.custom.ShowCustomContentDialog
import com.dorvario.tabgame.ui.home.MainActivity
import com.dorvario.tabgame.ui.information.InformationScreen
import com.dorvario.tabgame.ui.statistic.MyTeamStatisticDialog
import com.dorvario.tabgame.ui.taskdetails.FullScreenImageViewerActivity
import com.dorvario.webview.DorvarioWebView
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** High score, team comparison, my team's statistics, the custom pages with "Old Town Rally" loaded from the stand-in server; the gallery tab with "Riverside Walk". */
@RunWith(RobolectricTestRunner::class)
class ScoreAndPagesTest : OnStandInServer() {
    /**
     * An activity-backed rule, so the information test can search compose.activity's window for
     * Android views.
     */
    @get:Rule
    override val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Because matching is on substrings, "60" would also match a label such as "160".
     */
    override fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun eventLoaded() = logInAndCheckIn()

    @Test
    fun highScoreListsTheTeamsByPointsAndATapComparesWithMyTeam() {
        compose.setContent { HighScoreScreen() }
        waitFor { shown("Red Foxes") && shown("Blue Owls") && shown("60") }
        // Tapping a team row opens the dialog that compares it with this team.
        compose.onNodeWithText("Red Foxes").performClick()
        waitFor { shown(LocalizationManager.statisticCompare()) && shown(LocalizationManager.statisticOtherTeam()) }
        // Closes the dialog through its only clickable node with an empty content description.
        // onNode throws if no node, or more than one, matches.
        compose.onNode(hasAnyAncestor(isDialog()) and hasClickAction() and hasContentDescription("")).performClick()
        waitFor { !shown(LocalizationManager.statisticCompare()) }
    }

    @Test
    fun informationShowsTheEventsDescription() {
        Robolectric.buildActivity(FullScreenImageViewerActivity::class.java).create() // the web view reads the app's current activity
        compose.setContent { InformationScreen() }
        // Walks the view tree under the decor view for a DorvarioWebView whose raw content holds
        // the event's description, since web content is not in the Compose semantics tree.
        waitFor { views(compose.activity.window.decorView).filterIsInstance<DorvarioWebView>().any { "A walk through the old town." in it.getRawContent() } }
    }

    @Test
    fun myTeamStatisticShowsTheTeamsTasks() {
        // The statistics are fetched first, because the dialog receives teamStatistic as it stands
        // when it is composed.
        TaskListManager.getMyTeamStatistics()
        compose.setContent { MyTeamStatisticDialog(TaskListManager.teamStatistic) {} }
        // 14 tasks in play (108 waiting for 102 among them; 107 waits for its group) worth 300 points
        waitFor { shown(LocalizationManager.statisticMyTeam()) && shown("14") && shown("300") }
    }

    @Test
    fun customPagesShowTheEventsTitlesAndContent() {
        Robolectric.buildActivity(FullScreenImageViewerActivity::class.java).create() // the web views read the app's current activity
        // The page is held in Compose state, so each assignment below recomposes CustomScreen with
        // the new page.
        var page by mutableStateOf(Menu.CUSTOM1)
        // On CUSTOM3 the dialog is shown as well, so "Contact" appears twice, once on the screen
        // and once in the dialog, and the last wait counts exactly two nodes.
        compose.setContent { CustomScreen(page); if (page == Menu.CUSTOM3) ShowCustomContentDialog(Menu.CUSTOM3) {} }
        waitFor { shown("Rules") }
        page = Menu.CUSTOM2
        waitFor { shown("Route") }
        page = Menu.CUSTOM3
        waitFor { compose.onAllNodes(hasText("Contact")).fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun galleryTabIsInTheFooterWhenTheEventsLayoutNamesIt() {
        var loaded = false
        // The third callback marks the check-in as loaded. The other callbacks do nothing.
        EventManager.doEventCheckin(3, {}, {}, { loaded = true }, {}) // "Riverside Walk": map, gallery, highscore, tasks
        waitFor { loaded }
        // The service is bound before MainActivity is set up.
        bindDorvarioService()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Taps the selectable footer tab that carries the gallery label.
        compose.onNode(isSelectable() and hasText(Menu.GALLERY.label)).performClick()
        // Exactly two nodes carry the label once the gallery is open: the tab and the gallery
        // screen's own title.
        waitFor { compose.onAllNodes(hasText(Menu.GALLERY.label)).fetchSemanticsNodes().size == 2 }
        screen.pause().stop().destroy()
    }
}
