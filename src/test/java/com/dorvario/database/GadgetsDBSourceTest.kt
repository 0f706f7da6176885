/*
 * Stores an event whose team_id is 1, adds two gadgets and two gadget interactions, and checks how
 * GadgetsDBSource separates gadgets its team sent from those it received. An interaction with id 0
 * counts as not yet confirmed by the server until activated stores the confirmed one.
 */
package com.dorvario.database

import com.dorvario.core.TestCoreApplication
import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.gadgets.GadgetType
import com.dorvario.managers.EventManager
import com.dorvario.responses.EventResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class GadgetsDBSourceTest {

    @Test
    fun gadgetInteractionsByTeam() {
        // The expectations below treat team 1 from this event as the own team.
        EventManager.saveEventResponse(EventResponse(Json.parseToJsonElement("""{"message":"","data":{"id_event":12,"status_id":3,
            "current_time":"2026-06-01 12:00:00","evdatum":"2026-06-01","evstart":"10:00:00","evenddatum":"2026-06-01","evende":"18:00:00","team_id":1}}""").jsonObject))
        // Clears the gadget data first so that the lists and counts see only this test's rows.
        val source = GadgetsDBSource().apply { clearGadgets() }
        source.addGadgets(listOf(Gadget(4, GadgetType.TextBomb.id, "T", "", "", "", 1), Gadget(5, GadgetType.DisplayBreak.id, "D", "", "", "", 1)))
        // Team 1 activated gadget 4 against team 2, not yet confirmed by the server (id 0); team 2 sent gadget 5 to team 1.
        val sent = GadgetInteraction(gadgetId = 4, sendTeamId = 1, targetTeamId = 2)
        source.addGadgetInteractions(listOf(sent, GadgetInteraction(id = 9, gadgetId = 5, sendTeamId = 2, targetTeamId = 1)))

        assertEquals(listOf(0L), source.getAllUnsentActivated().map { it.id })
        // The confirmed copy with id 11 replaces the unconfirmed entry for gadget 4, so there is
        // one activated entry and none left unsent.
        source.activated(GadgetInteraction(id = 11, gadgetId = 4, sendTeamId = 1, targetTeamId = 2))
        assertEquals(listOf(11L), source.getAllActivated().map { it.id })
        assertEquals(emptyList<Long>(), source.getAllUnsentActivated().map { it.id })
        // Counts one activation, not the two entries that existed for gadget 4.
        assertEquals(1, source.countActivatedByGadgetId(4))
        // Interaction 9 uses gadget 5, a DisplayBreak sent to team 1, so it is the only received
        // entry of that type.
        assertEquals(listOf(9L), source.getReceivedByGadgetType(GadgetType.DisplayBreak).map { it.id })
        assertEquals(emptyList<Long>(), source.getReceivedByGadgetType(GadgetType.TextBomb).map { it.id })
    }
}
