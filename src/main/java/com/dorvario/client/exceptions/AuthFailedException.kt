/*
 * Client exception type for authentication failures, with an optional message and cause.
 */
package com.dorvario.client.exceptions

class AuthFailedException(message: String?, throwable: Throwable? = null) : ClientException(message, throwable)
