/*
 * Wraps the generated auto-checkin queries on the shared database, storing task ids and letting
 * callers watch for changes. The queries object is bound lazily on first use. Listeners hang off
 * the getSize query, so a table change that refreshes it fires the callback. The listener returned
 * by addListener is the one to pass back to removeListener.
 */
package com.dorvario.database

import database.generated.AutoCheckinDB
import database.generated.AutoCheckinQueries
import database.generated.DorvarioDatabase

class AutoCheckinDBSource {

    private companion object {
        @Suppress("MemberVisibilityCanBePrivate", "unused")
        private const val LOG_TAG = "AutoCheckinDBSource"
    }

    private var driver: DorvarioDatabase? = DorvarioDatabaseDriver.dorvarioDatabaseDriver

    private val db: AutoCheckinQueries by lazy {
        // If the shared database is null, the first call on any method throws
        // IllegalArgumentException.
        val db = driver ?: throw IllegalArgumentException("No SqlDriver found!")
        db.autoCheckinQueries
    }

    fun addListener(onDataChanged: () -> Unit): DataBaseListener {
        val listener = DataBaseListener(onDataChanged)

        db.getSize().addListener(listener)

        return listener
    }

    fun removeListener(listener: DataBaseListener?) {
        listener?.let {
            db.getSize().removeListener(it)
        }
    }

    fun add(taskId: Long) {
        try {
            // A failing insert is caught and ignored, so add returns normally either way.
            db.add(AutoCheckinDB(taskId))
        } catch (ex: Exception) {
        }
    }

    fun getFirst(): Long {
        // An empty table yields 0.
        return db.getFirst().executeAsOneOrNull() ?: 0
    }

    fun getAll(): List<Long> {
        return db.getAll().executeAsList()
    }

    fun remove(taskId: Long) {
        db.remove(taskId)
    }


    fun getSize(): Long {
        return db.getSize().executeAsOneOrNull() ?: 0L
    }

    fun clear() {
        db.clear()
    }
}
