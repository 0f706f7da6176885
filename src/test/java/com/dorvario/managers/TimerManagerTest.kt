/*
 * Tests TimerManager countdowns, a TaskCountDownTimer restart and the split of milliseconds into
 * calendar units. Each countdown is added under a tag and bound to a finish listener whose
 * geTimerTag returns that tag, and startTimer then runs it. The app's clock is Robolectric's, so
 * time passes only as the tests advance the main looper or ShadowSystemClock.
 */
package com.dorvario.managers

import android.os.Looper
import android.util.Log
import com.dorvario.Logger
import com.dorvario.core.TestCoreApplication
import com.dorvario.tasks.TaskCountDownTimer
import com.dorvario.tasks.TaskData
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class TimerManagerTest {

    @Before
    fun platformLogger() {
        // Routes the app's Logger to android.util.Log for these tests.
        Logger.initLogger({ t, m -> Log.d(t, m) }, { t, m -> Log.i(t, m) }, { t, m -> Log.w(t, m) }, { t, m, e -> Log.e(t, m, e) })
    }

    @Test
    fun countdownFiresItsTagOnceAndIsRemoved() {
        var fired = 0
        TimerManager.addFinishListener(object : TimerManagerFinishListener {
            override fun onTimerFinished() { fired++ }
            override fun geTimerTag(): String = "TEST_TAG"
        })
        // The countdown shares the listener's tag and is due 300 ms ahead.
        TimerManager.addCountDownTimerWithMillisInFuture("TEST_TAG", 300L)
        TimerManager.startTimer()
        val deadline = System.currentTimeMillis() + 5_000
        while (fired == 0 && System.currentTimeMillis() < deadline) {
            // The app's clock is Robolectric's: it moves only when the main looper is advanced.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertEquals(1, fired)
        assertFalse(TimerManager.hasCountDown("TEST_TAG"))
    }

    @Test
    fun countdownFiresOnceWhileTheMainThreadIsBusy() {
        var fired = 0
        TimerManager.addFinishListener(object : TimerManagerFinishListener {
            override fun onTimerFinished() { fired++ }
            override fun geTimerTag(): String = "BUSY_TAG"
            override fun canBeRemovedAfterFinish() = false
        })
        TimerManager.addCountDownTimerWithMillisInFuture("BUSY_TAG", 300L)
        // With the clock moved 1 s past the 300 ms deadline before the start, the timer finds the
        // countdown already expired on its first read.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        TimerManager.startTimer()
        // The loop reads every 100 ms while the main thread runs none of its finish handling.
        Thread.sleep(1_000)
        // Queued main-thread work runs only now; about ten reads of the expired countdown before
        // this must still produce exactly one finish.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fired)
    }

    @Test
    fun taskTimerTicksAgainAfterStopAndStart() {
        // A day's limit keeps the check-in time's zone offset from finishing the task at once.
        val task = TaskData().apply { answerTimeLimit = 86_400; checkinDate.setDate(EventManager.getCurrentServerTimestamp()) }
        var ticks = 0
        val timer = TaskCountDownTimer(task, { _, _ -> ticks++ }, {}).apply { tickDelay = 10L }
        timer.start()
        // After a stop, a second start must leave the timer ticking, which the loop below waits
        // for.
        timer.stop()
        timer.start()
        val deadline = System.currentTimeMillis() + 5_000
        while (ticks == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Stopped before the assertion so the timer does not go on ticking into later tests.
        timer.stop()
        assertTrue(ticks > 0)
    }

    @Test
    fun millisSplitIntoUnitsLargestFirst() {
        // 90,061,001 ms is 86,400,000 (1 day) + 3,600,000 (1 h) + 60,000 (1 min) + 1,000 (1 s) + 1
        // ms, so each unit from days down is 1, and years and months are 0.
        val values = 90_061_001L.toCountdownValues()
        assertEquals(listOf(0, 0, 1, 1, 1, 1, 1),
            listOf(values.years, values.month, values.days, values.hours, values.minutes, values.seconds, values.millis))
    }
}
