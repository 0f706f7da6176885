package com.dorvario.tabgame.ui.tasklist

/**
 * Turns an item-based content type function into an index-based one by applying it to
 * items[index].
 */
class ItemsContentTypeLookup(private val contentType: (item: Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
        override fun invoke(index: Int): Any? = contentType(items[index])
    }
