/*
 * Exercises the task detail dialog against OnStandInServer's server. Each test logs in, checks
 * into an event, opens tasks by id and walks them through check-in, answer and feedback. The list
 * view model selects a task and hands it to the detail view model. The test reads the detail
 * model's state and clicks its next-button label, while the main view model gathers messages and
 * media uses. Results from the camera, AR scanner or page script are passed straight into the view
 * models, and uploads are confirmed by fetching the file back from the server.
 */
package com.dorvario.tabgame.ui.taskdetails

import android.view.WindowManagerGlobal
import android.speech.tts.TextToSpeech
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.LocationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.TaskListManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.decodeAllMedia
import com.dorvario.tabgame.installSpeechEngine
import com.dorvario.tabgame.viewmodels.MainViewModel
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.MediaUsageType
import com.dorvario.menu.SubMenu
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import com.dorvario.tasks.TaskViewState
import com.dorvario.webview.DorvarioWebView
import com.dorvario.webview.WebAppInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.net.URL
import java.time.Duration

/** The task detail's jobs with the stand-in server's "Old Town Rally" loaded through the app's login and event check-in. */
@RunWith(RobolectricTestRunner::class)
class TaskDetailScreenTest : OnStandInServer() {
    /**
     * An activity rule is used because the dialog is set as content directly with setContent, not
     * through one of the app's activities.
     */
    @get:Rule
    override val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Lazy, so each model is first created inside open or a test, after eventLoaded has logged in
     * and checked in.
     */
    private val main by lazy { MainViewModel() }
    private val detail by lazy { TaskDetailViewModel() }
    private val list by lazy { TaskListViewModel() }

    @Before
    fun eventLoaded() {
        // the web views read the app's current activity
        Robolectric.buildActivity(FullScreenImageViewerActivity::class.java).create()
        // Uses the default event; tests that need another event call it again with that event's
        // number.
        logInAndCheckIn()
    }

    /**
     * The !! throws if the loaded event has no task with that id.
     */
    private fun open(taskId: Long) = open(TaskListManager.getTask(taskId)!!)

    private fun open(task: TaskData) {
        // The detail model is given to the list before the selection, so onSelect can load the
        // chosen task into it.
        list.setTaskDetailViewModel(detail)
        list.onSelect(task)
        // The dialog's close callback is empty, because closing is not under test.
        compose.setContent { TaskDetailDialog(main, list, detail) { } }
        compose.waitForIdle()
    }

    /**
     * The upload's address on the server is fotos, then a folder named after event 1 and the
     * current team id, then the file name. The event number is fixed at 1.
     */
    private fun uploaded(file: File) = URL(server.baseUrl + "fotos/event_1_teamId_${EventManager.teamId}/${file.name}")

    /**
     * Clicks whatever label the detail state gives the next button at that moment, so this one
     * helper serves check-in, sending and continuing.
     */
    private fun next() {
        compose.onNodeWithText(detail.state.value.nextButtonLabel).performClick()
        compose.waitForIdle()
    }

    /** Opens the task, checks in and waits for its solve view. */
    private fun checkedIn(taskId: Long) {
        open(taskId)
        // Here the next button performs the check-in.
        next()
        waitFor { detail.state.value.viewState == TaskViewState.TASK }
    }

    /** Sends the answer given and waits for the server's verdict: solved. */
    private fun solved() {
        next()
        waitFor { detail.state.value.viewState == TaskViewState.FEEDBACK }
        // The verdict is read from the task held in the detail state.
        assertEquals(TaskStatus.Solved, detail.state.value.task.status)
    }

    @Test
    fun openedTaskShowsItsTitleAndReadAloud() {
        // The speech engine is installed before the task opens. The task then creates a
        // TextToSpeech, whose initialisation the next line completes by hand.
        installSpeechEngine(app)
        open(101)
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(shown("Town gate"))
        // Reading aloud must not move the dialog away from the info view.
        compose.onNodeWithText(LocalizationManager.readText()).performClick()
        assertEquals(TaskViewState.INFO, detail.state.value.viewState)
        assertEquals("Welcome at the town gate.", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun textAnswerIsSentAndTheServersVerdictShown() {
        // Sets a current location for the check-in. checkinOutOfRangeShowsTheAppsMessage sets 0,0
        // instead to get the out-of-range case.
        LocationManager.setCurrentLocation(48.1374, 11.5755, System.currentTimeMillis())
        checkedIn(102)
        compose.onNode(hasSetTextAction()).performTextInput("1800")
        next()
        // The answer 1800 is rejected with two tries left, and that message must be confirmed
        // before retrying.
        waitFor { shown(LocalizationManager.triesLeft(2)) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // Replacement, not input, so the rejected answer is overwritten instead of added to.
        compose.onNode(hasSetTextAction()).performTextReplacement("1889")
        solved()
    }

    @Test
    fun multipleChoiceAnswerIsSolved() {
        // The task is opened through its QR code instead of its id, which also exercises the
        // lookup by code.
        open(TaskListManager.findTaskByQrCode(DorvarioQR("qr_103"))!!)
        next()
        waitFor { detail.state.value.viewState == TaskViewState.TASK }
        compose.onNodeWithText("Green").performClick()
        solved()
    }

    @Test
    fun estimateIsSentAndAccepted() {
        checkedIn(110)
        compose.onNode(hasSetTextAction()).performTextReplacement("118")
        solved()
        // the played task's solve view shows the estimate sent
        compose.runOnUiThread { detail.onPreviousViewState() }
        waitFor { detail.state.value.viewState == TaskViewState.TASK }
        assertTrue(shown("118"))
    }

    @Test
    fun videoFromTheCameraIsUploadedWithTheSolution() {
        onWifi()
        checkedIn(109)
        // The second next asks for the solve media, which must be the solve video.
        next()
        assertEquals(MediaUsageType.SOLVE_VIDEO, detail.state.value.mediaUsageType)
        // what the camera's confirmed result hands on (CameraResultHandler)
        val video = File(SettingsManager.getMediaDir() + SettingsManager.getNewSolveVideoFileName(detail.state.value.task))
            .apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64) { it.toByte() }) }
        detail.onUpdateUserInput(video.path)
        detail.onWantToSolveTask()
        waitFor { detail.state.value.viewState == TaskViewState.FEEDBACK }
        assertEquals(TaskStatus.Solved, detail.state.value.task.status)
        // The upload may finish after the verdict, so the file is fetched from the server until a
        // read succeeds.
        waitFor { runCatching { uploaded(video).readBytes() }.isSuccess }
    }

    @Test
    fun arMarkerSeenByTheScannerSolvesTheTask() {
        open(105)
        next()
        assertEquals(MediaUsageType.CHECKIN_AR, detail.state.value.mediaUsageType)
        detail.onPowerCheckinDone() // what the scanner's check-in result hands on (ArResultHandler)
        waitFor { detail.state.value.viewState == TaskViewState.TASK }
        next()
        assertEquals(MediaUsageType.SOLVE_AR, detail.state.value.mediaUsageType)
        // what the scanner's solution result hands on (ArResultHandler)
        detail.onUpdateUserInput("ar_marker_1")
        detail.onWantToSolveTask()
        waitFor { detail.state.value.viewState == TaskViewState.FEEDBACK }
        assertEquals(TaskStatus.Solved, detail.state.value.task.status)
    }

    @Test
    fun galleryPhotoFromThePowerMenuIsUploaded() {
        onWifi()
        // The selfie sub menu sets the gallery-photo media use, with no task open.
        main.onSelectSubMenu(SubMenu.SELFIE)
        assertEquals(MediaUsageType.GALLERY_PHOTO, main.state.value.mediaUsageType)
        // what the camera's confirmed result hands on (CameraResultHandler)
        val photo = File(SettingsManager.getMediaDir() + SettingsManager.getNewPhotoFileName())
            .apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64) { it.toByte() }) }
        main.onUploadToGallery(photo.path)
        waitFor { runCatching { uploaded(photo).readBytes() }.isSuccess }
    }

    @Test
    fun answerTimeLimitIsAskedBeforeTheCheckinAndCountsDownAfterIt() {
        logInAndCheckIn(4) // "Castle Trail"
        open(402)
        next()
        // The time limit raises a warning in the main model's message, and the check-in waits for
        // it.
        waitFor { main.state.value.msgContent != null }
        assertEquals(LocalizationManager.taskTimeWarning("1min 0s"), main.state.value.msgContent?.msg)
        main.state.value.msgContent!!.onOk!!() // the user's OK in the main screen's dialog
        // The countdown starts only after the OK. A progress above zero shows that it has begun.
        waitFor { detail.state.value.showCountdownTimer && detail.state.value.countDownProgress > 0f }
    }

    @Test
    fun descriptionAudioAndTaskVideoReachThePlayers() {
        decodeAllMedia()
        logInAndCheckIn(4) // "Castle Trail"
        open(403)
        // The description audio is ready and set to play before check-in. The task video is
        // checked only after check-in.
        waitFor { detail.state.value.audioFile.endsWith("/task_403.mp3") && detail.state.value.shouldPlayAudio }
        // the audio's arrival recomposes the header: its controls stay under the gallery
        waitFor { compose.onNodeWithText(LocalizationManager.readText()).fetchSemanticsNode().boundsInRoot.top > 100f }
        next() // checks in
        waitFor { detail.state.value.viewState == TaskViewState.TASK }
        assertTrue(detail.state.value.taskMedia.single().endsWith("/task_403.mp4") && detail.state.value.shouldPlayVideo)
    }

    @Test
    fun starVotingIsSentAndAccepted() {
        checkedIn(106)
        solved()
    }

    @Test
    fun selectedImageOpensFullScreen() {
        open(101)
        // Selecting the first media starts the viewer, and the viewer receives the whole media
        // list, not only the selected item.
        detail.onSelectMedia(0)
        compose.waitForIdle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FullScreenImageViewerActivity::class.java.name, started.component?.className)
        assertEquals(detail.state.value.taskMedia, started.getStringArrayListExtra(FullScreenImageViewerActivity.PARAM_IMAGES))
    }

    @Test
    fun nextArrowOpensTheNextTask() {
        open(106)
        // The next arrow, not the next button, selects the following task in the list; both models
        // must then hold task 107.
        compose.onNodeWithText(LocalizationManager.next()).performClick()
        waitFor { list.state.value.selectedTask?.taskId == 107L }
        assertEquals(107L, detail.state.value.task.taskId)
    }

    @Test
    fun checkinOutOfRangeShowsTheAppsMessage() {
        // Coordinates of 0,0 put the user out of range of task 102, so the check-in is refused and
        // the view stays on info.
        LocationManager.setCurrentLocation(0.0, 0.0, System.currentTimeMillis())
        open(102)
        next()
        waitFor { main.state.value.msgContent != null }
        assertEquals(LocalizationManager.taskNotInRange(), main.state.value.msgContent?.title)
        assertEquals(TaskViewState.INFO, detail.state.value.viewState)
    }

    @Test
    fun checkinAfterTheEventsEndShowsTheAppsMessage() {
        // Moves the shadow clock on by 31 days, which puts it past the loaded event's end.
        ShadowSystemClock.advanceBy(Duration.ofDays(31))
        open(102)
        next()
        waitFor { main.state.value.msgContent != null }
        assertEquals(LocalizationManager.taskEventNotActive(), main.state.value.msgContent?.title)
    }

    @Test
    fun inactiveTaskNamesThePriorTaskToSolve() {
        open(108)
        next()
        waitFor { main.state.value.msgContent != null }
        // The message names task 102 as the one that must be solved before task 108.
        assertEquals(LocalizationManager.taskSolvePreviousFirst(TaskListManager.getTask(102)!!), main.state.value.msgContent?.msg)
        assertEquals(TaskViewState.INFO, detail.state.value.viewState)
    }

    @Test
    fun thumbsVotingNeedsAVoteOnEveryItem() {
        checkedIn(112)
        // Voting on only one item must be refused with the empty-voting message. Voting on the
        // second item then lets the answer through.
        compose.onNodeWithText("Fountain").performClick()
        next()
        waitFor { main.state.value.msgContent != null }
        assertEquals(LocalizationManager.solveTextEmptyVoting(), main.state.value.msgContent?.msg)
        compose.onNodeWithText("Bridge").performClick()
        solved()
    }

    @Test
    fun multipleChoiceVotingIsSentAndAccepted() {
        checkedIn(113)
        compose.onNodeWithText("Lion").performClick()
        solved()
    }

    @Test
    fun textVotingIsSentAndAccepted() {
        checkedIn(114)
        compose.onNode(hasSetTextAction()).performTextInput("A night walk")
        solved()
    }

    @Test
    fun gapTextScriptsResultIsSent() {
        checkedIn(115)
        next()
        // Searches every window's root views for the web view that has allowTaskScript set. single
        // throws if there is none, or more than one.
        val page = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.flatMap { views(wm.getRootView(it)) } }
            .filterIsInstance<DorvarioWebView>().single { it.allowTaskScript }
        // Sending the answer asks the page's script to check the input.
        assertEquals("javascript:onCheckUserInput()", shadowOf(page).lastEvaluatedJavascript)
        // what the page's script answers for the gaps chosen (no script engine here)
        (shadowOf(page).getJavascriptInterface("Android") as WebAppInterface).onCheckUserInput("{\"isCorrect\":true,\"userAnswers\":[\"1889\",\"stone\"]}")
        waitFor { detail.state.value.viewState == TaskViewState.FEEDBACK }
        assertEquals(TaskStatus.Solved, detail.state.value.task.status)
    }
}
