/*
 * Extends Team with websocket display state (icon, visibility defaulting to true, online status)
 * and a deprecated name alias that returns teamName.
 */
package com.dorvario.websocket.models

import com.dorvario.models.Team

class WSTeam : Team() {

    var icon: String = ""

    var visible: Boolean = true

    var online: Boolean = false

    @Deprecated("use teamName", replaceWith = ReplaceWith("teamName"))
    val name: String
        get() = teamName

    override fun toString(): String {
        return "WebSocketTeam [id=$id, name=$name, visible=$visible, online=$online]"
    }
}
