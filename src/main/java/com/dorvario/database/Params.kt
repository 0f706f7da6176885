/*
 * Pairs a string key with a string value as a kotlinx-serializable record.
 */
package com.dorvario.database

import kotlinx.serialization.Serializable

@Serializable
internal data class Params(
    val key: String,
    val value: String
)
