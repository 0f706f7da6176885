/*
 * When invoked, sets the Ref.BooleanRef it was given to true.
 */
package com.dorvario.tasks

import kotlin.jvm.internal.Ref

internal class IsPlayableSetter1(private val isPlayable: Ref.BooleanRef) : () -> Unit {
    override fun invoke() {
        isPlayable.element = true
    }
}
