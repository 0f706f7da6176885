/*
 * Checks TaskData.solveOfflineTask on a text task with one correct answer, "owl", and two tries: a
 * right answer solves it with an empty result, and wrong ones use up the tries until it fails.
 */
package com.dorvario.tasks

import com.dorvario.core.TestCoreApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class SolveOfflineTaskTest {

    private val now = "2026-06-01 12:00:00"

    private fun textTask(vararg input: String) = TaskData().apply {
        questId = 7
        solutionType = SolutionType.Text
        solutionsCorrect = arrayListOf("owl")
        tries = 2
        userInput = arrayListOf(*input)
    }

    @Test
    fun rightAnswerSolvesWhateverItsCase() {
        // The input comes as the pieces "O" and "wl" and must still match "owl"; solving also
        // brings the tries down to 0.
        val task = textTask("O", "wl")
        assertEquals("", task.solveOfflineTask(now))
        assertEquals(TaskStatus.Solved, task.status)
        assertEquals(0, task.tries)
    }

    @Test
    fun wrongAnswersSpendTheTriesUntilTheTaskFails() {
        val task = textTask("cat")
        task.solveOfflineTask(now)
        assertEquals(TaskStatus.Active, task.status)
        // The second wrong answer spends the last try; after that each call returns
        // "cant_play_again".
        task.solveOfflineTask(now)
        assertEquals(TaskStatus.Failed, task.status)
        assertEquals("cant_play_again", task.solveOfflineTask(now))
    }
}
