/*
 * Opens the database as the app does, through createDatabase over DriverFactory, and checks reads
 * and writes on real SQLite under Robolectric. open builds a new database handle on every call.
 * task fills a TaskEntity with empty or zero values and varies only the id, group, check-in type
 * and number, with the title "Task id" and the script "script id". The last test writes a
 * version-7 file first and then opens it, which must upgrade the file without losing its rows.
 */
package com.dorvario.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import database.generated.ActionDB
import database.generated.ChatMessageDB
import database.generated.DorvarioDatabase
import database.generated.GroupDB
import database.generated.TaskEntity
import org.junit.Assert.assertEquals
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

    /**
     * number defaults to the task id.
     */
    private fun task(taskId: Long, groupId: Long, checkinType: Int, number: Int = taskId.toInt()) = TaskEntity(
        taskId, 1, groupId, "Task $taskId", "", "", number, 0, 0, 10, "", "", 0.0, 0.0, 0, 0, 1, 0,
        false, false, 0, checkinType, "", "", false, 0, 0, 0, "", "", "", "", "", "", "", "", "", "",
        "", "", "", "script $taskId", 0, "", "", "", "", "", 0, 0, false, ""
    )

    @Test
    fun groupsAndTimerActionsRoundTrip() {
        val db = open().taskListQueries
        db.insertGroup(GroupDB(1, "A", 0, true))
        db.insertGroup(GroupDB(2, "B", 1, false))
        val action = ActionDB(7, 2, 6, true, 600, 15, 3, "[]")
        db.insertAction(action)
        db.insertAction(ActionDB(8, 1, 1, false, 60, 0, 0, ""))

        assertEquals(listOf(GroupDB(2, "B", 1, false)), db.getGroupsWithFallback().executeAsList())
        // Only action 7 counts as a task timer action and only action 8 as an event timer action;
        // they differ in their fields.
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
        // The lookup by room, id 20, text and 3 returns the whole stored row.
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
            // version sets the file's user_version, the number that Android's open helpers compare
            // with the schema version when the file is opened.
            it.version = 7
        }

        // Opening the file must upgrade it: the queued check-in 42 survives, and TaskEntity now
        // accepts taskScript.
        val database = open()

        assertEquals(listOf(42L), database.autoCheckinQueries.getAll().executeAsList())
        database.taskListQueries.insertTask(task(5, groupId = 1, checkinType = 0))
        assertEquals("script 5", database.taskListQueries.getTask(5).executeAsOne().taskScript)
    }
}
