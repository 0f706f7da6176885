/*
 * Response contract whose implementers fill their own state from a JSON object through
 * parseResponse.
 */
package com.dorvario.client.interfaces

import kotlinx.serialization.json.JsonObject

interface ICoreResponse : IResponse {
    fun parseResponse(json: JsonObject)
}
