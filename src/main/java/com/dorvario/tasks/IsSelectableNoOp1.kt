/*
 * A single shared callback that does nothing and returns Unit.
 */
package com.dorvario.tasks

internal object IsSelectableNoOp1 : (() -> Unit) {
    override fun invoke() = Unit
}
