/*
 * Reads the outcome of a submitted task answer from the data object: correctness, the new
 * TaskStatus, the expected answer string, the number of tries and an update id.
 */
package com.dorvario.responses

import com.dorvario.tasks.TaskStatus
import kotlinx.serialization.json.JsonObject

class SolveTaskResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {

    val isCorrect: Boolean = getBoolean(dataElement, "correct")
    val status: TaskStatus
    val correctAnswer: String
    val updateId: Int // wp_id
    val tries: Int
    /**
     * Read from the data object, separate from the inherited top-level message.
     */
    private val serverMessage: String

    init {
        status = TaskStatus.getTypeByInt(getInt(dataElement, "status"))
        correctAnswer = getString(dataElement,"answers_str")
        updateId = getInt(dataElement, "wp_id")
        tries = getInt(dataElement, "tries")
        serverMessage = getString(dataElement, "message")
    }

}
