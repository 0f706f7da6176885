/*
 * Offline data callback: sets the offline-data flag, then lets EventManager continue data loading.
 */
package com.dorvario.managers

class DoEventDataLoadingOffline(private val successCallback: () -> Unit): (() -> Unit) {

    override fun invoke() {
        EventManager.offlineDataLoadedIfNeeded = true
        EventManager.doAfterEventDataLoading(successCallback)
    }

}
