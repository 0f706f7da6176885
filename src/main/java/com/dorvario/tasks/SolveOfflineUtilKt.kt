/*
 * Checks a task answer on the device and updates the receiver's status, tries and dates in place.
 * solveOfflineTask returns ErrorResponse.ERROR_CANT_PLAY_AGAIN only when a quest task has no tries
 * left. In every other case, whether the task ends Solved, Failed or still Active, it returns an
 * empty string.
 */
@file:JvmName("SolveOfflineUtilKt")

package com.dorvario.tasks

import com.dorvario.client.JsonUtil
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.system.StringHelper

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

private const val LOG_TAG = "SolveOfflineTask"

fun TaskData.solveOfflineTask(checkoutTime: String): String {

    var result = ""
    val now = checkoutTime
    // Read once, so the same value drives both the tries reset and the Photo, Video and Ar result.
    val limitsViolated = isTaskTimeUp

    if (this.questId == 0L) {
        // tasks without a quest are solved immediately
        status = TaskStatus.Solved
        checkoutDate.setDate(now)
        tries = 0
    } else {

        // check tries left
        if (tries <= 0) {
            result = ErrorResponse.ERROR_CANT_PLAY_AGAIN
            return result
        } else {

            // Running out of time zeroes tries, so an unsolved answer becomes Failed below; for
            // example, 3 tries becomes 2 in time but 0 when late.
            tries = if (limitsViolated) {
                0
            } else {
                tries - 1
            }

            // check solution
            var solved = false
            if (solutionType == SolutionType.Text || solutionType == SolutionType.Qr) {
                val input = StringHelper.join("", userInput)
                solved = StringHelper.contains(solutionsCorrect, input, true)

            } else if (solutionType == SolutionType.Mc) {
                solved = if (userInput.isEmpty() || maxVotes == 0) {
                    // no limit given
                    (solutionsCorrect.size == userInput.size)
                } else {
                    // limit given: exact count required only when exactVotes is set
                    !exactVotes || userInput.size == maxVotes
                }
                // Each pick must also be a correct solution, so an empty selection passes only
                // when solutionsCorrect is empty too.
                solved = solved && userInput.all { StringHelper.contains(solutionsCorrect, it, true) }

            } else if (solutionType == SolutionType.Photo
                    || solutionType == SolutionType.Video
                    || solutionType == SolutionType.Ar
            ) {
                // allow solving as long as the deadline is not reached
                solved = !limitsViolated

            } else if (solutionType == SolutionType.Script) {
                val res = userInput.firstOrNull()
                res?.let {
                    // Only the first input entry is read; with no input, solved stays false.
                    val jObj = Json.decodeFromString<JsonObject>(it)
                    solved = JsonUtil.getBoolean(jObj, "isCorrect")
                }

            } else if (solutionType == SolutionType.OpenText || solutionType == SolutionType.OpenMc || solutionType == SolutionType.Voting
                    || solutionType == SolutionType.EstimateNumber) {
                // always counted as solved offline
                solved = true
            }

            // Solution types not handled above stay unsolved, so they end Failed or Active
            // depending on the tries left.
            if (solved) {
                status = TaskStatus.Solved
                checkoutDate.setDate(now)
                tries = 0
            } else if (tries <= 0) {
                status = TaskStatus.Failed
                checkoutDate.setDate(now)
            } else {
                status = TaskStatus.Active
            }
        }
    }

    // A zero timestamp means no check-in was recorded, so the checkout time is also stored as the
    // check-in time.
    if (this.checkinDate.getTimestamp() == 0L) {
        this.checkinDate.setDate(now)
    }

    return result
}
