/*
 * Counts down a gadget's run time against the server clock and reports remaining milliseconds and
 * remaining percentage to callbacks on the main dispatcher. start() reads the start timestamp from
 * the interaction's target time and starts a lazy coroutine that ticks every tickDelay ms. Once
 * the elapsed time passes the duration, onFinish runs, the timer stops and received gadgets are
 * evaluated again. stop() cancels the children of the shared supervisor job, so a later start()
 * launches a fresh coroutine.
 */
package com.dorvario.gadgets

import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GadgetCountDownTimer(
        private val gadgetInteraction: GadgetInteraction,
        val onTick: (millis: Long, progress: Double) -> Unit,
        val onFinish: () -> Unit) {
    var isRunning = false
        private set
    private var startTimestamp: Long = 0L
    private val currentServerTimeStamp: Long
        get() = EventManager.getCurrentServerTimestamp()
    /**
     * Gadget time multiplied by 1000, so 30 gives 30000 ms; a null gadget gives 0.
     */
    private val millisToRun = (gadgetInteraction.gadget?.time ?: 0) * 1000L
    private val job: CompletableJob = SupervisorJob()
    var tickDelay = 100L
    private val scope = CoroutineScope(Dispatchers.Default + job)

    private var timer = getNewTimer()

    fun start() {
        // A cancelled or completed Job cannot be started again, so a new lazy one replaces it.
        if (timer.isCancelled || timer.isCompleted) {
            timer = getNewTimer()
        }
        if (timer.isActive.not()) {
            startTimestamp = gadgetInteraction.targetTime.getTimestamp()
            if (startTimestamp <= 0L) {
                throw IllegalStateException("Gadget has not received correctly")
            }
            // Job.start() returns true only when this call moved the lazy job into the active
            // state.
            isRunning = timer.start()
        }
    }

    fun stop() {
        isRunning = false
        // Cancels the children but not the scope's job itself, so new timers can still be launched
        // afterwards.
        job.cancelChildren()
    }

    private fun getNewTimer(): Job {
        return scope.launch(Dispatchers.Default, start = CoroutineStart.LAZY) {
            // Already past the duration at start: finish at once without ticking.
            if (currentServerTimeStamp - startTimestamp >= millisToRun) {
                scope.launch(Dispatchers.Main) {
                    onFinish()
                    stop()
                    GadgetManager.evaluateReceivedGadgets()
                }
                return@launch
            }
            delay(tickDelay)
            while (true) {
                val timestampNow = currentServerTimeStamp - startTimestamp
                val millisLeft = millisToRun - timestampNow
                // With 30000 ms to run and 7500 ms elapsed, progress is 25.0, so onTick gets 22500
                // and 75.0.
                val progress = timestampNow * 1.0 / millisToRun * 100
                scope.launch(Dispatchers.Main) {
                    if (progress > 100) {

                        onFinish()

                        // This cancels the timer job and queued callbacks, which ends the tick loop.
                        stop()

                        GadgetManager.evaluateReceivedGadgets()

                    } else {
                        onTick(millisLeft, 100 - progress)
                    }
                }
                delay(tickDelay)
            }
        }
    }

}
