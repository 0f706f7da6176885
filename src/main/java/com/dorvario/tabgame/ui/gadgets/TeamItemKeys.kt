/*
 * Turns a list index into the key function's result for that item.
 */
package com.dorvario.tabgame.ui.gadgets

internal class TeamItemKeys(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
