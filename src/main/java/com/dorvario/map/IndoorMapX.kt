/*
 * Map metadata whose fields all have defaults, so missing JSON keys still decode; the id comes
 * from "id_indoormap".
 */
package com.dorvario.map

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IndoorMapX(
    @SerialName("id_indoormap") val id: Int = 0,
    val name: String = "",
    val comment: String = "",
    @Deprecated("use IndoorMap hideFloorControls", ReplaceWith("IndoorMap.hideFloorControls"))
    val explode: Boolean = false
)
