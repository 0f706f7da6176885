/*
 * Builds one EventListResponseItem for each element of the eventlist array, passing every item the
 * same response timestamp.
 */
package com.dorvario.responses

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class EventListResponse(
        jsonObject: JsonObject,
        timestampOfResponse: Long) : SuccessResponse(jsonObject) {

    val events = ArrayList<EventListResponseItem>()

    init {
        val jsonEventsList = getArray(dataElement, "eventlist")

        // A missing array leaves events empty. An element that is not a JSON object makes
        // jsonObject throw.
        if (jsonEventsList != null) {
            val numberOfEvents = jsonEventsList.size
            for (i in 0 until numberOfEvents) {
                val eventElement = jsonEventsList[i].jsonObject
                events.add(EventListResponseItem(eventElement, timestampOfResponse))
            }
        }
    }

}
