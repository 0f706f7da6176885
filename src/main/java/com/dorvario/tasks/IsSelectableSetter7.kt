/*
 * Marks the held Ref.BooleanRef true each time it is invoked.
 */
package com.dorvario.tasks

import kotlin.jvm.internal.Ref

internal class IsSelectableSetter7(private val isSelectable: Ref.BooleanRef) : () -> Unit {
    override fun invoke() {
        isSelectable.element = true
    }
}
