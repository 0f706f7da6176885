/*
 * Callback that writes each received string into the teamName state, so readers of that state
 * recompose with the new value.
 */
package com.dorvario.tabgame.ui.welcome

import androidx.compose.runtime.MutableState

internal class TeamNameSetter(
    private val teamName:MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        teamName.value = it
    }
}
