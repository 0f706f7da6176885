/*
 * Shared callback that does nothing, for any () -> Unit parameter.
 */
package com.dorvario.tabgame.ui.widgets

internal object DorvarioImageNoOp: () -> Unit {
    override fun invoke() {}
}
