/*
 * Open base for client errors, extending DorvarioException with an optional message and cause.
 */
package com.dorvario.client.exceptions

import com.dorvario.exceptions.DorvarioException

open class ClientException(message: String?, throwable: Throwable? = null) : DorvarioException(message, throwable)
