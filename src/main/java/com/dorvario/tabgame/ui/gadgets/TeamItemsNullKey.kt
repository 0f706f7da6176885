/*
 * Key function that ignores its item and always returns null.
 */
package com.dorvario.tabgame.ui.gadgets

internal object TeamItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
