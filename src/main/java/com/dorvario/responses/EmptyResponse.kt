/*
 * Adds no fields beyond what SuccessResponse parses from the object.
 */
package com.dorvario.responses

import kotlinx.serialization.json.JsonObject

class EmptyResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject)
