/*
 * Covers three TaskListViewModel rules with in-memory tasks. An inactive task is reported and not
 * selected. A password check-in in the automatic check-in chain gives way to the next task. A
 * cleared model is removed from LocationManager's listeners. Each test builds its own model and
 * collects effects only where it needs them.
 */
package com.dorvario.tabgame.viewmodels

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dorvario.core.TestCoreApplication
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocationManager
import com.dorvario.responses.EventResponse
import com.dorvario.tasks.CheckinType
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class TaskListViewModelTest {

    @Test
    fun anInactiveTaskIsNotOpenedButReported() {
        // A testing event plays whatever the clock says.
        EventManager.saveEventResponse(EventResponse(Json.parseToJsonElement("""
            {"message":"","data":{"id_event":12,"evnamedt":"Rally","status_id":${EventManager.STATUS_ID_TESTING},
            "current_time":"2026-06-01 12:00:00","evdatum":"2026-06-01","evstart":"14:00:00","evenddatum":"2026-06-01",
            "evende":"18:00:00","team_id":5,"team_name":"Owls"}}""").jsonObject))
        val model = TaskListViewModel()
        val effects = mutableListOf<TaskListEffect>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { model.effect.collect { effects += it } }
        // A QR task in inactive status, which must be refused before any check-in.
        val task = TaskData().apply { checkinType = CheckinType.WithQR; status = TaskStatus.Inactive }

        model.onWantToOpen(task)
        shadowOf(Looper.getMainLooper()).idle()

        // The refusal arrives as a single TaskInactive effect and nothing is selected.
        assertEquals(listOf(TaskListEffect.TaskInactive(task)), effects)
        assertEquals(null, model.state.value.selectedTask)
        // With no task selected, asking for the detail dialog must leave it hidden.
        model.onShowTaskDetailDialog()
        assertFalse(model.state.value.showTaskDetailDialog)
        scope.cancel()
    }

    @Test
    fun anAutoCheckinAskingForAPasswordLetsTheNextOneOpen() {
        val model = TaskListViewModel()
        // A task that asks for a password is handed in first; the checked-in task handed in next
        // must become the selected automatic check-in task.
        model.onOpenNextAutoCheckinTask(TaskData().apply { checkinType = CheckinType.WithPassword })
        val next = TaskData().apply { checkinDate.setDate(System.currentTimeMillis()) } // checked in
        model.onOpenNextAutoCheckinTask(next)
        assertEquals(next, model.state.value.selectedAutoCheckinTask)
    }

    @Test
    fun aClosedListNoLongerListensForLocations() {
        val store = ViewModelStore()
        val model = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[TaskListViewModel::class.java]
        // Clearing the store clears the model, which is the only thing that happens between
        // creation and the check.
        store.clear()
        // Reads LocationManager's private listeners field by reflection. get(null) works because
        // the field is static on the object's class.
        val listeners = LocationManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(null) as List<*>
        assertFalse(model in listeners)
    }
}
