/*
 * Schedules countdowns as tag-to-timestamp pairs in a TimeStampMapperDBSource and runs one
 * coroutine loop that wakes at an interval chosen from the nearest timestamp. On each pass the
 * loop removes the due tags and posts either onFinish for them or onTick to the main dispatcher.
 * onFinish runs fixed actions for the event, event-update, demo-brand and task-action tags, then
 * calls any finish listener registered for the same tag. The cancelled flag, the job reference and
 * the interval references are shared between the public start/stop/add calls and the loop. The
 * file also holds duration constants and helpers that split a millisecond span into units and
 * format it.
 */
package com.dorvario.managers

import arrow.atomic.AtomicBoolean
import com.dorvario.Logger
import com.dorvario.database.TimeStampMapperDBSource
import com.dorvario.requestcontroller.eventcontroller.UpdateEventController
import com.dorvario.system.EventUpdate
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val LOG_TAG = "TimerManager"

const val ONE_HOUR = 1_000L * 60 * 60
const val ONE_MINUTE = 1_000L * 60
const val ONE_SECOND = 1_000L
const val THREE_SECONDS = ONE_SECOND * 3
const val TEN_SECONDS = ONE_SECOND * 10
const val FIVE_MINUTE = ONE_MINUTE * 5
const val TEN_MINUTES = ONE_MINUTE * 10

/**
 * A year is a fixed 365 days and a month a fixed 30 days, so these are approximations and not
 * calendar-accurate.
 */
const val ONE_YEAR = 24 * 60 * 60 * 1_000L * 365L
const val ONE_MONTH = 24 * 60 * 60 * 1_000L * 30L
const val ONE_WEEK = 24 * 60 * 60 * 1_000L * 7L
const val ONE_DAY = 24 * 60 * 60 * 1_000L

/**
 * Tags are the keys in the timestamp source; onFinish reacts to EVENT_TIMER_TAG, EVENT_UPDATE_TAG,
 * TIMER_IMAGES_TAG, EVENT_DEMO_BRAND_TAG and any tag starting with TIMER_ACTION_TAG.
 */
const val EVENT_TIMER_TAG = "EVENT_TIMER_TAG"
const val EVENT_START_TAG = "EVENT_START_TAG"
const val EVENT_UPDATE_TAG = "EVENT_UPDATE_TAG"
const val TIMER_ACTION_TAG = "TIMER_ACTION_TAG"
const val SPLASH_TIME_TAG = "SPLASH_TIME_TAG"
const val TIMER_IMAGES_TAG = "TIMER_IMAGES_TAG"

const val TIMER_DEMO_BRAND_TAG = "TIMER_DEMO_BRAND_TAG"

const val EVENT_DEMO_BRAND_TAG = "EVENT_DEMO_BRAND_TAG"

/**
 * Splits a millisecond span by peeling off the largest unit and keeping the remainder, e.g.
 * 90_061_001 gives 1 day, 1 hour, 1 minute, 1 second and 1 ms. Integer division truncates toward
 * zero, so a negative span yields non-positive fields.
 */
fun Long.toCountdownValues(): TimerManager.CountDownValues {
    val values = TimerManager.CountDownValues()

    var time: Long = this

    values.years = (time / ONE_YEAR).toInt()//Find years here.
    time %= ONE_YEAR//Removing years.

    values.month = (time / ONE_MONTH).toInt()//Find months here.
    time %= ONE_MONTH//Removing months.

    values.days = (time / ONE_DAY).toInt()//Find days here
    time %= ONE_DAY//Removing days.

    values.hours = (time / ONE_HOUR).toInt()//Find hours here.
    time %= ONE_HOUR//Removing hours.

    values.minutes = (time / ONE_MINUTE).toInt()//Find minutes here.
    time %= ONE_MINUTE//Removing minutes.

    values.seconds = (time / ONE_SECOND).toInt()//Seconds here.
    time %= ONE_SECOND//Removing seconds.
    values.millis = time.toInt()//Finally milliseconds.

    return values
}

/**
 * Leading zero units are skipped, but once one unit is written every smaller unit is written too,
 * even when zero, until numOfValues units are present. E.g. days=2, hours=0, minutes=5 with
 * numOfValues 2 gives days and hours only, each number followed by its localized short suffix.
 */
fun TimerManager.CountDownValues.asString(numOfValues: Int): String {
    val countdownText = StringBuilder()
    var count = 0

    // year
    if (years > 0) {
        countdownText.append(years.toString() + LocalizationManager.yearsShort())
        count++
    }
    // Stops as soon as the requested count is reached; with numOfValues 0 and no years this
    // returns before anything is appended.
    if (count == numOfValues) return countdownText.toString()

    // month
    if (month > 0 || count > 0) {
        // A separating space is added only after a unit has already been written.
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
        // Milliseconds use a literal "ms" suffix instead of a localized one.
        countdownText.append(millis.toString() + "ms")
        count++
    }
    // Nothing was written when every unit is zero or negative, so "~" stands in for the text.
    if (count == 0) {
        return "~"
    } else {
        return countdownText.toString()
    }
}


object TimerManager {
    /**
     * Holds every pending countdown; its change listener is registered in init.
     */
    internal val databaseSource = TimeStampMapperDBSource()
    /**
     * The running loop coroutine; replaced by startOrResumeTimer once it is cancelled or
     * completed.
     */
    private var timer: Job? = null

    // Counters and timings for the developer screen's TimerManager dialog.
    private var dbgFlowCounterStart = 0
    private var dbgFlowCounterStop = 0
    private var dbgFlowCounterTick = 0
    private var dbgFlowCounterTickNext = 0
    private var dbgGettingTaskTime = 0L
    /**
     * Lists every tag and timestamp, one per line.
     */
    fun getTimerMapDebugString(): String = databaseSource.getAll().entries.joinToString("\n") { "${it.key}: ${it.value}" }
    fun getDbgTimerId(): String = timer?.toString() ?: ""
    fun getDbgGettingTaskTime(): String = "$dbgGettingTaskTime ms"
    fun getDbgFlowCounterStart(): String = dbgFlowCounterStart.toString()
    fun getDbgFlowCounterStop(): String = dbgFlowCounterStop.toString()
    fun getDbgFlowCounterTick(): String = dbgFlowCounterTick.toString()
    fun getDbgFlowCounterTickNext(): String = dbgFlowCounterTickNext.toString()
    private var showLogs = true
    fun setShowLogs(show: Boolean) { showLogs = show }
    /**
     * One field per unit, filled by toCountdownValues and read by asString.
     */
    data class CountDownValues(
        var millis: Int = 0,
        var seconds: Int = 0,
        var minutes: Int = 0,
        var hours: Int = 0,
        var days: Int = 0,
        var month: Int = 0,
        var years: Int = 0

    ) {
        override fun toString(): String {
            return "CountDownValues [millis=$millis, seconds=$seconds, minutes=$minutes, hours=$hours, days=$days, month=$month, years=$years]"
        }
    }

    /**
     * A list, so the same listener can be added twice and will then be called twice per tick.
     */
    private val tickListener = ArrayList<TimerManagerTickListener>()
    /**
     * Keyed by timer tag, so only one finish listener exists per tag and adding another replaces
     * the first.
     */
    private val finishListener = mutableMapOf<String, TimerManagerFinishListener>()

    /**
     * The delay most recently used by the loop; setFixedIntervalForTimer compares against it.
     */
    internal val countdownInterval = AtomicReference(0L)
    /**
     * Zero means the interval comes from the nearest timestamp; any other value is used as-is.
     */
    private val fixedCountdownInterval = AtomicReference(0L)
    /**
     * When true, the loop cancels itself after its current pass; reset by startTimer and by every
     * add.
     */
    internal val cancelled = AtomicBoolean(false)

    /**
     * SupervisorJob, so a failing child such as one Main-dispatched tick does not cancel the scope
     * and its other children.
     */
    private val job = SupervisorJob()
    internal val scope = CoroutineScope(Dispatchers.Default + job)

    init {
        // Any change reported by the timestamp source restarts the loop if it is stopped.
        databaseSource.addListener {
            startOrResumeTimer()
        }
    }

    fun addTickListener(listener: TimerManagerTickListener) {
        tickListener.add(listener)
    }

    fun removeTickListener(listener: TimerManagerTickListener) {
        tickListener.remove(listener)
    }

    fun addFinishListener(listener: TimerManagerFinishListener) {
        // The tag comes from the listener itself, so it must match the countdown tag it should
        // react to.
        finishListener[listener.geTimerTag()] = listener
    }

    fun removeFinishListener(listener: TimerManagerFinishListener) {
        removeFinishListener(listener.geTimerTag())
    }

    fun removeFinishListener(timerTag: String) {
        finishListener.remove(timerTag)
    }

    /**
     * Adds a new countdown. Force defines what happens if there already is a countdown with the same tag. If forced, existing countdown gets replaced by the new one
     */
    @Synchronized
    fun addCountDownTimerWithMillisInFuture(
        tag: String,
        millisInFuture: Long,
        force: Boolean = true
    ) {
        // Converts a relative delay into an absolute server timestamp, e.g. ONE_MINUTE added to
        // the current server time.
        addCountDownTimer(tag, getCurrentServerTimeStamp() + millisInFuture, force)
    }

    /**
     * Adds Countdowns from a timestampMap where tag is the key and timeStamp the Value
     */
    @Synchronized
    fun addCountDownTimers(entries: HashMap<String, Long>) {
        // Uses the default force, so existing tags are overwritten with the new timestamps.
        entries.forEach {
            addCountDownTimer(it.key, it.value)
        }
    }

    @Synchronized
    fun addCountDownTimer(
        tag: String,
        timeStamp: Long,
        force: Boolean = true
    ) {
        addCountDownToTimeStamp(tag, timeStamp, force)
    }

    @Synchronized
    private fun addCountDownToTimeStamp(
        tag: String,
        timeStamp: Long,
        force: Boolean
    ) {
        // Adding a countdown re-enables a loop previously stopped with stopTimer.
        cancelled.set(false)
        val now = getCurrentServerTimeStamp()
        if (showLogs) {
            Logger.i(
                "TimerManager",
                "Adding new countdown: [$tag, $timeStamp] in ${timeStamp - now} ms"
            )
        }
        // A countdown earlier than the current nearest one cancels the job, so the next
        // startOrResumeTimer builds a new loop whose first delay is evaluated for the earlier
        // timestamp instead of waiting out a longer one.
        if (timeStamp < getSmallestTimeStamp()) {
            pauseTimer()
        }

        // Without force, an existing tag keeps its old timestamp.
        if (force || !databaseSource.contains(tag)) {
            databaseSource.add(tag, timeStamp)
        }
    }

    /**
     * Sets a fixed interval in ms for the timer tick to be run when updating each time.
     * This overrides the TimerManager intervall evaluations, that is normally used.
     * @param fixedInterval
     */
    @Deprecated("will be removed")
    fun setFixedIntervalForTimer(fixedInterval: Long) {
        // Clears a stop request, like the add methods do.
        cancelled.set(false)
        fixedCountdownInterval.set(fixedInterval)
        if (fixedInterval != 0L) {
            // Only a shorter interval restarts the loop right away; a longer one takes effect when
            // the loop next re-evaluates its interval.
            if (fixedInterval < countdownInterval.get()) {
                pauseTimer()
                startOrResumeTimer()
            }
        }
    }

    /**
     * Removes the fixed timer execution interval and set it to the default intervalls that are dependend by the time of the smallest remaining timestamp in the database.
     */
    @Deprecated("will be removed")
    fun removeFixedCountdownInterval() {
        fixedCountdownInterval.set(0L)
    }

    @Synchronized
    fun startTimer() {
        cancelled.set(false)
        startOrResumeTimer()
    }

    @Synchronized
    fun stopTimer() {
        // Setting the flag before cancelling also makes a loop pass already in progress exit at
        // its next check.
        cancelled.set(true)
        pauseTimer()
        dbgFlowCounterStop++
    }

    @Synchronized
    fun pauseTimer() {
        // Only cancels the job; the cancelled flag stays as it is, so startOrResumeTimer can build
        // a new job.
        timer?.cancel()
    }

    @Synchronized
    fun clearMapping() {
        // backup splash time stamp and readd after clear
        val splashTimeStamp = databaseSource.getTimestamp(SPLASH_TIME_TAG)
        // Clearing removes every tag, including the splash one, which is then re-added only when
        // it held a positive timestamp.
        databaseSource.clear()
        if (splashTimeStamp > 0L) addCountDownTimer(SPLASH_TIME_TAG, splashTimeStamp)
    }

    fun printTimeTags() {
        Logger.d(LOG_TAG, "--timestamps: ${databaseSource.getAll()}")
    }

    /**
     * Returns the current ServerTimestamp as Long value.
     */
    fun getCurrentServerTimeStamp(): Long {
        return EventManager.getCurrentServerTimestamp()
    }

    /**
     * Removes the timer action associated with the given tag
     * @param tag the given identifier of the timer
     */
    fun removeCountDown(tag: String) {
        // The loop also stops on its own once the source is empty; pausing here stops it without
        // waiting for the next wake-up.
        databaseSource.remove(tag)
        if (databaseSource.isEmpty()) {
            pauseTimer()
        }
    }

    /**
     * Returns true if there is already an open timeraction associated with the tag
     * @param tag
     */
    fun hasCountDown(tag: String): Boolean {
        return databaseSource.contains(tag)
    }


    /**
     * Returns the smallest timestamp stored in the database
     */
    private fun getSmallestTimeStamp(): Long {
        return databaseSource.getSmallestTimestamp()
    }

    /**
     * Returns the tick interval in ms for the closest countdown
     */
    internal fun getEvaluatedInterval(): Long {
        return evaluateInterval(getSmallestTimeStamp())
    }

    private fun evaluateInterval(smallestTimeStamp: Long): Long {
        // E.g. nearest timestamp 10 minutes away (600000 ms) falls below 900000 and gives a 20 s
        // tick; 3 s away, or already past, gives 100 ms. Ticks get coarser the further away the
        // nearest countdown is.
        return if (fixedCountdownInterval.get() == 0L) {
            val timerInterval = smallestTimeStamp - getCurrentServerTimeStamp()
            when {
                timerInterval <= 5000 -> 100L
                timerInterval < 120000 -> 1000L
                timerInterval < 900000 -> 20000L
                timerInterval < 3600000 -> 300000L
                timerInterval < 18000000 -> 1200000L
                timerInterval < 172800000 -> 3600000L
                else -> 86400000L
            }
        } else {
            fixedCountdownInterval.get()
        }
    }

    /**
     * onTick called whenever (every) timer ticks
     */
    internal fun onTick() {
        // Counts every tick pass, even when no listener is registered.
        dbgFlowCounterTick++
        if (tickListener.isNotEmpty()) {
            tickListener.forEach { it.onTick() }
        }
    }

    /**
     * Action on timer finish.
     * @param finishedTags Contains all finished tags in list
     */
    internal fun onFinish(
        finishedTags: ArrayList<String>
    ) {
        if (showLogs) {
            Logger.d(
                "TimerManager",
                "--TIMER_FINISH: $finishedTags"
            )
        }
        // Set once for any number of task-action tags, so the task list work below runs at most
        // once per batch.
        var finished = false
        finishedTags.forEach { timerTag ->
            when (timerTag) {
                EVENT_TIMER_TAG -> {
                    EventManager.checkFinishText()
                    // A new MainScope is created for each launch here.
                    MainScope().launch {
                        NotificationManager.sendEventEndedNotification()
                    }
                }
                EVENT_UPDATE_TAG -> {
                    UpdateEventController().sendRequest()
                }
                TIMER_IMAGES_TAG -> {
                }
                EVENT_DEMO_BRAND_TAG -> {
                    EventManager.callListener(EventUpdate.CHECK_DEMO_BRAND)
                }
                else -> {
                    if (timerTag.startsWith(TIMER_ACTION_TAG)) {
                        finished = true
                    }
                }
            }

            // Runs after the built-in action for the tag; a listener whose canBeRemovedAfterFinish
            // returns true is removed so it fires only once.
            finishListener[timerTag]?.onTimerFinished()
            if (finishListener[timerTag]?.canBeRemovedAfterFinish() == true) {
                removeFinishListener(timerTag)
            }
        }
        // Task-list evaluation runs synchronously on the caller's thread, while the update and
        // auto check-in are launched on the main scope afterwards.
        if (finished) {
            TaskListManager.evaluateActions()
            MainScope().launch {
                TaskListManager.updateLastTaskUpdate()
                TaskListManager.startAutoCheckin()
            }

        }

    }

    /**
     * Start or resume timer.
     */
    internal fun startOrResumeTimer() {
        // An empty source never starts a loop, which matches the loop cancelling itself when the
        // source empties.
        if (databaseSource.isNotEmpty()) {
            // A cancelled or completed job cannot be restarted, so a fresh lazy job replaces it.
            if (timer == null || timer?.isCancelled == true) {
                timer = getNewTimer()
            } else if (timer?.isCompleted == true) {
                timer = getNewTimer()
            }
            // A newly built lazy job is not active until start is called here; an already running
            // job is left alone.
            if (timer?.isActive == false) {
                timer?.start()
                dbgFlowCounterStart++
            }
        }
    }

    private fun getNewTimer(): Job {
        // Started lazily so startOrResumeTimer decides when it runs.
        return scope.launch(Dispatchers.Default, CoroutineStart.LAZY) {
            countdownInterval.set(getEvaluatedInterval())
            // The first check happens only after one interval, so even a countdown that is already
            // due waits at least 100 ms.
            delay(countdownInterval.get())
            while (true) {
                val now = getCurrentServerTimeStamp()
                val finished = databaseSource.getFinished(now)
                // Time spent reading the due entries, measured on the server clock.
                dbgGettingTaskTime = getCurrentServerTimeStamp() - now
                dbgFlowCounterTickNext++
                // Finish and tick handling runs on the main dispatcher while this loop keeps
                // counting on Default. Finished tags are removed here, before the next read, so
                // each tag fires once however long the main thread takes.
                finished.keys.forEach {
                    databaseSource.remove(it)
                }
                // This refers to the manager's scope, not the loop job, so cancelling the loop
                // right after does not drop this last Main-thread dispatch.
                scope.launch(Dispatchers.Main) {
                    if (finished.isNotEmpty()) {
                        onFinish(ArrayList(finished.keys))
                    } else onTick()
                }
                // cancel() cancels this loop's own job, and the following cancellable delay then
                // ends the loop.
                if (cancelled.get() || databaseSource.isEmpty()) {
                    cancel()
                } else countdownInterval.set(getEvaluatedInterval())
                delay(countdownInterval.get())
            }
        }
    }

    fun checkEventTimer() {
        val eventIsActive = EventManager.eventIsActive()
        val eventBeginInMilliseconds = EventManager.timeTillEventStart
        val eventIsFinishedInMilliseconds = EventManager.timeTillEventEnd
        val eventEndTimestamp = EventManager.getEventEndTimestamp()
        val countDownTimestamp = EventManager.getCountDownTimestamp()

        // Before the start, only the start tag is scheduled; during the event, EVENT_TIMER_TAG
        // fires at the earlier of the countdown and the end.
        if (eventBeginInMilliseconds > 0) {
            addCountDownTimer(EVENT_START_TAG, EventManager.getEventStartTimestamp())
        } else if (eventIsActive && eventIsFinishedInMilliseconds > 0) {
            if (EventManager.hasCountdown()) {
                // E.g. a countdown one hour before the end is used instead of the end timestamp.
                if (countDownTimestamp < eventEndTimestamp
                ) {
                    addCountDownTimer(EVENT_TIMER_TAG, countDownTimestamp)
                } else {
                    addCountDownTimer(EVENT_TIMER_TAG, eventEndTimestamp)
                }
            } else {
                addCountDownTimer(EVENT_TIMER_TAG, eventEndTimestamp)
            }
        } else {
            // Neither upcoming nor running, so both event tags are removed.
            stopEventTimer()
        }
    }

    fun stopEventTimer() {
        removeCountDown(EVENT_START_TAG)
        removeCountDown(EVENT_TIMER_TAG)
    }

    fun startEventUpdateLoop() {
        if (UserManager.isLoggedIn() && EventManager.hasEventData()) {
            // Scheduled one minute ahead; when it fires, onFinish sends an UpdateEventController
            // request.
            addCountDownTimerWithMillisInFuture(EVENT_UPDATE_TAG, ONE_MINUTE)
        }
    }

    fun eventUpdateLoopIsActive(): Boolean {
        // True only while the update tag is pending; the loop removes it when it fires.
        return databaseSource.contains(EVENT_UPDATE_TAG)
    }

    fun stopEventUpdateLoop() {
        removeCountDown(EVENT_UPDATE_TAG)
    }
}
