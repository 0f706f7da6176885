/*
 * Base for response objects: it keeps the JsonObject it was built with and a status code, and
 * gives subclasses protected readers that each hand the call straight to JsonUtil. Nothing is
 * parsed on construction. parseResponse is an empty hook that subclasses may override, and callers
 * must invoke it themselves.
 */
package com.dorvario.client.responses

import com.dorvario.client.JsonUtil
import com.dorvario.client.interfaces.ICoreResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * Suppresses the IDE warning raised by the explicit public modifier on statusCode.
 */
@Suppress("RedundantVisibilityModifier")
open class CoreResponse(val json: JsonObject?) : ICoreResponse {
    /**
     * Stays -1 until a caller assigns it, since no code in this class sets it.
     */
    public var statusCode = -1

    /**
     * Empty by default, so a subclass that does not override it fills no fields. The constructor
     * never calls it.
     */
    override fun parseResponse(json: JsonObject) {
        // do nothing
    }

    protected fun hasKey(jsonObject: JsonObject?, key: String): Boolean = JsonUtil.hasKey(jsonObject, key)

    protected fun getChild(jsonObject: JsonObject?, key: String): JsonObject? = JsonUtil.getChild(jsonObject, key)

    protected fun getArray(jsonObject: JsonObject?, key: String): JsonArray? = JsonUtil.getArray(jsonObject, key)

    /**
     * Each reader comes in two overloads. A call with only the object and key resolves to this
     * one, not the defaulted one below, because Kotlin prefers the candidate that uses no default
     * arguments. The defaulted form is chosen only when a default is passed.
     */
    protected fun getArrayValuesString(jsonObject: JsonObject?, key: String) =
        JsonUtil.getArrayValuesString(jsonObject, key)

    protected fun getArrayValuesString(
        jsonObject: JsonObject?,
        key: String,
        defaultArray: List<String>? = null
    ): List<String>? = JsonUtil.getArrayValuesString(jsonObject, key, defaultArray)

    protected fun getString(jsonObject: JsonObject?, key: String) =
        JsonUtil.getString(jsonObject, key)

    protected fun getString(jsonObject: JsonObject?, key: String, defaultString: String? = null) =
        JsonUtil.getString(jsonObject, key, defaultString)

    protected fun getBoolean(jsonObject: JsonObject?, key: String): Boolean =
        JsonUtil.getBoolean(jsonObject, key)

    protected fun getBoolean(jsonObject: JsonObject?, key: String, defaultBool: Boolean? = null) =
        JsonUtil.getBoolean(jsonObject, key, defaultBool)

    protected fun getInt(jsonObject: JsonObject?, key: String): Int =
        JsonUtil.getInt(jsonObject, key)

    protected fun getInt(jsonObject: JsonObject?, key: String, defaultInt: Int? = null) =
        JsonUtil.getInt(jsonObject, key, defaultInt)

    protected fun getLong(jsonObject: JsonObject?, key: String): Long =
        JsonUtil.getLong(jsonObject, key)

    protected fun getLong(jsonObject: JsonObject?, key: String, defaultLong: Long? = null) =
        JsonUtil.getLong(jsonObject, key, defaultLong)

    protected fun getDouble(jsonObject: JsonObject?, key: String): Double =
        JsonUtil.getDouble(jsonObject, key)

    protected fun getDouble(jsonObject: JsonObject?, key: String, defaultDouble: Double? = null) =
        JsonUtil.getDouble(jsonObject, key, defaultDouble)

    protected fun getFloat(jsonObject: JsonObject?, key: String): Float =
        JsonUtil.getFloat(jsonObject, key)

    protected fun getFloat(jsonObject: JsonObject?, key: String, defaultFloat: Float? = null) =
        JsonUtil.getFloat(jsonObject, key, defaultFloat)

}
