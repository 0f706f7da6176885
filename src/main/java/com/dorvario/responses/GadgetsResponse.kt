package com.dorvario.responses

import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetInteraction
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * This tag is private to the file, so it never clashes with other LOG_TAG constants.
 */
private const val LOG_TAG = "GadgetsResponse"

/**
 * The event's gadgets ("gadgets") and the gadget log between teams ("gadget_interactions"), both in the
 * data element; a missing array leaves its list empty.
 */
class GadgetsResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {
    val gadgetList = ArrayList<Gadget>()
    val gadgetsInteractions = ArrayList<GadgetInteraction>()

    init {
        getArray(dataElement, "gadgets")?.forEach {
            val gadget = it.jsonObject
            gadgetList.add(Gadget(
                id = getLong(gadget, "id"),
                gadgetTypeId = getInt(gadget, "gadget_type_id"),
                name = getString(gadget, "name"),
                description = getString(gadget, "description"),
                icon = getString(gadget, "icon"),
                value = getString(gadget, "value"),
                quantity = getInt(gadget, "quantity")
            ))
        }
        // The keys are the ones the web socket uses for a gadget interaction.
        getArray(dataElement, "gadget_interactions")?.forEach {
            val interaction = it.jsonObject
            gadgetsInteractions.add(GadgetInteraction(
                id = getLong(interaction, "id_gadget_log"),
                gadgetId = getLong(interaction, "gadget_id"),
                sendTeamId = getLong(interaction, "send_team_id"),
                sendTimestampString = getString(interaction, "send_timestamp"),
                targetTeamId = getLong(interaction, "target_team_id"),
                targetTimestampString = getString(interaction, "target_timestamp"),
                content = getString(interaction, "content")
            ))
        }
    }
}
