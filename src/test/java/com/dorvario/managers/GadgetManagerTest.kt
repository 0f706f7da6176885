/*
 * Checks gadget activation and received-gadget handling against a running event for team 5 with
 * gadgets allowed and the network marked online. Each gadget is stored in GadgetsDBSource as it is
 * built, so the manager can look it up by id.
 */
package com.dorvario.managers

import com.dorvario.client.responses.ErrorResponse
import com.dorvario.core.TestCoreApplication
import com.dorvario.database.GadgetsDBSource
import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.gadgets.GadgetType
import com.dorvario.responses.EventResponse
import com.dorvario.system.NetworkStateReceiver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class GadgetManagerTest {

    @Before
    fun runningEventOfTeam5() {
        EventManager.saveEventResponse(EventResponse(Json.parseToJsonElement("""
            {"message":"","data":{"id_event":12,"evnamedt":"Rally","baseUrl":"https://game.example/","status_id":3,
            "current_time":"2026-06-01 12:00:00","evdatum":"2026-06-01","evstart":"10:00:00","evenddatum":"2026-06-01",
            "evende":"18:00:00","gadgets_allowed":true,"team_id":5}}""").jsonObject))
        NetworkStateReceiver.setOnline(true)
    }

    /**
     * Every gadget gets the parameters {"time":60}; the quantity argument is its starting number
     * of uses.
     */
    private fun gadget(id: Long, type: GadgetType, quantity: Int) =
        Gadget(id, type.id, "G$id", "", "g$id.png", """{"time":60}""", quantity).also { GadgetsDBSource().addGadget(it) }

    @Test
    fun eachTargetCostsOneUseUntilTheGadgetIsDepleted() {
        val gadget = gadget(1, GadgetType.TextBomb, 1)
        var activated = false
        var error: ErrorResponse? = null
        // With one use and targets 7 and 8, the first target spends the only use and the second
        // fails, so success never fires, an ErrorResponse arrives and usesLeft ends at 0.
        gadget.activate(listOf(7L, 8L), "Boo", { activated = true }, { error = it })
        assertFalse(activated)
        assertNotNull(error)
        assertEquals(0, gadget.usesLeft)
    }

    @Test
    fun offlineActivationFailsWithoutAnErrorResponse() {
        val gadget = gadget(2, GadgetType.TextBomb, 3)
        NetworkStateReceiver.setOnline(false)
        var failed = false
        // Offline, failure is reported with a null error instead of an ErrorResponse, and none of
        // the three uses is spent.
        gadget.activate(7L, "Boo", {}, { failed = it == null })
        assertEquals(true, failed)
        assertEquals(3, gadget.usesLeft)
    }

    @Test
    fun receivedGadgetWithTimeLeftBecomesTheActiveOne() {
        gadget(3, GadgetType.DisplayBreak, 1)
        // The interaction targets team 5, the saved team; the active gadget then carries the
        // interaction's id 9, not the gadget's id 3.
        GadgetManager.receivedGadgetActivation(GadgetInteraction(id = 9, gadgetId = 3, sendTeamId = 7, targetTeamId = 5))
        assertEquals(9L, GadgetManager.activeReceivedGadget?.id)
    }
}
