/*
 * Defines an open base exception carrying a message and optional cause.
 */
package com.dorvario.exceptions

open class DorvarioException(message: String?, e: Throwable? = null) : Exception(message, e) {
}
