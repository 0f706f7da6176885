/*
 * Binds one sorting option to the selection callback, so a click passes that exact option along.
 */
package com.dorvario.tabgame.ui.settings.ui

import com.dorvario.tabgame.viewmodels.SortByEventData

internal class SortingItemClickAction(
    private val onSelectSorting: (SortByEventData) -> Unit,
    private val item: SortByEventData
) : () -> Unit {
    override fun invoke() {
        onSelectSorting(item)
    }
}
