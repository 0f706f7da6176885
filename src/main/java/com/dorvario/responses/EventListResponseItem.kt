/*
 * Wraps one event from the list response, reading its fields from the data element and turning
 * date and time strings into timestamps with DorvarioDate. The methods derive state from these
 * fields: check-in from checkinTimestamp, public or premium from productId, and activity and time
 * left from the start, end and first-checkout timestamps. They compare these against a server
 * clock shifted by timestampReference minus timestampOfResponse. Distance is measured from
 * LocationManager's current location.
 */
package com.dorvario.responses

import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.Location
import com.dorvario.managers.LocationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.models.BrandingFileToDownload
import com.dorvario.system.DorvarioDate
import com.dorvario.system.StringHelper
import com.dorvario.timestampReference
import kotlinx.serialization.json.JsonObject

class EventListResponseItem(
        jsonObject: JsonObject,
        private val timestampOfResponse : Long
) : SuccessResponse(jsonObject) {
	
	val eventId = getInt(dataElement, "id_event")
	val eventTitle = getString(dataElement, "evnamedt")
	val eventDescription = getString(dataElement, "evcommentdt")
	@Suppress("SpellCheckingInspection")
	val eventIcon = StringHelper.appendOrEmpty(
			SettingsManager.eventMediaUrl,
			getString(dataElement, "bg_event")
	)
	private val isMainEvent = getString(dataElement, "is_main_event")
	private val statusId = getInt(dataElement, "status_id")
	val paused = getBoolean(dataElement, "is_paused")
	val timezone = getString(dataElement, "timezone")
	private val currentServerTimeString = getString(dataElement, "current_time")
	private val startDateString = getString(dataElement, "evdatum")
	private val endDateString = getString(dataElement, "evenddatum")
	private val startTimeString = getString(dataElement, "evstart")
	private val endTimeString = getString(dataElement, "evende")
	private val checkinTimeString = getString(dataElement, "checkin_time")
	private val lastCheckinTimeString = getString(dataElement, "checkout_time")
	private val firstCheckoutTimeString = getString(dataElement, "first_task_checkout_time")
	private val currentServerTimestamp = DorvarioDate(currentServerTimeString).getTimestamp()
	/**
	 * Date and time arrive as separate fields and are joined with a space before parsing.
	 */
	val startTimestamp = DorvarioDate(startDateString + " " + startTimeString).getTimestamp()
	val endTimestamp = DorvarioDate(endDateString + " " + endTimeString).getTimestamp()
	val checkinTimestamp = DorvarioDate(checkinTimeString).getTimestamp()
	val lastCheckinTimestamp = DorvarioDate(lastCheckinTimeString).getTimestamp()
	val firstCheckoutTimestamp = DorvarioDate(firstCheckoutTimeString).getTimestamp()
	val countDownTime = getInt(dataElement, "countdown_time")
	val eventLatString = getString(dataElement, "evstartlat")
	val eventLonString = getString(dataElement, "evstartlon")
	val eventLat = StringHelper.convertGpsStringToDouble(eventLatString)
	val eventLon = StringHelper.convertGpsStringToDouble(eventLonString)
	val productId = getString(dataElement, "product_id")
	var price: Double = 0.0
	/**
	 * A positive check-in timestamp counts as purchased whatever is_purchased says.
	 */
	val isPurchased = getBoolean(dataElement, "is_purchased") || checkinTimestamp > 0
	
	fun getEventIconAsFile(): FileToDownload? {
		return BrandingFileToDownload.initWithUrl(eventIcon)
	}
	
	fun isCheckedIn(): Boolean {
		return checkinTimestamp > 0
	}
	
	fun isNotCheckedIn(): Boolean {
		return !isCheckedIn()
	}
	
	/**
	 * Public and premium both exclude checked-in events and split the rest on whether productId is
	 * blank.
	 */
	fun isPublic(): Boolean {
		return !isCheckedIn() && productId.isBlank()
	}
	
	fun isPremium(): Boolean {
		return !isCheckedIn() && productId.isNotBlank()
	}
	
	fun isMainEvent(): String {
		return isMainEvent
	}
	
	/**
	 * Adds timestampReference minus timestampOfResponse to the server time from the response. For
	 * example, a server time of 1,000,000 with an offset of 30,000 gives 1,030,000.
	 */
	fun getCurrentServerTimestamp(): Long {
		val measureOffset = timestampReference - timestampOfResponse
		return currentServerTimestamp + measureOffset
	}
	
	@Deprecated("use eventIsActive instead", ReplaceWith("this.eventIsActive"))
	fun isEventActive(): Boolean {
		return eventIsActive()
	}
	
	fun eventIsNotActive(): Boolean {
		return !eventIsActive()
	}
	
	/**
	 * Active means the shifted server time lies between start and end, both inclusive. Once a
	 * first checkout exists and countDownTime is positive, the time must also not pass the first
	 * checkout plus countDownTime minutes.
	 */
	fun eventIsActive(): Boolean {
		val currentServerTimestamp = getCurrentServerTimestamp()
		val eventDeadline = endTimestamp
		// countDownTime is in minutes, and the 60000L factor keeps the product a Long; 15 gives
		// 900,000 ms.
		val countdownDeadline = firstCheckoutTimestamp + countDownTime * 60000L
		var isActive = startTimestamp <= currentServerTimestamp && currentServerTimestamp <= eventDeadline
		
		if (isActive && countDownTime > 0 && firstCheckoutTimestamp > 0) {
			isActive = currentServerTimestamp <= countdownDeadline
		}
		
		return isActive
	}
	
	/**
	 * Returns milliseconds left, or 0 when inactive.
	 */
	fun getEventTimeLeft(): Long {
		
		if (eventIsNotActive()) return 0
		
		val countdownTime = 1000L * 60 * countDownTime
		
		val currentServerTimestamp = getCurrentServerTimestamp()
		
		// Before any first checkout, the countdown runs from now, so the full countdown length
		// remains.
		val countdownDeadline = when {
			firstCheckoutTimestamp > 0 -> {
				firstCheckoutTimestamp + countdownTime
			}
			else                       -> {
				currentServerTimestamp + countdownTime
			}
		}
		
		// The countdown wins only when it is positive and ends before the event end. For example,
		// first checkout at 100,000, countDownTime 10 and end 1,000,000 give a deadline of
		// 700,000; at 200,000 that leaves 500,000.
		return when {
			countDownTime > 0 && countdownDeadline < endTimestamp -> {
				countdownDeadline - currentServerTimestamp
			}
			else                                                  -> {
				endTimestamp - currentServerTimestamp
			}
		}
	}
	
	fun getDistanceToEvent(): Float {
		return getDistanceToEvent(LocationManager.getCurrentLocation())
	}
	
	/**
	 * The nullable location goes straight to Location.distanceTo.
	 */
	fun getDistanceToEvent(otherLocation: Location?): Float {
		val eventLocation = Location(eventLat, eventLon)
		return eventLocation.distanceTo(otherLocation)
	}
	
	@Suppress("SpellCheckingInspection")
	override fun toString(): String {
		// Minutes left come from integer division of the milliseconds, so partial minutes are
		// dropped.
		return "EventListResponseItem [eventId=" + eventId + ", active=" + isEventActive() +
				", minutesLeft=" + getEventTimeLeft() / 1000 / 60 + ", startDate=" + startDateString + " " + startTimeString +
				", currentServerTimeString=" + currentServerTimeString + ", endDate=" + endDateString + " " + endTimeString +
				", checkinTimeString=" + checkinTimeString + ", lastCheckinTimeString=" + lastCheckinTimeString +
				", productId=" + productId + ", isPurchased=" + isPurchased +
				", name=" + eventTitle + "]"
	}
	
	companion object {
		
		private const val LOG_TAG = "EventListResponseItem"
	}
}
