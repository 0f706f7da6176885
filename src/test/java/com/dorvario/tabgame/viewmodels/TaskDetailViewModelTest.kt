/*
 * Checks TaskDetailViewModel's check-in refusals, and how saved multiple-choice answers count, on
 * tasks built in memory. Before each test an event in testing status is saved and a collector
 * gathers the model's effects. Each check-in test then idles the main looper before reading what
 * the model sent.
 */
package com.dorvario.tabgame.viewmodels

import android.os.Looper
import com.dorvario.core.TestCoreApplication
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.responses.EventResponse
import com.dorvario.tasks.CheckinType
import com.dorvario.tasks.SolutionType
import com.dorvario.tasks.TaskData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class TaskDetailViewModelTest {
    /**
     * The model, effect list and scope belong to one test instance. The scope is cancelled after
     * every test.
     */
    private val model = TaskDetailViewModel()
    private val effects = mutableListOf<TaskDetailEffect>()
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun activeEventAndCollector() {
        // A testing event plays whatever the clock says.
        EventManager.saveEventResponse(EventResponse(Json.parseToJsonElement("""
            {"message":"","data":{"id_event":12,"evnamedt":"Rally","status_id":${EventManager.STATUS_ID_TESTING},
            "current_time":"2026-06-01 12:00:00","evdatum":"2026-06-01","evstart":"14:00:00","evenddatum":"2026-06-01",
            "evende":"18:00:00","team_id":5,"team_name":"Owls"}}""").jsonObject))
        // Started on Main.immediate, so the collector is listening before any test calls the
        // model.
        scope.launch { model.effect.collect { effects += it } }
    }

    @After
    fun stopCollecting() = scope.cancel()

    /**
     * Only the title, check-in type and time limit are set; everything else keeps the TaskData
     * defaults.
     */
    private fun task(checkinType: CheckinType, answerTimeLimit: Int = 0) = TaskData().apply {
        title = "Fountain"
        this.checkinType = checkinType
        this.answerTimeLimit = answerTimeLimit
    }

    @Test
    fun checkinOutOfRangeShowsTheRangeMessage() {
        val task = task(CheckinType.WithIBeacon)
        // Check-in with an iBeacon fails here, and the refusal arrives as a single ErrorMessage
        // effect whose range text comes from the task itself.
        assertFalse(model.onWantToCheckInTask(task))
        shadowOf(Looper.getMainLooper()).idle()
        val message = (effects.single() as TaskDetailEffect.ErrorMessage).msg
        assertEquals(LocalizationManager.taskNotInRange(), message.title)
        assertEquals(LocalizationManager.taskNotInRangeMsg(task.getRangeForCheckin(false)), message.msg)
    }

    @Test
    fun checkinWithTimeLimitWarnsFirst() {
        val task = task(CheckinType.WithoutGPS, answerTimeLimit = 60)
        // With a 60 second time limit, the check-in returns false and the only effect is the timer
        // warning for this task.
        assertFalse(model.onWantToCheckInTask(task))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(TaskDetailEffect.TimerWarning(task)), effects)
    }

    @Test
    fun savedChoicesCountOneMarkEach() {
        // as the task list reads a task back: two saved answers of a task that takes exactly two
        val task = TaskData().apply {
            checkinType = CheckinType.WithoutGPS; solutionType = SolutionType.Mc; maxVotes = 2; exactVotes = true
            // parseUserInputToMap builds the choice marks from the saved strings. Two saved
            // answers meet an exact count of two, so the task must be playable.
            userInput = arrayListOf("Tower", "Bridge"); parseUserInputToMap()
        }
        assertTrue(task.isPlayable())
    }
}
