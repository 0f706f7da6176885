package com.dorvario.client.exceptions

/**
 * The request could not reach the server; the cause is the failure the client caught.
 */
class OfflineException(message: String?, throwable: Throwable? = null) : ClientException(message, throwable)
