/*
 * Final ClientException subtype with an optional message and cause, told apart from others only by
 * its type.
 */
package com.dorvario.client.exceptions

class ParceException(message: String?, throwable: Throwable? = null) : ClientException(message, throwable)
