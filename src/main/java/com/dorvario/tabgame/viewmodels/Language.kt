package com.dorvario.tabgame.viewmodels

/**
 * Equality and copy cover all three fields, so entries differ if any field differs.
 */
data class Language(val icon: Int, val name: String, val code: String)
