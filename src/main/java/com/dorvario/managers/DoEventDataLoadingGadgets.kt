/*
 * Gadget load callback: marks gadgets as loaded, then lets EventManager continue data loading.
 */
package com.dorvario.managers

class DoEventDataLoadingGadgets(private val successCallback: () -> Unit): (() -> Unit) {

    override fun invoke() {
        EventManager.gadgetsLoaded = true
        EventManager.doAfterEventDataLoading(successCallback)
    }

}
