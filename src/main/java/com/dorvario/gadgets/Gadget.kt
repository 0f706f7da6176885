/*
 * Holds a gadget as received and derives the rest from its fields. The type comes from
 * gadgetTypeId. Time and group are parsed from the JSON in value each time they are read. Usage
 * count, icon download and activation are handed to GadgetManager and GadgetIconFileToDownload.
 */
package com.dorvario.gadgets

import com.dorvario.client.download.FileToDownload
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.SettingsManager
import com.dorvario.models.GadgetIconFileToDownload
import kotlinx.serialization.json.Json

private const val LOG_TAG = "Gadget"

data class Gadget(val id: Long,
                  val gadgetTypeId: Int,
                  val name: String,
                  val description: String,
                  val icon: String,
                  val value: String,
                  val quantity: Int) {

    val gadgetType: GadgetType
        get() = GadgetType.getTypeBy(gadgetTypeId)

    /**
     * The gadget's settings, held as JSON in value; empty when value is not such JSON.
     */
    val values: GadgetValues
        get() = try {
            // A Json instance with ignoreUnknownKeys is built on every read, so extra keys in
            // value do not fail decoding. Each access to time or group decodes value again.
            Json { ignoreUnknownKeys = true }.decodeFromString(GadgetValues.serializer(), value)
        } catch (e: Exception) {
            // Any decoding failure gives a default GadgetValues instead of throwing.
            GadgetValues()
        }

    /**
     * Seconds the gadget runs once received.
     */
    val time: Int
        get() = values.time ?: 0

    /**
     * The task group a group gadget activates or deactivates; 0 when none is set.
     */
    val group: Long
        get() = values.group ?: 0L

    val usesLeft: Int
        get() = GadgetManager.getGadgetUsagesLeft(this)

    /**
     * Icon is appended directly to galleryIconUrl, with no separator added.
     */
    val iconFile: FileToDownload?
        get() = GadgetIconFileToDownload.initWithUrl(SettingsManager.galleryIconUrl + icon)

    fun activate(targetTeamId: Long, content: String?, onActivated: () -> Unit, onError: (ErrorResponse?) -> Unit) =
        GadgetManager.activateGadget(this, targetTeamId, content, onActivated, onError)

    fun activate(targetTeamIds: List<Long>, content: String?, onActivated: () -> Unit, onError: (ErrorResponse?) -> Unit) =
        GadgetManager.activateGadgets(this, targetTeamIds, content, onActivated, onError)
}
