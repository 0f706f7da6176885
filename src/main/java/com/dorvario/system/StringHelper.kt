/*
 * Provides string helpers: Base64 coding, random and joined strings, HTML tag stripping,
 * extraction of marker-delimited spans, parsing or formatting of GPS, boolean, decimal and color
 * values, and e-mail and file-name checks. replaceDorvarioKeywords first hides inline data URIs,
 * found with findFromStartToEndString, behind random placeholders. It then swaps bracketed
 * keywords for values read from TaskListManager, UserManager and WebSocketManager, and finally
 * restores the URIs. Both media functions build the same URL pattern, chosen by
 * SettingsManager.isTestServer, and ask Base64TaskMediaFileToDownload which files are stored
 * locally.
 */
package com.dorvario.system

import com.dorvario.managers.SettingsManager
import com.dorvario.managers.TaskListManager
import com.dorvario.managers.UserManager
import com.dorvario.models.Base64TaskMediaFileToDownload
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import com.dorvario.websocket.WebSocketManager

import dev.icerock.moko.graphics.Color

import io.ktor.util.encodeBase64

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.random.Random

private const val LOG_TAG = "StringHelper"

object StringHelper {
    private val target = ExpectedHelper()
    private val emailAddressRegex: Regex =
        Regex("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")

    /**
     * Joins only when both parts are non-empty, otherwise returns an empty string; for example,
     * ("12", " km") gives "12 km" but ("", " km") gives "".
     */
    fun appendOrEmpty(string: String, stringToAppend: String): String {
        return if (string.isNotEmpty() && stringToAppend.isNotEmpty()) {
            string + stringToAppend
        } else {
            ""
        }
    }

    /**
     * Input whose length is not a multiple of four, such as unpadded Base64, returns an empty
     * string without any decoding.
     */
    fun decodeBase64(base64: String): String {
        if (base64.length % 4 != 0) {
            return ""
        }
        return target.decodeBase64(base64)
    }

    fun encodeBase64(content: String): String {
        return content
            .takeIf { it.isNotEmpty() }
            ?.let { it.encodeBase64() }
            ?: content
    }

    /**
     * Draws each character uniformly from the 62 digits and ASCII letters; a length of zero or
     * less yields an empty string.
     */
    fun getRandom(length: Int): String {
        val allowedChars = ('0'..'9') + ('a'..'z') + ('A'..'Z')
        return buildString {
            repeat(length) {
                append(allowedChars[Random.Default.nextInt(allowedChars.size)])
            }
        }
    }

    /**
     * For example, ", " with [a, b, c] gives "a, b, c"; a single element comes back as is, without
     * a delimiter.
     */
    fun join(delimiter: String, list: MutableList<String>): String {
        return if (list.isEmpty()) {
            ""
        } else if (list.size <= 1) {
            list[0]
        } else {
            val sb = StringBuilder(list[0])
            for (i in 1 until list.size) {
                sb.append(delimiter)
                sb.append(list[i])
            }
            sb.toString()
        }
    }

    /**
     * Removes every span from '<' to the next '>', even across line breaks, so "a<b>c</b>" gives
     * "ac"; a '<' with no later '>' stays.
     */
    fun removeHtmlTags(text: String): String {
        return text.replace(Regex("<[^>]*>"), "")
    }

    /**
     * Returns each span that starts with startFrame and ends at the next endFrame, markers
     * included; any null or empty argument gives an empty list. Example with "[" and "]" on
     * x[a]y[b]z[c: [a] is found at 1 and cut, leaving xy[b]z[c; [b] is found at 2 and cut, leaving
     * xyz[c; the last "[" has no end, so the search steps past it and stops, giving [a] and [b].
     */
    fun findFromStartToEndString(
        baseContent: String?,
        startFrame: String?,
        endFrame: String?
    ): ArrayList<String> {
        //Wenn eingehende Parameter NULL
        val arrayList = ArrayList<String>()
        if (baseContent == null || startFrame == null || endFrame == null) {
            return arrayList
        }
        //Wenn keine Daten drin

        if (baseContent.isEmpty() || startFrame.isEmpty() || endFrame.isEmpty()) {
            return arrayList
        }
        //Endlosschleifen verhindern

        var fromIndex = 0
        var index = baseContent.indexOf(startFrame, fromIndex)
        //Bis kein StartString mehr gefunden wird

        var newString: String = baseContent
        while (index != -1) {
            //Wenn startFrame gefunden

            if (index != -1) {
                //Ende finden ab startFrame

                val stringEnd = newString.indexOf(endFrame, index)
                //Wenn Ende gefunden wurde
                if (stringEnd != -1) {
                    //Gefundenen Substring der Liste hinzufügen

                    val val1 = newString.substring(index, stringEnd + endFrame.length)
                    // Because the replace below removes every copy, a span that repeats in the
                    // content is listed only once.
                    arrayList.add(val1)
                    //Substring im Content löschen -> auf diesen wird eine neue Suche angestoßen
                    newString = newString.replace(val1, "")
                    fromIndex = index
                } else {
                    fromIndex = index + startFrame.length
                }
            }
            // Each found span is removed from the working copy wherever it occurs, and the search
            // resumes at its former position in that shortened copy, or just past an unmatched
            // start marker.
            //Ermittelt erneut den Index für den StartString durch Verwendung des neuen Contents ohne Substring

            index = newString.indexOf(startFrame, fromIndex)
        }
        return arrayList
    }

    /**
     * Expects a hemisphere letter joined to the degrees, a space, then the minutes; for example,
     * "S48 30.6" gives -(48 + 30.6/60) = -48.51. Empty, "null" or single-token input returns -1.0,
     * and non-numeric parts throw NumberFormatException.
     */
    fun convertGpsStringToDouble(gpsValue: String): Double {
        var retValue = -1.0
        if (gpsValue.isNotEmpty() && gpsValue != "null") {
            //Schneidet den String Bei jedem leerzeichen ab, ignoriert aber nachfolgende Leerzeichen.
            val values = gpsValue.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (values.size >= 2) {
                //Ermittelt, ob West oder Süd gemeint waren und setzt bedingt Minus
                retValue = if (values[0][0] == 'S' || values[0][0] == 'W') -1.0 else 1.0
                //Dadurch, dass das Minuszeichen schon gesetzt wurde, wird Betrag betrachtet

                val degree = values[0].substring(1).toDouble()
                val minute = values[1].toDouble()
                retValue *= degree + minute / 60
            }
        }
        return retValue
    }

    fun contains(list: List<String>, element: String, ignoreCase: Boolean = false): Boolean {
        return list.any { it.equals(element, ignoreCase) }
    }

    /**
     * Matches case-insensitively and without trimming, so "YES" and " true" both give null, like
     * any other text not listed.
     */
    fun toBooleanOrNull(value: String): Boolean? = with(value) {
        when {
            equals("true", true) -> true
            equals("t", true) -> true
            equals("y", true) -> true
            equals("1", true) -> true

            equals("false", true) -> false
            equals("f", true) -> false
            equals("n", true) -> false
            equals("0", true) -> false

            else -> null
        }
    }

    fun String.toBool(): Boolean {
        return toBooleanOrNull(this) ?: false
    }

    /**
     * With numOfDec 0 the value is truncated toward zero rather than rounded: 2.9 gives "2" and
     * -2.9 gives "-2".
     */
    fun asString(value: Double, numOfDec: Int): String {
        val i1 = (value).toInt()
        if (numOfDec == 0) {
            return "$i1"
        }
        // The whole value is scaled and rounded, e.g. 3.14159 with 2 gives round(314.159), so
        // "3.14".
        return formatDecimals(value, numOfDec)
    }

    fun asString(value: Float, numOfDec: Int): String {
        val i1 = (value).toInt()
        if (numOfDec == 0) {
            return "$i1"
        }
        return formatDecimals(value.toDouble(), numOfDec)
    }

    /**
     * Rounds the magnitude to numOfDec places and then adds the sign back, so a value that rounds
     * to zero prints without a minus: -0.004 with 2 gives "0.00". padStart keeps leading zeros in
     * the fraction; for example, 1.007 with 2 scales to 101 and gives "1.01".
     */
    private fun formatDecimals(value: Double, numOfDec: Int): String {
        val factor = 10.0.pow(numOfDec).toLong()
        val scaled = (abs(value) * factor).roundToLong()
        val sign = if (value < 0 && scaled != 0L) "-" else ""
        val frac = (scaled % factor).toString().padStart(numOfDec, '0')
        return "$sign${scaled / factor}.$frac"
    }

    fun String.isValidEmailAddress(): Boolean {
        return emailAddressRegex.matches(this)
    }

    /**
     * Counts runs of non-whitespace after trimming, so "  a  b " gives 2, and blank text gives 0
     * rather than 1.
     */
    fun wordCount(text: String): Int {
        val trimmedString = text.trim()
        return if (trimmedString.isEmpty()) 0 else trimmedString.split("\\s+".toRegex())
            .size
    }

    /**
     * Only the ending is compared, case-insensitively and without requiring a dot, so "photo.JPG"
     * counts as an image.
     */
    fun isImageFileName(fileName: String): Boolean
    {
        return fileName.endsWith("jpg", true) || fileName.endsWith("jpeg", true) || fileName.endsWith("png", true) || fileName.endsWith(
            "gif", true);
    }

    fun isAudioFileName(fileName: String): Boolean
    {
        return fileName.endsWith("mp3", true) || fileName.endsWith("mpeg", true);
    }

    fun isVideoFileName(fileName: String): Boolean
    {
        return fileName.endsWith("mp4", true) || fileName.endsWith("mov", true) || fileName.endsWith("mpg", true);
    }

    /**
     * Removes every '#' and cuts the rest into two-character pieces, so "#FF8800" gives FF, 88,
     * 00; an odd length leaves a one-character last piece.
     */
    fun String.toColorList() : List<String>{
        if(this.isEmpty()) return listOf("0", "0", "0", "255")
        return this.replace("#","").chunked(2)
    }

    /**
     * Reads three hex pieces as red, green and blue with full alpha, and four as red, green, blue
     * and alpha. Any other count gives opaque black, and a piece that is not hex throws
     * NumberFormatException.
     */
    fun String.toSharedColor() : Color{
        val list = this.toColorList()
        return when{
            list.size == 3-> Color(list[0].toInt(16), list[1].toInt(16), list[2].toInt(16), 255)
            list.size == 4-> Color(list[0].toInt(16), list[1].toInt(16), list[2].toInt(16), list[3].toInt(16))
            else -> Color(0,0,0,255)
        }
    }

    /**
     * Rewrites bracketed keywords such as [show_scored_points MIN:10 CONTENT:Well done]; text
     * containing neither bracket is returned unchanged.
     */
    fun replaceDorvarioKeywords(text: String): String {
        var retval = text
        if(!text.contains("[") && !text.contains("]")) return retval
        //Vor der Bearbeitung Base64 entfernen:
        val base64List = findFromStartToEndString(retval," src=\"data:","\" " )

        // Each data URI span is swapped for a placeholder made of a running number and three
        // random characters, so the keyword search cannot match inside the encoded data. The
        // placeholders are swapped back in the same order at the end.
        val extracts : MutableList<Pair<String, String>> = mutableListOf()
        var numb = 0
        base64List.forEach { base64Str ->
            val str = "<EXTRACT_${++numb}${getRandom(3)}>"
            extracts.add(Pair(str, base64Str))
        }

        extracts.forEach { ext ->
            retval = retval.replaceFirst(ext.second, ext.first)
        }

        // A keyword runs from its opening bracket to the first closing bracket. ID, NR, MIN and
        // MAX values are read only when whitespace follows them, so the MIN in [show_open_points
        // MIN:5] is ignored; CONTENT takes everything up to the closing bracket.
        val replaceKeywordRegex = "\\[(show_teamname|show_username|show_scored_points|show_open_points|show_open_tasks|show_played_tasks|show_solved_tasks|show_failed_tasks)[^]]*]".toRegex()
        val replaceTypeRegex = "(?<=\\[)\\S+(?=(\\s|]))".toRegex()
        val maxValueRegex = "(?<=\\w\\sMAX:)\\d+(?=\\s)".toRegex()
        val minValueRegex = "(?<=\\w\\sMIN:)\\d+(?=\\s)".toRegex()
        val idParamRegex = "(?<=\\w\\sID:)\\d+(?=\\s)".toRegex()
        val nrParamRegex = "(?<=\\w\\sNR:)\\d+(?=\\s)".toRegex()
        val contentParamRegex = "(?<=\\w\\sCONTENT:).+(?=])".toRegex()

        val stats = TaskListManager.teamStatistic
        replaceKeywordRegex.findAll(retval).forEach { rdc ->
            var applyContent = true
            var replaceString = ""
            val id: Long? = if(rdc.value.contains(" ID:")) idParamRegex.find(rdc.value)?.value?.toLongOrNull() else null
            val nr: Int? = if(rdc.value.contains(" NR:")) nrParamRegex.find(rdc.value)?.value?.toIntOrNull() else null
            // Numeric keywords yield their statistic as value; the others yield null and set
            // replaceString or applyContent instead. With an ID or NR, a task keyword tests that
            // one task's state, and an ID or NR that finds no task switches applyContent off.
            val value = when (replaceTypeRegex.find(rdc.value)?.value) {
                "show_teamname" -> {
                    if (id != null) {
                        replaceString = WebSocketManager.getTeamNameById(id)
                    } else if (nr != null) {
                        // NR counts from 1 over the teams sorted by id; if there are fewer teams
                        // than NR, the keyword text is kept as it is.
                        val temp = WebSocketManager.teamList.values.toList().sortedBy { x->x.id  }
                        replaceString = if( temp.size>= nr) temp[nr-1].teamName else rdc.value
                    } else {
                        replaceString =stats.teamName
                    }
                    null
                }
                "show_username" -> {
                    replaceString = UserManager.userName
                    null
                }
                "show_scored_points" -> {
                    stats.points
                }
                "show_open_points" -> {
                    stats.openPoints
                }
                "show_open_tasks" -> {
                    val taskData = getTaskData(id, nr)
                    if (taskData != null) {
                        applyContent = taskData.isNotAlreadyPlayed
                        null
                    } else if(hasTaskIdOrNr(id, nr)) {
                        applyContent = false
                        null
                    } else {
                        stats.openTasks
                    }
                }
                "show_played_tasks" -> {
                    val taskData = getTaskData(id, nr)
                    if (taskData != null) {
                        applyContent = taskData.isAlreadyPlayed
                        null
                    } else if(hasTaskIdOrNr(id, nr)) {
                        applyContent = false
                        null
                    } else {
                        stats.correct + stats.failed
                    }
                }
                "show_solved_tasks" -> {
                    val taskData = getTaskData(id, nr)
                    if (taskData != null) {
                        applyContent = taskData.status == TaskStatus.Solved
                        null
                    } else if(hasTaskIdOrNr(id, nr)) {
                        applyContent = false
                        null
                    } else {
                        stats.correct
                    }
                }
                "show_failed_tasks" -> {
                    val taskData = getTaskData(id, nr)
                    if (taskData != null) {
                        applyContent = taskData.status == TaskStatus.Failed
                        null
                    } else if(hasTaskIdOrNr(id, nr)) {
                        applyContent = false
                        null
                    } else {
                        stats.failed
                    }
                }
                else -> {
                    null
                }
            }
            // Example for [show_scored_points MIN:10 CONTENT:Well done]: with 12 points the
            // keyword becomes Well done; with 5 points MIN switches applyContent off and the
            // keyword is removed. Without CONTENT, a numeric keyword becomes its number, and a
            // task query that applies becomes an empty string.
            run cancel@{
                value?.let { score ->
                    if(rdc.value.contains(" MIN:")){
                        minValueRegex.find(rdc.value)?.value?.toIntOrNull()?.let {minValue ->
                            if(score < minValue) applyContent = false
                        }
                    }
                    if(rdc.value.contains(" MAX:")){
                        maxValueRegex.find(rdc.value)?.value?.toIntOrNull()?.let { maxValue ->
                            // Above the maximum the keyword is replaced by the current replacement as is
                            if(score > maxValue) return@cancel
                        }
                    }
                }

                if(applyContent){
                    replaceString = (if (rdc.value.contains(" CONTENT:")) contentParamRegex.find(rdc.value)?.value else null)
                        ?: value?.toString() ?: replaceString
                }
            }
            // replaceFirst treats the keyword literally and hits its first remaining occurrence,
            // so repeated identical keywords are each replaced once per match, in order.
            retval = retval.replaceFirst(rdc.value, replaceString)
        }

        extracts.forEach { ext ->
            retval = retval.replaceFirst(ext.first, ext.second)
        }
        return retval
    }

    /**
     * ID takes precedence; NR is tried when there is no ID or when the ID finds no task.
     */
    private fun getTaskData(id: Long? , nr: Int?) : TaskData?{
        return id?.let {
            TaskListManager.getTask(it)
        } ?: nr?.let {
            TaskListManager.getTaskByNr(it)
        }
    }
    private fun hasTaskIdOrNr(id: Long? , nr: Int?) : Boolean{
        return id != null || nr != null
    }

    /**
     * Returns the text unchanged unless it contains srcbase64. Otherwise, each src attribute value
     * that points into the picture path on the host chosen by isTestServer is replaced everywhere
     * by the stored file's base64Content, if that file exists locally; other URLs stay.
     */
    fun injectBase64Media(text: String) : String{
        if(!text.contains("srcbase64")) return text
        val regexTab = if (SettingsManager.isTestServer) {
            "(?<=src=(['\"]))https://\\S*?\\.staging-media\\.example/quizhost/picture/raetsel/(.*?)(?=(['\"]))"
        }else{
            "(?<=src=(['\"]))https://\\S*?\\.media\\.example/quizhost/picture/raetsel/(.*?)(?=(['\"]))"
        }

        var retval = text
        regexTab.toRegex().findAll(retval).forEach {
            val file = Base64TaskMediaFileToDownload.initWithUrl(it.value)
            if(file != null && file.fileExists()){
                retval = retval.replace(it.value, file.base64Content)
            }
        }
        return retval
    }

    /**
     * Matches the same URL pattern as injectBase64Media but without the srcbase64 check, and lists
     * urlOfExistingMedia for each match whose file exists locally, in order of appearance.
     */
    fun getFilePaths(html: String) : ArrayList<String>{
        val regexTab = if (SettingsManager.isTestServer) {
            "(?<=src=(['\"]))https://\\S*?\\.staging-media\\.example/quizhost/picture/raetsel/(.*?)(?=(['\"]))"
        }else{
            "(?<=src=(['\"]))https://\\S*?\\.media\\.example/quizhost/picture/raetsel/(.*?)(?=(['\"]))"
        }

        val retval = ArrayList<String>()
        regexTab.toRegex().findAll(html).forEach {
            val file = Base64TaskMediaFileToDownload.initWithUrl(it.value)
            if(file != null && file.fileExists()){
                retval.add(file.urlOfExistingMedia)
            }
        }
        return retval
    }
}
