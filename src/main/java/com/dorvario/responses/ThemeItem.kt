/*
 * A serializable name and value pair whose value may be null.
 */
package com.dorvario.responses

import kotlinx.serialization.Serializable

@Serializable
internal data class ThemeItem(val name: String, val value: String?)
