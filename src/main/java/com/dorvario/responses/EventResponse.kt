/*
 * Reads one event's settings from the data element of a successful server response into fields.
 * Most fields are filled by their property initializers, in declaration order. Image names are
 * joined onto the event media URL, date and time strings are parsed into timestamps, and GPS
 * strings are converted to doubles. The init block then sets the flags that need a true fallback,
 * decodes the indoor map array with a lenient JSON decoder and copies any colour theme entries
 * into the colour fields, which are the only fields declared var.
 */
package com.dorvario.responses

import com.dorvario.managers.SettingsManager
import com.dorvario.map.IndoorMap
import com.dorvario.system.DorvarioDate
import com.dorvario.system.StringHelper
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

private const val LOG_TAG = "EventResponse"

// It contains information about the currently running event, like name, status, dates, game rules...
class EventResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {
    val eventId = getInt(dataElement, "id_event")
    val eventTitle = getString(dataElement, "evnamedt")
    /**
     * Every apostrophe becomes the HTML character reference &#39;, so the text never holds a raw
     * single quote; "Bob's Run" becomes "Bob&#39;s Run".
     */
    val eventDescription = getString(dataElement, "evcommentdt").replace("'", "&#39;")
    /**
     * Escaped the same way as the description, so the finish text also carries &#39; in place of
     * raw apostrophes.
     */
    val finishText = getString(dataElement, "finish_text").replace("'", "&#39;")
    val emergencyImage = getString(dataElement, "evnotfallbild")
    val customTitle1 = getString(dataElement, "custom_title1")
    val customContent1 = getString(dataElement, "custom_content1")
    val customTitle2 = getString(dataElement, "custom_title2")
    val customContent2 = getString(dataElement, "custom_content2")
    val customTitle3 = getString(dataElement, "custom_title3")
    val customContent3 = getString(dataElement, "custom_content3")
    /**
     * Each media URL joins SettingsManager.eventMediaUrl with a file name read from the data
     * element, through StringHelper.appendOrEmpty.
     */
    val iconUrl = StringHelper.appendOrEmpty(SettingsManager.eventMediaUrl, getString(dataElement, "bg_event"))
    val backgroundUrl = StringHelper.appendOrEmpty(SettingsManager.eventMediaUrl, getString(dataElement, "bg_terminal"))
    val logoUrl = StringHelper.appendOrEmpty(SettingsManager.eventMediaUrl, getString(dataElement, "bg_terminal_logo"))
    val taskPlaceholderUrl = StringHelper.appendOrEmpty(SettingsManager.eventMediaUrl, getString(dataElement, "bg_task"))
    /**
     * Raw JSON text of the theme; the init block decodes it and copies matching entries into the
     * colour fields below.
     */
    private val colorTheme = getString(dataElement, "color_theme")
    /**
     * These start as "" and keep that value unless the theme names them with a non-null value;
     * they are declared above the init block, so their initializers run first and do not overwrite
     * the theme values written there.
     */
    var colorBackground = ""
    var colorText = ""
    var colorBtnPrimary = ""
    var colorBtnSecondary = ""
    var colorBtnText = ""
    var colorHeaderFooter = ""
    var colorFooterIcon = ""
    var colorFooterIconSelected = ""
    val baseUrl = getString(dataElement, "baseUrl")
    val isMainEvent = getString(dataElement, "is_main_event")
    val active = getBoolean(dataElement, "active")
    val statusId = getInt(dataElement, "status_id")
    val paused = getBoolean(dataElement, "is_paused")
    val forceDemoMode = getBoolean(dataElement, "force_testmode")
    val timezone = getString(dataElement, "timezone")
    private val currentServerTimeString = getString(dataElement, "current_time")
    private val startDateString = getString(dataElement, "evdatum")
    private val endDateString = getString(dataElement, "evenddatum")
    private val startTimeString = getString(dataElement, "evstart")
    private val endTimeString = getString(dataElement, "evende")
    private val checkinTimeString = getString(dataElement, "checkin_time")
    /**
     * The server's current time and the check-in time are each parsed from one field, while start
     * and end join a date field and a time field with one space before DorvarioDate parses them.
     */
    val currentServerTimestamp = DorvarioDate(currentServerTimeString).getTimestamp()
    val startTimestamp = DorvarioDate("$startDateString $startTimeString").getTimestamp()
    val endTimestamp = DorvarioDate("$endDateString $endTimeString").getTimestamp()
    val checkinTimestamp = DorvarioDate(checkinTimeString).getTimestamp()
    /**
     * Kept as the raw string from the response, not converted like the timestamps above.
     */
    val lastResetTimestamp = getString(dataElement, "last_event_reset_timestamp")
    val countDownTime = getInt(dataElement, "countdown_time")
    val countDownTaskCount = getInt(dataElement, "countdown_task")
    val lastCSTime = getString(dataElement, "lastCSTime")
    val eventLatString = getString(dataElement, "evstartlat")
    val eventLonString = getString(dataElement, "evstartlon")
    val eventLat = StringHelper.convertGpsStringToDouble(eventLatString)
    val eventLon = StringHelper.convertGpsStringToDouble(eventLonString)
    val useOfflineMedia = getBoolean(dataElement, "use_offline")
    val useOfflineMediaAuto = getBoolean(dataElement, "use_offline_auto")
    val maxPlayers = getInt(dataElement, "max_players")
    val showPlayers = getBoolean(dataElement, "showPlayers")
    val showPoints = getBoolean(dataElement, "show_points")
    val coopMode = getBoolean(dataElement, "coop_mode")
    val coopMaxPoints = getInt(dataElement, "coop_max_points")
    val chatAllowed = getBoolean(dataElement, "chats_allowed")
    val chatCreationAllowed = getBoolean(dataElement, "chat_team_creation_allowed")
    val galleryAllowed = getBoolean(dataElement, "gallery_allowed")
    val opCallAllowed = getBoolean(dataElement, "opcalls_allowed")
    val gadgetsAllowed = getBoolean(dataElement, "gadgets_allowed")
    val autoCheckin = getBoolean(dataElement, "auto_checkin")
    val forceServerSync = getBoolean(dataElement, "force_server_sync")
    // location
    val gpsDisabled = getBoolean(dataElement, "disable_gps")
    val mapDisabled = getBoolean(dataElement, "disable_map")
    // root layout
    val customAppLayoutJson = getString(dataElement, "custom_app_layout")
    val taskHintButtonAllowed = getBoolean(dataElement, "show_quest_hint")
    val customPoints = getString(dataElement, "custom_points_name")
    val customHighScore = getString(dataElement, "lbl_app_highscore")
    val customInfo = getString(dataElement, "lbl_app_info")
    val customMap = getString(dataElement, "lbl_app_map")
    val customTasks = getString(dataElement, "lbl_app_task")
    val customTask = getString(dataElement, "custom_task_name")
    val customTaskPass = getString(dataElement, "lbl_app_task_pass")
    val customTaskCheckin = getString(dataElement, "lbl_app_task_checkin")
    val customTaskSolve = getString(dataElement, "lbl_app_task_solve")
    val customTaskAac = getString(dataElement, "lbl_app_task_aac")
    val mapStyle = getString(dataElement, "mapstyle")
    // indoor map
    private val indoorMapsJson = getArray(dataElement, "indoormaps")
    val hideIndoorFloorsWithoutActiveTasks = getBoolean(dataElement, "hide_inactive_floors")
    /**
     * Properties without an initializer must be assigned exactly once in the init block; Kotlin
     * rejects the class if any path leaves one unset.
     */
    val showQuestViewHeader: Boolean
    val showTaskNr: Boolean
    val showTaskCategories: Boolean
    val teamName: String
    val teamId: Long
    val showWelcomeDialog: Boolean
    val showInfoWelcomeDialog: Boolean
    val mayChangeName: Boolean
    val useTeamPhotos: Boolean
    val mayChangePhoto: Boolean
    val mayAddParticipants: Boolean
    val requestEmail: Boolean

    /**
     * Built only on first use, which happens only when there are indoor maps or a theme to decode;
     * ignoreUnknownKeys skips server fields that have no matching property instead of failing, and
     * coerceInputValues turns a null for a non-nullable property with a default into that default.
     */
    private val jsonBuilder by lazy {
        Json {
            coerceInputValues = true
            ignoreUnknownKeys = true
        }
    }
    // list of maps available at the event location
    val indoorMaps: List<IndoorMap>

    /**
     * Runs after every property initializer declared above it, so fields read from dataElement,
     * such as indoorMapsJson and colorTheme, are already set here.
     */
    init {
        // root layout
        showQuestViewHeader = getBoolean(dataElement, "show_quest_view_header", true) ?: true
        showTaskNr = getBoolean(dataElement, "show_int_nr", true) ?: true
        showTaskCategories = getBoolean(dataElement, "show_categories")

        teamName = getString(dataElement, "team_name")
        teamId = getLong(dataElement, "team_id")

        showWelcomeDialog = getBoolean(dataElement, "show_welcome_dialog", true) ?: true
        showInfoWelcomeDialog = getBoolean(dataElement, "show_info_in_welcome_dialog", true) ?: true
        mayChangeName = getBoolean(dataElement, "may_change_name")
        useTeamPhotos = getBoolean(dataElement, "use_team_fotos")
        mayChangePhoto = getBoolean(dataElement, "may_change_foto")
        mayAddParticipants = getBoolean(dataElement, "may_add_participants")
        requestEmail = getBoolean(dataElement, "request_email")

        // convert indoor maps
        indoorMaps = if (indoorMapsJson != null && !indoorMapsJson.isEmpty()) {
            // The array is written back to text and decoded as a list of IndoorMap; each map's
            // floors are then replaced by a copy sorted by floorNr, so floors numbered 2, 0, 1
            // become 0, 1, 2, and floors with equal numbers keep their order.
            jsonBuilder.decodeFromString(ListSerializer(IndoorMap.serializer()), this.indoorMapsJson.toString()).onEach { map ->
                map.indoorFloors = map.indoorFloors.sortedBy { it.floorNr }
            }
        } else {
            // A missing or empty array gives an empty list rather than null, so callers can
            // iterate without checks.
            emptyList()
        }

        //Parse colorTheme string
        if (colorTheme.isNotEmpty()) {
            // The theme text must be a JSON array of ThemeItem objects; decodeFromString throws on
            // text that is not valid JSON of that shape.
            val colorThemeList = jsonBuilder.decodeFromString(ListSerializer(ThemeItem.serializer()), colorTheme)

            // find and assign tokens
            for (currentEntry in colorThemeList) {
                // An entry with a null value is skipped, and the colour field keeps its earlier
                // value.
                val value = currentEntry.value ?: continue
                // Names not listed are ignored; if a name appears twice the later entry wins, so
                // background entries "#000" then "#fff" leave colorBackground as "#fff".
                when (currentEntry.name) {
                    "custom_theme_background_color" -> colorBackground = value
                    "custom_theme_text_color" -> colorText = value
                    "custom_theme_btn_primary_color" -> colorBtnPrimary = value
                    "custom_theme_btn_secondary_color" -> colorBtnSecondary = value
                    "custom_theme_btn_text_color" -> colorBtnText = value
                    "custom_theme_header_footer_color" -> colorHeaderFooter = value
                    "custom_theme_footer_icon_color" -> colorFooterIcon = value
                    "custom_theme_footer_icon_selected_color" -> colorFooterIconSelected = value
                }
            }
        }
    }
}
