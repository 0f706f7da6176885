// Stands in for klock (com.soywiz.klock): DateTime, DateTimeTz and DateFormat as DorvarioDate uses them, over java.time.
package com.soywiz.klock

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.time.temporal.TemporalAccessor
import java.util.Locale

/** A point in time, milliseconds since the epoch, read in UTC. */
class DateTime(val unixMillisLong: Long) {
    /** The same instant with the device's offset at that instant. */
    val local: DateTimeTz get() = DateTimeTz.utc(this, localOffsetMillis(unixMillisLong))

    /** The UTC fields of this time, written with [pattern]. */
    fun format(pattern: String): String = DateFormat(pattern).format(this)

    companion object {
        fun fromUnix(unix: Long): DateTime = DateTime(unix)
        fun now(): DateTime = DateTime(System.currentTimeMillis())
    }
}

/** A wall-clock time ([local]) with its offset from UTC. */
class DateTimeTz private constructor(val local: DateTime, val offsetMillis: Long) {
    val utc: DateTime get() = DateTime(local.unixMillisLong - offsetMillis)

    companion object {
        fun local(local: DateTime, offsetMillis: Long) = DateTimeTz(local, offsetMillis)
        fun utc(utc: DateTime, offsetMillis: Long) = DateTimeTz(DateTime(utc.unixMillisLong + offsetMillis), offsetMillis)

        /** [unix] is taken as the wall-clock time; the offset is the device's. */
        fun fromUnixLocal(unix: Long): DateTimeTz = local(DateTime(unix), localOffsetMillis(unix))
        fun nowLocal(): DateTimeTz = DateTime.now().local
    }
}

class DateFormat(val pattern: String) {
    private val formatter = DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)

    fun format(dateTime: DateTime): String =
        formatter.format(Instant.ofEpochMilli(dateTime.unixMillisLong).atOffset(ZoneOffset.UTC))

    /** The parsed fields as wall-clock time; the offset is the one in the text, else 0. */
    fun parseTz(str: String): DateTimeTz {
        val fields: TemporalAccessor = formatter.parse(str)
        val wallClock = LocalDateTime.of(
            fields.get(ChronoField.YEAR), fields.get(ChronoField.MONTH_OF_YEAR), fields.get(ChronoField.DAY_OF_MONTH),
            fields.valueOr(ChronoField.HOUR_OF_DAY), fields.valueOr(ChronoField.MINUTE_OF_HOUR),
            fields.valueOr(ChronoField.SECOND_OF_MINUTE), fields.valueOr(ChronoField.NANO_OF_SECOND)
        ).toInstant(ZoneOffset.UTC).toEpochMilli()
        val offsetMillis = if (fields.isSupported(ChronoField.OFFSET_SECONDS)) fields.getLong(ChronoField.OFFSET_SECONDS) * 1000 else 0L
        return DateTimeTz.local(DateTime(wallClock), offsetMillis)
    }

    private fun TemporalAccessor.valueOr(field: ChronoField): Int = if (isSupported(field)) get(field) else 0
}

fun DateFormat.parse(str: String): DateTimeTz = parseTz(str)

fun DateFormat.parseUtc(str: String): DateTime = parseTz(str).utc

private fun localOffsetMillis(unixMillis: Long): Long =
    ZoneId.systemDefault().rules.getOffset(Instant.ofEpochMilli(unixMillis)).totalSeconds * 1000L
