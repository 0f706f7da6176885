package com.dorvario.client.responses

import com.dorvario.Logger

enum class ErrorResponseType(private val errorKey: String) {
    CANT_PLAY_AGAIN(ErrorResponse.ERROR_CANT_PLAY_AGAIN),
    EVENT_INACTIVE(ErrorResponse.ERROR_EVENT_INACTIVE),
    WRONG_QR(ErrorResponse.ERROR_WRONG_QR),
    WRONG_AR(ErrorResponse.ERROR_WRONG_AR),
    WRONG_PASSWORD(ErrorResponse.ERROR_WRONG_PASSWORD);

    companion object {
        /**
         * Logs the response's toString at error level, and returns the type named by the first
         * error code (the value, or else the key), or null when none names a type.
         */
        fun getTypeByError(errorResponse: ErrorResponse): ErrorResponseType? {
            Logger.e("ErrorResponse", "--" + errorResponse)
            return errorResponse.errors.entries.firstNotNullOfOrNull { error ->
                entries.firstOrNull { it.errorKey == error.value || it.errorKey == error.key }
            }
        }
    }
}
