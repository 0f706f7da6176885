package com.dorvario.tabgame.ui.tasklist

/**
 * Maps a list index to a key by applying the key function to items[index].
 */
class ItemsKeyLookup(private val key: (item: Any) -> Any, private val items: List<Any>) : (Int) -> Any {
        @Suppress("TYPE_MISMATCH")
        override fun invoke(index: Int): Any = key(items[index])
    }
