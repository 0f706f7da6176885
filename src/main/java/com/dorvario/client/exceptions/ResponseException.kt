package com.dorvario.client.exceptions

/**
 * A server response that could not be read as expected.
 */
class ResponseException(message: String?, throwable: Throwable? = null) : ClientException(message, throwable)
