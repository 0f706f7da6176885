/*
 * Exposes the checkedIn flag, read from the data element that SuccessResponse provides.
 */
package com.dorvario.responses

import kotlinx.serialization.json.JsonObject

class CheckinResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {

    val checkedIn = getBoolean(dataElement, "checkedIn")

}
