/*
 * Maps a list index to a key by passing the index and the item at that index to the supplied key
 * function.
 */
package com.dorvario.tabgame.ui.settings.ui

import com.dorvario.responses.EventListResponseItem

internal class EventKeyLookup(
    private val key: (Int, EventListResponseItem) -> Any,
    private val items: List<EventListResponseItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
