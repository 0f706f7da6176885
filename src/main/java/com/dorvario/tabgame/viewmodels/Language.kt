/*
 * Holds one language option as an Int icon, a name and a code.
 */
package com.dorvario.tabgame.viewmodels

data class Language(val Icon: Int, val Name: String, val code: String)
