package com.dorvario.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import database.generated.ActionDB
import database.generated.ChatMessageDB
import database.generated.DorvarioDatabase
import database.generated.GadgetInteractionDB
import database.generated.GroupDB
import database.generated.TaskEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The database as the app builds it: createDatabase over DriverFactory's "dorvario.db". */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateDatabaseTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    private fun open(): DorvarioDatabase = createDatabase(DriverFactory(context))

    private fun task(taskId: Long, groupId: Long, checkinType: Int, number: Int = taskId.toInt()) = TaskEntity(
        taskId, 1, groupId, "Task $taskId", "", "", number, 0, 0, 10, "", "", 0.0, 0.0, 0, 0, 1, 0,
        false, false, 0, checkinType, "", "", false, 0, 0, 0, "", "", "", "", "", "", "", "", "", "",
        "", "", "", "script $taskId", 0, "", "", "", "", "", 0, 0, false, ""
    )

    @Test
    fun tasksReadBackByGroupQrCodeAndCheckinType() {
        val db = open().taskListQueries
        db.insertTask(task(3, groupId = 7, checkinType = 2))
        db.insertTask(task(1, groupId = 7, checkinType = 0))
        db.insertTask(task(2, groupId = 8, checkinType = 2))

        assertEquals(listOf(1L, 3L), db.getAllTasksOfGroup(7).executeAsList().map { it.taskId })
        assertEquals("script 3", db.findTaskByQrCode(3).executeAsOne().taskScript)
        // Task 1 is checked in by GPS, so its id is no QR code.
        assertNull(db.findTaskByQrCode(1).executeAsOneOrNull())
        assertEquals(listOf(2L, 3L), db.getTaskListForCheckinType(2).executeAsList().map { it.taskId })
        db.insertTask(task(2, groupId = 8, checkinType = 2).copy(isInGame = true))
        assertEquals(listOf(3L), db.getPlayableTaskListForCheckinType(2).executeAsList().map { it.taskId })
        assertEquals(3L, db.getAllTaskListCount().executeAsOne())
    }

    @Test
    fun offlineQueueKeepsRequestsInOrderAndRemovesThem() {
        val db = open().offlineQueueQueries
        db.addToDataBase("b", """[{"key":"taskId","value":"5"}]""", "", "SOLVE_TASK", "u", false)
        db.addToDataBase("a", "[]", "/f.jpg", "UPLOAD", "u", true)

        assertEquals("b", db.getFirstRequest().executeAsOne().requestTag)
        assertEquals(1L, db.queueContainsUseCaseAndKey("SOLVE_TASK", "%taskId%").executeAsOne())
        assertEquals(1L, db.queueGetFileRequests().executeAsOne())
        db.removeFromDataBase("b")
        assertEquals("a", db.getFirstRequest().executeAsOne().requestTag)
        assertEquals(1L, db.queueGetSize().executeAsOne())
    }

    @Test
    fun gadgetInteractionsByTeam() {
        val db = open().gadgetsQueries
        // Team 1 activated gadget 4 against team 2; the server has not confirmed it yet (id 0).
        db.addGadgetInteraction(GadgetInteractionDB(0, 4, 1, "s1", 2, "", "x"))
        db.addGadgetInteraction(GadgetInteractionDB(9, 5, 2, "s2", 1, "", "y"))

        assertEquals(listOf(0L), db.getUnsentActivatedByTeam(1).executeAsList().map { it.id })
        db.activated(11, 4, 1, "s1", 2)
        assertEquals(listOf(11L), db.getActivatedByTeam(1).executeAsList().map { it.id })
        assertEquals(emptyList<Long>(), db.getUnsentActivatedByTeam(1).executeAsList().map { it.id })
        assertEquals(listOf(9L), db.getReceivedByTeamAndGadget(1, listOf(3L, 5L)).executeAsList().map { it.id })
        assertEquals(1L, db.countActivatedByGadgetId(4, 1).executeAsOne())
        db.received("t1", 9)
        assertEquals("t1", db.getReceivedByTeam(1).executeAsOne().targetTimestamp)
    }

    @Test
    fun groupsAndTimerActionsRoundTrip() {
        val db = open().taskListQueries
        db.insertGroup(GroupDB(1, "A", 0, true))
        db.insertGroup(GroupDB(2, "B", 1, false))
        val action = ActionDB(7, 2, 6, true, 600, 15, 3, "[]")
        db.insertAction(action)
        db.insertAction(ActionDB(8, 1, 1, false, 60, 0, 0, ""))

        assertEquals(listOf(GroupDB(2, "B", 1, false)), db.getGroupsWithFallback().executeAsList())
        assertEquals(listOf(action), db.getTaskTimerActions().executeAsList())
        assertEquals(listOf(8L), db.getEventTimerActions().executeAsList().map { it.actionId })
    }

    @Test
    fun chatMessagesKeepTheirColumns() {
        val db = open().chatMessagesQueries
        val sent = ChatMessageDB("room", "c1", 20, "hi", "m1", 3, false, false)
        db.addMessage(sent)
        db.addMessage(ChatMessageDB("room", "sendingMsg", 0, "pending", "", 3, true, false))

        assertEquals(listOf(sent), db.getMessagesOfChatRoom("room").executeAsList())
        assertEquals(sent, db.hasMessage("room", 20, "hi", 3).executeAsOne())
        db.setMessageAsSeen("c1")
        assertEquals(0L, db.getUnseenMessagesCount("room").executeAsOne())
    }

    @Test
    fun version7FileIsMigratedKeepingItsQueues() {
        // A file as version 7 left it: TaskEntity without taskScript, one queued auto check-in.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dorvario.db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE AutoCheckinDB (taskId INTEGER NOT NULL UNIQUE)")
            it.execSQL("CREATE TABLE TaskEntity (taskId INTEGER NOT NULL UNIQUE, title TEXT NOT NULL)")
            it.execSQL("INSERT INTO AutoCheckinDB VALUES (42)")
            it.version = 7
        }

        val database = open()

        assertEquals(listOf(42L), database.autoCheckinQueries.getAll().executeAsList())
        database.taskListQueries.insertTask(task(5, groupId = 1, checkinType = 0))
        assertEquals("script 5", database.taskListQueries.getTask(5).executeAsOne().taskScript)
    }
}
