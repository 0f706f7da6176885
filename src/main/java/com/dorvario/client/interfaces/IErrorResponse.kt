/*
 * Core response that also exposes its errors as a map from string to string.
 */
package com.dorvario.client.interfaces

interface IErrorResponse : ICoreResponse {
    val errors: Map<String, String>
}
