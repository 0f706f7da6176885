/*
 * Counts down a task's answer time limit against server time, posting remaining milliseconds and
 * remaining percentage to the main thread. start launches a lazy coroutine that measures elapsed
 * time from the task's check-in timestamp and polls every tickDelay milliseconds, posting onTick
 * each time, or onFinish and then stop once the limit has passed. stop cancels every child of the
 * shared supervisor job, which ends the loop and any queued callbacks.
 */
package com.dorvario.tasks

import com.dorvario.managers.EventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val LOG_TAG = "TaskCountDownTimer"

class TaskCountDownTimer(val task: TaskData, val onTick: (millisUntilFinished: Long, progress: Double) -> Unit, val onFinish:  () -> Unit) {
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)
    private var startTimestamp: Long = 0
    var isRunning = false
        private set

    var tickDelay = 100L

    private var timer = getNewTimer()

    private val millisToRun = task.answerTimeLimit.toLong() * 1000

    private fun  getCurrentServerTimeStamp() : Long {
        return EventManager.getCurrentServerTimestamp()
    }

    fun start() {
        // A cancelled or completed Job cannot be started again, so a fresh lazy timer replaces it.
        if (timer.isCancelled || timer.isCompleted){
            timer = getNewTimer()
        }
        if (!timer.isActive) {
            startTimestamp = task.checkinTimestamp

            if (startTimestamp <= 0) throw IllegalStateException("Task has not been checked in")

            isRunning = timer.start()
        }
    }

    fun stop(){
        isRunning = false
        // Cancelling only the children keeps the supervisor job, and therefore the scope, usable
        // for the next start.
        job.cancelChildren()
    }

    private fun getNewTimer() : Job{
        return scope.launch(Dispatchers.Default, start = CoroutineStart.LAZY) {
            // If the limit has already passed at start, this finishes at once without any tick.
            if (getCurrentServerTimeStamp() - startTimestamp >= millisToRun){
                scope.launch(Dispatchers.Main) {
                    onFinish()
                    stop()
                }
                return@launch
            }

            delay(tickDelay)

            while (true) {
                val elapsed = getCurrentServerTimeStamp() - startTimestamp
                val millisLeft = millisToRun - elapsed
                // For example, with 3000 ms elapsed of 10000, progress is 30, so onTick receives
                // 7000 and 70.
                val progress = elapsed * 1.0 / millisToRun * 100

                // Callbacks are delivered on the main thread
                scope.launch(Dispatchers.Main) {
                    if (progress > 100) {
                        onFinish()
                        stop()
                    } else
                        onTick(millisLeft, 100 - progress)
                }

                delay(tickDelay)
            }
        }
    }

    @Deprecated("use isRunning instead", ReplaceWith("this.isRunning"))
    val started: Boolean
        get() = isRunning
}
