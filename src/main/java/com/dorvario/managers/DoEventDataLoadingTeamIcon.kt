/*
 * Team icon load callback: marks the team icon as loaded, then lets EventManager continue loading.
 */
package com.dorvario.managers

class DoEventDataLoadingTeamIcon(private val successCallback: () -> Unit): (() -> Unit) {

    override fun invoke() {
        EventManager.teamIconLoaded = true
        EventManager.doAfterEventDataLoading(successCallback)
    }

}
