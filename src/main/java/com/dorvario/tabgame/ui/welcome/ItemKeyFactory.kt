/*
 * Adapts an (index, item) key function to an index-only one by looking up the item in items.
 */
package com.dorvario.tabgame.ui.welcome

class ItemKeyFactory(
    private val key: ((index: Int, item: Any?)->Any),
    private val items:List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
