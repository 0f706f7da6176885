/*
 * Base for successful responses: keeps the top-level message and the data child, which subclasses
 * parse.
 */
package com.dorvario.responses

import com.dorvario.client.responses.CoreResponse
import kotlinx.serialization.json.JsonObject

// Default Base-Response für Antworten, die inhaltlich ein success: true besitzen

open class SuccessResponse(jsonObject: JsonObject) : CoreResponse(jsonObject) {

    val message: String = getString(jsonObject, "message")
    /**
     * Set in init before any subclass initializer runs, so subclass property initializers can read
     * it.
     */
    protected val dataElement: JsonObject?
    val isSuccess: Boolean = true

    init {
        dataElement = getChild(jsonObject, "data")
    }

    override fun toString(): String {
        return super.toString() + "(SUCCESS)"
    }
}
