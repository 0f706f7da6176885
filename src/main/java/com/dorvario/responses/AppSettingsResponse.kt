/*
 * Reads the main event's id and name from a settings JSON object using the getters inherited from
 * CoreResponse.
 */
package com.dorvario.responses

import com.dorvario.client.responses.CoreResponse
import kotlinx.serialization.json.JsonObject

class AppSettingsResponse(jsonSettings: JsonObject) : CoreResponse(jsonSettings) {

    val mainEventId = getInt(jsonSettings, "main_event_id")

    val mainEventName = getString(jsonSettings, "main_event_name")

}
