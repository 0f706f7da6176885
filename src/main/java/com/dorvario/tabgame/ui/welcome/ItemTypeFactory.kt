/*
 * Reads items[index], which throws for an out-of-range index, and returns null for every index.
 */
package com.dorvario.tabgame.ui.welcome

class ItemTypeFactory(
    private val items:List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
