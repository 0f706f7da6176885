package com.dorvario.tabgame.ui.tasklist

/**
 * Key or content type function that returns null for every item.
 */
object ItemsNullKey : (Any?) -> Nothing? {
        override fun invoke(item: Any?): Nothing? = null
    }
