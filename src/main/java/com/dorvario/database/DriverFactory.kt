package com.dorvario.database

import android.content.Context

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

import database.generated.DorvarioDatabase

class DriverFactory(private val context: Context) {
    /**
     * Each call opens a new driver on "dorvario.db", which is created from DorvarioDatabase.Schema if
     * it does not exist.
     */
    fun createDriver(): SqlDriver {
        return AndroidSqliteDriver(
            DorvarioDatabase.Schema,
            context,
            "dorvario.db")
    }
}
