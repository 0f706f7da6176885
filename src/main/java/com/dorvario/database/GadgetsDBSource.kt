/*
 * Wraps the generated gadget queries so callers work with Gadget and GadgetInteraction objects
 * instead of database rows. Each write turns a domain object into its row type through asDbObject,
 * and each read runs a query and maps rows back through the parseToObject overloads. Timestamps
 * are stored as the text from getDateString and restored with setDate. Queries about activated or
 * received interactions use EventManager.teamId, read at call time. The query object is resolved
 * lazily from the driver captured at construction, so a missing driver only shows up on the first
 * database call.
 */
package com.dorvario.database

import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.gadgets.GadgetType
import com.dorvario.managers.EventManager
import database.generated.DorvarioDatabase
import database.generated.GadgetDB
import database.generated.GadgetInteractionDB
import database.generated.GadgetsQueries

private const val LOG_TAG = "GadgetsDBSource"

class GadgetsDBSource {
    /**
     * Read once when the source is created, so this instance does not pick up a driver that
     * becomes available later.
     */
    private var driver : DorvarioDatabase? = DorvarioDatabaseDriver.dorvarioDatabaseDriver
    private val db : GadgetsQueries
        by lazy {
            // Thrown on the first access of db rather than at construction, so any public method
            // can raise it when no driver was set.
            driver?.gadgetsQueries ?: throw  IllegalArgumentException("No SqlDriver found!")
        }

    /**
     * The listener is registered on the size query, so it fires when a write changes the data
     * behind that query; keep the returned listener to pass to removeListener.
     */
    fun addListener(onDataChanged: () -> Unit): DataBaseListener {
        val listener = DataBaseListener(onDataChanged = onDataChanged)
        db.getSize().addListener(listener)
        return listener
    }

    fun removeListener(listener: DataBaseListener?) {
        // A null listener is ignored, so callers can pass a listener field that was never set.
        if (listener != null) db.getSize().removeListener(listener)
    }

    fun addGadgets(gadgets: List<Gadget>) {
        // Inserts one row per gadget with separate calls rather than in one transaction, so a
        // failure partway leaves the earlier gadgets stored.
        gadgets.forEach { addGadget(it) }
    }

    fun addGadget(gadget: Gadget) {
        db.addGadget(asDbObject(gadget))
    }

    fun getAll(): List<Gadget> {
        return db.getAll().executeAsList().map {
            parseToObject(it)
        }
    }

    fun getById(gadgetId: Long): Gadget? {
        // executeAsOneOrNull gives null when no row matches and throws if more than one row
        // matches.
        return db.getGadget(gadgetId).executeAsOneOrNull()?.let {
            parseToObject(it)
        }
    }

    /**
     * An empty result is reported as 0 rather than null, which is what hasGadgets compares
     * against.
     */
    fun getSize(): Long = db.getSize().executeAsOneOrNull() ?: 0

    fun hasGadgets(): Boolean = getSize() > 0

    fun getGadgetIdsByType(gadgetType: GadgetType): List<Long> {
        return db.getGadgetIdsByType(gadgetType.id.toLong()).executeAsList()
    }

    fun addGadgetInteractions(gadgetInteractions: List<GadgetInteraction>) {
        gadgetInteractions.forEach { addGadgetInteraction(it) }
    }

    fun addGadgetInteraction(gadgetInteraction: GadgetInteraction) {
        db.addGadgetInteraction(asDbObject(gadgetInteraction))
    }

    fun getAllInteractions(): List<GadgetInteraction> {
        return db.getAllInteractions().executeAsList().map {
            parseToObject(it)
        }
    }

    fun getInteraction(interactionId: Long): GadgetInteraction? {
        // Unlike getById, extra matching rows are tolerated: the whole list is mapped and only its
        // first element is returned, or null when it is empty.
        return db.getInteraction(interactionId).executeAsList().map {
            parseToObject(it)
        }.firstOrNull()
    }

    fun getByContent(content: String): GadgetInteraction? {
        // The text is wrapped in % wildcards before it is passed, so it can match anywhere within
        // the stored content, while getInteractionByContent passes it unchanged.
        return db.getByContent("%$content%").executeAsList().map {
            parseToObject(it)
        }.firstOrNull()
    }

    fun getAllActivated(): List<GadgetInteraction> {
        // EventManager.teamId is read on every call, so results follow whichever team is current.
        return db.getActivatedByTeam(EventManager.teamId).executeAsList().map {
            parseToObject(it)
        }
    }

    fun getAllUnsentActivated(): List<GadgetInteraction> {
        return db.getUnsentActivatedByTeam(EventManager.teamId).executeAsList().map {
            parseToObject(it)
        }
    }

    fun getAllReceived(): List<GadgetInteraction> {
        return db.getReceivedByTeam(EventManager.teamId).executeAsList().map {
            parseToObject(it)
        }
    }

    fun getReceivedByGadgetType(gadgetType: GadgetType): List<GadgetInteraction> {
        // Runs two queries: first the ids of gadgets of this type, then the received interactions
        // whose gadget id is in that list; a type with no gadgets gives an empty id list.
        val gadgetIds = getGadgetIdsByType(gadgetType)

        return db.getReceivedByTeamAndGadget(EventManager.teamId, gadgetIds).executeAsList().map {
            parseToObject(it)
        }
    }

    internal fun getReceivedGroupManipulation(): List<GadgetInteraction> {
        return db.getReceivedByTeamAndGroupManipulation(EventManager.teamId).executeAsList().map {
            // Builds each GadgetInteraction inline from the row instead of through parseToObject,
            // copying the same fields and both timestamps.
            GadgetInteraction(
                id = it.id,
                gadgetId = it.gadgetId,
                sendTeamId = it.sendTeamId,
                targetTeamId = it.targetTeamId,
                content = it.content
            ).apply {
                sendTime.setDate(it.sendTimestamp)
                targetTime.setDate(it.targetTimestamp)
            }
        }
    }

    fun getInteractionByContent(content: String): GadgetInteraction? {
        return db.getInteractionByContent(content).executeAsOneOrNull()?.let {
            parseToObject(it)
        }
    }

    fun countActivatedByGadgetId(gadgetId: Long): Int {
        // A null count becomes 0, and the Long count is narrowed to Int.
        return db.countActivatedByGadgetId(gadgetId, EventManager.teamId).executeAsOneOrNull()?.toInt() ?: 0
    }

    fun activated(gadgetInteraction: GadgetInteraction) {
        // The send time is passed as the same getDateString text that asDbObject stores, so both
        // writes format it the same way.
        db.activated(gadgetInteraction.id, gadgetInteraction.gadgetId, gadgetInteraction.sendTeamId, gadgetInteraction.sendTime.getDateString(), gadgetInteraction.targetTeamId)
    }

    fun getActivatedByInteraction(gadgetInteraction: GadgetInteraction): List<GadgetInteraction> {
        // Matches on gadget, sender, send time text and target team instead of on id, so rows with
        // other ids that share these values are returned too.
        return db.getActivatedByInteraction(gadgetInteraction.gadgetId, gadgetInteraction.sendTeamId, gadgetInteraction.sendTime.getDateString(), gadgetInteraction.targetTeamId).executeAsList().map {
            parseToObject(it)
        }
    }

    fun received(gadgetInteraction: GadgetInteraction) {
        // Only the target time text and the id are passed; the other fields of the interaction are
        // not sent to the query.
        db.received(gadgetInteraction.targetTime.getDateString(), gadgetInteraction.id)
    }

    fun clearGadgets() {
        // Interactions are cleared along with gadgets, so no interaction is left pointing at a
        // removed gadget id.
        db.clearGadgets()
        db.clearGadgetInteractions()
    }

    private fun parseToObject(gadgetDb: GadgetDB): Gadget {
        // Columns arrive as Long; the type id and quantity are narrowed with toInt, which wraps
        // any value outside the Int range.
        return Gadget(
            id = gadgetDb.id,
            gadgetTypeId = gadgetDb.gadgetTypeId.toInt(),
            name = gadgetDb.name,
            description = gadgetDb.description,
            icon = gadgetDb.icon,
            value = gadgetDb.value_,
            quantity = gadgetDb.quantity.toInt()
        )
    }

    private fun asDbObject(gadget: Gadget): GadgetDB {
        return GadgetDB(
            id = gadget.id,
            gadgetTypeId = gadget.gadgetType.id.toLong(),
            name = gadget.name,
            description = gadget.description,
            icon = gadget.icon,
            value_ = gadget.value,
            quantity = gadget.quantity.toLong()
        )
    }

    private fun parseToObject(gadgetInteractionDb: GadgetInteractionDB): GadgetInteraction {
        return GadgetInteraction(
            id = gadgetInteractionDb.id,
            gadgetId = gadgetInteractionDb.gadgetId,
            sendTeamId = gadgetInteractionDb.sendTeamId,
            targetTeamId = gadgetInteractionDb.targetTeamId,
            content = gadgetInteractionDb.content
        ).apply {
            // Timestamps are not constructor arguments, so they are set afterwards from the stored
            // strings, reversing the getDateString calls in asDbObject.
            sendTime.setDate(gadgetInteractionDb.sendTimestamp)
            targetTime.setDate(gadgetInteractionDb.targetTimestamp)
        }
    }

    private fun asDbObject(gadgetInteraction: GadgetInteraction): GadgetInteractionDB {
        return GadgetInteractionDB(
            id = gadgetInteraction.id,
            gadgetId = gadgetInteraction.gadgetId,
            sendTeamId = gadgetInteraction.sendTeamId,
            sendTimestamp = gadgetInteraction.sendTime.getDateString(),
            targetTeamId = gadgetInteraction.targetTeamId,
            targetTimestamp = gadgetInteraction.targetTime.getDateString(),
            content = gadgetInteraction.content
        )
    }
}
