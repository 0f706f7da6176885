/*
 * Holds named notification keys and a send helper for most of them; each helper passes its fixed
 * key and optional params to the top-level notify function, while sendNotification accepts any
 * name. The three WebSocket chat and call keys are plain constants with no send helper.
 */
package com.dorvario.managers

object NotificationManager {

    fun sendNotification(notificationName: String, params: Any? = null) {
        notify(notificationName, params)
    }

    const val userTokenInvalidNotification = "userTokenInvalidNotification"
    /**
     * Callers that need no payload can omit params, which defaults to null.
     */
    fun sendUserTokenInvalidNotification(params: Any? = null) {
        notify(userTokenInvalidNotification, params)
    }

    const val eventUpdatedNotification = "eventUpdatedNotification"
    fun sendEventUpdatedNotification(params: Any? = null) {
        notify(eventUpdatedNotification, params)
    }

    const val eventEndedNotification = "eventEndedNotification"
    fun sendEventEndedNotification(params: Any? = null) {
        notify(eventEndedNotification, params)
    }

    const val eventHasBeenResetNotification = "eventHasBeenResetNotification"
    fun sendEventHasBeenReset(params: Any? = null) {
        notify(eventHasBeenResetNotification, params)
    }

    const val taskListUpdatedNotification = "taskListUpdatedNotification"
    fun sendTaskListUpdated(params: Any? = null) {
        notify(taskListUpdatedNotification, params)
    }

    const val combatSpotHasBeenSolvedNotification = "combatSpotHasBeenSolvedNotification"
    fun sendCombatSpotHasBeenSolvedNotification(params: Any? = null) {
        notify(combatSpotHasBeenSolvedNotification, params)
    }

    const val taskListFilterUpdatedNotification = "taskListFilterUpdatedNotification"
    fun sendTaskListFilterUpdated(params: Any? = null) {
        notify(taskListFilterUpdatedNotification, params)
    }

    /**
     * These names begin with "WS" in their value as well as their identifier.
     */
    const val wsReceivedChatNotificationName = "WSReceivedChatNotificationName"
    const val wsNewChatCreatedNotificationName = "WSNewChatCreatedNotificationName"

    const val wsReceivedOpCallNotificationName = "WSReceivedOpCallNotificationName"
}

/**
 * Shared entry point that every send helper above calls with a key and optional params.
 */
fun notify(name: String, params: Any? = null) {
}
