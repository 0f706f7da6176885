/*
 * Collects error messages into a string map and classifies them with ErrorResponseType. A JSON
 * body fills the map in init, reading "errors" either as an object of key to message or as an
 * array whose items get keys error0, error1 and so on. The string constructor and initWith start
 * empty and add one entry. Every path ends by setting errorType, which also logs the response.
 */
package com.dorvario.client.responses

import com.dorvario.client.interfaces.IErrorResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray

class ErrorResponse(json: JsonObject? = null) : CoreResponse(json), IErrorResponse {

    var errorType: ErrorResponseType? = null
        private set

    override val errors = HashMap<String, String>()

    /**
     * this() passes null JSON, so init adds nothing and this entry gets the key error0.
     */
    constructor(error: String) : this() {
        errors["error" + errors.size] = error
        errorType = ErrorResponseType.getTypeByError(this)
    }

    init {
        json?.let { jsonObject ->

            var errArray: JsonArray? = null

            try {
                // jsonArray throws IllegalArgumentException when "errors" is not an array, which
                // leaves errArray null.
                errArray = jsonObject["errors"]?.jsonArray
            } catch (_: IllegalArgumentException) {
            }


            val errObj = getChild(jsonObject, "errors")

            // Example: {"errors":{"pwd":"password_wrong"}} stores pwd=password_wrong and yields
            // WRONG_PASSWORD, while {"errors":["a","b"]} stores error0=a and error1=b.
            if (errArray == null && errObj != null) {
                errObj.keys.forEach { key -> errors[key] = getString(errObj, key) }
            } else {
                var counter = 0
                getArrayValuesString(jsonObject, "errors").forEach { item ->
                    errors["error" + counter] = item; counter++
                }
            }

            errorType = ErrorResponseType.getTypeByError(this)
        }
    }

    companion object {
        fun initWith(key: String, error: String): ErrorResponse {
            val errorResponse = ErrorResponse()
            errorResponse.addError(key, error)
            errorResponse.errorType = ErrorResponseType.getTypeByError(errorResponse)
            return errorResponse
        }

        const val ERROR_STATUS_CODE = 403

        const val ERROR_WRONG_AR = "ar_another_ar"
        const val ERROR_WRONG_QR = "qr_another_qr"
        const val ERROR_WRONG_PASSWORD = "password_wrong"
        const val ERROR_CANT_PLAY_AGAIN = "cant_play_again"
        const val ERROR_EVENT_INACTIVE = "event_is_inactive"
        const val ERROR_EVENT_NOT_LOADED = "event_not_loaded"

        /**
         * These two codes match no ErrorResponseType entry, so on their own they give a null
         * errorType.
         */
        const val ERROR_MISSING_INPUT = "ERROR_MISSING_INPUT"
        const val ERROR_EMPTY_INPUT = "ERROR_EMPTY_INPUT"
    }

    fun addError(key: String, error: String) {
        errors[key] = error
    }

    override fun toString(): String {
        val str = StringBuilder()
        errors.entries.forEach { error ->
            str.append(error.key + "=" + error.value + ", ")
        }

        // dropLast(2) strips the trailing ", ". Entry order follows HashMap iteration, not
        // insertion.
        return "ErrorResponse [${str.dropLast(2)}]"
    }


}
