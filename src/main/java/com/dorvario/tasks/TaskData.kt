/*
 * Turns one task JSON object from the server into a mutable task model, then answers the app's
 * questions about that task from its fields plus global managers. The init block parses waypoint
 * fields first and, when a quest id is present, overwrites texts and appends media and solution
 * data from the nested quest. It throws ResponseException on an unreadable number, status, routing
 * type or check-in type. Each want… method walks an ordered chain of checks and invokes exactly
 * one callback; isSelectable and isPlayable reuse these chains with lambdas that record the
 * outcome synchronously. Check-in is sent through controllers, media downloads are guarded by
 * per-section flags that are cleared in the download callback, and two top-level functions build
 * JavaScript for script tasks by embedding settings text.
 */
package com.dorvario.tasks

import com.dorvario.DorvarioFile
import com.dorvario.Logger
import com.dorvario.client.RequestClient
import com.dorvario.client.download.FileToDownload
import com.dorvario.client.exceptions.ResponseException
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.responses.CoreResponse
import com.dorvario.getCoinSize
import com.dorvario.getDeviceImageExtension
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.Location
import com.dorvario.managers.LocationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.TaskListManager
import com.dorvario.managers.asString
import com.dorvario.managers.toCountdownValues
import com.dorvario.models.TaskMediaFileToDownload
import com.dorvario.qr.DorvarioQR
import com.dorvario.requestcontroller.checkintaskcontroller.CheckinTaskController
import com.dorvario.requestcontroller.solvetaskcontroller.PassTaskController
import com.dorvario.system.DorvarioDate
import com.dorvario.system.StringHelper
import java.util.Locale
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * With a null JSON object every field keeps its default and the init block does nothing. With an
 * object, construction either completes or throws ResponseException from the init block.
 */
class TaskData(taskJson : JsonObject? = null) : CoreResponse(taskJson) {

    companion object {
        private const val LOG_TAG = "TaskData"
        /**
         * getRangeForCheckin uses these radii only when range is 0 and the check-in type is not
         * WithIBeacon.
         */
        private const val DEFAULT_MAX_CHECKIN_RADIUS = 80 // used when no range is set, in Meters
        private const val DEFAULT_MAX_AUTO_CHECKIN_RADIUS = 50 // in Meters
        /**
         * Applied to every WithIBeacon task, whatever range the server sent.
         */
        private const val MIN_IBEACON_CHECKIN_DISTANCE = 3 // in Meters
    }

    // server data
    var number            = 0
    /**
     * Stays 0 when the task number has no dotted part, and taskNumber then omits the suffix.
     */
    var subNumber: Int    = 0
    var coinNr            = ""
    /**
     * Holds a path-like value; coin keeps only the text after its last "/", while customCoinUrl
     * embeds the whole value.
     */
    internal var coinWithPersonId  = ""
    var latString         = ""
    var lonString         = ""
    /**
     * Never NotSupported after a successful parse, because init throws on that value.
     */
    var status            = TaskStatus.Active
    var routingType       = RoutingType.NotSupported
    var checkinType       = CheckinType.WithGPS
    var password          = ""
    /**
     * Filled by setDate in init, with an empty string when the server sends "0"; isCheckedin reads
     * its timestamp.
     */
    val checkinDate = DorvarioDate()
    val checkoutDate            = DorvarioDate()
    var title             = ""
    /**
     * Every assignment goes through this setter, including the quest overwrite and the apostrophe
     * replacement in init, so hasDescriptionText always matches the current value. Whitespace-only
     * text counts as no text.
     */
    var descriptionText: String = ""
        set(value) {
            field = value
            hasDescriptionText = value.isNotBlank()
        }
    var afterAnswer : String = ""
        set(value) {
            field = value
            hasAfterAnswerText = value.isNotBlank()
        }
    /**
     * Each media list receives file names split by StringHelper.isAudioFileName. Audio names go to
     * the …Sound list and all other names go to the …Images list.
     */
    var descriptionImages = ArrayList<String>()
    var afterAnswerImages = ArrayList<String>()
    var descriptionSound = ArrayList<String>()
    var afterAnswerSound = ArrayList<String>()
    var taskText : String = ""
        set(value) {
            field = value
            hasTaskText = value.isNotBlank()
        }
    var afterAnswerWrong  : String = ""
        set(value) {
            field = value
            hasAfterAnswerWrongText = value.isNotBlank()
        }
    var taskImages = ArrayList<String>()
    var afterAnswerWrongImages = ArrayList<String>()
    var taskSound = ArrayList<String>()
    var afterAnswerWrongSound = ArrayList<String>()
    var categories = ArrayList<String>()
    /**
     * Only set when the quest title matches one of the two script titles checked in init.
     * Otherwise it stays empty.
     */
    var taskScript        = ""
    var solutionType    = SolutionType.NotSupported
    var arSolutionId      = ""
    var solutions         = ArrayList<String>()
    /**
     * Filled from "lsg_correct", skipping JSON nulls, in the same way solutions is filled from
     * "lsg".
     */
    var solutionsCorrect  = arrayListOf<String>()
    var userInput        = arrayListOf<String>()
    /**
     * Rebuilt from userInput by parseUserInputToMap, mapping each answer to its mark. It is the
     * default answer map for wantToSolveTask and isPlayable.
     */
    var userInputMap     = mutableMapOf<String, Int>()
    var userInputJson     = ""
    var votingType        = VotingType.NotSupported
    var iBeaconsJson      = ""
    /**
     * Only ids that parse as Int end up here; iBeaconsJson keeps the raw array text.
     */
    val iBeacons  = ArrayList<Int>()
    var taskId            = 0L
    var questId           = 0L
    var groupId           = 0L
    var nextTask          = 0L
    var points            = 0
    var arRemoteId        = ""
    /**
     * Used for distances through getLocation. latString and lonString keep the raw strings and are
     * not used for distance here.
     */
    var mapLat            = 0.0
    var mapLon            = 0.0
    /**
     * 0 means no server range, and getRangeForCheckin then falls back to a default radius.
     */
    var range             = 0
    var floorId           = 0
    /**
     * Scaled by 1000 wherever it is compared with timestamps or formatted; 0 or less means no
     * limit.
     */
    var answerTimeLimit = 0
    /**
     * Only ever set to true, and only in init, when the parsed status is Solved or Failed.
     */
    var isInGame          = false
    var isHidden          = false
    var tries             = 0
    /**
     * 0 disables both the exact-count and too-many checks in validateUserInput.
     */
    var maxVotes = 0 //  maxVotes
    var exactVotes = false //  maxVotesExact
    var hasDescriptionText = false
        private set
    var hasTaskText = false
        private set
    var hasAfterAnswerText = false
        private set
    var hasAfterAnswerWrongText = false
        private set
    /**
     * Once true, checkinTaskByCheckinType skips the dispatch by check-in type and calls
     * doTaskCheckin directly.
     */
    var isCheckinDoneByInteraction = false
    /**
     * Each flag guards one media section, so a second download request made while one is running
     * returns at once.
     */
    internal var isDownloadingDescriptionMedia = false
    internal var isDownloadingTaskMedia = false
    internal var isDownloadingAfterAnswerMedia = false
    var isValidBeaconDistance = false
        private set

    init {
        if (taskJson != null) {
            // The ids are read first so that the error messages from parseTaskNumber can include
            // taskId.
            taskId = getLong(taskJson, "id")
            questId = getLong(taskJson, "raetsel_id")
            groupId = getLong(taskJson, "group")
            coinNr = getString(taskJson, "typ")
            coinWithPersonId = getString(taskJson, "tbild")
            // Throws ResponseException on a missing or non-numeric task number, which aborts
            // construction.
            parseTaskNumber(taskJson)
            nextTask = getLong(taskJson, "waallow")
            points = getInt(taskJson, "points")
            latString = getString(taskJson, "lat")
            lonString = getString(taskJson, "lon")
            mapLat = getDouble(taskJson, "map_lat")
            mapLon = getDouble(taskJson, "map_lon")
            range = getInt(taskJson, "scr")
            floorId = getInt(taskJson, "indoor_floor_id")

            // An unknown status aborts construction. The same happens for routing type and
            // check-in type below, so a TaskData built from JSON always has usable values for
            // these three.
            status = TaskStatus.getTypeByInt(getInt(taskJson, "tstatus"))
            if (status == TaskStatus.NotSupported) {
                Logger.e(LOG_TAG, "Task status could not be read")
                throw ResponseException("Unknown status")
            }
            routingType = RoutingType.getTypeByInt(getInt(taskJson, "tdose"))
            if (routingType == RoutingType.NotSupported)
                throw ResponseException("Unknown routing type / tdose")

            // isInGame mirrors isAlreadyPlayed at parse time but is not updated if status changes
            // later.
            if (status == TaskStatus.Solved || status == TaskStatus.Failed)
                isInGame = true
            isHidden = getBoolean(taskJson, "hide")
            tries = getInt(taskJson, "trials")

            checkinType = CheckinType.getTypeByInt(getInt(taskJson, "indoor"))
            if (checkinType == CheckinType.NotSupported) {
                Logger.e(LOG_TAG, "CheckIn Typ konnte nicht gelesen werden.")
                throw ResponseException("Unknown checkin type")
            }
            // Stored lowercased with Locale.ROOT. matchesPassword lowercases and trims the entered
            // text, so the comparison ignores case, for example "Gate" against "gate".
            password = getString(taskJson, "password").lowercase(Locale.ROOT)
            arRemoteId = getString(taskJson, "ar_id")
            answerTimeLimit = getInt(taskJson, "answer_time_limit")

            // "0" means no check-in / check-out yet
            val checkinTime = getString(taskJson, "checkin_time")
            // Any value other than "0" goes to setDate unchanged; isCheckedin depends only on the
            // resulting timestamp being above 0.
            checkinDate.setDate(if (checkinTime == "0") "" else checkinTime)
            val checkoutTime = getString(taskJson, "checkout_time")
            checkoutDate.setDate(if (checkoutTime == "0") "" else checkoutTime)

            // These waypoint texts are the final values for info spots. For quests they are
            // replaced by the quest's values further down.
            title = getString(taskJson, "wphead")
            descriptionText = getString(taskJson, "wptxt")
            afterAnswer = getString(taskJson, "after_answer")

            // Elements are read with jsonPrimitive.content, so each entry of "bilder" must be a
            // JSON primitive; its content is the file name.
            val pictures = getArray(taskJson, "bilder")
            if (pictures != null) {
                for (element in pictures) {
                    val content = element.jsonPrimitive.content
                    if (StringHelper.isAudioFileName(content))
                        descriptionSound.add(content)
                    else
                        descriptionImages.add(content)
                }
            }
            val aaPictures = getArray(taskJson, "aac")
            if (aaPictures != null) {
                for (element in aaPictures) {
                    val content = element.jsonPrimitive.content
                    if (StringHelper.isAudioFileName(content))
                        afterAnswerSound.add(content)
                    else
                        afterAnswerImages.add(content)
                }
            }
            // If the waypoint sent no after-answer images, the first description image is reused,
            // so the feedback view can still show a picture.
            if (afterAnswerImages.isEmpty() && descriptionImages.isNotEmpty())
                afterAnswerImages.add(descriptionImages[0])

            // A positive quest id means the nested quest object carries the texts, media and
            // solution data. With 0 the task is an info spot and this block is skipped.
            if (questId > 0L) {
                try {
                    val quest = getChild(taskJson, "raetsel")
                    title = getString(quest, "raname")
                    descriptionText = getString(quest, "radescr")
                    taskText = getString(quest, "ratask")
                    afterAnswer = getString(quest, "after_answer_comment_correct")
                    afterAnswerWrong = getString(quest, "after_answer_comment_wrong")

                    // If there is no picture object, the task-image and wrong-answer fallbacks
                    // below are also skipped.
                    val questPictures = getChild(quest, "rabilder")
                    if (questPictures != null) {
                        // Appended after the waypoint's "bilder" entries, so the waypoint media
                        // come first in the description lists.
                        val descrPictures = getArray(questPictures, "descr")
                        if (descrPictures != null) {
                            for (element in descrPictures) {
                                val content = element.jsonPrimitive.content
                                if (StringHelper.isAudioFileName(content))
                                    descriptionSound.add(content)
                                else
                                    descriptionImages.add(content)
                            }
                        }
                        val taskPictures = getArray(questPictures, "task")
                        if (taskPictures != null) {
                            for (element in taskPictures) {
                                val content = element.jsonPrimitive.content
                                if (StringHelper.isAudioFileName(content))
                                    taskSound.add(content)
                                else
                                    taskImages.add(content)
                            }
                        }
                        // Needed because the task view shows taskImages. This copy has to happen
                        // before the after-answer fallbacks below, which take taskImages[0].
                        if (taskImages.isEmpty() && descriptionImages.isNotEmpty())
                            taskImages.add(descriptionImages[0])

                        // Appended after any waypoint "aac" entries, including a description image
                        // added by the earlier fallback. In that case afterAnswerImages is no
                        // longer empty and the task-image fallback below does not apply to it.
                        val correctPictures = getArray(questPictures, "aac")
                        if (correctPictures != null) {
                            for (element in correctPictures) {
                                val content = element.jsonPrimitive.content
                                if (StringHelper.isAudioFileName(content))
                                    afterAnswerSound.add(content)
                                else
                                    afterAnswerImages.add(content)
                            }
                        }
                        val wrongPictures = getArray(questPictures, "aaw")
                        if (wrongPictures != null) {
                            for (element in wrongPictures) {
                                val content = element.jsonPrimitive.content
                                if (StringHelper.isAudioFileName(content))
                                    afterAnswerWrongSound.add(content)
                                else
                                    afterAnswerWrongImages.add(content)
                            }
                        }
                        // Both feedback lists fall back to the first task image. That image may
                        // itself be a copied description image.
                        if (afterAnswerImages.isEmpty() && taskImages.isNotEmpty())
                            afterAnswerImages.add(taskImages[0])
                        if (afterAnswerWrongImages.isEmpty() && taskImages.isNotEmpty())
                            afterAnswerWrongImages.add(taskImages[0])
                    }

                    categories = ArrayList(getArrayValuesString(quest, "categories"))
                    try {
                        // getTypeByInt can throw UnsupportedOperationException, which is turned
                        // into ResponseException so that construction fails instead of being
                        // caught by the outer handler.
                        solutionType = SolutionType.getTypeByInt(getInt(quest, "ralsgtyp"))
                    } catch (e: UnsupportedOperationException) {
                        Logger.e(LOG_TAG, "Could not read solution type.", e)
                        throw ResponseException("Unknown task type")
                    }

                    // Both the exact title and the "userInput" marker must match. The task text,
                    // with HTML tags removed, becomes the body of the script's TaskScriptInput
                    // object literal.
                    if (title == "Script Task Lueckentext" && taskText.contains("userInput")) {
                        solutionType = SolutionType.Script
                        taskScript = getLueckentextScript(StringHelper.removeHtmlTags(taskText))
                    }
                    if (title == "Script Task Puzzle" && taskText.contains("userInput")) {
                        solutionType = SolutionType.Script
                        taskScript = getPuzzleScript(StringHelper.removeHtmlTags(taskText))
                    }

                    votingType = VotingType.getTypeByInt(getInt(quest, "voting_type_id"))
                    maxVotes = getInt(quest, "max_votes")
                    exactVotes = getBoolean(quest, "max_votes_exact")
                    arSolutionId = getString(quest, "ar_sol_id")

                    // JsonNull entries are skipped; every other element must be a primitive, and
                    // its content string is added.
                    val solutionsArray = getArray(quest, "lsg")
                    if (solutionsArray != null) {
                        for (element in solutionsArray)
                            if (element !is JsonNull)
                                solutions.add(element.jsonPrimitive.content)
                    }
                    val solutionsCorrectArray = getArray(quest, "lsg_correct")
                    if (solutionsCorrectArray != null) {
                        for (element in solutionsCorrectArray)
                            if (element !is JsonNull)
                                solutionsCorrect.add(element.jsonPrimitive.content)
                    }
                    val userInputArray = getArray(quest, "user_input")
                    if (userInputArray != null) {
                        for (element in userInputArray)
                            if (element !is JsonNull)
                                userInput.add(element.jsonPrimitive.content)
                    }
                    // Must run after solutionType, votingType and userInput are set above, because
                    // the parse depends on all three.
                    parseUserInputToMap()
                    userInputJson = getString(quest, "user_input_json")
                } catch (e: UnsupportedOperationException) {
                    Logger.e(LOG_TAG, "Could not read waypoint...", e)
                }
            }

            try {
                val iBeaconIds = getArray(taskJson, "ibeacon_ids")
                if (iBeaconIds != null) {
                    iBeaconsJson = iBeaconIds.toString()
                    iBeacons.clear()
                    for (i in 0 until iBeaconIds.size) {
                        try {
                            // The element's JSON text is parsed, so only unquoted numbers convert;
                            // a quoted id such as "12" or any other element is logged and skipped.
                            iBeacons.add(iBeaconIds[i].toString().toInt())
                        } catch (e: NumberFormatException) {
                            Logger.e(LOG_TAG, "Could not parse IBeacon id!", e)
                        }
                    }
                }
            } catch (e: UnsupportedOperationException) {
                Logger.e(LOG_TAG, "", e)
            }

            // Replaces every apostrophe with the HTML entity &#39; in all five texts. Each
            // assignment reruns its setter, but the has…Text flags keep their values because the
            // replacement does not make a text blank.
            title = title.replace("'", "&#39;")
            descriptionText = descriptionText.replace("'", "&#39;")
            afterAnswer = afterAnswer.replace("'", "&#39;")
            taskText = taskText.replace("'", "&#39;")
            afterAnswerWrong = afterAnswerWrong.replace("'", "&#39;")
        }
    }

    /**
     * Looked up in TaskListManager on every access; null when no group has this id.
     */
    val group : Group?
        get() = TaskListManager.getGroupById(groupId)

    @get:JvmName("groupIsActive")
    val groupIsActive: Boolean
        get() = group?.isActive ?: false
    @get:JvmName("groupIsNotActive")
    val groupIsNotActive: Boolean
        get() = !groupIsActive

    /**
     * For example "a/b/c" gives "c"; a value without "/" is returned whole.
     */
    val coin: String
        get() = coinWithPersonId.substringAfterLast("/")

    /**
     * For example number 4 with subNumber 2 gives "4.2", and with subNumber 0 gives "4".
     */
    val taskNumber : String
        get() {
            val sb = StringBuilder()
            sb.append(number)
            if (subNumber != 0)
                sb.append(".$subNumber")
            return sb.toString()
        }

    @get:JvmName("hasAnswerTimeLimit")
    val hasAnswerTimeLimit: Boolean
        get() = answerTimeLimit > 0

    @get:JvmName("hasNoAnswerTimeLimit")
    val hasNoAnswerTimeLimit: Boolean
        get() = !hasAnswerTimeLimit

    /**
     * The limit is scaled by 1000 before toCountdownValues. The long form passes 2 to asString and
     * the short form passes 1.
     */
    val answerTimeLimitAsString: String
        get() = (answerTimeLimit * 1000L).toCountdownValues().asString(2)

    val answerTimeLimitAsStringShort : String
        get() = (answerTimeLimit * 1000L).toCountdownValues().asString(1)

    /**
     * The info-spot test relies only on questId being 0, which also skips quest parsing in init.
     */
    val isInfoSpot : Boolean
        get() = questId == 0L

    val checkinTimestamp : Long
        get() = checkinDate.getTimestamp()

    val checkoutTimestamp : Long
        get() = checkoutDate.getTimestamp()

    /**
     * A check-in time of "0" from the server yields a date whose timestamp is not above 0, so the
     * task counts as not checked in.
     */
    val isCheckedin: Boolean
        get() = checkinDate.getTimestamp() > 0

    val isNotCheckedin: Boolean
        get() = !isCheckedin

    /**
     * A timer is returned only for tasks that have a time limit and are still Active; in every
     * other case the result is null.
     */
    fun getCountDownTimer(onTick : (Long, Double) -> Unit, onFinish : () -> Unit) : TaskCountDownTimer? {
        if (hasNoAnswerTimeLimit) return null
        if (status != TaskStatus.Active) return null

        return TaskCountDownTimer(this, onTick, onFinish)
    }

    /**
     * answerTimeLimit is scaled by 1000 to the units of checkinDate.getTimestamp(). For example, a
     * limit of 60 adds 60000.
     */
    val answerTimeLimitTimestamp : Long
        get() = checkinTimestamp + (answerTimeLimit * 1000)

    /**
     * Compares server time, not device time. For example, with a check-in timestamp of 100000 and
     * a limit of 60, the task is time up from server time 160000 on.
     */
    val isTaskTimeUp : Boolean
        get() {
            if (hasNoAnswerTimeLimit) return false
            val now = EventManager.getCurrentServerTimestamp()
            return now - checkinDate.getTimestamp() >= answerTimeLimit * 1000
        }

    /**
     * All formatted texts are recomputed on every access. The body texts first have keywords
     * replaced and then get base64 media injected.
     */
    val titleFormatted : String
        get() = StringHelper.replaceDorvarioKeywords(title)

    val descriptionTextFormatted : String
        get() = StringHelper.injectBase64Media(StringHelper.replaceDorvarioKeywords(descriptionText))

    val afterAnswerFormatted : String
        get() = StringHelper.injectBase64Media(StringHelper.replaceDorvarioKeywords(afterAnswer))

    val taskTextFormatted : String
        get() = StringHelper.injectBase64Media(StringHelper.replaceDorvarioKeywords(taskText))

    val afterAnswerWrongFormatted : String
        get() = StringHelper.injectBase64Media(StringHelper.replaceDorvarioKeywords(afterAnswerWrong))

    /**
     * Builds a download for the first user-input entry, appended to taskSolutionUrl and stored in
     * the media directory. Returns null when userInput is empty.
     */
    val mediaSolutionFile : FileToDownload?
        get() {
            // TOCheck: why we use `first` instead of `last`?
            val firstInput = userInput.firstOrNull() ?: return null
            return FileToDownload.initWithPathAndUrl(SettingsManager.getMediaDir(),
                    SettingsManager.taskSolutionUrl + firstInput)
        }

    /**
     * Any parsed votingType other than NotSupported makes the task a voting task, whatever its
     * solutionType.
     */
    val isVotingTask : Boolean
        get() = votingType != VotingType.NotSupported

    val isNotVotingTask : Boolean
        get() = !isVotingTask

    val isNotInfoSpot : Boolean
        get() = !isInfoSpot

    /**
     * Local file name and remote URL differ: the file uses coinImage, which is built from coin,
     * while the URL embeds the full coinWithPersonId.
     */
    val customCoinFile : FileToDownload
        get() {
            val completePath = SettingsManager.getCoinsDir() + coinImage + getDeviceImageExtension() + ".png"
            return FileToDownload(DorvarioFile(completePath), customCoinUrl)
        }

    /**
     * Concatenates coinIconUrl, getCoinSize(), "/", coinWithPersonId, the coin routing id,
     * status.id and ".png".
     */
    private val customCoinUrl : String
        get() = SettingsManager.coinIconUrl + getCoinSize() + "/" + coinWithPersonId + coinRoutingId + status
                .id + ".png"

    /**
     * For example, coin "c", routing id "r" and status id "s" give "crs". The same name is used
     * for both the file check and the download path.
     */
    val coinImage : String
        get() = coin + coinRoutingId + status.id

    /**
     * Returns the absolute path only if the downloaded coin already exists on disk; otherwise it
     * returns an empty string.
     */
    val customCoinImage : String
        get() {
            val completePath = SettingsManager.getCoinsDir() + coinImage  + getDeviceImageExtension() + ".png"
            val customCoinFile = DorvarioFile(completePath)
            if (customCoinFile.exists())
                return customCoinFile.absolutePath
            return ""
        }

    /**
     * Uses the literal "1" in place of the routing id and status id, so all states of a coin share
     * this file.
     */
    val defaultCoinImage : String
        get() {
            val completePath = SettingsManager.getCoinsDir() + coin + "1" + getDeviceImageExtension() + ".png"
            val defaultCoinFile = DorvarioFile(completePath)
            if (defaultCoinFile.exists())
                return defaultCoinFile.absolutePath
            return ""
        }

    /**
     * Returns an empty string for coinNr "20"; for every other coinNr it returns the fallback name
     * plus ".png".
     */
    val fallbackCoinImage : String
        get() {
            if (coinNr == "20") return ""
            return "$fallbackCoinImageName.png"
        }

    val fallbackCoinImageName : String
        get() {
            if (coinNr == "20") return ""
            return "coin_fallback" + coinRoutingId + status.id + getDeviceImageExtension()
        }

    /**
     * Routing id used for the coin image; hidden routes share the route coin,
     * milestones share the single coin.
     */
    private val coinRoutingId : String
        get() {
            // HiddenRoute and Milestone borrow the ids of Route and Single. All other routing
            // types use their own id.
            var coinRoutingId = routingType.id.toString()
            if (routingType == RoutingType.HiddenRoute)
                coinRoutingId = RoutingType.Route.id.toString()
            else if (routingType == RoutingType.Milestone)
                coinRoutingId = RoutingType.Single.id.toString()

            return coinRoutingId
        }

    fun categoriesAsString() : String {
        // Returns an empty string when the event hides categories or the task has none.
        if (!EventManager.shouldShowTaskCategories() || categories.isEmpty()) return ""
        // joinToString with limit 3 appends its default "..." marker. For example
        // ["a","b","c","d"] gives "a, b, c, ...", after which every double quote is removed.
        return categories.joinToString(", ", limit = 3, transform = { it }).replace("\"", "")
    }

    /**
     * Returns the first selectable task after this one in list order, with no wrap-around. Returns
     * this task when it is not in the list or when nothing selectable follows.
     */
    fun nextSelectableTask (visibleTaskList : List<TaskData>) : TaskData {
        var lastVisitedTask : TaskData? = null
        for (task in visibleTaskList) {
            if (lastVisitedTask != null && task.isSelectable)
                return task
            if (task.isSameAs(this))
                lastVisitedTask = task
        }
        return this
    }

    /**
     * Remembers the last selectable task seen before reaching this one. Returns this task if none
     * came before or if this task is missing from the list.
     */
    fun previousSelectableTask (visibleTaskList : List<TaskData>) : TaskData {
        var lastVisitedTask : TaskData? = null
        for (task in visibleTaskList) {
            if (task.isSameAs(this)) {
                return lastVisitedTask ?: this
            } else if (task.isSelectable)
                lastVisitedTask = task
        }
        return this
    }

    /**
     * Invokes exactly one callback, chosen by the first matching branch. The order matters: played
     * tasks and auto-check-in tasks are decided before the event state is checked. isSelectable
     * depends on these callbacks running synchronously.
     */
    fun wantToSelectTask(onAutoCheckinWarning : () -> Unit, onEventInactive: () -> Unit,
                         onTaskInactive: () -> Unit, onOutOfRange: () -> Unit,
                         onTimerWarning: () -> Unit, onNeedsCheckinMissingIntro : () -> Unit,
                         onOpenTaskView: () -> Unit) {
        val eventIsActive = EventManager.eventIsActive()

        if (isAlreadyPlayed)
            onOpenTaskView.invoke()
        else if (isAutoCheckinTask()) {
            if (eventIsActive)
                onAutoCheckinWarning.invoke()
            else
                onEventInactive.invoke()
        }
        else if (descriptionText.isNotEmpty()) // It doesn't matter if task is played or not
            onOpenTaskView.invoke()
        else if (!eventIsActive) // no need to check other conditions
            onEventInactive.invoke()
        else if (status == TaskStatus.Inactive)
            onTaskInactive.invoke()
        else if (isCheckedin)
            onOpenTaskView.invoke()
        else if (!isInCheckinRange)
            onOutOfRange.invoke()
        else if (hasAnswerTimeLimit)
            onTimerWarning.invoke()
        else
            onNeedsCheckinMissingIntro.invoke()
    }

    /**
     * Passes onDoCheckin for both onTimerWarning and onDoCheckin, so with this overload a timed
     * task checks in without a separate warning.
     */
    @Deprecated("use method call with added onTimerWarning and different order")
    fun wantToCheckinTask(onAlreadyCheckedIn: () -> Unit, onOutOfRange: () -> Unit, onDoCheckin: () -> Unit,
                          onTaskInactive: () -> Unit, onEventInactive: () -> Unit) {
        wantToCheckinTask(onAlreadyCheckedIn, onEventInactive, onTaskInactive, onOutOfRange, onDoCheckin, onDoCheckin)
    }

    /**
     * Same idea as wantToSelectTask, but any task that is already checked in reports
     * onAlreadyCheckedIn before the event state is checked.
     */
    fun wantToCheckinTask(onAlreadyCheckedIn: () -> Unit, onEventInactive: () -> Unit,
                          onTaskInactive: () -> Unit, onOutOfRange: () -> Unit,
                          onTimerWarning: () -> Unit, onDoCheckin: () -> Unit) {
        if (isCheckedin)
            onAlreadyCheckedIn.invoke()
        else if (EventManager.eventIsNotActive())
            onEventInactive.invoke()
        else if (status == TaskStatus.Inactive)
            onTaskInactive.invoke()
        else if (isNotInCheckinRange)
            onOutOfRange.invoke()
        else if (hasAnswerTimeLimit)
            onTimerWarning.invoke()
        else
            onDoCheckin.invoke()
    }

    /**
     * @param onCheckInDone Callback when checkedIn OK
     * @param onOpenQrScanner Callback to open QR-Scanner
     * @param onOpenArScanner Callback to open AR-Scanner
     * @param onOpenPwDialog Callback to open Dialog showing the pw textfield
     * @param onError Callback when error occurred
     */
    fun checkinTaskByCheckinType(onCheckInDone : () -> Unit,
                                 onOpenQrScanner : ((DorvarioQR?) -> Unit) -> Unit,
                                 onOpenArScanner : ((String) -> Unit) -> Unit,
                                 onOpenPwDialog : ((String?) -> Unit) -> Unit,
                                 onError : (IErrorResponse?) -> Unit) {
        // check-in after the user delivered the QR code, AR marker or password
        val checkinByInteraction = {
            isCheckinDoneByInteraction = true
            if (isInfoSpot)
                doInfoSpotPass(onCheckInDone, onError)
            else
                doTaskCheckin(onCheckInDone, onError)
        }
        // An already checked-in task completes at once without a request. Otherwise the check-in
        // type decides whether to send the request now or first collect a QR code, AR id or
        // password through the given openers.
        if (isCheckedin) {
            onCheckInDone.invoke()
        } else {
            // Set by an earlier successful interaction, so a repeated call does not ask for the QR
            // code, AR id or password again.
            if (isCheckinDoneByInteraction) {
                doTaskCheckin( onCheckInDone, onError)
            } else {
                when (checkinType) {
                    CheckinType.WithGPS -> doTaskCheckin(onCheckInDone, onError)

                    CheckinType.WithoutGPS -> doTaskCheckin( onCheckInDone, onError)

                    // A null scan result reports onError(null). Any other result goes through
                    // checkinByInteraction, which sets the flag and then either passes an info
                    // spot or checks in.
                    CheckinType.WithQR -> onOpenQrScanner.invoke { qr ->
                        if (qr == null) onError.invoke(null) else checkinByInteraction()
                    }

                    CheckinType.WithIBeacon -> doTaskCheckin( onCheckInDone, onError)

                    // An empty AR id is rejected even when arRemoteId is empty as well.
                    CheckinType.WithAR -> onOpenArScanner.invoke { arId ->
                        if (arId.isEmpty() || arId != arRemoteId) onError.invoke(null) else checkinByInteraction()
                    }

                    // A cancelled dialog (null) and a wrong password are both reported as
                    // onError(null).
                    CheckinType.WithPassword -> onOpenPwDialog.invoke { enteredPassword ->
                        if (enteredPassword == null || !matchesPassword(enteredPassword)) onError.invoke(null)
                        else checkinByInteraction()
                    }

                    else -> return
                }
            }
        }
    }

    /**
     * An empty stored password never matches. For example, entered " Secret " against stored
     * "secret" matches.
     */
    private fun matchesPassword(enteredPassword: String): Boolean {
        return password.isNotEmpty() && enteredPassword.trim().lowercase(Locale.ROOT) == password.trim()
    }

    /**
     * @param onCheckInDone Callback when checkedIn OK
     * @param onError Callback when error
     * We try to check in to task; info spots are passed instead.
     */
    private fun doTaskCheckin(onCheckInDone: () -> Unit, onError: (IErrorResponse?) -> Unit) {
        // Info spots have no check-in request; they are passed through doInfoSpotPass, which uses
        // the same callbacks.
        if (isInfoSpot) // infospots have no check in.
            doInfoSpotPass(onCheckInDone, onError)
        else {
            // The controller receives this task before sendRequest, and it reports the result
            // through the two callbacks it was built with.
            val controller = CheckinTaskController(onCheckInDone, onError)
            controller.taskData = this
            controller.sendRequest()
        }
    }

    /**
     * @param onCheckInDone Callback when checkedIn OK
     * @param onError Callback when error occurred
     */
    internal fun doInfoSpotPass(onCheckInDone: () -> Unit, onError: (IErrorResponse?) -> Unit) {
        // For tasks that are not info spots this does nothing, and neither callback is ever
        // invoked.
        if (isInfoSpot) {
            val passTaskController = PassTaskController(onCheckInDone, onError)
            passTaskController.taskData = this
            passTaskController.sendRequest()
        }
    }

    /**
     * Wraps a single answer as a map with mark 1, so it is validated like one selected choice.
     */
    fun wantToSolveTask(userAnswer: String, onAlreadySolved: () -> Unit,
                        onEventInactive: () -> Unit, onTaskInactive: () -> Unit,
                        onOutOfRange: () -> Unit, onTaskTimeUp: () -> Unit,
                        onMissingUserInput: (String) -> Unit,
                        onDoSolve: () -> Unit) {
        wantToSolveTask(mapOf(Pair(userAnswer, 1)), onAlreadySolved, onEventInactive, onTaskInactive,
                onOutOfRange, onTaskTimeUp, onMissingUserInput, onDoSolve)
    }

    /**
     * The checks run in a fixed order and stop at the first match; only the last branch reaches
     * input validation. isPlayable reads the outcome through these callbacks.
     */
    fun wantToSolveTask(userAnswers: Map<String, Int> = userInputMap,
                        onAlreadySolved: () -> Unit,
                        onEventInactive: () -> Unit, onTaskInactive: () -> Unit,
                        onOutOfRange: () -> Unit, onTaskTimeUp: () -> Unit,
                        onMissingUserInput: (String) -> Unit,
                        onDoSolve: () -> Unit) {
        val eventIsNotActive = EventManager.eventIsNotActive()
        if (isAlreadyPlayed)
            onAlreadySolved.invoke()
        else if (eventIsNotActive) // no need to check other conditions
            onEventInactive.invoke()
        else if (status == TaskStatus.Inactive)
            onTaskInactive.invoke()
        else if (isNotInCheckinRange)
            onOutOfRange.invoke()
        else if (isTaskTimeUp)
            onTaskTimeUp.invoke()
        else
            validateUserInput(userAnswers, onMissingUserInput, onDoSolve)
    }

    /**
     * Drops blank answer keys and sums the marks of the rest. For example {"A":1, " ":1, "B":2}
     * has marks 3. The exact-count rule is checked before the too-many rule.
     */
    fun validateUserInput(userAnswers: Map<String, Int>, onMissingUserInput: (String) -> Unit,
                          onDoSolve: () -> Unit) {
        val cleanedUserAnswers = mutableMapOf<String, Int>()
        for ((key, value) in userAnswers)
            if (key.isNotBlank())
                cleanedUserAnswers[key] = value
        val marks = cleanedUserAnswers.values.sum()

        // Runs only when an exact count is required and not met; an exact match falls through to
        // the checks below.
        if (exactVotes && maxVotes > 0 && marks != maxVotes) {
            validateUserInputExact(marks, onMissingUserInput)
            return
        }

        // Without an exact requirement, fewer marks than maxVotes are accepted. For example,
        // maxVotes 3 with marks 4 is too many.
        if (maxVotes > 0 && marks > maxVotes) { // all other tasks can be solved with less marks
            validateUserInputTooMany(onMissingUserInput)
        } else if (isVotingTask) {
            when (votingType) {
                VotingType.Smileys, VotingType.Thumbs -> {
                    // Smileys and Thumbs count entries in the map as passed in, not the cleaned
                    // one, and require one entry per solution.
                    if (userAnswers.size != solutions.size)
                        validateUserInputEmpty(onMissingUserInput)
                    else
                        onDoSolve.invoke()
                }
                // Stars tasks are solvable even with zero marks.
                VotingType.Stars -> onDoSolve.invoke()
                else -> if (marks == 0) // mc or text
                    validateUserInputEmpty(onMissingUserInput)
                else
                    onDoSolve.invoke()

            }
        } else if (solutionType == SolutionType.Script) {
            onDoSolve.invoke()
        } else if (marks == 0) {
            validateUserInputEmpty(onMissingUserInput)
        } else {
            onDoSolve.invoke()
        }
    }

    /**
     * The message follows solutionType, with Mc and OpenMc sharing one text; Voting and all other
     * types have their own.
     */
    private fun validateUserInputEmpty(onMissingUserInput: (String) -> Unit){
        val errorMessage = when (solutionType) {
            SolutionType.Mc, SolutionType.OpenMc -> LocalizationManager.solveMcEmpty()
            SolutionType.Voting -> LocalizationManager.solveTextEmptyVoting()
            else -> LocalizationManager.solveTextEmpty()
        }
        onMissingUserInput.invoke(errorMessage)
    }

    /**
     * Reports maxVotes minus marks. For example, max 3 with 1 mark reports 2; with 5 marks it
     * reports -2.
     */
    private fun validateUserInputExact(marksCount: Int, onMissingUserInput: (String) -> Unit) {
        val missingMarksCount = maxVotes - marksCount
        when (solutionType) {
            SolutionType.Mc, SolutionType.OpenMc -> onMissingUserInput.invoke(LocalizationManager.solveMcMissingAnswers(missingMarksCount))
            SolutionType.Voting -> when (votingType) {
                VotingType.Stars -> onMissingUserInput.invoke(LocalizationManager.solveVotingMissingStars(missingMarksCount))
                VotingType.Mc -> onMissingUserInput.invoke(LocalizationManager.solveVotingMissingVotes(missingMarksCount))
                else -> onMissingUserInput.invoke("")
            }
            else -> onMissingUserInput.invoke("")
        }
    }

    /**
     * Passes maxVotes to the localized message. Types without a specific message report an empty
     * string.
     */
    private fun validateUserInputTooMany(onMissingUserInput: (String) -> Unit){
        when (solutionType) {
            SolutionType.Mc, SolutionType.OpenMc -> onMissingUserInput.invoke(LocalizationManager.solveMcFull(maxVotes))
            SolutionType.Voting -> when (votingType) {
                VotingType.Stars -> onMissingUserInput.invoke(LocalizationManager.solveVotingStarsFull(maxVotes))
                VotingType.Mc -> onMissingUserInput.invoke(LocalizationManager.solveVotingVotesFull(maxVotes))
                else -> onMissingUserInput.invoke("")
            }
            else -> onMissingUserInput.invoke("")
        }
    }

    //TODO check wantToSelect and wantCheckin checks
    fun isAutoCheckinTask(isGPSDisabled: Boolean = EventManager.isGPSDisabled()) : Boolean {
        // Auto check-in is decided only for info spots (questId 0) that have not been played yet.
        if (questId != 0L)
            return false
        if (isAlreadyPlayed)
            return false

        // lazy delays the EventManager query until a branch reads it. WithoutGPS never queries it,
        // and a hidden WithGPS task skips it through short-circuiting.
        val autoCheckinOn by lazy { EventManager.isAutoCheckinOn() }

        return when (checkinType) {
            CheckinType.WithGPS -> (isHidden || (!isGPSDisabled && autoCheckinOn))
            CheckinType.WithoutGPS -> isHidden
            CheckinType.WithIBeacon ->  (autoCheckinOn || isHidden)
            else -> false
        }
    }

    /**
     * Passes the same isGPSDisabled value through, so both results come from one GPS reading when
     * the caller supplies it.
     */
    fun isNotAutoCheckinTask(isGPSDisabled: Boolean = EventManager.isGPSDisabled()): Boolean {
        return !isAutoCheckinTask(isGPSDisabled)
    }

    val isAlreadyPlayed : Boolean
        get() = status == TaskStatus.Solved || status == TaskStatus.Failed

    val isNotAlreadyPlayed : Boolean
        get() = !isAlreadyPlayed

    val isNotSelectable : Boolean
        get() = !isSelectable

    /**
     * Runs wantToSelectTask with lambdas that only record the outcome. Only the missing-intro and
     * open-view outcomes count as selectable. Each read may evaluate distance and event state
     * again.
     */
    val isSelectable : Boolean
        get() {
            var isSelectable = false
            wantToSelectTask(
                    onAutoCheckinWarning = {},
                    onEventInactive = {},
                    onTaskInactive = {},
                    onOutOfRange = {},
                    onTimerWarning = {},
                    onNeedsCheckinMissingIntro = {isSelectable = true},
                    onOpenTaskView =  {isSelectable = true})
            return isSelectable
        }

    @JvmOverloads
    fun isNotPlayable(userAnswers: Map<String, Int> = userInputMap) : Boolean {
        return !isPlayable(userAnswers)
    }

    /**
     * Outcomes whose lambdas are empty leave the result false. Missing input still counts as
     * playable for Qr, Photo, Video and Ar solutions, because their answer comes from an external
     * interaction.
     */
    @JvmOverloads
    fun isPlayable(userAnswers: Map<String, Int> = userInputMap) : Boolean {
        var isPlayable = false
        val playableAlreadySolved = {isPlayable = false}
        val playableEventInactive = {}
        val playableTaskInactive = {}
        val playableOutOfRange = {}
        val playableTaskTimeUp = {isPlayable = false}
        val playableMissingUserInput: (String) -> Unit = {
            when (solutionType) {
                SolutionType.Qr, SolutionType.Photo, SolutionType.Video, SolutionType.Ar -> isPlayable = true // interact with external entities
                else -> {}
            }
        }
        val playableDoSolve = {isPlayable = true}
        wantToSolveTask(userAnswers, playableAlreadySolved, playableEventInactive, playableTaskInactive,
                playableOutOfRange, playableTaskTimeUp, playableMissingUserInput, playableDoSolve)

        return isPlayable
    }

    /**
     * WithIBeacon always gets 3 m. Otherwise a nonzero range wins; for example, range 0 gives 50
     * for an auto check-in and 80 otherwise. The default argument evaluates isAutoCheckinTask on
     * each call.
     */
    @JvmOverloads
    fun getRangeForCheckin(isAutoCheckin : Boolean = isAutoCheckinTask()): Int {
        return if(checkinType == CheckinType.WithIBeacon)
            MIN_IBEACON_CHECKIN_DISTANCE
        else if (range != 0)
            range
        else
            if (isAutoCheckin)
                DEFAULT_MAX_AUTO_CHECKIN_RADIUS
            else
                DEFAULT_MAX_CHECKIN_RADIUS
    }

    /**
     * Callers treat -1f as no position fix.
     */
    val currentDistance : Float
        get() = getLocation().distanceTo(LocationManager.getCurrentLocation())

    // shown in km from 1000 meters on
    val currentDistanceAsString : String
        get() {
            // For example 1500 m becomes 1.5 with the km unit before it is formatted with 0 as the
            // second argument; 999 m stays in metres.
            var currentMeters = currentDistance
            if (currentMeters == -1f) return LocalizationManager.gpsNoSignal()

            var unit = LocalizationManager.distanceM()
            if (currentMeters >= 1000) {
                currentMeters /= 1000
                unit = LocalizationManager.distanceKM()
            }

            return "${StringHelper.asString(currentMeters, 0)} $unit"
        }

    /**
     * iBeacon tasks always show the distance; all others show it only while GPS is enabled.
     */
    fun shouldShowDistance(): Boolean {
        return if (checkinType == CheckinType.WithIBeacon)
            true
        else
            EventManager.isGPSEnabled()
    }

    /**
     * A new Location is built on every call, so changes to mapLat or mapLon show up at once.
     */
    fun getLocation(): Location {
        val location = Location("taskLocation")
        location.setLatAndLon(mapLat, mapLon)
        return location
    }

    /**
     * Chooses between the two radius checks below; the default argument calls isAutoCheckinTask.
     */
    @JvmOverloads
    fun isInRange(isAutoCheckin : Boolean = isAutoCheckinTask()) : Boolean {
        return if (isAutoCheckin)
            isInAutoCheckinRange
        else
            isInCheckinRange
    }

    val isNotInCheckinRange : Boolean
        get() = !isInCheckinRange

    /**
     * WithGPS with GPS disabled and every type other than WithGPS or WithIBeacon count as in
     * range. The remaining cases compare the distance with the manual radius. For example, WithGPS
     * with range 0 at 79.5 m is within 80 and therefore in range.
     */
    val isInCheckinRange : Boolean
        get() {
            if (checkinType == CheckinType.WithGPS) {
                if (EventManager.isGPSDisabled()) return true
            }else if (checkinType != CheckinType.WithIBeacon){
                return true
            }
            val currentDistance = currentDistance
            return  currentDistance != -1f && currentDistance <= getRangeForCheckin(false)
        }

    /**
     * Unlike the manual check, this one does not short-circuit on check-in type or GPS state; it
     * always needs a valid distance within the auto radius.
     */
    val isInAutoCheckinRange : Boolean
        get() {
            val currentDistance = currentDistance
            return  currentDistance != -1f && currentDistance <= getRangeForCheckin(true)
        }

    // Builds userInputMap from userInput, with the marks for voting answers.
    fun parseUserInputToMap(){
        // Cleared first so that repeated calls do not keep stale answers. Duplicate keys overwrite
        // each other, so the later entry's mark wins.
        userInputMap.clear()
        for (uInput in userInput) {
            // userInput contains answers selected by user
            // userInputMap has the same answers, but with their votes
            // for Voting type user puts the votes in the answer, e.g. Rating (1/5)
            if (solutionType == SolutionType.Voting) {
                when (votingType) {
                    VotingType.Smileys, VotingType.Thumbs, VotingType.Stars ->
                        // Mark is the value in brackets: Rating (1/5) => 1
                        userInputMap[uInput.substringBeforeLast("(")] = extractVotingMarkFromAnswer(uInput)
                    // Mc and Text votes count 1 per selected answer, the same as every non-voting
                    // task.
                    VotingType.Mc, VotingType.Text -> userInputMap[uInput] = 1
                    else -> {  // NotSuppored
                    }
                }
            } else {
                userInputMap[uInput] = 1
            }
        }
    }

    // e.g. [Smiley (2/5)] -> 2
    internal fun extractVotingMarkFromAnswer(answer: String): Int = answer.substringAfterLast("(").substringBeforeLast("/").substringBeforeLast(")").toIntOrNull() ?: 0

    /**
     * FEEDBACK shows the correct-answer text only for Solved. Every other status, including Failed
     * and Active, gets the wrong-answer text.
     */
    fun getTextFormattedByViewState(viewState: TaskViewState): String {
        return when (viewState) {
            TaskViewState.INFO -> descriptionTextFormatted
            TaskViewState.TASK -> taskTextFormatted
            TaskViewState.FEEDBACK -> if (status == TaskStatus.Solved) afterAnswerFormatted else afterAnswerWrongFormatted
        }
    }

    /**
     * Returns the field lists themselves, so a caller that changes them also changes this task.
     */
    fun getImagesByViewState(viewState: TaskViewState): ArrayList<String> {
        return when (viewState) {
            TaskViewState.INFO -> descriptionImages
            TaskViewState.TASK -> taskImages
            TaskViewState.FEEDBACK -> if (status == TaskStatus.Solved) afterAnswerImages else afterAnswerWrongImages
        }
    }

    /**
     * Picks the list by the same Solved rule as the text and image views.
     */
    fun getAudioByViewState(viewState: TaskViewState): ArrayList<String> {
        return when (viewState) {
            TaskViewState.INFO -> descriptionSound
            TaskViewState.TASK -> taskSound
            TaskViewState.FEEDBACK -> if (status == TaskStatus.Solved) afterAnswerSound else afterAnswerWrongSound
        }
    }

    /**
     * Hidden and auto-check-in tasks offer no views. Otherwise FEEDBACK is always last. For
     * example, an info spot with a description gives [INFO, FEEDBACK].
     */
    fun getAvailableViewStates() : List<TaskViewState> {
        if (isHidden || isAutoCheckinTask()) return listOf()

        val list = ArrayList<TaskViewState>()

        if (hasDescriptionText) list.add(TaskViewState.INFO)
        if (isNotInfoSpot) list.add(TaskViewState.TASK)
        list.add(TaskViewState.FEEDBACK)

        return list
    }

    /**
     * The flag is cleared only in the download callback. A call made while a download is running
     * returns without invoking done.
     */
    fun checkDescriptionMediaAndDownloadIfNeeded(done : (() -> Unit)? = null) {
        if (isDownloadingDescriptionMedia) return
        isDownloadingDescriptionMedia = true
        val downloadList = ArrayList<FileToDownload>()
        checkDownloadIfNeeded(descriptionImages, downloadList)
        checkDownloadIfNeeded(descriptionSound, downloadList)

        // Called even when nothing needs downloading; the completion callback is what resets the
        // flag and invokes done.
        RequestClient.downloadFiles("DOWNLOAD_DESCRIPTION_MEDIA", downloadList, false) {
            isDownloadingDescriptionMedia = false
            done?.invoke()
        }
    }

    fun checkTaskMediaAndDownloadIfNeeded(done : (() -> Unit)? = null) {
        if (isDownloadingTaskMedia) return
        isDownloadingTaskMedia = true
        val downloadList = ArrayList<FileToDownload>()
        checkDownloadIfNeeded(taskImages, downloadList)
        checkDownloadIfNeeded(taskSound, downloadList)

        RequestClient.downloadFiles("DOWNLOAD_TASK_MEDIA", downloadList, false) {
            isDownloadingTaskMedia = false
            done?.invoke()
        }
    }

    /**
     * Downloads correct and wrong feedback media together, because the status may not be known
     * before the feedback view opens.
     */
    fun checkAfterAnswerMediaAndDownloadIfNeeded(done : (() -> Unit)? = null) {
        if (isDownloadingAfterAnswerMedia) return
        isDownloadingAfterAnswerMedia = true
        val downloadList = ArrayList<FileToDownload>()
        checkDownloadIfNeeded(afterAnswerImages, downloadList)
        checkDownloadIfNeeded(afterAnswerWrongImages, downloadList)
        checkDownloadIfNeeded(afterAnswerSound, downloadList)
        checkDownloadIfNeeded(afterAnswerWrongSound, downloadList)

        RequestClient.downloadFiles("DOWNLOAD_AFTER_ANSWER_MEDIA", downloadList, false) {
            isDownloadingAfterAnswerMedia = false
            done?.invoke()
        }
    }

    /**
     * Names for which initWithUrl returns null are skipped, as are files that already exist; only
     * missing files are queued.
     */
    private fun checkDownloadIfNeeded(mediaList: ArrayList<String>, downloadList: ArrayList<FileToDownload>) {
        mediaList.forEach {
            val mediaFile = TaskMediaFileToDownload.initWithUrl(it)
            if (mediaFile != null) {
                if (!mediaFile.fileExists())
                    downloadList.add(mediaFile)
            }
        }
    }

    /**
     * Never shown for hidden or played tasks; otherwise shown when the list has a QR, password or
     * AR check-in, or when metadata is shown.
     */
    fun showMoreButton(): Boolean {
        return !isHidden && !isAlreadyPlayed && (TaskListManager.hasQrPwOrArCheckin() || showMetaData())
    }

    fun showQrButton(): Boolean {
        // Depends only on TaskListManager state, not on this task's own check-in type; the AR and
        // password buttons below work the same way.
        return TaskListManager.hasQrCheckin
    }

    fun showArButton(): Boolean {
        return TaskListManager.hasArCheckin
    }

    fun showPwButton(): Boolean {
        return TaskListManager.hasPwCheckin
    }

    /**
     * Needs a visible, unplayed task and the event's quest-view header setting.
     */
    fun showMetaData(): Boolean {
        return isNotHidden && isNotAlreadyPlayed && EventManager.shouldShowQuestViewHeader()
    }

    /**
     * Splits on literal dots and drops trailing empty parts. "12.3" gives 12 and 3, "7" and "5."
     * give 7 and 5 with subNumber 0, and "" or ".3" throw. Parts after the second are ignored.
     */
    private fun parseTaskNumber(taskJson: JsonObject) {
        val rawAttribute = getString(taskJson, "waintnr")
        val waintnr = rawAttribute.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (waintnr.isEmpty()) throw ResponseException("Attribute waintnr of Waypoint $taskId contains an invalid value")
        try {
            number = waintnr[0].toInt()
        } catch (e: NumberFormatException) {
            throw ResponseException("Attribute waintnr of Waypoint $taskId contains an invalid value", e)
        }

        if (waintnr.size > 1)
            try {
                subNumber = waintnr[1].toInt()
            } catch (e: NumberFormatException) {
                throw ResponseException("Attribute waintnr of Waypoint $taskId contains an invalid value", e)
            }

    }

    /**
     * Identity is the server task id alone, so two parsed copies of the same task count as the
     * same.
     */
    fun isSameAs(other: Any?) : Boolean {
        return other is TaskData && taskId == other.taskId
    }

    fun isNotSameAs(other: Any?) : Boolean {
        return !isSameAs(other)
    }

    /**
     * Reading currentDistance here queries LocationManager, so building this string depends on
     * location state.
     */
    override fun toString(): String {
        val sb = StringBuilder("TaskData [")
        sb.append("id=$taskId, ")
        sb.append("isInfoSpot=$isInfoSpot, ")
        sb.append("groupId=$groupId, ")
        sb.append("taskNr=$taskNumber, ")
        sb.append("isHidden=$isHidden, ")
        sb.append("isInGame=$isInGame, ")
        sb.append("checkinType=$checkinType, ")
        sb.append("isCheckedin=$isCheckedin, ")
        sb.append("status=$status, ")
        sb.append("routingType=$routingType, ")
        sb.append("range=$range, ")
        sb.append("distance=$currentDistance, ")
        sb.append("title=$title, ")
        sb.append("answerTimeLimit=$answerTimeLimit, ")
        sb.append("coin=$coin, ")
        sb.append("nextAvailable=$nextTask, ")
        sb.append("points=$points, ")
        sb.append("tries=$tries, ")
        sb.append("questId=$questId")
        sb.append("]")

        // Quest details are appended only for tasks with a quest id.
        if (questId != 0L) {
            sb.append(" \tQuest [")
            sb.append("solutionType=$solutionType, ")
            sb.append("solutions=$solutions, ")
            sb.append("solutionsCorrect=$solutionsCorrect")
            sb.append("userInputJson=$userInputJson")
            sb.append("]")
        }

        return sb.toString()
    }

    /**
     * The negated properties below read better in conditions and layouts; each one simply inverts
     * its counterpart.
     */
    val isNotHidden: Boolean
        get() = !isHidden

    val hasNoDescriptionText: Boolean
        get() = !hasDescriptionText

    val hasNoTaskText: Boolean
        get() = !hasTaskText

    val hasNoAfterAnswerText: Boolean
        get() = !hasAfterAnswerText

    val hasNoAfterAnswerWrongText: Boolean
        get() = !hasAfterAnswerWrongText
}

/**
 * Inserts settings verbatim between the braces of TaskScriptInput, so the text must be valid
 * object members. The script reads correctOrder and taskContent and uses a global container. Every
 * bracketed gap becomes a select with all options shuffled, and answers are compared by position.
 */
fun getLueckentextScript(settings: String): String {
    // trimIndent removes the common leading indentation of the raw string, so the Kotlin
    // indentation does not reach the generated script.
    return """
    // JSON data containing gap text and options
    var TaskScriptInput = {
        $settings
    }

    var TaskScriptTemplate = {
        // Function to render task input with dropdowns
        renderTaskInput: function () {
            let optionsHtml = "";

            let options = TaskScriptInput.correctOrder.slice();
            options.sort(() => Math.random() - 0.5);
            options.forEach(function(option) {
                optionsHtml += "<option value='" + option + "'>" + option + "</option>";
            });

            container.innerHTML = TaskScriptInput.taskContent.replace(/\[(.*?)\]/g, "<select>" + optionsHtml + "</select>");
        },

        // Function to check user input and send back results
        checkUserInput: function () {
            var selects = document.getElementsByTagName("select");
            var answers = [];
            var isCorrect = true;

            for (var i = 0; i < selects.length; i++) {
                answers.push(selects[i].value);
            }

            for (var i = 0; i < answers.length; i++) {
                console.log("checkUserInput: " + TaskScriptInput.correctOrder[i] + " - " + answers[i])
                if (TaskScriptInput.correctOrder[i] !== answers[i]) {
                    isCorrect = false
                }
            }

            return {
                "isCorrect": isCorrect,
                "userAnswers": answers
            };
        },

        // Function to disable task after completion
        disableTask: function() {
            // Your existing disableTask function code here
            var selects = document.getElementsByTagName("select");

            for (var i = 0; i < selects.length; i++) {
                selects[i].disabled = true;
            }
        }
    }
    """.trimIndent()
}

/**
 * The settings must supply piecesSize, numberOfPieces, imageUrl, an imagePieces array and
 * userInput. ${'$'} emits a literal dollar sign for JavaScript template literals instead of Kotlin
 * interpolation. For example, 3 pieces of 100 px give a 300 px grid in which piece 4 is offset
 * -100px -100px. The puzzle counts as solved when the DOM order is piece-0 to piece-8.
 */
fun getPuzzleScript(settings: String): String {
    // Drop handlers are attached only when userInput is empty, so a puzzle loaded with earlier
    // input cannot be rearranged.
    return """
    // JSON data containing gap text and options
    var TaskScriptInput = {
        $settings
    }

    var TaskScriptTemplate = {
        // Function to create image pieces
        renderTaskInput: function () {
            var pieceSize = TaskScriptInput.piecesSize;
            container.style.display = 'flex';
            container.style.flexWrap = 'wrap';
            container.style.width = TaskScriptInput.numberOfPieces * pieceSize + 'px';
            container.style.height = TaskScriptInput.numberOfPieces * pieceSize + 'px';
            container.style.margin = 'auto'; // Center the container horizontally
            // container.style.marginTop = '50px'; // Adjust top margin to center vertically
            if (TaskScriptInput.userInput.length <= 0) {
                container.ondrop = (event) => { TaskScriptTemplate.drop(event); };
                container.ondragover = (event) => { TaskScriptTemplate.allowDrop(event); };
            }

            TaskScriptInput.imagePieces.length = 0;

            for (var i = 0; i < TaskScriptInput.numberOfPieces * TaskScriptInput.numberOfPieces; i++) {
                const piece = document.createElement('div');
                piece.className = 'image-piece';
                piece.setAttribute('draggable', 'true');
                piece.setAttribute('ondragstart', 'TaskScriptTemplate.drag(event)');
                piece.setAttribute('id', `piece-${'$'}{i}`);
                piece.style.width = `${'$'}{pieceSize}px`;
                piece.style.height = `${'$'}{pieceSize}px`;
                piece.style.border = '1px solid black';
                piece.style.boxSizing = 'border-box';
                piece.style.backgroundSize = `${'$'}{TaskScriptInput.numberOfPieces * pieceSize}px ${'$'}{TaskScriptInput.numberOfPieces * pieceSize}px`;
                const backgroundPositionX = -(i % TaskScriptInput.numberOfPieces) * pieceSize;
                const backgroundPositionY = -Math.floor(i / TaskScriptInput.numberOfPieces) * pieceSize;
                piece.style.backgroundImage = `url('${'$'}{TaskScriptInput.imageUrl}')`;
                piece.style.backgroundPosition = `${'$'}{backgroundPositionX}px ${'$'}{backgroundPositionY}px`;
                TaskScriptInput.imagePieces.push(piece);
                container.appendChild(piece);
            }
            this.scramble()
        },
        checkUserInput: function () {
            const sortedPieces = Array.from(container.children).map(piece => piece.id);
            // var solution = ['piece-0', 'piece-1', 'piece-2', 'piece-3', 'piece-4', 'piece-5', 'piece-6', 'piece-7', 'piece-8'];
            var solution = [];

            for (var i = 0; i < TaskScriptInput.numberOfPieces * TaskScriptInput.numberOfPieces; i++) {
                solution.push('piece-' + i);
            }

            if (JSON.stringify(sortedPieces) === JSON.stringify(solution)) {
                return {"isCorrect" : true}
            } else {
                return {"isCorrect" : false}
            }
        },

        disableTask: function () {
            var pieces = document.getElementsByClassName("image-piece");
            for (var y = 0; y < pieces.length; y++) {
                pieces[y].setAttribute('draggable', 'false');
            }
        },

        // Function to scramble image pieces
        scramble: function () {
            TaskScriptInput.imagePieces.sort(() => Math.random() - 0.5);
            this.reArrangeImage();
        },

        // Function to arrange image pieces
        reArrangeImage: function () {
            container.innerHTML = '';
            TaskScriptInput.imagePieces.forEach(piece => {
                container.appendChild(piece);
            });
        },

        // Function to allow drag and drop functionality
        drag: function (ev) {
            ev.dataTransfer.setData('text', ev.target.id);
        },

        // Function to handle drop event
        allowDrop: function (ev) {
            ev.preventDefault();
        },

        // Function to handle dragover event
        drop: function (ev) {
            ev.preventDefault();
            var data = ev.dataTransfer.getData('text');
            var draggedIndex = TaskScriptInput.imagePieces.findIndex(piece => {return piece.id === data});
            var droppedIndex = TaskScriptInput.imagePieces.findIndex(piece => {return piece.id === ev.target.id});
            if (draggedIndex !== -1 && droppedIndex !== -1) {
                var temp = TaskScriptInput.imagePieces[draggedIndex];
                TaskScriptInput.imagePieces[draggedIndex] = TaskScriptInput.imagePieces[droppedIndex];
                TaskScriptInput.imagePieces[droppedIndex] = temp;
                this.reArrangeImage();
            }
        }
    }
    """.trimIndent()
}
