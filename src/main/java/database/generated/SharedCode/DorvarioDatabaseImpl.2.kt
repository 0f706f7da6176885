package database.generated.SharedCode

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import database.generated.ActionDB
import database.generated.DorvarioDatabase
import database.generated.TaskEntity
import database.generated.WebSocketDB
import kotlin.reflect.KClass

@PublishedApi
internal val KClass<DorvarioDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DorvarioDatabaseImpl.Schema

@PublishedApi
internal fun KClass<DorvarioDatabase>.newInstance(
  driver: SqlDriver,
  ActionDBAdapter: ActionDB.Adapter,
  TaskEntityAdapter: TaskEntity.Adapter,
  WebSocketDBAdapter: WebSocketDB.Adapter,
): DorvarioDatabase = DorvarioDatabaseImpl(driver, ActionDBAdapter, TaskEntityAdapter, WebSocketDBAdapter)

private class DorvarioDatabaseImpl(
  driver: SqlDriver,
  actionDBAdapter: ActionDB.Adapter,
  taskEntityAdapter: TaskEntity.Adapter,
  webSocketDBAdapter: WebSocketDB.Adapter,
) : TransacterImpl(driver), DorvarioDatabase {
  public val actionDBQueries: ActionDBQueries = ActionDBQueries(driver, actionDBAdapter)

  public val taskEntityQueries: TaskEntityQueries = TaskEntityQueries(driver, taskEntityAdapter)

  public val webSocketDBQueries: WebSocketDBQueries = WebSocketDBQueries(driver, webSocketDBAdapter)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Raising this requires migrate to handle the step from the older version.
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> = QueryResult.Unit.also {
      // The null identifier leaves the statement uncached, and 0 is the bind-parameter count,
      // since the SQL takes no arguments.
      driver.execute(null, """
          |CREATE TABLE actionDB (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    displayName TEXT NOT NULL,
          |    functionName TEXT NOT NULL,
          |    message TEXT NOT NULL,
          |    binId TEXT NOT NULL,
          |    sharePopover INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE webSocketDB (
          |    uuid TEXT NOT NULL PRIMARY KEY,
          |    url TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // isReminderOnly holds a boolean as 0 or 1; the CHECK rejects any other integer, and rows
      // inserted without it get 0. reminderDate is the only nullable column.
      driver.execute(null, """
          |CREATE TABLE taskEntity (
          |    taskId TEXT NOT NULL PRIMARY KEY,
          |    task TEXT NOT NULL,
          |    fileType TEXT NOT NULL,
          |    createdAt INTEGER NOT NULL,
          |    reminderDate INTEGER ,
          |    isReminderOnly INTEGER NOT NULL DEFAULT 0 CHECK (isReminderOnly IN (0, 1))
          |)
          """.trimMargin(), 0)
    }

    // With only version 1 defined there is nothing to upgrade from, so this returns Unit without
    // running any statement on the driver.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
