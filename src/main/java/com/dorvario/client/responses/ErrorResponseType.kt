package com.dorvario.client.responses

import com.dorvario.Logger

enum class ErrorResponseType {
    CANT_PLAY_AGAIN,
    EVENT_INACTIVE,
    WRONG_QR,
    WRONG_AR,
    WRONG_PASSWORD;

    companion object {
        /**
         * Logs the response's toString at error level, and returns null for every input.
         */
        fun getTypeByError(errorResponse: ErrorResponse): ErrorResponseType? {
            Logger.e("ErrorResponse", "--" + errorResponse)
            return null
        }
    }
}
