/*
 * Handles a QR check result. A null error with event data already present counts as success;
 * anything else goes to the error callback.
 */
package com.dorvario.managers

import com.dorvario.client.interfaces.IErrorResponse

class DoAfterQrCheckResult(private val successCallback: () -> Unit,
                                   private val errorCallback: (error: IErrorResponse?) -> Unit): ((IErrorResponse?) -> Unit) {

    override fun invoke(response: IErrorResponse?) {
        // Existing data is reused: each load flag is set to true before doAfterEventDataLoading
        // gets the success callback.
        if (response == null && EventManager.hasEventData()) {
            EventManager.eventLoaded = true
            EventManager.brandingLoaded = true
            EventManager.indoorMapsLoaded = true
            EventManager.teamIconLoaded = true
            EventManager.tasksLoaded = true
            EventManager.coinsLoaded = true
            EventManager.offlineDataLoadedIfNeeded = true
            EventManager.gadgetsLoaded = true

            TaskListManager.updateFirstCheckoutTimestamp()

            EventManager.doAfterEventDataLoading(successCallback)
        } else {
            // Reached on a non-null error or missing event data; the loading flag is cleared
            // before reporting.
            EventManager.isLoadingEventData = false
            errorCallback(response)
        }
    }

}
