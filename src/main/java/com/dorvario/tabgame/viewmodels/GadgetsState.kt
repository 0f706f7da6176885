/*
 * Holds one immutable snapshot of the gadget screen's state, extending BaseState; any default is
 * computed anew each time its argument is omitted.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.gadgets.GadgetType
import com.dorvario.managers.GadgetManager
import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.websocket.models.WSTeam

/**
 * selectedGadget and the info name and description default from whichever gadgetList is passed, so
 * an empty list gives null and empty strings; filteredTeamList defaults from
 * GadgetViewModel.getDefaultTeamList().
 */
data class GadgetsState(
    val gadgetList: List<Gadget> = GadgetManager.gadgetList,
    val selectedGadget: Gadget? = gadgetList.firstOrNull(),
    val showInfoDialog: Boolean = false,
    val showGadgetInfoDialog: Boolean = false, // Display Gadget Info Dialog
    val gadgetInfoName: String = gadgetList.firstOrNull()?.name ?: "",
    val gadgetInfoDescription: String = gadgetList.firstOrNull()?.description ?: "",
    val gadgetActivated: Boolean = false,
    val searchTeam: String = "",
    val filteredTeamList: List<WSTeam> = GadgetViewModel.getDefaultTeamList(),
    val showTextBombDialog: Boolean = false,
    val showError: Boolean = false,
    val errorMsg: String = "",
    val receivedGadget: GadgetInteraction? = null,
    val receivedGadgetType: GadgetType? = null,
) : BaseState()
