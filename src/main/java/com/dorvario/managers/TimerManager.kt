package com.dorvario.managers

private const val LOG_TAG = "TimerManager"

/**
 * All durations are milliseconds as Long; 1_000L makes the products Long, so ONE_YEAR
 * (31,536,000,000) does not overflow Int.
 */
const val ONE_HOUR = 1_000L * 60 * 60
const val ONE_MINUTE = 1_000L * 60
const val ONE_SECOND = 1_000L
const val THREE_SECONDS = ONE_SECOND * 3
const val TEN_SECONDS = ONE_SECOND * 10
const val FIVE_MINUTE = ONE_MINUTE * 5
const val TEN_MINUTES = ONE_MINUTE * 10

/**
 * Months are fixed at 30 days and years at 365, with no leap days.
 */
const val ONE_YEAR = 24 * 60 * 60 * 1_000L * 365L
const val ONE_MONTH = 24 * 60 * 60 * 1_000L * 30L
const val ONE_WEEK = 24 * 60 * 60 * 1_000L * 7L
const val ONE_DAY = 24 * 60 * 60 * 1_000L

const val EVENT_TIMER_TAG = "EVENT_TIMER_TAG"
const val EVENT_START_TAG = "EVENT_START_TAG"
const val EVENT_UPDATE_TAG = "EVENT_UPDATE_TAG"
const val TIMER_ACTION_TAG = "TIMER_ACTION_TAG"
const val SPLASH_TIME_TAG = "SPLASH_TIME_TAG"
const val TIMER_IMAGES_TAG = "TIMER_IMAGES_TAG"

const val TIMER_DEMO_BRAND_TAG = "TIMER_DEMO_BRAND_TAG"

const val EVENT_DEMO_BRAND_TAG = "EVENT_DEMO_BRAND_TAG"

/**
 * Splits milliseconds into units, largest first, keeping the remainder each time: 90,061,001 gives
 * 1 day, 1 h, 1 min, 1 s and 1 ms. Negative input yields zero or negative fields.
 */
fun Long.toCountdownValues(): TimerManager.CountDownValues {
    val values = TimerManager.CountDownValues()

    val oneSec = 1000L
    val oneMinute: Long = oneSec * 60
    val oneHour: Long = oneMinute * 60
    val oneDay: Long = oneHour * 24
    val oneMonth: Long = oneDay * 30
    val oneYear: Long = oneDay * 365
    var time: Long = this

    values.years = (time / oneYear).toInt()//Find years here.
    time %= oneYear//Removing years.

    values.month = (time / oneMonth).toInt()//Find months here.
    time %= oneMonth//Removing months.

    values.days = (time / oneDay).toInt()//Find days here
    time %= oneDay//Removing days.

    values.hours = (time / oneHour).toInt()//Find hours here.
    time %= oneHour//Removing hours.

    values.minutes = (time / oneMinute).toInt()//Find minutes here.
    time %= oneMinute//Removing minutes.

    values.seconds = (time / oneSec).toInt()//Seconds here.
    time %= oneSec//Removing seconds.
    values.millis = time.toInt()//Finally milliseconds.

    return values
}

/**
 * Starts at the largest nonzero unit and emits at most numOfValues units. Smaller units follow
 * even when zero, e.g. "1d 0h 5m". A numOfValues of 0 returns "" when years is zero.
 */
fun TimerManager.CountDownValues.asString(numOfValues: Int): String {
    val countdownText = StringBuilder()
    var count = 0

    // year
    if (years > 0) {
        countdownText.append(years.toString() + LocalizationManager.yearsShort())
        count++
    }
    if (count == numOfValues) return countdownText.toString()

    // month
    if (month > 0 || count > 0) {
        // The space goes only between units, so there is no leading space.
        if (count > 0) countdownText.append(" ")
        countdownText.append(month.toString() + LocalizationManager.monthsShort())
        count++
    }
    if (count == numOfValues) return countdownText.toString()

    // days
    if (days > 0 || count > 0) {
        if (count > 0) countdownText.append(" ")
        countdownText.append(days.toString() + LocalizationManager.daysShort())
        count++
    }
    if (count == numOfValues) return countdownText.toString()

    // hours
    if (hours > 0 || count > 0) {
        if (count > 0) countdownText.append(" ")
        countdownText.append(hours.toString() + LocalizationManager.hoursShort())
        count++
    }
    if (count == numOfValues) return countdownText.toString()

    // minutes
    if (minutes > 0 || count > 0) {
        if (count > 0) countdownText.append(" ")
        countdownText.append(minutes.toString() + LocalizationManager.minutesShort())
        count++
    }
    if (count == numOfValues) return countdownText.toString()

    // seconds
    if (seconds > 0 || count > 0) {
        if (count > 0) countdownText.append(" ")
        countdownText.append(seconds.toString() + LocalizationManager.secondsShort())
        count++
    }
    if (count == numOfValues) return countdownText.toString()

    // millis
    if (millis > 0 || count > 0) {
        if (count > 0) countdownText.append(" ")
        countdownText.append(millis.toString() + "ms")
        count++
    }
    // "~" when no field is positive, such as for zero or negative time.
    if (count == 0) {
        return "~"
    } else {
        return countdownText.toString()
    }
}
