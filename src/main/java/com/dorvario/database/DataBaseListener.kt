/*
 * Adapts a plain callback to a SQLDelight query listener, called on each change notification.
 */
package com.dorvario.database

import app.cash.sqldelight.Query

class DataBaseListener(private val onDataChanged: (() -> Unit)) : Query.Listener {
    override fun queryResultsChanged() {
        onDataChanged()
    }
}
