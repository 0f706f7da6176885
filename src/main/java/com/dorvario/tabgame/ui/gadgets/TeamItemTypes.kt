/*
 * Turns a list index into the content-type function's result for that item.
 */
package com.dorvario.tabgame.ui.gadgets

internal class TeamItemTypes(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
