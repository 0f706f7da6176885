/*
 * Keeps a local gadget store (GadgetsDBSource) in step with the server and with this team's own
 * actions. loadGadgets replaces the store with a server response; activateGadgets creates one
 * interaction per distinct target team, stores it and sends it over WebSocketManager, holding
 * photo and video ones while their upload is still queued. Incoming activations are stored and,
 * when aimed at this team, acknowledged with a target time and a received message once possible,
 * except StealPoints, which wait for pointsStolenConfirmed. evaluateReceivedGadgets then picks the
 * one interaction exposed as activeReceivedGadget, and the single gadgetListener hears about list
 * and received changes.
 */
package com.dorvario.managers

import com.dorvario.Logger
import com.dorvario.client.RequestClient
import com.dorvario.client.UseCase
import com.dorvario.client.queue.OfflineQueueManager
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.database.GadgetsDBSource
import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.gadgets.GadgetType
import com.dorvario.models.GalleryFileToDownload
import com.dorvario.requestcontroller.gadget.GetGadgetsController
import com.dorvario.system.NetworkStateReceiver
import com.dorvario.websocket.WebSocketManager


private const val LOG_TAG = "GadgetManager"


/**
 * MediaGadgets will be downloaded (if not available) before sending the GADGET_RECEIVED
 * StealPoints gadgets are only marked as received after the user confirms reading them
 **/

object GadgetManager {

    /**
     * Changed only by updateActiveReceivedGadget and clearGadgets; readable from anywhere but
     * writable only inside the module.
     */
    var activeReceivedGadget: GadgetInteraction? = null
        internal set

    /**
     * A single slot, so setting a new listener replaces the old one and null removes it.
     */
    private var gadgetListener: ((GadgetUpdate) -> Unit)? = null
    fun setGadgetListener(listener: ((GadgetUpdate) -> Unit)?) { gadgetListener = listener }

    private val gadgetDatabase = GadgetsDBSource()

    /**
     * On success the store is cleared, which also drops activeReceivedGadget, before both lists
     * are added, so it mirrors the response; on failure the old data stays but LIST_UPDATED and
     * onDone still fire. When gadgets are not allowed only onDone runs, with no listener call.
     */
    internal fun loadGadgets(onDone: () -> Unit) {
        if (EventManager.gadgetsAllowed()) {
            GetGadgetsController(
                { response ->
                    clearGadgets()
                    gadgetDatabase.addGadgets(response.gadgetList)
                    gadgetDatabase.addGadgetInteractions(response.gadgetsInteractions)
                    gadgetListener?.invoke(GadgetUpdate.LIST_UPDATED)
                    onDone()
                },
                {
                    gadgetListener?.invoke(GadgetUpdate.LIST_UPDATED)
                    onDone()
                }
            ).sendRequest()
        } else {
            onDone()
        }
    }

    /**
     * Read from the database on each access, not cached.
     */
    val gadgetList: List<Gadget>
        get() = gadgetDatabase.getAll()

    // -----------------------------------------------------------------------------------------------------------------

    fun pointsStolenConfirmed(interaction: GadgetInteraction?) {
        // marks stolen points as received once the user has confirmed them
        if (interaction?.targetTime?.getTimestamp() == 0L) {
            // Only an interaction whose target time is still 0 is acknowledged, so confirming
            // twice sends received only once; once set, it no longer qualifies for the StealPoints
            // reply priority in evaluateReceivedGadgets.
            interaction.targetTime.setDate(EventManager.getCurrentServerTimestamp())
            WebSocketManager.sendGadgetReceived(interaction)
            storeActivatedInteraction(interaction)
        }
        // Runs even for a null or already-confirmed interaction, so the active received gadget is
        // recomputed in every case.
        evaluateReceivedGadgets()
    }

    /**
     * Uses the same per-type rules as a fresh activation, so media interactions whose upload is
     * still queued stay unsent.
     */
    internal fun resentUnsentGadgets() {
        gadgetDatabase.getAllUnsentActivated().forEach {
            sentUnsentGadget(it.gadget, it)
        }
    }

    // -----------------------------------------------------------------------------------------------------------------

    internal fun getGadget(gadgetId: Long): Gadget? = gadgetDatabase.getById(gadgetId)

    internal fun getGadgetUsagesLeft(gadget: Gadget): Int {
        val gadgetId = gadget.id
        // E.g. quantity 3 with one stored activation gives 2; it is plain subtraction, so the
        // result goes below 0 if more activations are stored than the quantity.
        val activations = gadgetDatabase.countActivatedByGadgetId(gadgetId)
        return gadget.quantity - activations
    }

    internal fun getInteractionByContent(content: String): GadgetInteraction? {
        return gadgetDatabase.getByContent(content)
    }

    internal fun getReceivedByGadgetType(gadgetType: GadgetType): List<GadgetInteraction> {
        return gadgetDatabase.getReceivedByGadgetType(gadgetType)
    }

    internal val receivedGroupManipulating: List<GadgetInteraction>
        get() = gadgetDatabase.getReceivedGroupManipulation()

    // -----------------------------------------------------------------------------------------------------------------

    internal fun activateGadget(
        gadget: Gadget,
        targetTeamId: Long,
        content: String?,
        onActivated: () -> Unit,
        onError: (ErrorResponse?) -> Unit,
    ) {
        activateGadgets(gadget, listOf(targetTeamId), content, onActivated, onError)
    }

    internal fun activateGadgets(
        gadget: Gadget,
        targetTeamIds: List<Long>,
        content: String?,
        onActivated: () -> Unit,
        onError: (ErrorResponse?) -> Unit,
    ) {
        // When offline or the event is inactive, nothing is stored or sent; the offline case
        // reports a null error.
        if (NetworkStateReceiver.isOffline()) {
            onError(null)
            return
        }
        if (EventManager.eventIsNotActive()) {
            onError(ErrorResponse.initWith(ErrorResponse.ERROR_EVENT_INACTIVE, LocalizationManager.errorCodeEventIsInactive()))
            return
        }

        // Each distinct target costs one use and the check follows the decrement, e.g. with
        // usesLeft 2 and three distinct teams the first two interactions are stored and sent and
        // the third reports gadgetDepleted. The return inside the inline forEach leaves
        // activateGadgets itself, so onActivated and the listener are then skipped even though two
        // were sent. distinct keeps a repeated team from being charged twice.
        var usesLeft = gadget.usesLeft
        targetTeamIds
            .distinct()
            .forEach { targetTeamId ->
                usesLeft--
                if (usesLeft < 0) {
                    onError(ErrorResponse.initWith("gadgetDepleted", LocalizationManager.gadgetDepleted(gadget.name)))
                    return
                }
                val interaction = GadgetInteraction(
                    gadgetId = gadget.id,
                    sendTeamId = EventManager.teamId,
                    targetTeamId = targetTeamId,
                    content = content ?: "",
                )
                // The send time comes from server time, not the device clock.
                interaction.sendTime.setDate(EventManager.getCurrentServerTimestamp())

                // Stored before sending, so the interaction is in the local store whatever the
                // send does.
                gadgetDatabase.addGadgetInteraction(interaction)
                sentUnsentGadget(gadget, interaction)
            }
        onActivated()
        gadgetListener?.invoke(GadgetUpdate.LIST_UPDATED)
    }

    // -----------------------------------------------------------------------------------------------------------------

    internal fun receivedGadgetActivation(interaction: GadgetInteraction) {
        storeActivatedInteraction(interaction)
        // Stored first for every team; only an interaction aimed at this team re-evaluates the
        // active received gadget, and group gadgets also make TaskListManager re-check actions,
        // update its last task time and restart auto check-in.
        if (interaction.targetTeamId == EventManager.teamId) {
            evaluateReceivedGadgets()

            val gadgetType = interaction.gadget?.gadgetType
            if (gadgetType == GadgetType.ActivateGroup || gadgetType == GadgetType.DeactivateGroup) {
                TaskListManager.evaluateActions()
                TaskListManager.updateLastTaskUpdate()
                TaskListManager.startAutoCheckin()
            }
        }
    }

    internal fun receivedGadgetActivations(interactions: List<GadgetInteraction>) {
        // Each interaction is stored and evaluation runs once at the end; unlike the single
        // version there is no team check and no TaskListManager refresh.
        interactions.forEach { storeActivatedInteraction(it) }
        evaluateReceivedGadgets()
    }

    private fun storeActivatedInteraction(interaction: GadgetInteraction) {
        val gadget = interaction.gadget
        // Acknowledgement happens only for interactions aimed at this team whose gadget resolves;
        // all others are just stored below.
        if ((interaction.targetTeamId == EventManager.teamId) && gadget != null) {
            when (gadget.gadgetType) {
                GadgetType.TextBomb,
                GadgetType.DisplayBreak,
                GadgetType.ActivateGroup,
                GadgetType.DeactivateGroup,
                -> {
                    // Types with nothing to fetch are acknowledged at once with the current server
                    // time.
                    interaction.targetTime.setDate(EventManager.getCurrentServerTimestamp())
                    WebSocketManager.sendGadgetReceived(interaction)
                }

                GadgetType.PhotoBomb,
                GadgetType.VideoBomb,
                -> {
                    // Media types are acknowledged only once the file is local: right away if it
                    // exists, or after a download that returns a non-null result; a null file is
                    // logged and never acknowledged here.
                    val file = GalleryFileToDownload.initWithFileNameAndSendingTeamId(interaction)
                    if (file == null) {
                        Logger.e("GadgetManager", "Error loading gadget media: $interaction")
                    } else if (file.fileExists()) {
                        interaction.targetTime.setDate(EventManager.getCurrentServerTimestamp())
                        WebSocketManager.sendGadgetReceived(interaction)
                    } else {
                        // try to download the missing media file
                        RequestClient.downloadSingleFile("", file, false) { downloaded ->
                            if (downloaded != null) {
                                interaction.targetTime.setDate(EventManager.getCurrentServerTimestamp())
                                WebSocketManager.sendGadgetReceived(interaction)
                            }
                        }
                    }
                }

                // StealPoints are acknowledged only through pointsStolenConfirmed.
                GadgetType.StealPoints -> Logger.i("GadgetManager", "Steal points received, sending received after user confirms reading the gadgetInteraction")

                else -> Logger.e("GadgetManager", "Store activated interaction not supported: $interaction")
            }
        }

        // A stored activation for this interaction with id 0 is updated through activated; if none
        // has id 0, the interaction is added as a new row.
        val local = gadgetDatabase.getActivatedByInteraction(interaction).find { it.id == 0L }
        if (local == null) {
            gadgetDatabase.addGadgetInteraction(interaction)
        } else {
            gadgetDatabase.activated(interaction)
        }
    }

    // ------ received ------
    internal fun receivedGadgetAnswered(interaction: GadgetInteraction) {
        // Unknown ids are inserted; known ones are marked received.
        if (gadgetDatabase.getInteraction(interaction.id) == null)
            gadgetDatabase.addGadgetInteraction(interaction)
        else
            gadgetDatabase.received(interaction)

        evaluateReceivedGadgets()
    }

// -----------------------------------------------------------------------------------------------------------------

    private fun sentUnsentGadget(gadget: Gadget?, interaction: GadgetInteraction) {
        // A null gadget falls to the else branch and is only logged.
        when (gadget?.gadgetType) {
            GadgetType.TextBomb,
            GadgetType.DisplayBreak,
            GadgetType.ActivateGroup,
            GadgetType.DeactivateGroup,
            GadgetType.StealPoints,
            -> WebSocketManager.sendGadgetActivated(interaction)

            GadgetType.PhotoBomb,
            GadgetType.VideoBomb,
            -> {
                // The interaction content is matched against queued image and video uploads; while
                // either holds it, nothing is sent here.
                val uploading =
                    OfflineQueueManager.queueContains(UseCase.UPLOAD_IMAGE, interaction.content) ||
                        OfflineQueueManager.queueContains(UseCase.UPLOAD_VIDEO, interaction.content)

                if (uploading) {
                    Logger.i("GadgetManager", "Gadget will be sent when file has been uploaded")
                } else {
                    WebSocketManager.sendGadgetActivated(interaction)
                }
            }

            else -> Logger.e("GadgetManager", "unsupported gadget, $gadget")
        }
    }

    /**
     * The first received StealPoints interaction still without a target time wins; otherwise,
     * among received ones with a target time, the one with the most milliseconds left to run is
     * taken, but only if that is above 0. E.g. two started ones with 5000 and 12000 ms left give
     * the 12000 one; if every one is at 0 or below, the active gadget is cleared.
     */
    fun evaluateReceivedGadgets() {
        var toActive: GadgetInteraction? = null
        val received = gadgetDatabase.getAllReceived()

        val toReply = received.find { it.gadget?.gadgetType == GadgetType.StealPoints && it.targetTime.getTimestamp() == 0L }
        if (toReply != null) {
            // give priority to interactions that must be replied immediately
            toActive = toReply
        } else {
            val startedReceived = received.filter { it.targetTime.getTimestamp() != 0L }
            val activeInteraction = startedReceived.maxByOrNull { it.getMillisLeftToRun() }
            val msLeft = activeInteraction?.getMillisLeftToRun() ?: 0L
            if (msLeft > 0L) {
                toActive = activeInteraction
            }
        }

        updateActiveReceivedGadget(toActive)
    }

    private fun updateActiveReceivedGadget(interaction: GadgetInteraction?) {
        // Clearing always notifies, even when it was already null; a new interaction notifies only
        // when its id differs, so reselecting the same id keeps the old object and fires nothing.
        if (interaction == null) {
            activeReceivedGadget = null
            gadgetListener?.invoke(GadgetUpdate.RECEIVED_UPDATED)
        } else if (activeReceivedGadget?.id != interaction.id) {
            activeReceivedGadget = interaction
            gadgetListener?.invoke(GadgetUpdate.RECEIVED_UPDATED)
        }
    }

    internal fun clearGadgets() {
        // No listener call here; loadGadgets notifies after refilling the store.
        gadgetDatabase.clearGadgets()
        activeReceivedGadget = null
    }

// -----------------------------------------------------------------------------------------------------------------
// ------------------- Methods for testing purposes only ---------------------------------------------------------------

    @Deprecated("use EventManager.gadgetsAllowed() instead", ReplaceWith("EventManager.isGadgetsAllowed()"))
    fun hasGadgets(): Boolean {
        return EventManager.gadgetsAllowed()
    }

    @Deprecated("testing only")
    fun testGadgets() {
        // Dumps gadgets, activated and received interactions to the debug log.
        Logger.d("GadgetManager", "--gadgetList:")
        gadgetDatabase.getAll().forEach { Logger.d("GadgetManager", "--$it") }
        Logger.d("GadgetManager", "--getInteractionsLists_getAllActivated:")
        gadgetDatabase.getAllActivated().forEach { Logger.d("GadgetManager", "--$it") }
        Logger.d("GadgetManager", "--getInteractionsLists_getAllReceived:")
        gadgetDatabase.getAllReceived().forEach { Logger.d("GadgetManager", "--$it") }
    }

    @Deprecated("testing only")
    fun testGadgets2(targetTeamId: Long) {
        val gadget = gadgetList.firstOrNull()
        if (gadget != null) {
            Logger.d("GadgetManager", "--gadget uses left: ${gadget.usesLeft}/${gadget.quantity} for $gadget")
            // Uses the first gadget with fixed content; the results are only logged.
            gadget.activate(targetTeamId, "random content 2",
                {
                    Logger.d("GadgetManager", "--successfully activated gadget: $gadget")
                },
                {
                    Logger.d("GadgetManager", "--error activating gadget: $gadget")
                }
            )
        } else {
            Logger.d("GadgetManager", "--no gadget found")
        }
    }

    @Deprecated("testing only")
    fun testGadgets3() {
        // will call received gadget answered for an interaction that still doesn't have received time
        val toSend = gadgetDatabase.getAllReceived().firstOrNull { it.targetTime.getTimestamp() == 0L && it.targetTeamId == EventManager.teamId }
        Logger.d("GadgetManager", "--toSend: $toSend")
        if (toSend != null)
            receivedGadgetAnswered(toSend)
        else
            Logger.d("GadgetManager", "--no free interaction found")
    }

    @Deprecated("testing only")
    fun getRandomReceivedInteraction(byType: GadgetType? = null): GadgetInteraction? {
        val interactions = gadgetDatabase.getAllReceived()
        // A null type keeps every received interaction; returns null when none match.
        return interactions.filter { if (byType == null) true else it.gadget?.gadgetType == byType }.randomOrNull()
    }

    /**
     * Every interaction in the store, read fresh on each access.
     */
    @Deprecated("testing only")
    val interactionsList: List<GadgetInteraction>
        get() = gadgetDatabase.getAllInteractions()
}
