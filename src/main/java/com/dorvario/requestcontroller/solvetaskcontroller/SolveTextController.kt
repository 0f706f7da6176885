/*
 * Collects the user's answers, each a trimmed string with an integer value, and turns them into
 * request parameters for solving a task. getParamsHolder extends the parent's parameters with an
 * answer count, one numbered "lsgwort" parameter per answer and a JSON object of the answers. It
 * also copies the answers into taskData. continueExecution adds an input check through
 * taskData.wantToSolveTask, whose callbacks either mark the input valid or report an empty-input
 * error.
 */
package com.dorvario.requestcontroller.solvetaskcontroller

import com.dorvario.Logger
import com.dorvario.client.ParamsHolder
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.tasks.SolutionType
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.VotingType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

open class SolveTextController(
        onSolved: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
        onTryAgain: (() -> Unit)? = null,
        errorCallback: ((IErrorResponse?) -> Unit)
) : AbstractSolveTaskController(onSolved, onFailed, onTryAgain, errorCallback) {
    /**
     * Keys are trimmed answers, so adding the same answer twice keeps one entry with the latest
     * value; insertion order decides parameter numbering.
     */
    var userAnswers: MutableMap<String, Int> = mutableMapOf()

    /**
     * Value 1 reads as true in inputJson for non-rating solution types.
     */
    fun addAnswer(answer: String) {
        addAnswer(answer, 1)
    }

    fun addAnswer(answer: String, value: Int) {
        userAnswers[answer.trim()] = value
    }

    /**
     * Merges into the existing answers rather than replacing them.
     */
    fun setAnswers(answers: List<String>) {
        answers.forEach { answer ->
            addAnswer(answer)
        }
    }

    fun setAnswers(answers: Map<String, Int>) {
        answers.forEach { (answer, value) ->
            addAnswer(answer, value)
        }
    }

    override fun getParamsHolder(): ParamsHolder =
            super.getParamsHolder().also {
                // Example: answers a, b, c give lsgwortCount=3, lsgwort=a, lsgwort_2=b,
                // lsgwort_3=c.
                when (userAnswers.count()) {
                    0 -> {
                        Logger.d(LOG_TAG, "sending empty solution to server")
                        // An empty solution still sends an empty lsgwort parameter.
                        it.setParameter("lsgwortCount", "0")
                        it.setParameter("lsgwort", "")
                    }
                    1 -> {
                        Logger.d(LOG_TAG, "sending 1 solution to the server")
                        it.setParameter("lsgwortCount", "1")
                        it.setParameter("lsgwort", userAnswers.keys.first())
                    }
                    else -> {
                        Logger.d(LOG_TAG, "sending ${userAnswers.count()} solutions to the server")
                        it.setParameter("lsgwortCount", userAnswers.count().toString())
                        userAnswers.keys.forEachIndexed { index, answer ->
                            it.setParameter(if (index == 0) {
                                "lsgwort"
                            } else {
                                "lsgwort_${index + 1}"
                            }, answer)
                        }
                    }
                }
                taskData?.userInput = ArrayList(userAnswers.keys)
                taskData?.userInputMap = userAnswers
                // This local shadows the property, so the getter runs once and the same text goes
                // to taskData and the request.
                val inputJson = inputJson.toString()
                taskData?.userInputJson = inputJson
                it.setParameter("input_json", inputJson)
            }


    // Rating votings send the numeric value, everything else sends whether the value is 1
    open val inputJson: JsonElement
        get() {
            // JsonPrimitive's text quotes and escapes the key. Example: {"yes":1,"no":0} on a
            // non-voting task gives {"yes":true,"no":false}, while a Stars voting with value 4
            // gives {"yes":4}.
            val elements = userAnswers.map {
                "${JsonPrimitive(it.key)}:${when (taskData?.solutionType) {
                    SolutionType.Voting -> {
                        when(taskData?.votingType) {
                            VotingType.Stars -> "${it.value}"
                            VotingType.Smileys -> "${it.value}"
                            VotingType.Thumbs -> "${it.value}"
                            else -> it.value == 1
                        }
                    }
                    else -> it.value == 1
                }}"
            }
            return try {
                Json.parseToJsonElement("{${elements.joinToString(",")}}")
            } catch (e: Exception) {
                // Falls back to an empty object if the assembled text fails to parse.
                Json.parseToJsonElement("{}")
            }
        }

    /**
     * Short-circuits, so the input check runs only when the parent allows continuing.
     */
    override fun continueExecution() = super.continueExecution() && checkValidInput()

    protected open fun checkValidInput(): Boolean {
        var isValid = false
        // isValid is read right after this call, so only callbacks invoked before it returns
        // count; a null taskData leaves it false.
        taskData?.wantToSolveTask(
                userAnswers,
                { isValid = true }, {}, {}, {}, { isValid = true },
                { onErrorResponse(ErrorResponse.initWith(ErrorResponse.ERROR_EMPTY_INPUT, it), ErrorResponse.ERROR_STATUS_CODE) },
                { isValid = true }
        )
        return isValid
    }

    companion object {
        /**
         * Tag for the Logger.d calls in getParamsHolder.
         */
        private const val LOG_TAG = "SolveTextController"
    }
}
