/*
 * A serializable indoor map pairing a floor list with metadata read from the "indoorMap" JSON key,
 * offering lookups and next/previous navigation over the floors. Navigation follows list order,
 * not floor numbers, and returns the given floor when no neighbour exists.
 */
package com.dorvario.map

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IndoorMap(
    val iBeacons: List<kotlinx.serialization.json.JsonElement>? = null,
    var indoorFloors: List<IndoorFloor>,
    @SerialName("indoorMap") val metaData: IndoorMapX,
) {

    val id inline get() = metaData.id

    val name inline get() = metaData.name

    /**
     * Both flags come from the one explode value, so they are always opposite.
     */
    val hideFloorControls inline get() = metaData.explode
    val showFloorControls inline get() = !metaData.explode

    /**
     * Linear scan returning the first floor with this ID, or null if none matches.
     */
    fun getByFloorId(floorId: Int): IndoorFloor? {
        for (floor in indoorFloors) {
            if (floor.floorId == floorId) {
                return floor
            }
        }
        return null
    }

    fun getByFloorNr(floorNr: Int): IndoorFloor? {
        for (floor in indoorFloors) {
            if (floor.floorNr == floorNr) {
                return floor
            }
        }
        return null
    }

    val firstFloor inline get() = indoorFloors.firstOrNull()

    /**
     * Once the matching floor is seen, the next loop pass returns its successor; with IDs [1,2,3],
     * 2 gives 3, while 3 or an unknown ID gives currentFloor back.
     */
    fun getNextFloor(currentFloor: IndoorFloor): IndoorFloor {
        var current: IndoorFloor? = null
        for (floor in indoorFloors) {
            if (current != null) {
                return floor
            }
            if (floor.floorId == currentFloor.floorId) {
                current = floor
            }
        }
        return currentFloor
    }

    /**
     * prev trails one floor behind, so the first floor maps to itself.
     */
    fun getPreviousFloor(currentFloor: IndoorFloor): IndoorFloor {
        var prev: IndoorFloor? = null
        for (floor in indoorFloors) {
            if (floor.floorId == currentFloor.floorId) {
                return prev ?: currentFloor
            }
            prev = floor
        }
        return currentFloor
    }

    override fun toString(): String {
        val builder = StringBuilder("IndoorMap [")
        builder.append("id=" + metaData.id + ", ")
        builder.append("name=" + metaData.name + ", ")
        if (indoorFloors.isNotEmpty()) {
            builder.append("floors=")
            for (floor in indoorFloors) {
                builder.append("\n\t" + floor)
            }
        } else {
            builder.append("empty_floors")
        }
        builder.append("]")
        return builder.toString()
    }

    @Deprecated("typo in word", ReplaceWith("this.metaData"))
    val mataData get() = metaData
}
