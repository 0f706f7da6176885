/*
 * Enum that marks something as either collapsed or expanded.
 */
package com.dorvario.tabgame.ui.home

enum class MultiFabState {
    COLLAPSED, EXPANDED
}
