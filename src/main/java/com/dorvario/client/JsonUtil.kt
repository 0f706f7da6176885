/*
 * Reads typed values from kotlinx JsonObjects without failing on a null object, a missing key or
 * an unparsable value. Each getter comes in a two-argument form that falls back to a fixed value
 * such as "", false, 0 or an empty list. The three-argument form returns the caller's default
 * instead, which is null when omitted. The two-argument form delegates to the three-argument one.
 * The scalar getters read the value through jsonPrimitive and parse its content.
 */
package com.dorvario.client

import com.dorvario.system.StringHelper

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

object JsonUtil {

    /**
     * A null object has no keys, so the result is false.
     */
    fun hasKey(jsonObject: JsonObject?, key: String): Boolean {
        if (jsonObject == null) {
            return false
        }
        return jsonObject.containsKey(key)
    }

    fun getChild(jsonObject: JsonObject?, key: String): JsonObject? {
        if (jsonObject == null) {
            return null
        }
        if (!jsonObject.containsKey(key)) {
            return null
        }

        return try {
            // jsonObject throws IllegalArgumentException when the value is not an object, for
            // example a string or an array; that case returns null.
            jsonObject[key]?.jsonObject
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun getArray(jsonObject: JsonObject?, key: String): JsonArray? {
        if (jsonObject == null) {
            return null
        }
        if (!jsonObject.containsKey(key)) {
            return null
        }
        return try {
            // A value that is not an array throws IllegalArgumentException here and yields null.
            jsonObject[key]?.jsonArray
        } catch (ex: IllegalArgumentException) {
            null
        }
    }

    /**
     * Get a list of the values in a json array as a list of strings
     */
    fun getArrayValuesString(jsonObject: JsonObject?, key: String): List<String> {
        // An empty default turns a missing or non-array value into an empty list.
        return getArrayValuesString(jsonObject, key, listOf<String>()) ?: listOf()
    }

    /**
     * Get a list of the values in a json array as a list of strings.
     * If the array cannot be found the default value from defaultArray is returned.
     */
    fun getArrayValuesString(
        jsonObject: JsonObject?,
        key: String,
        defaultArray: List<String>? = null
    ): List<String>? {
        val jsonArray = getArray(jsonObject, key)
        return if (jsonArray != null) {
            val list = ArrayList<String>(jsonArray.size)
            // A present but empty array returns an empty list rather than defaultArray, so "tags":
            // [] gives an empty list while a missing "tags" gives the default.
            if (jsonArray.size == 0) {
                return list
            }
            for (i in 0 until jsonArray.size) {
                // A primitive gives its plain content, so the string element a comes out as a,
                // while 5 comes out as 5; other elements keep their JSON text.
                list.add((jsonArray[i] as? JsonPrimitive)?.content ?: jsonArray[i].toString())
            }
            list
        } else {
            defaultArray
        }
    }

    fun getString(jsonObject: JsonObject?, key: String): String {
        return getString(jsonObject, key, "") ?: ""
    }

    fun getString(
        jsonObject: JsonObject?,
        key: String,
        defaultString: String? = null
    ): String? {
        if (jsonObject == null) {
            return defaultString
        }
        if (!jsonObject.containsKey(key)) {
            return defaultString
        }

        // A JSON null and the string "null" both have the content "null", so both give the
        // default. An object or array value makes jsonPrimitive throw IllegalArgumentException,
        // which is not caught here.
        return if (jsonObject.getValue(key).jsonPrimitive.content == "null") {
            defaultString
        } else jsonObject.getValue(key).jsonPrimitive.content

    }

    fun getBoolean(jsonObject: JsonObject?, key: String): Boolean {
        return getBoolean(jsonObject, key, false) ?: false
    }

    fun getBoolean(
        jsonObject: JsonObject?,
        key: String,
        defaultBool: Boolean? = null
    ): Boolean? {
        if (jsonObject == null) {
            return defaultBool
        }
        if (!jsonObject.containsKey(key)) {
            return defaultBool
        }
        val jsonStr = jsonObject.getValue(key).jsonPrimitive.content
        // The default is used whenever StringHelper.toBooleanOrNull returns null for the content.
        return StringHelper.toBooleanOrNull(jsonStr) ?: defaultBool
    }

    fun getInt(jsonObject: JsonObject?, key: String): Int {
        return getInt(jsonObject, key, 0) ?: 0
    }

    fun getInt(jsonObject: JsonObject?, key: String, defaultInt: Int? = null): Int? {
        if (jsonObject == null) {
            return defaultInt
        }
        if (!jsonObject.containsKey(key)) {
            return defaultInt
        }
        return try {
            // Parsing works on the primitive's content, so "12" and 12 both give 12. A value such
            // as 1.5 or null throws NumberFormatException and gives the default.
            jsonObject.getValue(key).jsonPrimitive.int
        } catch (nfex: NumberFormatException) {
            defaultInt
        }
    }

    fun getLong(jsonObject: JsonObject?, key: String): Long {
        return getLong(jsonObject, key, 0L) ?: 0
    }

    fun getLong(jsonObject: JsonObject?, key: String, defaultLong: Long? = null): Long? {
        if (jsonObject == null) {
            return defaultLong
        }
        if (!jsonObject.containsKey(key)) {
            return defaultLong
        }
        return try {
            // Same as the Int case but over the Long range: a value too big for Int, such as
            // 3000000000, succeeds here.
            jsonObject.getValue(key).jsonPrimitive.long
        } catch (nfex: NumberFormatException) {
            defaultLong
        }
    }

    fun getDouble(jsonObject: JsonObject?, key: String): Double {
        return getDouble(jsonObject, key, 0.0) ?: 0.0
    }

    fun getDouble(jsonObject: JsonObject?, key: String, defaultDouble: Double? = null): Double? {
        if (jsonObject == null) {
            return defaultDouble
        }
        if (!jsonObject.containsKey(key)) {
            return defaultDouble
        }
        return try {
            // Content such as "abc" or a JSON null fails to parse and gives the default.
            jsonObject.getValue(key).jsonPrimitive.double
        } catch (nfex: NumberFormatException) {
            defaultDouble
        }
    }

    fun getFloat(jsonObject: JsonObject?, key: String): Float {
        return getFloat(jsonObject, key, 0f) ?: 0f
    }

    fun getFloat(jsonObject: JsonObject?, key: String, defaultFloat: Float? = null): Float? {
        if (jsonObject == null) {
            return defaultFloat
        }
        if (!jsonObject.containsKey(key)) {
            return defaultFloat
        }
        return try {
            // Parses like the Double case but narrows the result to Float.
            jsonObject.getValue(key).jsonPrimitive.float
        } catch (nfex: NumberFormatException) {
            defaultFloat
        }
    }
}
