/*
 * Builds event statistics from the data object: overall solution counts, one HSTeam per team_list
 * entry keyed by team id, and per-team averages. While walking team_list it picks out the caller's
 * own team via own_team_id and an optional comparison team via otherTeamId, and it sums their
 * distances. Averages of points and solution counts divide server totals by teams_gesamt_in_stats,
 * while the distance average divides by the number of teams actually listed.
 */
package com.dorvario.responses

import com.dorvario.managers.EventManager
import com.dorvario.models.HSTeam
import com.dorvario.system.StringHelper
import kotlinx.serialization.json.JsonObject

/**
 * With the default of 0, otherTeam changes only if a listed team has id 0; otherwise it stays a
 * fresh HSTeam.
 */
class StatisticResponse(jsonObject: JsonObject, otherTeamId: Long = 0) : SuccessResponse(jsonObject) {

    private var totalDistance = 0.0
    var myTeam = HSTeam()
        private set
    var otherTeam = HSTeam()
        private set
    val statisticList = HashMap<Long, HSTeam>()
    val teamsInStats: Int = getInt(dataElement, "teams_gesamt_in_stats")
    val maxTasks: Int = getInt(dataElement, "max_tasks")
    val maxPoints: Int = getInt(dataElement, "max_event_points")
    val totalPoints: Int = getInt(dataElement, "punkte_gesamt")
    private val solutions: JsonObject?
    private val totalCorrect: Int
    private val totalFailed: Int
    private val totalUnfinished: Int
    private val teamData: JsonObject?
    val averagePoints: Int
    val averageCorrect: Int
    val averageFailed: Int
    val averageUnfinished: Int
    val averageDistance: Double

    init {
        val baseUrl = EventManager.baseUrl + getString(dataElement, "baseUrl").dropLast(1)
        solutions = getChild(dataElement, "solutions_gesamt")
        totalCorrect = getInt(solutions, "correct")
        totalFailed = getInt(solutions, "wrong")
        totalUnfinished = getInt(solutions, "open")

        teamData = getChild(dataElement, "team_list")
        val ownTeamId = getLong(dataElement, "own_team_id")
        teamData?.let {
            for (key in it.keys) {
                val jsonTeam = getChild(it, key)
                val team = HSTeam().apply {
                    id = getLong(jsonTeam, "team_id")
                    teamName = getString(jsonTeam, "name")
                    place = getInt(jsonTeam, "rank")
                    points = getInt(jsonTeam, "total_points")
                    correct = getInt(jsonTeam, "correct")
                    imagePath = StringHelper.appendOrEmpty(baseUrl, getString(jsonTeam, "path"))
                    imageThumb = StringHelper.appendOrEmpty(baseUrl, getString(jsonTeam, "thumb"))
                    failed = getInt(jsonTeam, "wrong")
                    unfinished = getInt(jsonTeam, "open")
                    // This payload carries no step count, so steps is fixed at 0.
                    steps = 0
                    distance = getDouble(jsonTeam, "dist")
                }
                // when takes the first match, so if otherTeamId equals own_team_id only myTeam is
                // set; teams matching neither are still stored in statisticList.
                when (team.id) {
                    ownTeamId -> myTeam = team
                    otherTeamId -> otherTeam = team
                }
                statisticList[team.id] = team
                totalDistance += team.distance
            }
        }

        // Integer division truncates: 1000 total points over 3 teams give 333. With teamsInStats
        // 0, every average falls back to zero instead of dividing.
        if (teamsInStats != 0) {
            averagePoints = totalPoints / teamsInStats
            averageCorrect = totalCorrect / teamsInStats
            averageFailed = totalFailed / teamsInStats
            averageUnfinished = totalUnfinished / teamsInStats
            // Only the listed teams carry a distance (a compare request lists two of them).
            averageDistance = if (statisticList.isEmpty()) 0.0 else totalDistance / statisticList.size
        } else {
            averagePoints = 0
            averageCorrect = 0
            averageFailed = 0
            averageUnfinished = 0
            averageDistance = 0.0
        }
    }

}
