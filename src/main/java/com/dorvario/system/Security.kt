/*
 * Hashes the UTF-8 bytes of a string with SHA-1 or SHA-256, falling back to SHA-1 for any other
 * algorithm name, and returns the digest as lowercase hex.
 */
package com.dorvario.system

import com.soywiz.krypto.sha1
import com.soywiz.krypto.sha256

private const val LOG_TAG = "Security"

object Security {
    private val HEX_CHARS = "0123456789abcdef".toCharArray()

    fun hash(stringToHash: String, algorithm: String): String {

        val data = stringToHash.encodeToByteArray()
        val sha = when (algorithm) {
            "SHA-1" -> data.sha1()
            "SHA-256" -> data.sha256()
            else -> data.sha1()
        }
        val result = StringBuilder(sha.size * 2)
        sha.forEach { byte ->
            val i = byte.toInt()
            // Masking after the shift discards the sign extension of negative bytes; for example,
            // byte 0xAB becomes int 0xFFFFFFAB and yields the digits a and b.
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }
        return result.toString()
    }
}
