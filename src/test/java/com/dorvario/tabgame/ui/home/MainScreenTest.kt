/*
 * Each test starts from the same setup, in this order: frames are advanced by hand, the service is
 * bound, the app logs in and checks in, MainActivity is set up, and the task "Town gate" must be
 * on screen. The tests act through the activity's nav controller, its view models or its nodes,
 * and read the outcome from view-model state. The scanner check-ins poll the application's shadow
 * for the started ARActivity intent and feed a result back to the activity. reopenOn replaces the
 * screen for another event, and @After destroys whichever screen is current.
 */
package com.dorvario.tabgame.ui.home

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.dorvario.ixtanix.ARActivity
import com.dorvario.managers.EventManager
import com.dorvario.system.EventUpdate
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.LocationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.menu.Menu
import com.dorvario.menu.SubMenu
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.viewmodels.FollowMode
import com.dorvario.tabgame.viewmodels.MapViewModel
import com.dorvario.tasks.TaskListSortBy
import com.dorvario.tasks.TaskStatus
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
import org.robolectric.android.controller.ActivityController

/** The main screen's jobs with the stand-in server's "Old Town Rally" loaded through the app's login and event check-in. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : OnStandInServer() {
    /**
     * An empty rule has no activity of its own; it finds the composition of the MainActivity that
     * Robolectric starts.
     */
    @get:Rule
    override val compose = createEmptyComposeRule()

    private lateinit var screen: ActivityController<MainActivity>
    /**
     * A getter, so after reopenOn it returns the new controller's activity instead of the
     * destroyed one.
     */
    private val activity get() = screen.get()

    @Before
    fun eventLoaded() {
        // loading spinners animate forever; frames are advanced by hand in waitFor
        compose.mainClock.autoAdvance = false
        bindDorvarioService()
        logInAndCheckIn()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // "Town gate" appearing means the event's tasks are loaded and composed.
        waitFor { shown("Town gate") }
    }

    @After
    fun closeScreen() {
        // the map's and the drawer's frames never end; the screen leaves before the rule waits for idle
        screen.pause().stop().destroy()
    }

    /**
     * The selected task's id, or null while no task is selected. The tests compare it with Long
     * ids such as 102L.
     */
    private fun selected() = activity.taskListViewModel.state.value.selectedTask?.taskId

    /** The screen again, on the seed's event [eventId]. */
    private fun reopenOn(eventId: Int) {
        // The old screen is destroyed before the new check-in, so at most one MainActivity is
        // alive.
        screen.pause().stop().destroy()
        logInAndCheckIn(eventId)
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun footerSwitchesMenusAndAMainMenuSubMenuNavigatesThere() {
        // The screen starts on the map. Routes are the Menu values' toString.
        assertEquals(Menu.MAP.toString(), activity.navController.currentDestination?.route)
        compose.onNode(isSelectable() and hasText(Menu.TASKS.label)).performClick()
        waitFor { activity.navController.currentDestination?.route == Menu.TASKS.toString() }
        // The HIGHSCORE sub-menu navigates to the HIGHSCORE route.
        activity.mainViewModel.onSelectSubMenu(SubMenu.HIGHSCORE)
        waitFor { activity.navController.currentDestination?.route == Menu.HIGHSCORE.toString() }
    }

    @Test
    fun mapLocateButtonFollowsTheTeam() {
        // Looks up MapViewModel in the activity's store. The check after the click relies on the
        // map screen sharing this instance.
        val map = ViewModelProvider(activity)[MapViewModel::class.java]
        assertEquals(FollowMode.NONE, map.state.value.followMode)
        // the map's controls: locate, map type, reload
        compose.onAllNodes(hasClickAction() and hasContentDescriptionExactly(""))[0].performClick()
        // One tap on the first control moves the follow mode from NONE to TARGET.
        waitFor { map.state.value.followMode == FollowMode.TARGET }
    }

    @Test
    fun drawerTapSelectsATask() {
        // The drawer entry "Tower" is task 102.
        compose.onNodeWithText("Tower").performClick()
        waitFor { selected() == 102L }
    }

    @Test
    fun sortingDialogSortsTheTaskList() {
        activity.mainViewModel.onShowTaskSortingDialog(true)
        waitFor { shown(LocalizationManager.sortByName()) }
        compose.onNodeWithText(LocalizationManager.sortByName()).performClick()
        waitFor { activity.taskListViewModel.state.value.sortBy == TaskListSortBy.NAME }
    }

    @Test
    fun passwordCheckinOpensTheTaskAndAWrongPasswordKeepsTheDialog() {
        activity.mainViewModel.onSelectSubMenu(SubMenu.PW)
        // An editable node whose text includes the localized hint. The same matcher is used for
        // the wait and for the typing.
        val field = hasSetTextAction() and hasText(LocalizationManager.passwordEnter())
        waitFor { compose.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(field).performTextInput("tiger")
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // "tiger" is rejected, and the dialog stays open with its wrong-password message.
        waitFor { shown(LocalizationManager.passwordWrong()) }
        // onNode needs exactly one editable node here, so the field still open on screen is the
        // only one.
        compose.onNode(hasSetTextAction()).performTextReplacement("lion")
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // "lion" opens task 104.
        waitFor { selected() == 104L }
    }

    @Test
    fun qrCheckinScansTheCodeAndOpensItsTask() {
        activity.mainViewModel.onSelectSubMenu(SubMenu.QR)
        var scanner: Intent? = null
        // nextStartedActivity removes one intent on each call, so every pass uses up an intent
        // until ARActivity's appears. The var keeps that intent for the result below.
        waitFor { scanner = shadowOf(app).nextStartedActivity; scanner?.component?.className == ARActivity::class.java.name }
        // A QR scan asks ARActivity to recognise codes.
        assertTrue(scanner!!.getBooleanExtra(ARActivity.PARAM_ALLOW_CODE_RECOGNITION, false))
        // The scanned value qr_103 selects task 103.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(ARActivity.KEY_QR_SCANNED, "qr_103"))
        waitFor { selected() == 103L }
    }

    @Test
    fun scannedDomainWithoutSchemeIsShownAsText() {
        activity.mainViewModel.onSelectSubMenu(SubMenu.QR)
        var scanner: Intent? = null
        waitFor { scanner = shadowOf(app).nextStartedActivity; scanner?.component?.className == ARActivity::class.java.name }
        shadowOf(app).checkActivities(true) // as on a device: a view intent that no app handles fails
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(ARActivity.KEY_QR_SCANNED, "example.org"))
        // The value has no scheme, so no view intent is opened and the value ends up as the
        // message text.
        waitFor { activity.mainViewModel.state.value.msgContent?.msg == "example.org" }
    }

    @Test
    fun arCheckinRecognisesTheMarkerAndOpensItsTask() {
        activity.mainViewModel.onSelectSubMenu(SubMenu.AR)
        var scanner: Intent? = null
        waitFor { scanner = shadowOf(app).nextStartedActivity; scanner?.component?.className == ARActivity::class.java.name }
        // The AR scan allows exactly one marker id, ar_marker_1.
        assertEquals(listOf("ar_marker_1"), scanner!!.getStringArrayListExtra(ARActivity.PARAM_ALLOWED_IDs))
        // The recognised marker ar_marker_1 selects task 105.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(ARActivity.KEY_REMOTE_ID, "ar_marker_1"))
        waitFor { selected() == 105L }
    }

    @Test
    fun toolbarTimeRingShowsTheEventTimeLeft() {
        // the ring: a determinate progress (a loading image's spinner is indeterminate)
        val ring = SemanticsMatcher("time ring") { node ->
            node.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo).let { it != null && it != ProgressBarRangeInfo.Indeterminate } }
        // The unmerged tree exposes the ring under its clickable parent. The parent of the first
        // match is tapped.
        compose.onAllNodes(hasParent(hasClickAction()) and ring, useUnmergedTree = true)[0].onParent().performClick()
        // The time dialog's OK button shows that the tap opened it.
        waitFor { shown(LocalizationManager.ok()) }
    }

    @Test
    fun finishTextIsShownOnceAsked() {
        // The flag is reset so that the finish-text event is not ignored.
        EventManager.setDidShowFinishText(false)
        EventManager.callListener(EventUpdate.CHECK_FINISH_TEXT)
        waitFor { shown(LocalizationManager.close()) }
        compose.onNodeWithText(LocalizationManager.close()).performClick()
        // Closing the text sets the flag, so the text is shown only once.
        waitFor { EventManager.getDidShowFinishText() }
    }

    @Test
    fun autoCheckinPopupShowsTheTaskAndOkMovesOn() {
        // Opens the auto check-in popup for task 101 directly, without a location fix.
        activity.taskListViewModel.onOpenNextAutoCheckinTask(TaskListManager.getTask(101L))
        waitFor { shown("Welcome at the town gate.") }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // OK clears the selected auto check-in task.
        waitFor { activity.taskListViewModel.state.value.selectedAutoCheckinTask == null }
    }

    @Test
    fun gpsFixAtAnAutoCheckinTaskPassesItAndOpensThePopup() {
        reopenOn(4) // "Castle Trail": auto check-in on
        // A fix at these coordinates, with the current time, must reach event 4's task 401. The
        // assertion below expects that task solved.
        LocationManager.setCurrentLocation(47.5580, 11.5760, System.currentTimeMillis())
        waitFor { shown("Welcome at the castle gatehouse.") }
        assertEquals(TaskStatus.Solved, TaskListManager.getTask(401)?.status)
    }

    @Test
    fun testModeEventShowsTheDemoDialogAndStamp() {
        reopenOn(5) // "Demo Day": force_testmode
        // The demo message appears on its own after the check-in.
        waitFor { shown(LocalizationManager.demoMessage()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        waitFor { !shown(LocalizationManager.demoMessage()) }
        // The demo title stays after the dialog is closed.
        assertTrue(shown(LocalizationManager.demoTitle()))
    }
}
