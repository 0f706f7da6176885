/*
 * Models one floor of an indoor map that is read from serialized data, giving its lat/lng bounding
 * box, a download target for its floor file built from settings, and a way to find the map that
 * owns it by matching floorId.
 */
package com.dorvario.map

import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IndoorFloor(
	@SerialName("file") val filePath: String = "",
	@SerialName("floor") val floorNr: Int = 1,
	@SerialName("floor_id") val floorId: Int = 0,
	@SerialName("floor_name") val floorName: String = "",
	val lat1: Double = 0.0,
	val lat2: Double = 0.0,
	val lng1: Double = 0.0,
	val lng2: Double = 0.0,
	val opacity: Double = 0.0,
	val rotation: Double = 0.0
) {

	// Serialized, but not part of equals/hashCode/copy
	var showFloorControls: Boolean = false

	fun isInBounds(lat: Double, lng: Double): Boolean {
		// Both ranges are inclusive, and if lat1 > lat2 (or lng1 > lng2) the range is empty, so
		// this returns false.
		return (lat in lat1..lat2 && lng in lng1..lng2)
	}

	/**
	 * Built anew on each access; the base URL and filePath are joined directly, with no separator
	 * added.
	 */
	val floorFile: FileToDownload? get() = FileToDownload.initWithPathAndUrl(SettingsManager.indoorMapsDir, SettingsManager.indoorMapsUrl + filePath)

	/**
	 * Returns the first map that has any floor with an equal floorId, so if floorIds repeat, the
	 * earliest map in the list wins.
	 */
	fun getIndoorMap(indoorMaps: List<IndoorMap> = EventManager.indoorMaps) : IndoorMap? {
		for (indoorMap in indoorMaps) {
			for (indoorFloor in indoorMap.indoorFloors) {
				if (indoorFloor.floorId == floorId) {
					return indoorMap
				}
			}
		}
		return null
	}

	/**
	 * Bounds, opacity and rotation are left out of this text.
	 */
	override fun toString(): String {
		return StringBuilder()
			.append("IndoorFloor [")
			.append("floorId=$floorId, ")
			.append("floorNr=$floorNr, ")
			.append("floorName=$floorName, ")
			.append("filePath=$filePath]")
			.toString()
	}
}
