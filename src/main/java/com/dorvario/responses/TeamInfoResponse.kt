/*
 * Reads username, name, total points and rank from the data object; rank shows ~ when the server
 * rank is 0.
 */
package com.dorvario.responses

import kotlinx.serialization.json.JsonObject

open class TeamInfoResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {

    val userName: String = getString(dataElement, "username")
    val lastName: String = getString(dataElement, "name")
    val points = getInt(dataElement, "punkte_gesamt")
    private val rankInt = getInt(dataElement, "platz")

    val rank: String
        get() = if (rankInt == 0) "~" else rankInt.toString()
}
