/*
 * Keeps the gadget screen's UI state in one StateFlow and changes it only through copy-based
 * updates, so each handler replaces the whole GadgetsState. GadgetManager reports list changes and
 * received-gadget changes through a listener registered in init. Activating the selected gadget
 * passes it two callbacks, which set either the activated flag or an error message; both run on
 * clientScope. Team choices come from WebSocketManager's team list without key 0 and the own team,
 * and a case-insensitive name search can narrow them.
 */
package com.dorvario.tabgame.viewmodels

import androidx.compose.runtime.Stable
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.gadgets.Gadget
import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.GadgetUpdate
import com.dorvario.tabgame.utils.errorHandler
import com.dorvario.tabgame.viewmodels.core.ExitAppState
import com.dorvario.tabgame.viewmodels.core.SharedViewModel
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.WSTeam
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val LOG_TAG = "MainViewModel"

class GadgetViewModel : SharedViewModel<GadgetsState, GadgetsEffect, GadgetsEvent>(), GadgetsEvent {

    @Stable
    private val _state: MutableStateFlow<GadgetsState> = MutableStateFlow(GadgetsState())
    override val state = _state.asStateFlow()

    private val _effect: MutableSharedFlow<GadgetsEffect> = MutableSharedFlow()
    override val effect: SharedFlow<GadgetsEffect> = _effect.asSharedFlow()

    /**
     * The view model serves as its own event handler, so UI calls on event go straight to the
     * overrides below.
     */
    override val event: GadgetsEvent = this

    @Stable
    private val _exitAppState: MutableStateFlow<ExitAppState> =
        MutableStateFlow(ExitAppState())
    val exitAppState = _exitAppState.asStateFlow()

    /**
     * Resets dialogs, search and flags, and selects the first gadget in the current list, or null
     * when the list is empty. The gadget list and the received-gadget fields keep their values.
     */
    override fun onInit() {
        _state.update { it.copy(
            selectedGadget = it.gadgetList.firstOrNull(),
            showInfoDialog = false,
            showGadgetInfoDialog = false,
            gadgetActivated = false,
            searchTeam = "",
            filteredTeamList = getDefaultTeamList(),
            showTextBombDialog = false,
            showError = false
        ) }
    }

    init {
        // GadgetManager only tells which kind of change happened, so each branch reads the new
        // data back from GadgetManager.
        GadgetManager.setGadgetListener {
            clientScope.launch {
                when (it) {
                    GadgetUpdate.LIST_UPDATED -> {
                        _state.update { state ->
                            state.copy(
                                gadgetList = GadgetManager.gadgetList
                            )
                        }
                    }

                    GadgetUpdate.RECEIVED_UPDATED -> {
                        // Without an active received gadget nothing changes, so any earlier
                        // received gadget stays in the state until it is confirmed.
                        GadgetManager.activeReceivedGadget?.let { gadget ->
                            _state.update { state ->
                                state.copy(
                                    receivedGadgetType = GadgetManager.activeReceivedGadget?.gadget?.gadgetType,
                                    receivedGadget = GadgetManager.activeReceivedGadget
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A new selection clears the search, so the team list goes back to the full default list.
     */
    override fun onSelectedGadgetChanged(gadget: Gadget?) = _state.update { it.copy(
        selectedGadget = gadget,
        searchTeam = "",
        filteredTeamList = getDefaultTeamList()
    ) }

    override fun onUpdateSearchTeam (searchTeam: String) = _state.update { it.copy(
        searchTeam = searchTeam,
        filteredTeamList = getFilteredTeamList(searchTeam)
    ) }

    /**
     * The text bomb dialog closes at once, before onActivated or onError reports the result. With
     * no gadget selected, nothing is activated but the dialog still closes.
     */
    override fun onActivateSelectedGadget(teamList: List<Long>, content: String) {
        _state.value.selectedGadget?.activate(teamList, content, onActivated, onError)
        onShowTextBombDialog(false)
    }

    override fun onShowInfoDialog(show: Boolean) = _state.update { it.copy(
        showInfoDialog = show
    ) }

    override fun onShowGadgetInfoDialog(show: Boolean) = _state.update { it.copy(
        showGadgetInfoDialog = show
    ) }

    override fun onUpdateGadgetInfoForDialog(name: String, description: String) = _state.update { it.copy(
        gadgetInfoName = name,
        gadgetInfoDescription = description
    ) }

    override fun onShowTextBombDialog(show: Boolean) = _state.update { it.copy(
        showTextBombDialog = show
    ) }

    override fun onShowErrorDialog(show: Boolean, msg: String) = _state.update { it.copy(
        showError = show,
        errorMsg = msg
    ) }

    fun onGadgetSelected(gadget: Gadget) = onSelectedGadgetChanged(gadget)

    /**
     * Fills the info dialog with the texts of the gadget with this id and opens it.
     */
    fun onShowGadgetsInfo(gadgetId: Long) {
        // An unknown id leaves the earlier name and description in place, yet the dialog still
        // opens.
        _state.value.gadgetList.firstOrNull { it.id == gadgetId }?.let {
            onUpdateGadgetInfoForDialog(it.name, it.description)
        }
        onShowGadgetInfoDialog(true)
    }

    override fun onGadgetActivatedConfirm() = _state.update { it.copy(
        gadgetActivated = false
    ) }

    override fun onGadgetReceivedConfirm() {
        _state.update { it.copy(
            receivedGadget = null,
            receivedGadgetType = null
        ) }
        // Runs after the received fields are cleared. If this reports RECEIVED_UPDATED, the
        // listener fills them with the next received gadget.
        GadgetManager.evaluateReceivedGadgets()
    }

    /**
     * Passed to Gadget.activate. The state change is launched on clientScope rather than run
     * directly in the caller.
     */
    private val onActivated: () -> Unit = {
        clientScope.launch {
            _state.update {
                it.copy(
                    gadgetActivated = true
                )
            }
        }
    }

    /**
     * errorHandler turns the ErrorResponse, which may be null, into the message the error dialog
     * shows.
     */
    private val onError: (ErrorResponse?) -> Unit = { response ->
        clientScope.launch {
            _state.update { state ->
                state.copy(
                    showError = true,
                    errorMsg = errorHandler(response)
                )
            }
        }
    }

    private fun getFilteredTeamList(searchTeam: String): List<WSTeam> {
        val list = getDefaultTeamList()
        // An empty query returns the default list unchanged.
        if (searchTeam.isNotEmpty()){
            val filteredTeamList: MutableList<WSTeam> = mutableListOf()
            list.forEach {
                // Matches substrings without regard to case, so the query "red" keeps teams named
                // "Red Fox" and "Bored".
                if (it.teamName.lowercase().contains(searchTeam.lowercase())){
                    filteredTeamList.add(it)
                }
            }
            return filteredTeamList
        }
        return list
    }

    companion object {
        // All teams except team 0 and the own team
        internal fun getDefaultTeamList(): List<WSTeam> {
            // Skips team 0 and the team id held by EventManager. The result keeps the order of the
            // map's entries.
            val teamList = WebSocketManager.getTeamList().filter {
                it.key != 0L && it.key != EventManager.teamId
            }.map { it.value }
            return teamList
        }
    }
}
