/*
 * Task load callback: marks tasks as loaded, then lets EventManager continue data loading.
 */
package com.dorvario.managers

class DoEventDataLoadingTasks(private val successCallback: () -> Unit): (() -> Unit) {

    override fun invoke() {
        EventManager.tasksLoaded = true
        EventManager.doAfterEventDataLoading(successCallback)
    }

}
