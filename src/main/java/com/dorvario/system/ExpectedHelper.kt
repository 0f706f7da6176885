/*
 * Decodes Base64 text with Android's Base64.DEFAULT decoder and reads the resulting bytes as
 * UTF-8.
 */
package com.dorvario.system

import android.util.Base64
import java.nio.charset.StandardCharsets

class ExpectedHelper {

    fun decodeBase64(base64: String): String {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return String(bytes!!, StandardCharsets.UTF_8)
    }

}
