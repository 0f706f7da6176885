/*
 * Click handler that first copies a gadget's name and description into the view model, then opens
 * the info dialog showing that text.
 */
package com.dorvario.tabgame.ui.gadgets

import com.dorvario.gadgets.Gadget
import com.dorvario.tabgame.viewmodels.GadgetViewModel

internal class GadgetInfoDialogAction(private val gadgetViewModel: GadgetViewModel, private val gadget: Gadget) : () -> Unit {
    override fun invoke() {
        gadgetViewModel.onUpdateGadgetInfoForDialog(gadget.name, gadget.description)
        gadgetViewModel.onShowGadgetInfoDialog(true)
    }
}
