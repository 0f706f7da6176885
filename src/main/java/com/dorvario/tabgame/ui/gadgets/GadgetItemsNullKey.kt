/*
 * Key function that ignores its item and always returns null.
 */
package com.dorvario.tabgame.ui.gadgets

internal object GadgetItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
