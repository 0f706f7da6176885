package com.dorvario.tabgame.ui.gadgets

/**
 * A single shared instance, passed where a callback is required but nothing should happen.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // This class is a no operation action. DO NOTHING
    }
}
