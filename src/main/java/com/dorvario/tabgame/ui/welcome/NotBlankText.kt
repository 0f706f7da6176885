/*
 * A (String) -> Boolean predicate that rejects empty and whitespace-only text.
 */
package com.dorvario.tabgame.ui.welcome

object NotBlankText : (String) -> Boolean {
    override fun invoke(text: String): Boolean = text.isNotBlank()
}
