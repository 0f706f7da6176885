/*
 * Parses a team list from the response's data element into Team objects. Each image path and thumb
 * is prefixed with a URL built from EventManager.baseUrl and the response's baseUrl. The entry
 * whose tid equals EventManager.teamId fills myTeam, and every other entry gets a fresh Team.
 * populateTeam appends both kinds to userList, so myTeam also appears in the list.
 */
package com.dorvario.responses

import com.dorvario.managers.EventManager
import com.dorvario.models.Team
import com.dorvario.system.StringHelper
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class UserListResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {
    val userList = arrayListOf<Team>()
    val myTeam = Team()

    init {
        // dropLast(1) removes the final character before joining, so "icons/" becomes "icons".
        val backdropUrl = EventManager.baseUrl + getString(dataElement, "baseUrl").dropLast(1)
        val array = getArray(dataElement, "userlist")

        // A missing userlist leaves userList empty and myTeam with its default values.
        if (array != null) {
            for (i in array) {
                val jsonObject = i.jsonObject
                val user = Team()
                val id = getLong(jsonObject, "tid")
                if (id == EventManager.teamId) {
                    populateTeam(myTeam, id, jsonObject, backdropUrl)
                } else {
                    populateTeam(user, id, jsonObject, backdropUrl)
                }
            }
        }
    }

    private fun populateTeam(user: Team, id: Long, userJson: JsonObject, teamIconUrl: String) {
        user.id = id
        user.teamName = getString(userJson, "name")
        user.imagePath = StringHelper.appendOrEmpty(teamIconUrl, getString(userJson, "path"))
        user.imageThumb = StringHelper.appendOrEmpty(teamIconUrl, getString(userJson, "thumb"))
        userList.add(user)
    }
}
