/*
 * Wraps the generated timestamp-mapper queries so callers read and write tag-to-timestamp pairs
 * without touching query objects. The queries come lazily from the shared database driver, and
 * listeners hang off the size query. Reads turn a missing row or count into 0L.
 */
package com.dorvario.database

import database.generated.DorvarioDatabase
import database.generated.TimestampMapperDB
import database.generated.TimestampMapperQueries

class TimeStampMapperDBSource {

    private var driver: DorvarioDatabase? = DorvarioDatabaseDriver.dorvarioDatabaseDriver


    /**
     * Resolved on first use; if the shared driver was null when this object was built, every call
     * that touches db throws IllegalArgumentException.
     */
    private val db: TimestampMapperQueries by lazy {
        driver?.timestampMapperQueries
            ?: throw IllegalArgumentException("No SqlDriver found!")
    }

    private companion object {
        private const val LOG_TAG = "TimeStampMapperDBSource"
    }

    /**
     * Keep the returned listener, because removeListener needs that same object to detach it from
     * the size query.
     */
    fun addListener(onDataChanged: () -> Unit): DataBaseListener {
        val listener = DataBaseListener(onDataChanged)

        db.getSize().addListener(listener)
        return listener
    }

    fun removeListener(listener: DataBaseListener?) {
        listener?.let { db.getSize().removeListener(it) }
    }

    fun add(tag: String, timeStamp: Long) {
        // Any insert failure is passed on, so callers can tell whether the tag was stored.
        db.add(TimestampMapperDB(tag, timeStamp))
    }

    fun getSmallestTimestamp(): Long = db.getSmallestTimestamp().executeAsOneOrNull()?.timeStamp
        ?: 0L   // if there are no values must return 0L

    fun contains(tag: String): Boolean = (db.contains(tag).executeAsOneOrNull() ?: 0L) > 0L

    /**
     * An unknown tag also yields 0L, so use contains when a missing tag must be told apart from a
     * stored value.
     */
    fun getTimestamp(tag: String): Long = db.getTimestamp(tag).executeAsOneOrNull()?.timeStamp ?: 0L

    /**
     * If two rows share a tag, associate keeps the later one.
     */
    fun getAll(): Map<String, Long> = db.getAll().executeAsList().associate { Pair(it.tag, it.timeStamp) }

    fun getFinished(currentTimestamp: Long): Map<String, Long> =
        db.getFinished(currentTimestamp).executeAsList().associate { it.tag to it.timeStamp }

    fun remove(tag: String) = db.remove(tag)

    fun getSize(): Long = db.getSize().executeAsOneOrNull() ?: 0L

    fun isEmpty(): Boolean = getSize() <= 0L
    fun isNotEmpty(): Boolean = !isEmpty()

    fun clear() = db.clear()
}
