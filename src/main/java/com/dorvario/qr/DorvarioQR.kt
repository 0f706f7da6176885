/*
 * Parses a scanned QR string into a type plus the parts that type needs. The constructor runs
 * parseRawQR, which extracts an event id and a payload from URL segments, or otherwise uses the
 * whole string as the payload. It then calls evalQRType, which sets the type from the payload's
 * prefix or its Base64-decoded text. The properties can only be changed by this parsing, so each
 * instance keeps its result.
 */
package com.dorvario.qr

import com.dorvario.Logger
import com.dorvario.managers.SettingsManager
import com.dorvario.system.StringHelper
import io.ktor.http.Url

class DorvarioQR(val rawQR: String = "") {
    var basicQR: String = ""
        private set
    var dorvarioQRType: DorvarioQRType = DorvarioQRType.Invalid
        private set
    var eventId: String = ""
        private set

    init {
        parseRawQR()
    }

    private fun parseRawQR() {
        if (rawQR.isEmpty())
            return
        try {
            val protocol = Url(rawQR).protocol.name
            val urlParts = rawQR.split("/")
            if (protocol.startsWith("http") || protocol.startsWith(SettingsManager.targetScheme)) {
                for (i in 0..<urlParts.size - 1) {
                    if (urlParts[i] == "e") {
                        try {
                            eventId = urlParts[i + 1]
                        } catch(e: NumberFormatException) {
                            Logger.e(LOG_TAG, "Could not convert String to eventId: " + urlParts[i + 1])
                        }
                    } else if (urlParts[i] == "d") {
                        basicQR = urlParts[i + 1]
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from URL parsing lands here, and basicQR then falls back to the raw
            // string below.
            Logger.i(LOG_TAG, "Could not parse String to url: $rawQR")
        }

        // no url
        if (basicQR.isEmpty()) {
            basicQR = rawQR
        }
        
        evalQRType()
    }

    private fun evalQRType() {
        val decodedQR = try {
            StringHelper.decodeBase64(basicQR)
        } catch (e: IllegalArgumentException) {
            Logger.i(LOG_TAG, "Could not decode event QR: $basicQR")
            ""
        }

        // The task prefixes are checked case-sensitively and win over any decoding; with no prefix
        // and an empty decoded string, the type stays Invalid.
        if (basicQR.startsWith("qr_") ||  basicQR.startsWith("wp_")) {
            dorvarioQRType = DorvarioQRType.TaskQR
        } else if(decodedQR.isNotEmpty()) {
            // The suffix test runs before the infix test, so text ending in "_autoLogin" is a demo
            // user QR even if it also contains "_autoLogin_".
            if (decodedQR.endsWith("_autoLogin")) {
                dorvarioQRType = DorvarioQRType.EventDemoUserQR
            }
            else if (decodedQR.contains("_autoLogin_")) {
                dorvarioQRType = DorvarioQRType.EventAccountQR
            } else if (decodedQR.matches("^[a-z\\d_]+".toRegex())) {
                dorvarioQRType = DorvarioQRType.EventQR
            }
            else
            {
                dorvarioQRType = DorvarioQRType.Invalid
            }
        }

    }

    fun readTaskIdFromQRCode(): Long {
        if (dorvarioQRType != DorvarioQRType.TaskQR) {
            return 0L
        }

        // Example "qr_42_" splits to [qr, 42, ""], drops the trailing empty part, and yields 42;
        // "qr_4_2" has three parts and yields 0.
        val parts = basicQR.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        try {
            if (parts.size != 2 || (!parts[0].equals("wp", ignoreCase = true) && !parts[0].equals("qr", ignoreCase = true))){
                return 0
            }
            return parts[parts.size -1].toLong()
        } catch (e: NumberFormatException) {
            return 0
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("DorvarioQR [dorvarioQRType=").append(dorvarioQRType).append(", basicQR=")
        sb.append(basicQR)
        if (eventId.isNotEmpty()) {
            sb.append(", eventId=").append(eventId)
        }
        if (dorvarioQRType == DorvarioQRType.TaskQR) {
            sb.append(", taskId=").append(readTaskIdFromQRCode())
        }
        sb.append("]")
        return sb.toString()
    }
    
    companion object {
        private const val LOG_TAG = "DorvarioQR"
    }
}
