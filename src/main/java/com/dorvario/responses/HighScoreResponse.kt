/*
 * Parses a high-score payload into the caller's own team, a list of ranked teams and
 * cooperative-mode point totals. The constructor fills myTeam from the you child. Only when
 * isHighScoreEnabled is true does it also build highScoreList from the teams child, sorted by
 * place. isHighScoreEnabled lets DebugManager switch the server flag off, and the init block
 * consults it. The coop getters recompute capped points and a percentage from the two server
 * totals on every read.
 */
package com.dorvario.responses

import com.dorvario.managers.DebugManager
import com.dorvario.managers.EventManager
import com.dorvario.models.HSTeam
import com.dorvario.system.StringHelper
import kotlinx.serialization.json.JsonObject

class HighScoreResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {

    val highScoreList = ArrayList<HSTeam>()
    val myTeam = HSTeam()

    /**
     * Must stay above the init block: isHighScoreEnabled reads this during construction, and a
     * property initialized further down would still hold false there.
     */
    private val highScoreEnabledFromServer = getBoolean(dataElement, "enabled")

    val isCoopMode: Boolean = getBoolean(dataElement, "coop_mode")
    val coopMaxPoints = getInt(dataElement, "coop_max_points")
    private val coopTotalPoints = getInt(dataElement, "coop_total_points")

    init {
        // The server baseUrl loses its last character before being joined to EventManager.baseUrl;
        // image paths and thumbs are appended to the result.
        val baseUrl = EventManager.baseUrl + getString(dataElement, "baseUrl").dropLast(1)
        var childElement = getChild(dataElement, "you")
        myTeam.id = getLong(childElement, "id")
        myTeam.teamName = getString(childElement, "name")
        // With the high score disabled, place keeps whatever value HSTeam starts with.
        if (isHighScoreEnabled) myTeam.place = getInt(childElement, "platz")
        myTeam.points = getInt(childElement, "punkte")
        myTeam.imagePath = StringHelper.appendOrEmpty(baseUrl, getString(childElement, "path"))
        myTeam.imageThumb = StringHelper.appendOrEmpty(baseUrl, getString(childElement, "thumb"))

        childElement = getChild(dataElement, "teams")
        if (isHighScoreEnabled && childElement != null) {
            childElement.keys.forEach {
                val child = getChild(childElement, it)
                val team = HSTeam().apply {
                    id = getLong(child, "id")
                    teamName = getString(child, "name")
                    place = getInt(child, "platz")
                    points = getInt(child, "punkte")
                    imagePath = StringHelper.appendOrEmpty(baseUrl, getString(child, "path"))
                    imageThumb = StringHelper.appendOrEmpty(baseUrl, getString(child, "thumb"))
                }
                highScoreList.add(team)
            }
            // Ascending by place; sortBy is stable, so teams with equal places keep their key
            // order.
            if (highScoreList.size > 1) highScoreList.sortBy { it.place }
        }
    }

    fun amIInHighScore(): Boolean {
        for (team in highScoreList) {
            if (team.id == myTeam.id) return true
        }
        return false
    }

    val coopPercent: Double
        // begrenzt den Prozentwert auf höchstens 100%
        get() {
            var percent = 0.0
            // A max of 200 and a total of 50 give 25.0; a max of zero or less keeps 0.0 and never
            // divides.
            if (coopMaxPoints > 0) percent =
                coopPlayedPoints.toDouble() / coopMaxPoints.toDouble() * 100
            if (percent > 100) percent = 100.0
            return percent
        }

    val coopPercentString: String
        get() = StringHelper.asString(coopPercent, 1) + " %"

    // im Debugmode kann der Highscore lokal abgeschaltet werden
    val isHighScoreEnabled: Boolean
        get() = if (DebugManager.isInDebugMode() && !DebugManager.isHighScoreEnabled()) false else highScoreEnabledFromServer

    /**
     * With max 100 and total 130 this yields 100; with max 0 the total passes through uncapped.
     */
    val coopPlayedPoints: Int
        // auf coopMaxPoints begrenzt, sofern dieser Wert gesetzt ist
        get() = if (coopMaxPoints <= 0 || coopTotalPoints <= coopMaxPoints) coopTotalPoints else coopMaxPoints

}
