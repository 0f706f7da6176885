/*
 * Carries one team's position report decoded with kotlinx.serialization, mapping the JSON keys
 * teamid, time and isfastconn onto the renamed properties.
 */
package com.dorvario.websocket.models

import com.dorvario.client.download.FileToDownload
import com.dorvario.websocket.WebSocketManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so keys missing from the JSON decode to zero or false instead of
 * failing.
 */
@Serializable
data class TeamPosition(
        @SerialName("teamid") var id: Long = 0,
        var visible: Boolean = false,
        @SerialName("time") var timeStamp: Long = 0L,
        var lat: Double = 0.0,
        var lng: Double = 0.0,
        var alt: Double = 0.0,
        var speed: Double = 0.0,
        var bat: Double = 0.0,
        @SerialName("isfastconn") var hasFastConnection: Boolean = false
) {
    // Icon of the team this position belongs to, if the team is known
    val teamIcon: FileToDownload?
        get() = WebSocketManager.teamList[id]?.imageFile
}
