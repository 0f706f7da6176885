/*
 * Holds one point in time as a klock DateTimeTz and converts it between millisecond timestamps and
 * formatted strings, in the device's local zone or in UTC. Setters replace the stored date, and
 * getters read it back through its local or UTC view. Both string parsing and the default output
 * pattern use the mutable format field, so format must be set before a string setter is called.
 */
package com.dorvario.system

import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.parse
import com.soywiz.klock.parseUtc

class DorvarioDate() {
    var format = "yyyy-MM-dd HH:mm:ss"
    var timezone = ""
    private var date = DateTimeTz.fromUnixLocal(0)

    constructor(timestamp: Long) : this() {
        setDate(timestamp)
    }

    /**
     * Always parses with the default pattern, because format cannot be changed before this
     * constructor runs.
     */
    constructor(dateString: String) : this() {
        setDate(dateString)
    }

    fun setDate(timestamp: Long) {
        this.date = DateTimeTz.fromUnixLocal(timestamp)
    }

    /**
     * An empty string leaves the stored date unchanged, and parse errors are not caught here.
     */
    fun setDate(dateString: String) {
        if (dateString.isNotEmpty()) {
            val dtf = DateFormat(format)
            this.date = dtf.parse(dateString)
        }
    }

    fun setUTCDate(timestampUTC: Long) {
        this.date = DateTime.fromUnix(timestampUTC).local
    }

    /**
     * Reads the text as UTC wall time, then stores it converted into the local zone.
     */
    fun setUTCDate(dateStringUTC: String) {
        if (dateStringUTC.isNotEmpty()) {
            val dtf = DateFormat(format)
            this.date = dtf.parseUtc(dateStringUTC).local
        }
    }

    fun getTimestamp(): Long {
        return date.local.unixMillisLong
    }

    /**
     * An empty dateFormat falls back to format, so getDateString("") gives the same text as
     * getDateString().
     */
    fun getDateString(dateFormat: String = format): String {
        return if (dateFormat.isEmpty()) date.local.format(format) else date.local.format(dateFormat)
    }

    fun getTimestampUTC(): Long {
        return date.utc.unixMillisLong
    }

    fun getDateStringUTC(dateFormat: String = format): String {
        return if (dateFormat.isEmpty()) date.utc.format(format) else date.utc.format(dateFormat)
    }

    fun now(): DorvarioDate {
        this.date = DateTimeTz.nowLocal()
        return this
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("DorvarioDate [")
        // An epoch-zero date prints as "DorvarioDate []".
        if (getTimestamp() != 0L) {
            sb.append("timestamp=${getTimestamp()}, date=${getDateString()}")
        }
        return sb.append("]").toString()
    }

    companion object {
        private const val LOG_TAG = "DorvarioDate"
    }
}
