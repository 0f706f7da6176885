/*
 * Indoor map load callback: marks indoor maps as loaded, then lets EventManager continue loading.
 */
package com.dorvario.managers

class DoEventDataLoadingIndoorMaps(private val successCallback: () -> Unit): (() -> Unit) {

    override fun invoke() {
        EventManager.indoorMapsLoaded = true
        EventManager.doAfterEventDataLoading(successCallback)
    }

}
