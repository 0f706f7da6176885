/*
 * Reads a signed-in user's token and person details from the response's data element and exposes
 * them through read-only getters. Without a person child, an error is logged and every field stays
 * empty or zero. If a settings child is present, it is parsed into appSettingsResponse. Any
 * exception thrown during that parse leaves the property null.
 */
package com.dorvario.responses

import com.dorvario.Logger
import kotlinx.serialization.json.JsonObject

open class UserResponse(jsonObject: JsonObject) : SuccessResponse(jsonObject) {
    private val LOG_TAG: String = "UserResponse"
    private var token: String = ""
    private var id: Int = 0
    private var userName: String = ""
    private var lastName: String = ""
    private var firstName: String = ""
    private var email: String = ""

    fun getToken(): String {
        return token
    }

    fun getId(): Int {
        return id
    }

    fun getUserName(): String {
        return userName
    }

    fun getLastName(): String {
        return lastName
    }

    fun getFirstName(): String {
        return firstName
    }

    fun getEmail(): String {
        return email
    }

    /**
     * Declared before the init block, so its null initializer runs first and a parsed value
     * assigned below is not overwritten.
     */
    var appSettingsResponse: AppSettingsResponse? = null

    init {
        val person = getChild(dataElement, "person")
        if (person != null) {
            // The token sits beside person in the data element, not inside it, yet it is read only
            // when person exists.
            token = getString(dataElement, "token")
            id = getInt(person, "ID")
            userName = getString(person, "username")
            lastName = getString(person, "name")
            firstName = getString(person, "firstname")
            email = getString(person, "email")
        } else {
            Logger.e(LOG_TAG, "Token not valid")
            // These assignments repeat the declared defaults, so a response without person yields
            // an empty token and zero id.
            token = ""
            id = 0
            userName = ""
            lastName = ""
            firstName = ""
            email = ""
        }
        try {
            if (hasKey(dataElement, "settings")) {
                appSettingsResponse = AppSettingsResponse(getChild(dataElement, "settings")!!)
            }
        } catch (ex: Exception) {
            // settings are optional; a failure leaves appSettingsResponse unset
        }
    }
}
