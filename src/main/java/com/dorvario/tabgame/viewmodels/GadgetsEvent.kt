/*
 * Declares every UI action the gadget screen can send. GadgetViewModel implements this interface
 * and gives itself as its event. The default arguments mean onShowInfoDialog() opens a dialog, and
 * onShowErrorDialog() shows one with an empty message.
 */
package com.dorvario.tabgame.viewmodels

import androidx.compose.runtime.Immutable
import com.dorvario.gadgets.Gadget
import com.dorvario.tabgame.viewmodels.core.BaseEvent

@Immutable
sealed interface GadgetsEvent : BaseEvent {
    fun onInit()
    fun onSelectedGadgetChanged(gadget: Gadget?)
    fun onUpdateSearchTeam(searchTeam: String)
    fun onActivateSelectedGadget(teamList: List<Long>, content: String)
    fun onShowInfoDialog(show: Boolean = true)
    fun onShowGadgetInfoDialog(show: Boolean = true)
    fun onUpdateGadgetInfoForDialog(name: String, description: String)
    fun onShowTextBombDialog(show: Boolean = true)
    fun onShowErrorDialog(show: Boolean = true, msg: String = "")
    fun onGadgetActivatedConfirm()
    fun onGadgetReceivedConfirm()
}
