/*
 * Renders one gadget row of a lazy list. It looks up the gadget by index and marks it selected
 * when it equals the state's selected gadget. It also passes the row two actions: one opens the
 * info dialog and one selects the gadget.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorvario.gadgets.Gadget
import com.dorvario.tabgame.viewmodels.GadgetViewModel
import com.dorvario.tabgame.viewmodels.GadgetsState

internal class GadgetItemContent(
    private val items: List<Gadget>,
    private val gadgetsState: State<GadgetsState>,
    private val gadgetViewModel: GadgetViewModel,
    private val selectedTeams: SnapshotStateList<Long>
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val gadget = items[i]
        // Reading the state's value inside this composable makes the row recompose whenever the
        // selected gadget changes.
        val isSelected = gadgetsState.value.selectedGadget == gadget
        GadgetsItems(
            gadget,
            isSelected,
            GadgetInfoDialogAction(gadgetViewModel, gadget),
            GadgetSelectAction(gadget, selectedTeams, gadgetViewModel)
        )
    }
}
