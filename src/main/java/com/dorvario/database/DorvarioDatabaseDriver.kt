/*
 * Builds the app-wide SQLDelight database once, on first access, from the application context.
 * createDatabase opens a driver and registers IntColumnAdapter for the integer columns of actions,
 * tasks and websocket rows, so they map to Kotlin Int instead of Long.
 */
package com.dorvario.database

import com.dorvario.preferences.getApplication

import app.cash.sqldelight.adapter.primitive.IntColumnAdapter
import database.generated.ActionDB
import database.generated.DorvarioDatabase
import database.generated.TaskEntity
import database.generated.WebSocketDB

object DorvarioDatabaseDriver {

    /**
     * The lazy delegate is synchronized by default, so concurrent first accesses still create a
     * single database and driver.
     */
    val dorvarioDatabaseDriver: DorvarioDatabase by lazy {
        createDatabase(DriverFactory(getApplication()))
    }
}

/**
 * Each call opens a new driver, so calls outside the singleton get a separate database instance.
 */
fun createDatabase(driverFactory: DriverFactory): DorvarioDatabase {
    val driver = driverFactory.createDriver()
    return DorvarioDatabase(
        driver,
        ActionDBAdapter = ActionDB.Adapter(
            triggerAdapter = IntColumnAdapter,
            pointsAdapter = IntColumnAdapter,
        ),
        TaskEntityAdapter = TaskEntity.Adapter(
            numberAdapter = IntColumnAdapter,
            subNumberAdapter = IntColumnAdapter,
            pointsAdapter = IntColumnAdapter,
            rangeAdapter = IntColumnAdapter,
            floorIdAdapter = IntColumnAdapter,
            statusAdapter = IntColumnAdapter,
            routingTypeAdapter = IntColumnAdapter,
            triesAdapter = IntColumnAdapter,
            checkinTypeAdapter = IntColumnAdapter,
            answerTimeLimitAdapter = IntColumnAdapter,
            solutionTypeAdapter = IntColumnAdapter,
            votingTypeAdapter = IntColumnAdapter,
            maxVotesAdapter = IntColumnAdapter
        ),
        WebSocketDBAdapter = WebSocketDB.Adapter(
            priorityAdapter = IntColumnAdapter
        )
    )
}
