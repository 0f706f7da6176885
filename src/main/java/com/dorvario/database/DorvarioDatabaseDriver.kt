package com.dorvario.database

import com.dorvario.preferences.getApplication

import database.generated.DorvarioDatabase

object DorvarioDatabaseDriver {

    /**
     * The database is built once, on first access, and shared by every DB source that reads it.
     */
    val dorvarioDatabaseDriver: DorvarioDatabase by lazy {
        createDatabase(DriverFactory(getApplication()))
    }
}
